/*
 * Runs the tweak-swatch table adjustment on a profile step's mode data when the button is clicked.
 * The click reads the step's current mode data and hands a work message to a Worker. That message
 * reports the start to the step, then success, cancellation or failure, and disposes the Profile
 * it builds.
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
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.printer.IMode;
import onyx.printer.IModeData;

/*
 * Button that runs the Tweak Swatch process on the mode data of its step.
 */
@LanguageResourceKey("mediamanager/controls")
public class TweakSwatchDropdownButton extends JButton
{
  /**
   * Mode of the last mode data processed, written by the work message.
   */
  private IMode mode;
  
  private IProfileStep step;
  
  public TweakSwatchDropdownButton(final IProfileStep step)
  {
    // getString is static, so the localized label can be looked up before the superclass
    // constructor runs; the icon is null.
    super(getString(MainMenuButtonInfo.A_B_C_D("sedh\\wrg}kc")),null);
    this.step = step;
    
    setOpaque(false);
    addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            // Mode data is read at click time, not when the button is built.
            tweakTable(step.getModeData());
          }
        }
    );

  }
  
  /**
   * Runs the Tweak Swatch process on the table.
   * @param modeData
   */
  private void tweakTable(final IModeData modeData)
  {
    new Worker(
        new IWorkMessage()
        {
          public void performWork(Worker worker)
          {
            step.profileStarted();
            // With no mode data, the step has been told the profile started but gets no success,
            // cancel or failure call.
            if (modeData == null)
            {
              return;
            }
            mode = modeData.getMode();
            // Emulation is on only for a BasicStep whose wizard is a CustomWorkflow of type
            // RECALIBRATE.
            boolean emulate = false;
            if (step instanceof BasicStep)
            {
              IWizard wizard = ((BasicStep)step).getWizard();
              if (wizard instanceof CustomWorkflow)
              {
                if (((CustomWorkflow)wizard).getType().equals(CustomWorkflow.WorkflowType.RECALIBRATE))
                  emulate = true;
              }
            }
            Profile profile = new Profile(modeData, mode, emulate);
            try
            {
              Profiler.adjustTable(profile);
              step.profileSucceeded();
            }
            catch(ColorProcessException e)
            {
              // A CANCEL status goes to profileCanceled; any other status is reported as a failure
              // with the exception message.
              if (e.getType().equals(CMSStatus.CANCEL))
              {
                step.profileCanceled();
              }
              else
              {
                step.profileFailed(e.getMessage());
              }
            }
            finally
            {
              // Runs after success, after either catch branch, or after an unchecked exception, so
              // each run disposes its profile.
              profile.dispose();
            }
          }
        },
        new IResponse()
        {
          public void respond()
          {
          }
        }
    );
  }
    
  /*
   * Returns the string from the languageResource bundle.
   */
  private static String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(TweakSwatchDropdownButton.class, key);
  }
}
