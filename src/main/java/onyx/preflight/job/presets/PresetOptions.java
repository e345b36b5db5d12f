/*
 * Holds a preset's settings and applies them to images in two passes. applyToSourcePages sets the
 * page-level values on each page, then resizes the page through applySizing. applyToSources sets
 * the source-level values, such as label, bleed, marks and colour data. Each setting is checked on
 * its own, so a preset may carry any mix of them. applySizing reads the page's original size in
 * millimetres and turns the chosen Sizing, together with the width and height fields, into either
 * a magnification or a fit-and-crop rectangle.
 */
package onyx.preflight.job.presets;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import onyx.core.labels.TextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.placement.IPlacementTarget;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.SourceBorder;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.core.source.colormanagement.ICData;
import onyx.core.source.sourcebleed.BleedCommandType;
import onyx.core.source.sourcelabel.LabelCommandType;
import onyx.core.source.sourcemark.MarkCommandType;
import onyx.core.source.tiling.TilingPolicy;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.core.template.IImageTemplate;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.RotateFlip;

/**
 * The settings a preset holds. A setting left null is not part of the preset and is left alone
 * when the preset is applied. Width and height hold millimetres for ACTUAL sizing, scale factors
 * for MAGNIFICATION, and the short and long edge in millimetres for the fit-and-crop sizings.
 */
public class PresetOptions
{
	public enum Sizing
	{
		NONE, ACTUAL, MAGNIFICATION, FIT_TO_PAGE, FITANDCROP, FITANDCROP_NOROTATE
	}

	/**
	 * NONE is the default and falls to the switch's default branch, so no page is resized until
	 * another sizing is set.
	 */
	private Sizing sizing = Sizing.NONE;
	private Double width;
	private Double height;
	private RotateFlip rotateFlip;
	private Integer copies;
	private TilingPolicy tiling;
	/**
	 * Used only when tiling is also set; an overlap without a tiling policy is ignored.
	 */
	private Double overlapSize;
	private Color markColor;
	private TextSourceLabel sourceLabel;
	private SourceBorder sourceBorder;
	private ArrayList<ISourceMarkFactory> sourceMarks;
	private CCXData ccxData;
	private Boolean useColorTable;
	private ICData icData;
	private Vector<ColorReplacement> colorReplacement;
	private IImageTemplate imageTemplate;
	private IVariableDataSet variableData;
	private Boolean weedborder;

	/**
	 * Applies the page settings of the preset (size, rotation, copies, tiling, colour correction,
	 * colour replacement, template, variable data, mark colour) to the given pages.
	 */
	public void applyToSourcePages(Collection<ISourcePage> pages)
	{
		for (ISourcePage page : pages)
		{
			if (rotateFlip != null)
				page.setRotateFlip(rotateFlip);
			if (copies != null)
				page.setNumCopies(copies.intValue());
			if (tiling != null)
			{
				page.setTilingPolicy(tiling);
				if (overlapSize != null)
					page.setTilingOverlapSize(overlapSize.doubleValue());
			}
			if (markColor != null)
				page.setMarkColor(markColor);
			if (icData != null)
				page.setColorCorrectData(icData);
			if (colorReplacement != null)
				page.setColorReplacementData(colorReplacement, true);
			if (imageTemplate != null)
				page.setImageTemplate(imageTemplate);
			if (variableData != null)
			{
				page.setVariableData(variableData);
				// Setting a data set also switches variable data on for the page; a null data set
				// leaves both the data and its enabled flag as they were.
				page.setVariableDataEnabled(true);
			}
			// Sizing runs on every page, after the preset's rotate/flip and the other page
			// settings have been applied.
			applySizing(page);
		}
	}

	/**
	 * Applies the source settings of the preset (label, bleed, marks, profiles, colour table, weed
	 * border) to the given sources.
	 */
	public void applyToSources(Collection<ISource> sources)
	{
		for (ISource source : sources)
		{
			// The label, bleed and mark settings are applied with fixed command types: image name,
			// type and crop.
			if (sourceLabel != null)
				source.setSourceLabel(sourceLabel, LabelCommandType.IMAGE_NAME);
			if (sourceBorder != null)
				source.setSourceBorder(sourceBorder, BleedCommandType.TYPE);
			if (sourceMarks != null)
				source.setSourceMarks(sourceMarks, MarkCommandType.CROP);
			if (ccxData != null)
				source.setCCXData(ccxData);
			if (useColorTable != null)
				source.useColorTable(useColorTable.booleanValue());
			if (weedborder != null)
				source.setCutImageBorder(weedborder.booleanValue());
		}
	}

