/*
 * Provides an abstract base for a success step that embeds a scale-adjust sub-step and a
 * test-image section. Mode-change notifications record the latest mode. When the step is shown,
 * native printer settings for the active printer and that mode's media decide whether the
 * scale-adjust panel is visible. initUI must run before prepareForDisplay, enableComponents or
 * cleanup, because they use the sub-step and panel it creates.
 */
package onyx.mediamanager.steps;

import javax.swing.JComponent;

import onyx.core.printer.SPPrinter;
import onyx.framework.utils.ErrorLog;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * SuccessStep offers the ability to structure the UI, and changed settings.
 */
public abstract class StandardSuccessStep extends BasicStep implements IModeUpdateListener
{
  /**
   * Holds the last mode received and stays null until a mode change arrives.
   */
  protected IMode mode;
  private ScaleAdjustStep scaleAdjustStep;
  private JComponent scaleAdjustPanel;
  
  protected StandardSuccessStep(IWizard aWizard, IStep aParentStep)
  {
    super(aWizard, aParentStep);
  }
  
  public void processModeChange(Object source, IMode aMode)
  {
    if (mode != aMode)
      mode = aMode;
  }
  
  protected void initUI()
  {
    // The scale-adjust step is registered as a sub-step, and its panel and focusable components
    // are merged into this step. The test-image section is added after it.
    scaleAdjustStep = new ScaleAdjustStep(this, 0);
    steps.add(scaleAdjustStep);
    scaleAdjustPanel = scaleAdjustStep.getUI();
    stepUI.add(scaleAdjustPanel, MainMenuButtonInfo.A_B_C_D("Toxxm"));
    focusableComponents.addAll(scaleAdjustStep.getFocusableComponents());
    
    stepUI.add(createTestImageStep(false, false), MainMenuButtonInfo.A_B_C_D("Toxxm"));
  }
  
  public void prepareForDisplay()
  {
    super.prepareForDisplay();
    
    IPrinter printer = MediaManagerApp.getActivePrinter();
    IMedia media = (mode == null) ? null : mode.getMedia();
    boolean scaleAdjustVisible = false;
    
    // The panel becomes visible only when printer and media are known, scale adjust is in use, and
    // it is set to follow the profile. A native error is logged and leaves the panel hidden.
    if ((printer != null) && (media != null))
    {
      String printerName = printer.getName();
      String profileName = media.getNameWithMediaGroup();
      try
      {
        if (SPPrinter.useScaleAdjust(printerName, profileName))
          scaleAdjustVisible = SPPrinter.scaleAdjustAfterProfile(printerName, profileName);
      }
      catch (NativeException ex)
      {
        ErrorLog.getInstance().logError(ex.getMessage());
      }
    }
    
    scaleAdjustPanel.setVisible(scaleAdjustVisible);
    
    enableComponents(true);
  }
  
  public void enableComponents(boolean aEnable)
  {
    super.enableComponents(aEnable);
    
    scaleAdjustStep.enableComponents(aEnable);
    
    enableTestImageStep(aEnable);
  }
  
  /**
   * Delegates to a native query keyed by the active printer's name.
   */
  protected boolean isPrintPerformed()
  {
    return SPPrinter.adjustOEMDotPattern(MediaManagerApp.getActivePrinter().getName());
  }
  
  public void cleanup()
  {
    scaleAdjustStep.clearListener();
  }
}
