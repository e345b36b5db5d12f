/*
 * Builds the caption text for a labeled source image from a comment, a job name, the current date
 * and time, the image size and the print mode. Display flags and the font size are set after
 * construction, and setMode supplies the printer chain that getLabelText reads; with no mode the
 * print-mode section is skipped. Localized captions come from the resource provider keyed by this
 * class, and SourceImageLabelFactory measures and places the resulting text.
 */
package onyx.core.labels;

import java.awt.Point;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.UnitConvert;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

@LanguageResourceKey("core/labels")
public class SourceImageLabel implements ISourceLabel {
	
	private String comment;
    private String jobName;
	private boolean dateTime;
	private boolean widthHeight;
	private boolean printMode;
	private ISourceLabel.Location location;
	private int fontSize;
	
	/**
	 * Optional; stays null until setMode is called.
	 */
	private IMode mode;
	
	public void setMode(IMode mode) {
		this.mode = mode;
	}
	
	public int getFontSize() {
		return this.fontSize;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Defaults: font size 10, date/time and print mode shown, label placed at BOTTOM; width/height
	 * display stays off because that field keeps its default of false.
	 */
	public SourceImageLabel(String jobName, String comment) {
        this.jobName = jobName;
		this.comment = comment;
		this.fontSize = 10;
		this.dateTime = true;
		this.printMode = true;
		this.location = ISourceLabel.Location.BOTTOM;
	}

	public ISourceLabel.Location getLabelLocation() {
		return this.location;
	}
	
	/**
	 * Always 0, so the factory adds no gap between the image and the label.
	 */
	public double getLabelDistance() {
		return 0d;
	}

    public String getComment() {
        return this.comment;
    }

    public Point getCopyInfo() {
        return new Point(0, 0);
    }
	
	/**
	 * Appends sections in a fixed order: comment, job name, date and time, size, print mode. A
	 * separator is added before a section only when earlier text exists, and each section wraps a
	 * localized caption and its value in fixed delimiters. The comment must be non-null because
	 * its length is read.
	 */
	public String getLabelText(double widthmm, double heightmm) {
	    String labelText = AboutTab.A_B_C_D("");
	    if (getComment().length() > 0) {
	        labelText = getComment();
	    }
		if (displayJobName()) {
		    if (labelText.length() > 0)
		    	labelText += AboutTab.A_B_C_D("!");
		    labelText += AboutTab.A_B_C_D("\\") + getString(AboutTab.A_B_C_D("koa")) + AboutTab.A_B_C_D("!") + jobName + AboutTab.A_B_C_D("^");
		}
		if (displayDateTime()) {
	        if (labelText.length() > 0)
	        	labelText += AboutTab.A_B_C_D("!");
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
	        // One Calendar instance feeds both formats, so the date and the time come from the
	        // same instant.
	        Calendar calendar = Calendar.getInstance();
	        labelText += AboutTab.A_B_C_D("\\") + getString(AboutTab.A_B_C_D("eawg")) + AboutTab.A_B_C_D("!") + dateFormat.format(calendar.getTime()) + AboutTab.A_B_C_D("-\"");
		    labelText += getString(AboutTab.A_B_C_D("uipg")) + AboutTab.A_B_C_D("!") + timeFormat.format(calendar.getTime()) + AboutTab.A_B_C_D("^");
		}
		if (displayWidthHeight()) {
	        if (labelText.length() > 0)
	        	labelText += AboutTab.A_B_C_D("!");
	        DecimalFormat dec = new DecimalFormat();
	        String widthSuffix = AboutTab.A_B_C_D("!im");
	        String heightSuffix = AboutTab.A_B_C_D("!im");
	        // The decimal-place count comes from an application property parsed with
	        // Integer.parseInt, which throws NumberFormatException if the property is not an
	        // integer.
	        int decimalPlaces = Integer.parseInt(OnyxApp.getProperty(AboutTab.A_B_C_D("qthanwpig")));
	    	dec.setMinimumFractionDigits(decimalPlaces);
	    	dec.setMaximumFractionDigits(decimalPlaces);
	        String widthString;
	        String heightString;
            // When this property is true, values are divided by 1000; for example, widthmm 215900
            // with two decimal places formats as 215.90 in a locale using a dot. Otherwise the
            // value is truncated to int before mm2inches converts it.
            if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("newrng")))) {
                widthSuffix = AboutTab.A_B_C_D("!cp");
    	        heightSuffix = AboutTab.A_B_C_D("!cp");
                widthString = dec.format(widthmm/1000d);
                heightString = dec.format(heightmm/1000d);
            } else {
                widthString = dec.format(UnitConvert.mm2inches((int)widthmm));
                heightString = dec.format(UnitConvert.mm2inches((int)heightmm));
            }
            labelText += AboutTab.A_B_C_D("\\") + getString(AboutTab.A_B_C_D("xigxm")) + AboutTab.A_B_C_D("!") + widthString + widthSuffix + AboutTab.A_B_C_D("-\"");
            labelText += getString(AboutTab.A_B_C_D("ielemr")) + AboutTab.A_B_C_D("!") + heightString + heightSuffix + AboutTab.A_B_C_D("^");
		}
        // Walks from the mode to its media, media group and printer, so each link must be non-null
        // once a mode is set.
        if (mode != null && displayPrintMode()) {
        	if (labelText.length() > 0)
        		labelText += AboutTab.A_B_C_D("!");
        	IMedia media = mode.getMedia();
        	IMediaGroup mediaGroup = media.getMediaGroup();
        	IPrinter printer = mediaGroup.getPrinter();
            labelText += AboutTab.A_B_C_D("\\") + getString(AboutTab.A_B_C_D("qtlnqau")) + AboutTab.A_B_C_D("!") + printer.getName() + AboutTab.A_B_C_D("-\"");
            labelText += getString(AboutTab.A_B_C_D("negkf[bvh}{")) + AboutTab.A_B_C_D("!") + mediaGroup.getName() + AboutTab.A_B_C_D("-\"");
            labelText += getString(AboutTab.A_B_C_D("negkf")) + AboutTab.A_B_C_D("!") + media.getName() + AboutTab.A_B_C_D("-\"");
        	labelText += getString(AboutTab.A_B_C_D("nogg")) + AboutTab.A_B_C_D("!") + mode.getName() + AboutTab.A_B_C_D("^");	
        }
		return labelText;
	}
	
	public String getLabelText(ImageDimension imageSize) {
		return getLabelText(imageSize.getWidthmm(), imageSize.getHeightmm());
	}
	
	public void setDisplayDateTime(boolean displayDateTime) {
		this.dateTime = displayDateTime;
	}
	
	public boolean displayDateTime() {
		return this.dateTime;
	}
	
	public boolean displayJobName() {
		// False for a null job name; otherwise the name is compared against a fixed string
		// returned by the helper.
		return (this.jobName != null && !this.jobName.equals(AboutTab.A_B_C_D("")));
	}
	
	public void setDisplayWidthHeight(boolean displayWidthHeight) {
		this.widthHeight = displayWidthHeight;
	}
	
	public boolean displayWidthHeight() {
		return this.widthHeight;
	}

	public void setDisplayPrintMode(boolean displayPrintMode) {
		this.printMode = displayPrintMode;
	}
	
	public boolean displayPrintMode() {
		return this.printMode;
	}

	private String getString(String key) {
		// Uses the runtime class, so a subclass resolves keys against its own resources.
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}

}
