/*
 * Handles clicks on the preview labels: only a mouse release acts. The clicked label's tooltip is
 * compared with localized strings built from the same key strings createProxy uses for the current
 * and original previews. Current does nothing, and original clears all corrections and publishes a
 * ResetImageMessage. Any other tooltip selects the matching ColorCorrector from the model, adjusts
 * it, and redraws every preview.
 */
package onyx.core.source.colormanagement;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.core.admin.AboutTab;
import onyx.core.source.colormanagement.messages.ResetImageMessage;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxy;

public class ImageClickListener implements MouseListener {

	/**
	 * Object model
	 */
	private ICData idata;

	/**
	 * The model whose proxies are searched and whose chains are reset on click.
	 */
	public ImageClickListener(ICData idata)
	{
		this.idata = idata;
	}

	public void mouseClicked(MouseEvent e)
	{
		// nothing
	}

	public void mouseEntered(MouseEvent e)
	{
		// nothing
	}

	public void mouseExited(MouseEvent e)
	{
		// nothing
	}

	public void mousePressed(MouseEvent e)
	{
		// nothing
	}

	/**
	 * The event source must be a JLabel, or the cast throws ClassCastException. The strings are
	 * looked up again on each release.
	 */
	public void mouseReleased(MouseEvent e)
	{
		// gets corrector component
		JLabel colorLabel = (JLabel) e.getComponent();
		String toolTip = colorLabel.getToolTipText();

		if (toolTip.equals(getString(AboutTab.A_B_C_D("duqrbls"))))
		{
			// currently do nothing
			return;
		}
		else
		{
			// The model is reset before the message is published, so receivers see chains that are
			// already cleared.
			if (toolTip.equals(getString(AboutTab.A_B_C_D("ptlenlhl"))))
			{
				// reset corrections
				idata.resetAllCorrectors();
				Messenger.publish(this, new ResetImageMessage());
				return;
			}
			else
			{
				// get corrector
				ColorCorrector proxy = getColorCorrector(toolTip);
				if (proxy == null)
					return;

				adjustColorAction(proxy);
			}
		}
	}

	/**
	 * Linear search that returns the first ColorCorrector whose component is a JLabel with an
	 * equal tooltip. Labels without a tooltip never match.
	 */
	private ColorCorrector getColorCorrector(String toolTip)
	{
		// initialize
		ColorCorrector proxy = null;

		// get correctors
		IVisualProxy[] proxies = idata.getProxies();
		for (IVisualProxy vp : proxies)
		{
			if (vp instanceof ColorCorrector)
			{
				ColorCorrector corrector = (ColorCorrector) vp;

				// check
				JComponent comp = corrector.getComponent();
				if (comp instanceof JLabel)
				{
					JLabel label = (JLabel) comp;
					if (toolTip.equals(label.getToolTipText()))
					{
						proxy = corrector;
						break;
					}
				}
			}
		}

		return proxy;
	}

	/**
	 * adjust(true) runs before the refresh so every preview redraws after the chosen corrector has
	 * adjusted.
	 */
	public void adjustColorAction(ColorCorrector proxy)
	{
		// adjust color for each selected proxy
		proxy.adjust(true);

		// update other images
		idata.refreshAllCorrectors();
	}

	/**
	 * Scoped to ICData.class so these keys resolve against the same resources as the corrector
	 * labels.
	 */
	private static String getString(final String key)
	{
		String result = ResourceProvider.Factory.getInstance().getString(ICData.class, key);
		return result;
	}
}
