package onyx.mediamanager.workflow;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;

import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * This class represents a wizard manager (the UI and controller) from the
 * Media Manager viewpoint.
 * 
 */
public class MediaManagerWizardManager extends BasicWizardManager implements
		IModeUpdateListener, IMediaUpdateListener, IPrinterUpdateListener
{
	/**
	 * Construct a wizard manager with a color theme.
	 * 
	 * @param parent the parent window
	 * @param wizard the wizard this manager should associate with
	 * @param topColor the top color of the gradation
	 * @param botColor the bottom color of the gradation
	 */
	public MediaManagerWizardManager(Window parent, IWizard wizard, Color topColor, Color botColor)
	{
		super(parent, wizard, topColor, botColor);

		PrinterUpdateManager.addListener(this);
		ModeUpdateManager.addListener(this);
		MediaUpdateManager.addListener(this);
	}

	/**
	 * Construct a wizard manager with the default color theme.
	 * 
	 * @param parent the parent window
	 * @param wizard the wizard this manager should associate with
	 */
	public MediaManagerWizardManager(Window parent, IWizard wizard)
	{
		this(parent, wizard, false);
	}

	/**
	 * Construct a wizard manager with a color theme chosen by a flag.
	 * 
	 * @param parent the parent window
	 * @param wizard the wizard this manager should associate with
	 * @param blue selects the alternate color theme
	 */
	public MediaManagerWizardManager(Window parent, IWizard wizard, boolean blue)
	{
		super(parent, wizard, blue);

		PrinterUpdateManager.addListener(this);
		ModeUpdateManager.addListener(this);
		MediaUpdateManager.addListener(this);
	}

	/**
	 * Part of IPrinterUpdateListener. Simply update the current printer.
	 * 
	 * @param source the source of the update
	 * @param printer the current printer
	 */
	public void processPrinterChange(Object source, IPrinter printer)
	{
		BasicWizardManager.printer = printer;
	}

	/**
	 * Part of IModeUpdateListener. Simply update the current mode.
	 * 
	 * @param source the source of the update
	 * @param mode the current mode
	 */
	public void processModeChange(Object source, IMode mode)
	{
		BasicWizardManager.mode = mode;

		if (BasicWizardManager.mode == null)
		{
			if (wizard != null)
			{
				ArrayList<IStep> steps = wizard.getSteps();
				if (steps != null)
				{
					for (IStep step : steps)
					{
						step.setVisited(false);
					}
				}

				updateWorkflow();
			}
		}

		updateManagerUI();
	}

	/**
	 * Part of IMediaUpdateListener. Simply update the current media.
	 * 
	 * @param source the source of the update
	 * @param media the current media
	 */
	public void processMediaChange(Object source, IMedia media)
	{
		BasicWizardManager.media = media;
		updateManagerUI();
	}

	/**
	 * Cleanup the listeners.
	 */
	@Override
	public void cleanupListeners()
	{
		PrinterUpdateManager.removeListener(this);
		ModeUpdateManager.removeListener(this);
		MediaUpdateManager.removeListener(this);
	}
}
