/*
 * Builds the profile-creation menu, with three child steps shown as buttons: new media, new mode
 * and cloning an existing profile. getInstance creates the single top-level instance and its UI on
 * first use, and afterwards only swaps the wizard. The children are created with this step as
 * their parent, so a child that finishes reports through setSubstepState here, which returns the
 * wizard to this menu. Button presses reach actionPerformed, which maps the action command to its
 * child and asks the wizard to open it.
 */
package onyx.mediamanager.steps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;

/**
 * Allow the user to create new profiles or clone existing ones
 */
public class CreateProfilesStep extends BasicStep implements ActionListener
{
	//-------------------------------------------------------------------------
	// Static Declarations
	//-------------------------------------------------------------------------
	private static final String CREATE_NEW_MEDIA = "";
	private static final String CREATE_NEW_MODE = "";
	/**
	 * Each key goes through MainMenuButtonInfo.A_B_C_D both when its button is built and when
	 * actionPerformed matches the command.
	 */
	private static final String CLONE_EXISTING = "";
	
	//-------------------------------------------------------------------------
	// Private Members
	//-------------------------------------------------------------------------
	private MainMenuButtonInfo createNewMediaButton, createnewModeButton, cloneExistingButton;
	
	/**
	 * These are the child step singletons, fetched in initUI with this step as their parent.
	 */
	private IStep createNewMediaStep, createNewModeStep, cloneExistingStep;
	
	/**
	 * Children in display order, the same order as the buttons; getSteps returns this list as it
	 * is.
	 */
	private ArrayList<IStep> substeps;

	//-------------------------------------------------------------------------
	// Static Members
	//-------------------------------------------------------------------------
	@GuardedBy("CreateProfileStep.class")
	private static CreateProfilesStep instance;

	//-------------------------------------------------------------------------
	// Static Methods
	//-------------------------------------------------------------------------
	public static synchronized CreateProfilesStep getInstance(IWizard wizard)
	{
		// Because the method is synchronized on the class, creation happens only once even when
		// first calls run at the same time.
		if (CreateProfilesStep.instance == null)
		{
			CreateProfilesStep.instance = new CreateProfilesStep(wizard, null);
			CreateProfilesStep.instance.initUI();
		}
		else
		{
			// Later calls only rebind the wizard; the children and buttons built in initUI are not
			// refreshed.
			CreateProfilesStep.instance.wizard = wizard;
		}
		
		return CreateProfilesStep.instance;
	}
	
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------
	private CreateProfilesStep(IWizard wizard, IStep parentStep)
	{
		super(wizard, parentStep);
	}
	
	//-------------------------------------------------------------------------
	// Private Functions
	//-------------------------------------------------------------------------
	private void initUI()
	{
		this.topics.clear();
		
		// Passing this step as parent routes each child's completion back into setSubstepState
		// below. The parent is fixed by the child's first getInstance call.
		this.createNewMediaStep = CreateNewMediaStep.getInstance(this.wizard, this);
		this.createNewModeStep = CreateNewModeStep.getInstance(this.wizard, this);
		this.cloneExistingStep = CloneExistingStep.getInstance(this.wizard, this);

		this.substeps = new ArrayList<IStep>();
		this.substeps.add(this.createNewMediaStep);
		this.substeps.add(this.createNewModeStep);
		this.substeps.add(this.cloneExistingStep);
		
		ArrayList<MainMenuButtonInfo> infos = new ArrayList<MainMenuButtonInfo>();
		// Each button copies its icon and name from its child, so the children must exist before
		// this point.
		this.createNewMediaButton = new MainMenuButtonInfo(this.createNewMediaStep.getLargeIcon(), this.createNewMediaStep.getName(), MainMenuButtonInfo.A_B_C_D(CREATE_NEW_MEDIA));
		this.createnewModeButton = new MainMenuButtonInfo(this.createNewModeStep.getLargeIcon(), this.createNewModeStep.getName(), MainMenuButtonInfo.A_B_C_D(CREATE_NEW_MODE));
		this.cloneExistingButton = new MainMenuButtonInfo(this.cloneExistingStep.getLargeIcon(), this.cloneExistingStep.getName(), MainMenuButtonInfo.A_B_C_D(CLONE_EXISTING));
		
		infos.add(this.createNewMediaButton);
		infos.add(this.createnewModeButton);
		infos.add(this.cloneExistingButton);

		// The menu panel receives this step as its listener argument, which links the buttons to
		// actionPerformed.
		this.stepUI = new MainMenuPanel(infos, this.getName(), this.getHeadline(), this.getLargeIcon(), this);
	}
	
	//-------------------------------------------------------------------------
	// Public Methods
	//-------------------------------------------------------------------------
	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public String getShortName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public String getHeadline()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public ArrayList<IStep> getSteps()
	{
		return this.substeps;
	}
	
	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	public void setSubstepState(IStep substep, StepState state)
	{
		// COMPLETED and COMPLETED_HOME both make this menu current again through the wizard
		// manager. For example, a media workflow that asks to return home still lands here. Any
		// other state is ignored, and so is a wizard that is not an AbstractWizard.
		if(state == StepState.COMPLETED)
		{
			if(this.wizard != null && this.wizard instanceof AbstractWizard)
			{
				((AbstractWizard)this.wizard).getWizardManager().setCurrentStep(this, true);
			}
		}
		else if(state == StepState.COMPLETED_HOME)
		{
			if(this.wizard != null && this.wizard instanceof AbstractWizard)
			{
				((AbstractWizard)this.wizard).getWizardManager().setCurrentStep(this, true);
			}
		}
	}
	
	public void actionPerformed(ActionEvent evt) 
	{
		// Commands are checked in button order; a command that matches none of the three keys does
		// nothing.
		if(evt.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(CREATE_NEW_MEDIA)))
		{
			this.wizard.stepClicked(this.createNewMediaStep);
		}
		else if (evt.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(CREATE_NEW_MODE)))
		{
			this.wizard.stepClicked(this.createNewModeStep);
		}
		else if (evt.getActionCommand().equals(MainMenuButtonInfo.A_B_C_D(CLONE_EXISTING)))
		{
			this.wizard.stepClicked(this.cloneExistingStep);
		}
	}
}
