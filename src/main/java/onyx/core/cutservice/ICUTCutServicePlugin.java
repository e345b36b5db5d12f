/*
 * Opens the request's cut file on a fresh driver, then shows a blocking message that includes the
 * file's barcode. No progress is sent to the listener. The driver is closed in every case once
 * past the null check.
 */
package onyx.core.cutservice;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.exceptions.CutterException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;

/**
 * ICUT Cutter Driver cut service plugin implementation. This uses the ICUT
 * Cutter Driver to cut a cut file but does not supply any progress information.
 */
@LanguageResourceKey("core/cutservice")
public class ICUTCutServicePlugin implements ICutServicePlugin
{
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	/**
	 * @see onyx.core.cutservice.ICutServicePlugin#cancelCut()
	 */
	@Override
	public void cancelCut()
	{
		cancelled.set(true);
	}

	/**
	 * @see onyx.core.cutservice.ICutServicePlugin#doCut(onyx.core.cutservice.CutRequest,
	 *      onyx.core.cutservice.ICutStatusListener)
	 */
	@Override
	public boolean doCut(CutRequest request, ICutStatusListener listener)
	{
		assert (request != null);
		assert (request.cutter != null);

		// A new driver is created for every call.
		ICutterDriver driver = request.cutter.createDriver();
		CutFile cutFile = request.cutFile;

		// Returning here skips the try block, so close is not attempted on a null driver.
		if (driver == null || cutFile == null)
		{
			return false;
		}

		boolean result = false;

		try
		{
			driver.open(cutFile);

			// Success is recorded as soon as open returns, before the message is shown, so a
			// failing dialog does not change the result.
			result = true;

			MessageDialog msgDialog = new MessageDialog(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + AboutTab.A_B_C_D("")
					+ request.cutFile.getBarcode() + AboutTab.A_B_C_D(""), getString(AboutTab.A_B_C_D("")),
					JOptionPane.INFORMATION_MESSAGE);

			msgDialog.showDialog(true);
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getLocalizedMessage());
		}
		catch (CutterException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getLocalizedMessage());
		}
		catch (InterruptedException e)
		{
			// Restore interrupted flag
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Close runs even when open threw, and its failures are logged without changing the
			// result.
			try
			{
				driver.close();
			}
			catch (InterruptedException e)
			{
				// Restore interrupted flag
				Thread.currentThread().interrupt();

				ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			}
			catch (Exception e)
			{
				ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			}
		}

		return result;
	}

	private String getString(String key)
	{
		// The class literal keys the lookup, matching the resource key annotation on this class.
		return ResourceProvider.Factory.getInstance().getString(ICUTCutServicePlugin.class, key);
	}
}