	private void applySizing(ISourcePage page)
	{
		ImageDimension size = page.getOriginalSize();
		// Without a positive original size no ratio can be formed, so the page keeps its size;
		// this check also keeps the divisions below from dividing by zero.
		if (size == null || size.getWidthmm() <= 0 || size.getHeightmm() <= 0)
			return;
		double w = size.getWidthmm();
		double h = size.getHeightmm();
		switch (sizing)
		{
			case ACTUAL:
				if (width != null || height != null)
				{
					// Example: a width of 200 mm on an image 100 mm wide gives mx = 2; with height
					// null, my takes mx, so the aspect ratio is kept. With only a height of 50 mm
					// on an image 100 mm high, both factors become 0.5.
					double mx = width != null ? width.doubleValue() / w : height.doubleValue() / h;
					double my = height != null ? height.doubleValue() / h : mx;
					page.setMagnification(mx, my);
				}
				break;
			case MAGNIFICATION:
				if (width != null || height != null)
				{
					// Here the fields are factors, not millimetres: a width of 1.5 with height
					// null scales both axes by 1.5.
					double mx = width != null ? width.doubleValue() : height.doubleValue();
					double my = height != null ? height.doubleValue() : mx;
					page.setMagnification(mx, my);
				}
				break;
			case FIT_TO_PAGE:
			{
				IPlacementTarget target = page.getSource().getPlacementTarget();
				if (target != null)
				{
					// Only the placement area of the first page is used. Example: an area of 400
					// by 300 and an image of 200 by 100 give min(2, 3) = 2, the largest uniform
					// scale at which both sides fit.
					Rectangle area = target.getPlacementAreaForPage(0);
					if (area != null && area.width > 0 && area.height > 0)
					{
						double scale = Math.min(area.width / w, area.height / h);
						page.setMagnification(scale, scale);
					}
				}
				break;
			}
			case FITANDCROP:
			case FITANDCROP_NOROTATE:
			{
				// Both edges are needed. Their order does not matter, since only the shorter and
				// the longer of the two are used.
				if (width == null || height == null)
					break;
				double shortEdge = Math.min(width.doubleValue(), height.doubleValue());
				double longEdge = Math.max(width.doubleValue(), height.doubleValue());
				double frameW;
				double frameH;
				if (sizing == Sizing.FITANDCROP)
				{
					// the image is turned upright to fill the upright frame
					if (w > h)
					{
						// After the page is turned, the local w and h are swapped so the rest of
						// the calculation works with the upright size; the original size is not
						// read again.
						page.rotatePage90Degrees();
						double t = w;
						w = h;
						h = t;
					}
					frameW = shortEdge;
					frameH = longEdge;
				}
				else
				{
					// the frame is turned to lie like the image
					frameW = w > h ? longEdge : shortEdge;
					frameH = w > h ? shortEdge : longEdge;
				}
				// The larger ratio makes the scaled image cover the whole frame, overflowing on
				// one axis. Example: a frame of 100 by 150 and an image of 200 by 200 give
				// max(0.5, 0.75) = 0.75, so the image becomes 150 by 150.
				double scale = Math.max(frameW / w, frameH / h);
				double fx = frameW / (w * scale);
				double fy = frameH / (h * scale);
				// fx and fy are the shares of the scaled image that the frame shows, and the crop
				// trims equal margins from both sides. Continuing the example: fx = 100/150 ≈
				// 0.667 and fy = 1, giving 0.167, 0, 0.833, 1, a centred vertical strip.
				DoubleRect crop = new DoubleRect((1 - fx) / 2, (1 - fy) / 2, 1 - (1 - fx) / 2, 1 - (1 - fy) / 2);
				page.setFitNCrop(crop, scale, scale);
				break;
			}
			default:
				break;
		}
	}

	public Sizing getSizing()
	{
		return sizing;
	}

	public void setSizing(Sizing sizing)
	{
		this.sizing = sizing;
	}

	public Double getWidth()
	{
		return width;
	}

	public void setWidth(Double width)
	{
		this.width = width;
	}

	public Double getHeight()
	{
		return height;
	}

	public void setHeight(Double height)
	{
		this.height = height;
	}

	public RotateFlip getRotateFlip()
	{
		return rotateFlip;
	}

	public void setRotateFlip(RotateFlip rotateFlip)
	{
		this.rotateFlip = rotateFlip;
	}

	public Integer getCopies()
	{
		return copies;
	}

	public void setCopies(Integer copies)
	{
		this.copies = copies;
	}

	public TilingPolicy getTiling()
	{
		return tiling;
	}

	public void setTiling(TilingPolicy tiling)
	{
		this.tiling = tiling;
	}

	public void setOverlapSize(Double overlapSize)
	{
		this.overlapSize = overlapSize;
	}

	public void setMarkColor(Color markColor)
	{
		this.markColor = markColor;
	}

	public TextSourceLabel getSourceLabel()
	{
		return sourceLabel;
	}

	public void setSourceLabel(TextSourceLabel sourceLabel)
	{
		this.sourceLabel = sourceLabel;
	}

	public SourceBorder getSourceBorder()
	{
		return sourceBorder;
	}

	public void setSourceBorder(SourceBorder sourceBorder)
	{
		this.sourceBorder = sourceBorder;
	}

	public ArrayList<ISourceMarkFactory> getSourceMarks()
	{
		return sourceMarks;
	}

	public void setSourceMarks(ArrayList<ISourceMarkFactory> sourceMarks)
	{
		this.sourceMarks = sourceMarks;
	}

	public CCXData getCcxData()
	{
		return ccxData;
	}

	public void setCcxData(CCXData ccxData)
	{
		this.ccxData = ccxData;
	}

	public Boolean getUseColorTable()
	{
		return useColorTable;
	}

	public void setUseColorTable(Boolean useColorTable)
	{
		this.useColorTable = useColorTable;
	}

	public ICData getIcData()
	{
		return icData;
	}

	public void setIcData(ICData icData)
	{
		this.icData = icData;
	}

	public Vector<ColorReplacement> getColorReplacement()
	{
		return colorReplacement;
	}

	public void setColorReplacement(Vector<ColorReplacement> colorReplacement)
	{
		this.colorReplacement = colorReplacement;
	}

	public IImageTemplate getImageTemplate()
	{
		return imageTemplate;
	}

	public void setImageTemplate(IImageTemplate imageTemplate)
	{
		this.imageTemplate = imageTemplate;
	}

	public IVariableDataSet getVariableData()
	{
		return variableData;
	}

	public void setVariableData(IVariableDataSet variableData)
	{
		this.variableData = variableData;
	}

	public Boolean getWeedborder()
	{
		return weedborder;
	}

	public void setWeedborder(Boolean weedborder)
	{
		this.weedborder = weedborder;
	}
}
