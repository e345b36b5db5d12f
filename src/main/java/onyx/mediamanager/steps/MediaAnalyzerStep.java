/*
 * Provides the wizard step that starts an external analyzer program, shared as one instance
 * created on first request. The constructor records once whether the server supports the proofing
 * feature. Each call to getUI passes a work message and a response to a Worker and returns the
 * step's empty panel. The work message either shows a short notice and launches the program, or
 * shows a message dialog when proofing is unsupported. The response marks this step completed on
 * its parent step.
 */
package onyx.mediamanager.steps;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.TimedDialog;
import onyx.framework.security.Definitions.ServerFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

/**
 * Step used to launch the Media Analyzer
 */
public class MediaAnalyzerStep extends BasicStep
{
	@GuardedBy("MediaAnalyzerStep.class")
	private static MediaAnalyzerStep instance = null;

	private boolean proofingEnabled = true;

	/**
	 * Only the first call builds the step and its UI. Later calls replace the wizard but keep the
	 * parent step from the first call.
	 */
	public static synchronized MediaAnalyzerStep getInstance(IWizard wizard, IStep parentStep)
	{
		if (instance == null)
		{
			instance = new MediaAnalyzerStep(wizard, parentStep);
			instance.initUI();
		}
		else
		{
			instance.wizard = wizard;
		}

		return instance;
	}

	private MediaAnalyzerStep(IWizard w, IStep p)
	{
		super(w, p);
		// Read once, so a change in server features after the first getInstance call is not seen.
		proofingEnabled = OnyxSecurityManager.getProvider().isServerFeatureSupported(ServerFeature.SERVERFEATURE_PROOF);
	}

	private void initUI()
	{
		stepUI = new TransPanel();
	}

	/**
	 * The returned panel is always the empty TransPanel; all visible feedback comes from dialogs
	 * opened by the work message.
	 */
	public JComponent getUI()
	{
		new Worker(new IWorkMessage()
		{
			public void performWork(Worker work)
			{
				// Proofing decides between launching the program and showing only a message
				// dialog.
				if (proofingEnabled)
				{
					try
					{
						BasicDialog dialog = new BasicDialog(true);

						JPanel content = new JPanel();
						content.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
						content.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))));
						dialog.setView(content);
						dialog.pack();
						
						// Dialog that closes itself after a few seconds
						new TimedDialog(dialog, 4000);

						// The command run is this prefix joined with a second looked-up string.
						String commandPrefix = MainMenuButtonInfo.A_B_C_D("");
             
						// In debug mode a second command is tried if the first fails to start. If
						// the second also throws IOException, the outer catch logs it.
						if (OnyxApp.useDebugDLLs())
						{
							try
							{
								Runtime.getRuntime().exec(commandPrefix + MainMenuButtonInfo.A_B_C_D(""));
							}
							catch (IOException e)
							{
								ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
								Runtime.getRuntime().exec(commandPrefix + MainMenuButtonInfo.A_B_C_D(""));
							}
						}
						else
						{
							Runtime.getRuntime().exec(commandPrefix + MainMenuButtonInfo.A_B_C_D(""));
						}
					}
					catch (IOException e)
					{
						ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
					}
				}
				else
				{
					new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
									  MainMenuButtonInfo.A_B_C_D(""), 0, true, false)
									  .showDialog(true);
				}
			}
		}, new IResponse(){public void respond(){if(parentStep!=null)parentStep.setSubstepState(MediaAnalyzerStep.this, StepState.COMPLETED);}});

		return stepUI;
	}

	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public Icon getSmallIcon()
	{
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
}
