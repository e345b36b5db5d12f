package onyx.core.process;

import java.awt.Dimension;
import java.io.File;

import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.FloodFillSettings;
import onyx.framework.utils.ImageDimension;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * What a rip service needs for one rip: the kind of rip, the printer, media and
 * mode to rip for, the input file, the size to rip to and the rip options.
 */
public class RipRequest
{
	/** The kind of rip. */
	public enum Type
	{
		/** a small first preview */
		STUB,
		/** a screen preview */
		PREVIEW,
		/** a rip to print */
		PRINT
	}

	private final Type ripType;
	private final IPrinter printer;
	private final IMediaGroup mediaGroup;
	private final IMedia media;
	private final IMode mode;
	private final File inputFile;
	private final Dimension ripSize;
	private final ImageDimension imageSize;
	private final String cutPrefix;
	private final int[] pageNums;
	private final boolean useColorTable;
	private final CCXData ccxData;
	private final FloodFillSettings floodFillSettings;

	/**
	 * Flood-fill settings are null through this constructor.
	 */
	public RipRequest(Type ripType, IPrinter printer, IMediaGroup mediaGroup, IMedia media, IMode mode,
			File inputFile, Dimension ripSize, ImageDimension imageSize, String cutPrefix, int[] pageNums,
			boolean useColorTable, CCXData ccxData)
	{
		this(ripType, printer, mediaGroup, media, mode, inputFile, ripSize, imageSize, cutPrefix, pageNums,
				useColorTable, ccxData, null);
	}

	public RipRequest(Type ripType, IPrinter printer, IMediaGroup mediaGroup, IMedia media, IMode mode,
			File inputFile, Dimension ripSize, ImageDimension imageSize, String cutPrefix, int[] pageNums,
			boolean useColorTable, CCXData ccxData, FloodFillSettings floodFillSettings)
	{
		// Nothing is checked or copied. pageNums and ripSize are the caller's own objects, so
		// later changes show through the getters.
		this.ripType = ripType;
		this.printer = printer;
		this.mediaGroup = mediaGroup;
		this.media = media;
		this.mode = mode;
		this.inputFile = inputFile;
		this.ripSize = ripSize;
		this.imageSize = imageSize;
		this.cutPrefix = cutPrefix;
		this.pageNums = pageNums;
		this.useColorTable = useColorTable;
		this.ccxData = ccxData;
		this.floodFillSettings = floodFillSettings;
	}

	public Type getRipType()
	{
		return ripType;
	}

	public IPrinter getPrinter()
	{
		return printer;
	}

	public IMediaGroup getMediaGroup()
	{
		return mediaGroup;
	}

	public IMedia getMedia()
	{
		return media;
	}

	public IMode getMode()
	{
		return mode;
	}

	public File getInputFile()
	{
		return inputFile;
	}

	public Dimension getRipSize()
	{
		// This is the same Dimension that was passed in.
		return ripSize;
	}

	/** @return the size of the original image, or null where not known */
	public ImageDimension getOriginalSize()
	{
		return imageSize;
	}

	public String getCutPrefix()
	{
		return cutPrefix;
	}

	/**
	 * This is the same array that was passed in, and it may be null.
	 */
	public int[] getPageNums()
	{
		return pageNums;
	}

	public boolean useColorTable()
	{
		return useColorTable;
	}

	public CCXData getCCXData()
	{
		return ccxData;
	}

	public FloodFillSettings getFloodFillSettings()
	{
		return floodFillSettings;
	}
}
