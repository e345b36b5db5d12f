package onyx.framework.ui;

import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.controls.DropToggleTable;
import onyx.framework.controls.ToggleTableButton;

/**
 * How an image is fitted into its placement: by its long side, its short side, stretched to
 * both, or at its original size.
 */
public enum ImageFit
{
	/**
	 * Declaration order is the order of the buttons.
	 */
	LONG, SHORT, BOTH, ORIG;

	/** A drop-down to choose a fit from. */
	public static class ImageFitButton extends DropToggleTable<ImageFit>
	{
		public ImageFitButton(ImageFit selection)
		{
			this(selection, true, true, true);
		}

		/**
		 * @param allowLong offer the long side fit
		 * @param allowShort offer the short side fit
		 * @param allowBoth offer the stretched fit
		 */
		public ImageFitButton(ImageFit selection, boolean allowLong, boolean allowShort, boolean allowBoth)
		{
			// ORIG is always offered; only the other three can be switched off.
			super(getButtons(), selection);
			setEnabled(LONG, allowLong);
			setEnabled(SHORT, allowShort);
			setEnabled(BOTH, allowBoth);
		}

		private static Collection<ToggleTableButton<ImageFit>> getButtons()
		{
			Collection<ToggleTableButton<ImageFit>> buttons = new ArrayList<ToggleTableButton<ImageFit>>();
			int col = 0;
			for (ImageFit fit : values())
			{
				// col counts up in declaration order, from 0 for LONG to 3 for ORIG.
				ToggleTableButton<ImageFit> button = new ToggleTableButton<ImageFit>(fit, null, null, 0, col++);
				// The tooltip is the constant's name as written, e.g. LONG.
				button.setToolTipText(fit.name());
				buttons.add(button);
			}
			return buttons;
		}
	}
}
