/*
 * Provides a button that prints a colour swatch for a profile step and reports the outcome back to
 * that step. A click passes the step's current mode data to processSwatch, which does the work on
 * a Worker. The step gets profileStarted first, then exactly one of succeeded, canceled or failed.
 * The button counts as enabled only while printing is enabled for the whole application.
 */
package onyx.mediamanager.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.printer.IMode;
import onyx.printer.IModeData;

@LanguageResourceKey("mediamanager/controls")
public class PrintSwatchDropdownButton extends JButton implements ActionListener
{
	/** mode */
	private IMode mode;

	/** step */
	private final IProfileStep step;

	/**
	 * @param step
	 */
	public PrintSwatchDropdownButton(final IProfileStep step) 
	{
		// getString is static because an instance method cannot be called inside the super
		// constructor argument.
		super( getString(MainMenuButtonInfo.A_B_C_D("qtlnq[vqj~jd")), null );

		this.step = step;

		setOpaque(false);

		addActionListener( new ActionListener() 
		{
			public void actionPerformed( ActionEvent e ) 
			{
				processSwatch( step.getModeData() );
			}
		});
	}
	
	public void processSwatch( final IModeData data )
	{
		new Worker( new IWorkMessage()
		{
			public void performWork(Worker worker)
			{
				step.profileStarted();
				
				// With no mode data there is nothing to profile, so the step is told it failed and
				// no Profile is created.
				if( data == null )
				{
					step.profileFailed( MainMenuButtonInfo.A_B_C_D( "Jpucimc(fgoo-jp|r" ) );
				}
				else
				{
					mode = data.getMode();
					
					// The flag is true only when the step is a BasicStep whose wizard is a
					// CustomWorkflow of type RECALIBRATE; in every other case it is false.
					boolean isCalibrationMode = false;
					
					if (step instanceof BasicStep)
					{
						IWizard wizard = ((BasicStep)step).getWizard();
						
						if (wizard instanceof CustomWorkflow)
						{
							isCalibrationMode = ((CustomWorkflow)wizard).getType().equals(CustomWorkflow.WorkflowType.RECALIBRATE);
						}
					}
						
					Profile profile = new Profile(data, mode, isCalibrationMode);
					
					try
					{
						Profiler.printSwatch(profile);
						step.profileSucceeded();
					} 
					catch (ColorProcessException cpe) 
					{
						// A CANCEL status counts as a user cancel rather than a failure; any other
						// status passes its message to the step.
						if( cpe.getType().equals( CMSStatus.CANCEL ) )
						{
							step.profileCanceled();
						}
						else
						{
							step.profileFailed( cpe.getMessage() );
						}
					}
					finally
					{
						// This runs on success, on a caught exception and on any unchecked one, so
						// the profile is always released.
						profile.dispose();
					}
				}
			}
		}, new IResponse() 
		{
			public void respond() {}
		});
	}

	public void actionPerformed(ActionEvent e) 
	{
	}
	
	public void setEnabled(boolean enabled) 
	{
		// Even a request to enable is ignored while printing is disabled for the whole
		// application.
		super.setEnabled(enabled && MediaManagerApp.isPrintingEnabled());
	}
	
	public boolean isEnabled()
	{
		// Checking again here means the button reads as disabled if printing is switched off after
		// setEnabled was called.
		return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
	}
	
	private static String getString(String param)
	{
		return ResourceProvider.Factory.getInstance().getString(PrintSwatchDropdownButton.class, param);
	}
}
