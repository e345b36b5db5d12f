/*
 * Builds the main toolbar: one button per top-level step, with each step fetched through its
 * getInstance method using the shared wizard. The constructor records which step each button opens
 * in stepMap. On a click, actionPerformed looks the button up there and either selects it and
 * moves the wizard, or, for the recalibrate and measurement tool steps, sets a return flag and
 * jumps through the wizard manager.
 */
package onyx.mediamanager.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

import onyx.framework.ui.AbstractToolBar;
import onyx.mediamanager.steps.ConfigureDevicesStep;
import onyx.mediamanager.steps.CreateProfilesStep;
import onyx.mediamanager.steps.EditProfilesStep;
import onyx.mediamanager.steps.HomeStep;
import onyx.mediamanager.steps.MeasurementToolStep;
import onyx.mediamanager.steps.RecalibrateModeStep;
import onyx.mediamanager.steps.ReportsStep;
import onyx.mediamanager.steps.ViewMediaLibraryStep;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;

public class ToolBar extends AbstractToolBar implements ActionListener
{
   
   /**
    * Shared wizard for every step. actionPerformed casts it to AbstractWizard, so the recalibrate
    * and measurement tool buttons require it to be one.
    */
   private IWizard wizard;
   
   private JButton homeButton;
   private JButton createButton;
   private JButton editButton;
   private JButton mediaLibraryButton;
   private JButton configureButton;
   private JButton reportsButton;
   private JButton recalibrateButton;
   private JButton measurementToolButton;
   
   private IStep homeStep;
   private IStep createProfilesStep;
   private IStep editProfilesStep;
   private IStep viewMediaLibraryStep;
   private IStep configureDevicesStep;
   private IStep reportsStep;
   private IStep recalibrateStep;
   private IStep measurementToolStep;
   
   /**
    * Button-to-step lookup, filled once in the constructor and afterwards only read by
    * actionPerformed.
    */
   private Map<JButton,IStep> stepMap = new HashMap<JButton,IStep>();

   public ToolBar(IWizard wizard)
   {
     this.wizard = wizard;
     
     homeStep = HomeStep.getInstance(wizard);
     ((HomeStep)homeStep).setToolBar(this);
     createProfilesStep = CreateProfilesStep.getInstance(wizard);
     editProfilesStep = EditProfilesStep.getInstance(wizard);
     viewMediaLibraryStep = ViewMediaLibraryStep.getInstance(wizard);
     configureDevicesStep = ConfigureDevicesStep.getInstance(wizard);
     reportsStep = ReportsStep.getInstance(wizard);
     recalibrateStep = RecalibrateModeStep.getInstance(wizard, null);
     measurementToolStep = MeasurementToolStep.getInstance(wizard, null);
     
     homeButton = createButton(homeStep);
     createButton = createButton(createProfilesStep);
     editButton = createButton(editProfilesStep);
     mediaLibraryButton = createButton(viewMediaLibraryStep);
     configureButton = createButton(configureDevicesStep);
     reportsButton = createButton(reportsStep);
     recalibrateButton = createButton(recalibrateStep);
     measurementToolButton= createButton(measurementToolStep);
     
     stepMap.put(homeButton, homeStep);
     stepMap.put(createButton, createProfilesStep);
     stepMap.put(editButton, editProfilesStep);
     stepMap.put(mediaLibraryButton, viewMediaLibraryStep);
     stepMap.put(configureButton, configureDevicesStep);
     stepMap.put(reportsButton, reportsStep);
     stepMap.put(recalibrateButton, recalibrateStep);
     stepMap.put(measurementToolButton, measurementToolStep);
     
     setSelected(homeButton);
   }
   
   /**
    * Uses the step's name, large icon and headline, and passes this toolbar as the listener, so
    * every click reaches actionPerformed.
    */
   protected JButton createButton(IStep step)
   {
     return createButton(step.getName(), step.getLargeIcon(), 
         null, null, step.getHeadline(), this, true);
   }
   
   /**
    * Opens the media library as if its button were clicked: the wizard moves first, then the
    * button is marked selected.
    */
   public void showMediaLibrary()
   {
     wizard.stepClicked(viewMediaLibraryStep);
     setSelected(mediaLibraryButton);
   }
   
   /*
    * Fires when the toolbar button is pressed.
    */
   public void actionPerformed(ActionEvent e)
   {
      // Events from sources other than buttons are ignored.
      if (e.getSource() instanceof JButton)
      {
         JButton button = (JButton) e.getSource();
         
         for (Map.Entry<JButton, IStep>entry : stepMap.entrySet())
         {
           // Matching uses equals against every key, so a button missing from the map does
           // nothing.
           if (button.equals(entry.getKey()))
           {
              // These two steps open through the wizard manager and leave the toolbar selection
              // unchanged. Recalibrate clears its return flag, while measurement tool sets it.
              if (entry.getValue() == recalibrateStep)
              {
                 ((RecalibrateModeStep)recalibrateStep).setReturnStep(false);
                 ((AbstractWizard)wizard).getWizardManager().setCurrentStep(entry.getValue(), true);
              }
              else if(entry.getValue() == measurementToolStep)
              {
                 ((MeasurementToolStep)measurementToolStep).setReturnStep(true);
                 ((AbstractWizard)wizard).getWizardManager().setCurrentStep(entry.getValue(), true);
              }
              else
              {
                // The button is marked selected before the wizard changes step.
                setSelected(entry.getKey());
                wizard.stepClicked(entry.getValue());
              }
           }      
         }
      }
   }
}
