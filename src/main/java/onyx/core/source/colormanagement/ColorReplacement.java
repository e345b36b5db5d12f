package onyx.core.source.colormanagement;

import java.awt.color.ColorSpace;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.framework.color.spotcolor.ColorReplace;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

/**
 * This class represents a color to be replaced.
 * In the case of separations this is the color to be replaced after the separation.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public class ColorReplacement implements Cloneable {

	private static Vector<SpotColor> spots;


	/**
	 * The color to replace, as a <code>ColorReplace</code> object.
	 */
	private ColorReplace colorReplace;

	//~ Constructors
	//================================================================================================
	public ColorReplacement(ColorReplace originalColor) {
		if(originalColor != null) {
			colorReplace = originalColor.clone();
		} else {
			colorReplace = null;
		}

	}

	public float[] getPixel() {
		return colorReplace.getPixel();
	}

	public ColorSpace getColorSpace() {
		return colorReplace.getColorSpace();
	}

	public SpotColor getReplacementColor() {
		return colorReplace.getReplacementColor();
	}

	public void setPixel(float[] pixel) {
		colorReplace.setPixel(pixel);
	}

	public void setReplacementColor(SpotColor replacementColor) {
		colorReplace.setReplacementColor(replacementColor);
	}

	private static final String NATIVE_LIBRARY = "";

	/**
	 * Default UI property.
	 */
	public static final UIProperty UI_TABLE_ELEMENT = new UIProperty(AboutTab.A_B_C_D(""));

	/**
	 * Static initializer - load library and register native methods.
	 */
	static {
		if (DllLoader.load(AboutTab.A_B_C_D(""))) {
			try {
				RegisterNatives();
			}
			catch (Exception e) {
				ErrorLog.getInstance().logError(e.getMessage());
			}
			
		}
	}

	/**
	 * This dialog while up during the loading of the colors.
	 */
	private static BasicDialog spotDialog;

	/**
	 * Register the native methods.
	 */
	native private static void RegisterNatives();

	/**
	 * Return the spot colors.
	 *
	 * @return SpotColor[]
	 */
	native private static SpotColor[] getSpotColorArray();

	/**
	 * Load spot colors.
	 */
	private static void loadSpots() {
		spots = new Vector<SpotColor>();
		SpotColor[] colors = ColorReplacement.getSpotColorArray();
		Arrays.sort(colors);
		Collections.addAll(spots, colors);
	}

	/**
	 * Get all the spot colors.
	 *
	 * @param useDialog boolean
	 * @return Vector<SpotColor>
	 */
	public static Vector<SpotColor> getSpots(boolean useDialog) {

		if (spots == null || spots.size() <= 0) {
			if (useDialog) {
				if (spotDialog == null) {
					spotDialog = new SpotLoadingDialog();
				}
				spotDialog.showDialog(true);
			} else {
				ColorReplacement.loadSpots();
			}
			if (spots == null) {
				spots = new Vector<SpotColor>();
			}
		}
		return spots;
	}


	/**
	 * Get a description of this color: RED:255 GREEN:0 BLUE:0
	 *
	 * @return String
	 */
	public String getPixelDescription() {
		if (colorReplace.getPixel() == null) {
			return AboutTab.A_B_C_D("");
		}

		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < colorReplace.getPixel().length; i++) {
			buff.append(colorReplace.getColorSpace().getName(i)).append(':').append((int)(colorReplace.getPixel()[i] * 255F)).append(' ');
		}
		return buff.toString();
	}

	/**
	 * Get a description of this color: RED:0% GREEN:0% BLUE:0%
	 *
	 * @return String
	 */
	public String getPixelDescriptionPercent() {
		if (colorReplace.getPixel() == null) {
			return AboutTab.A_B_C_D("");
		}

		StringBuffer buff = new StringBuffer();
		NumberFormat fmt = NumberFormat.getNumberInstance();
		fmt.setMaximumFractionDigits(0);

		float[] pix = colorReplace.getPixel();
		for (int i = 0; i < pix.length; i++) {
			String str = fmt.format(pix[i] * 100F);
			buff.append(colorReplace.getColorSpace().getName(i)).append(':').append(str).append(AboutTab.A_B_C_D(""));
		}
		return buff.toString();
	}


	/**
	 * Return if this Color Criteria is valid.
	 *
	 * @return boolean
	 */
	public boolean isValid() {
		return getPixel() != null && getReplacementColor() != null;
	}

	/**
	 * Returns the replacement color's pixel in this color space, or the original pixel
	 * if the replacement color has none.
	 *
	 * @return float[]
	 */
	public float[] replace() {
		float[] tint = colorReplace.getReplacementColor().getPixel(colorReplace.getColorSpace());
		if (tint == null) {
			return colorReplace.getPixel();
		}
		return tint;
	}


	/**
	 * Clone.
	 *
	 * @return ColorReplacement
	 */
	public ColorReplacement clone() {
		try {
			ColorReplacement copy = (ColorReplacement)super.clone();
			if (colorReplace != null) {
				copy.colorReplace = colorReplace.clone();
			}

			return copy;
		}
		catch (CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}

	/**
	 * Two ColorReplacements are equal if their colorReplace are equal.
	 *
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}

		ColorReplacement that = (ColorReplacement)obj;
		return colorReplace != null ? colorReplace.equals(that.colorReplace) : that.colorReplace == null;
	}

	/**
	 * Compute hash code.
	 *
	 * @return int
	 */
	public int hashCode() {
		return colorReplace != null ? colorReplace.hashCode() : 0;
	}


	/**
	 * This class will display loading dialog until all the spots are loaded.
	 */
	private static class SpotLoadingDialog extends BasicDialog {

		//~ Constructors
		//================================================================================================
		/**
		 * SpotLoadingDialog.
		 */
		SpotLoadingDialog() {
			super(OnyxApp.getOwningFrame(), true);

			JPanel panel = new JPanel();
			panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

			panel.add(new ProgressStatusPanel(ResourceProvider.Factory.getInstance().getString(ColorManagementTool.class,
				AboutTab.A_B_C_D("")), true));

			setView(panel);

			setWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) {
					setVisible(false);
				}
			});

			new Thread(new Runnable() {
				public void run() {
					ColorReplacement.loadSpots();
					dispose();
				}
			}).start();
		}
	}


} // end of class ColorReplacement

//~ End - ColorReplacement
///////////////////////////////////////////////////////////////////////////////
