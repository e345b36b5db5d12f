// Stand-in for JAI's ImageLayout: the bounds, tile grid, sample model and colour model wished for an image;
// each value counts only when set, else the getters hand back the fallback image's own value.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

public class ImageLayout implements Cloneable, java.io.Serializable {

	public static final int MIN_X_MASK = 0x1;
	public static final int MIN_Y_MASK = 0x2;
	public static final int WIDTH_MASK = 0x4;
	public static final int HEIGHT_MASK = 0x8;
	public static final int TILE_GRID_X_OFFSET_MASK = 0x10;
	public static final int TILE_GRID_Y_OFFSET_MASK = 0x20;
	public static final int TILE_WIDTH_MASK = 0x40;
	public static final int TILE_HEIGHT_MASK = 0x80;
	public static final int SAMPLE_MODEL_MASK = 0x100;
	public static final int COLOR_MODEL_MASK = 0x200;

	private int validMask;
	private int minX, minY, width, height;
	private int tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
	/**
	 * Both models are transient and this class gives no writeObject, so after serialization they
	 * come back null while their bits in validMask stay set; JAI's ImageLayout writes both models
	 * out with the rest.
	 */
	private transient SampleModel sampleModel;
	private transient ColorModel colorModel;

	public ImageLayout() {
	}

	public ImageLayout(int tileGridXOffset, int tileGridYOffset, int tileWidth, int tileHeight,
			SampleModel sampleModel, ColorModel colorModel) {
		setTileGridXOffset(tileGridXOffset);
		setTileGridYOffset(tileGridYOffset);
		setTileWidth(tileWidth);
		setTileHeight(tileHeight);
		if (sampleModel != null) {
			setSampleModel(sampleModel);
		}
		if (colorModel != null) {
			setColorModel(colorModel);
		}
	}

	public boolean isValid(int mask) {
		return (validMask & mask) == mask;
	}

	public ImageLayout setMinX(int minX) {
		this.minX = minX;
		validMask |= MIN_X_MASK;
		return this;
	}

	public ImageLayout setMinY(int minY) {
		this.minY = minY;
		validMask |= MIN_Y_MASK;
		return this;
	}

	public ImageLayout setWidth(int width) {
		this.width = width;
		validMask |= WIDTH_MASK;
		return this;
	}

	public ImageLayout setHeight(int height) {
		this.height = height;
		validMask |= HEIGHT_MASK;
		return this;
	}

	public ImageLayout setTileGridXOffset(int offset) {
		this.tileGridXOffset = offset;
		validMask |= TILE_GRID_X_OFFSET_MASK;
		return this;
	}

	public ImageLayout setTileGridYOffset(int offset) {
		this.tileGridYOffset = offset;
		validMask |= TILE_GRID_Y_OFFSET_MASK;
		return this;
	}

	public ImageLayout setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
		validMask |= TILE_WIDTH_MASK;
		return this;
	}

	public ImageLayout setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
		validMask |= TILE_HEIGHT_MASK;
		return this;
	}

	public ImageLayout setSampleModel(SampleModel sampleModel) {
		this.sampleModel = sampleModel;
		validMask |= SAMPLE_MODEL_MASK;
		return this;
	}

	public ImageLayout setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
		validMask |= COLOR_MODEL_MASK;
		return this;
	}

	public int getMinX(RenderedImage fallback) {
		return isValid(MIN_X_MASK) ? minX : fallback == null ? 0 : fallback.getMinX();
	}

	public int getMinY(RenderedImage fallback) {
		return isValid(MIN_Y_MASK) ? minY : fallback == null ? 0 : fallback.getMinY();
	}

	public int getWidth(RenderedImage fallback) {
		return isValid(WIDTH_MASK) ? width : fallback == null ? 0 : fallback.getWidth();
	}

	public int getHeight(RenderedImage fallback) {
		return isValid(HEIGHT_MASK) ? height : fallback == null ? 0 : fallback.getHeight();
	}

	public int getTileGridXOffset(RenderedImage fallback) {
		return isValid(TILE_GRID_X_OFFSET_MASK) ? tileGridXOffset : fallback == null ? 0 : fallback.getTileGridXOffset();
	}

	public int getTileGridYOffset(RenderedImage fallback) {
		return isValid(TILE_GRID_Y_OFFSET_MASK) ? tileGridYOffset : fallback == null ? 0 : fallback.getTileGridYOffset();
	}

	public int getTileWidth(RenderedImage fallback) {
		return isValid(TILE_WIDTH_MASK) ? tileWidth : fallback == null ? 0 : fallback.getTileWidth();
	}

	public int getTileHeight(RenderedImage fallback) {
		return isValid(TILE_HEIGHT_MASK) ? tileHeight : fallback == null ? 0 : fallback.getTileHeight();
	}

	public SampleModel getSampleModel(RenderedImage fallback) {
		return isValid(SAMPLE_MODEL_MASK) ? sampleModel : fallback == null ? null : fallback.getSampleModel();
	}

	public ColorModel getColorModel(RenderedImage fallback) {
		return isValid(COLOR_MODEL_MASK) ? colorModel : fallback == null ? null : fallback.getColorModel();
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
