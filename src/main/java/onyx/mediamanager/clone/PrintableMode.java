/*
 * Wraps a mode together with the preview image, print image and print number used when printing
 * it. createPrintableModes wraps a collection of modes in iteration order.
 */
package onyx.mediamanager.clone;

import java.util.Collection;
import java.util.LinkedList;

import onyx.core.sourceimage.ISourceImage;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMode;

public class PrintableMode
{
	private IMode mode;
	public ISourceImage previewImage;
	public ISourceImage printImage;
	public int printNum;

	public PrintableMode(IMode mode)
	{
		this.mode = mode;
		this.previewImage = null;
		this.printImage = null;
		// The images start null and the number starts at -1 until the caller sets them.
		this.printNum = -1;
	}

	public IMode getMode()
	{
		return mode;
	}

	@Override
	public String toString()
	{
		return printNum + MainMenuButtonInfo.A_B_C_D("/\"") + mode.getMedia().getName() + MainMenuButtonInfo.A_B_C_D("!*") + mode.getName() + MainMenuButtonInfo.A_B_C_D("*");
	}

	public static Collection<PrintableMode> createPrintableModes(Collection<IMode> modes)
	{
		Collection<PrintableMode> printableModes = new LinkedList<PrintableMode>();

		for (IMode mode : modes)
		{
			// Null modes are skipped, so the result can be shorter than the input.
			if (mode != null)
			{
				printableModes.add(new PrintableMode(mode));
			}
		}

		return printableModes;
	}
}
