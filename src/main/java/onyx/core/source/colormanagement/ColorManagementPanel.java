/*
 * Swing panel for choosing a color management profile from a combo box of preset CCXData entries
 * plus one custom entry, with a configure button and an optional color-table check box. Picking
 * the custom entry or pressing configure opens EditProfileDialog on a copy of the current profile.
 * A saved result becomes currentCCX and is passed, as a copy, to the IColorManagementListener. The
 * setters set doNotify to false while they change the controls, so the action events those changes
 * fire reach actionPerformed without notifying the listener.
 */
package onyx.core.source.colormanagement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.ToolPanelUI;

@LanguageResourceKey( value = "core/sourcetool/colormanagment" )
public class ColorManagementPanel extends JPanel implements ActionListener
{
    public interface IColorManagementListener
    {
        void selectedProfileChanged( CCXData ccxData );
        void useColorTableChanged();
    }

    /**
     * Never null after construction: a null argument is replaced by a listener that does nothing,
     * so the code calls it without checks.
     */
    IColorManagementListener changedListener;
    private JComboBox profilesCombo;
    private JButton configureButton;
    /**
     * Placeholder entry for the custom profile. Its real settings are kept in currentCCX, and the
     * entry is matched by equals or by toString.
     */
    private CCXData defaultCustom;
    boolean doNotify;
    /**
     * When false, selecting the custom entry opens no dialog. setSelectedProfile sets it to false
     * while it selects the custom entry itself.
     */
    private boolean doCustomDialog;
    private CCXData currentCCX;
    private TristateCheckBox useColorTableCheck;

    public ColorManagementPanel( IColorManagementListener listener )
    {
        changedListener = listener;
        if( changedListener == null )
        {
            // always want it to not be null, so create it to do nothing if no
            // one else did
            changedListener = new IColorManagementListener()
            {
                public void selectedProfileChanged( CCXData selectedCCX )
                {
                }

                public void useColorTableChanged()
                {
                }
            };
        }
        doNotify = true;
        defaultCustom = new CCXData(getString( AboutTab.A_B_C_D("") ), ICCProfile.DefaultCMYKProfile, ICCProfile.DefaultCMYKProfile,
                ICCProfile.DefaultRGBProfile, ICCProfile.DefaultRGBProfile, ICCProfile.NoProfile, false,
                CCXData.PERCEPTUAL_INTENT, CCXData.SATURATION_INTENT, false, false, false);
        doCustomDialog = true;
        initUI();
    }

    private void initUI()
    {
        setLayout( new StackedBorderLayout( 5, 5 ) );
        setOpaque( false );

        profilesCombo = ToolPanelUI.getComboBox();
        profilesCombo.addActionListener( this );
        profilesCombo.addItem( CCXData.default_3MMatchPrintCMYK );
        profilesCombo.addItem( CCXData.default_16BitRGBWebStandard);
        profilesCombo.addItem( CCXData.default_AllICCsOn );
        profilesCombo.addItem( CCXData.default_LighterImages );
        profilesCombo.addItem( CCXData.default_TiffWithEmbeddedICC );
        profilesCombo.addItem( CCXData.default_JapanColor );
        profilesCombo.addItem( CCXData.default_EuropeanPerceptual );
        profilesCombo.addItem( CCXData.default_EuropeanColorimetric );
        profilesCombo.addItem( CCXData.default_SaturationBoost );
        profilesCombo.addItem( CCXData.default_SaturationExtreme );
        profilesCombo.addItem( CCXData.default_AllICCsOff );
        profilesCombo.addItem( CCXData.default_RecommendedG7Profiles );
        profilesCombo.addItem( defaultCustom );
        profilesCombo.setSelectedIndex( 0 );
        add( profilesCombo, AboutTab.A_B_C_D("") );

        configureButton = new JButton( getString( AboutTab.A_B_C_D("") ) );
        configureButton.addActionListener( this );
        add( configureButton, AboutTab.A_B_C_D("") );

        useColorTableCheck = new TristateCheckBox( getString( AboutTab.A_B_C_D("") ) );
        useColorTableCheck.setOpaque( false );
        useColorTableCheck.setFocusPainted( false );

        // The check box is added and listened to only when the security provider allows it for the
        // running application. When it is not added, it still exists and the setters below can
        // still change it.
        if( (OnyxSecurityManager.getApplication().equals( OnyxSecurityManager.Application.LAYOUT ) && 
                OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_SPOT_COLOR_MATCHING ) ) ||
                ( ! OnyxSecurityManager.getApplication().equals( OnyxSecurityManager.Application.LAYOUT ) &&
                        OnyxSecurityManager.getProvider().isApplicationSupported( Definitions.Application.APPLICATION_PROFILER ) ) ) 
        {
            useColorTableCheck.addActionListener( this );
            add( useColorTableCheck, AboutTab.A_B_C_D("") );
        }
    }

    /**
     * The configure button stays disabled while nothing is selected, even when b is true.
     */
    @Override
    public void setEnabled(boolean b)
    {
        profilesCombo.setEnabled( b );
        useColorTableCheck.setEnabled( b );
        if(profilesCombo.getSelectedIndex()==-1)
            configureButton.setEnabled( false );
        else
            configureButton.setEnabled( b );
    }

    private String getString( String key )
    {
        return ResourceProvider.Factory.getInstance().getString( this.getClass(), key );
    }

    /**
     * A null profile clears the selection. Otherwise the matching combo entry is selected with
     * notification off; a profile whose name matches the custom entry selects the placeholder
     * without opening the dialog. currentCCX is set in every case.
     */
    public void setSelectedProfile( CCXData profile )
    {
        currentCCX = profile;
        if( profile == null )
        {
            profilesCombo.setSelectedIndex( -1 );
            configureButton.setEnabled( false );
        }
        else
        {
            doNotify = false;
            if( profile.toString().equals( defaultCustom.toString() ) )
            {
                doCustomDialog = false;
                profilesCombo.setSelectedItem( defaultCustom );
            }
            else
            {
                profilesCombo.setSelectedItem( profile );
            }
            doCustomDialog = true;
            doNotify = true;
        }
    }

    public void setUseColorTable( TristateCheckBox.State state )
    {
        doNotify = false;
        useColorTableCheck.setState( state );
        doNotify = true;
    }

    public void setUseColorTable( boolean state )
    {
        doNotify = false;
        useColorTableCheck.setState( state ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED );
        doNotify = true;
    }

    /**
     * When the custom placeholder is selected, the stored currentCCX is returned instead of the
     * placeholder, and may be null.
     */
    public CCXData getSelectedProfile()
    {
        if( defaultCustom.equals( profilesCombo.getSelectedItem() ) )
        {
            return currentCCX == null ? null : currentCCX;
        }
        return (CCXData) profilesCombo.getSelectedItem();
    }

    public boolean getUseColorTable()
    {
        return useColorTableCheck.isSelected();
    }

    /**
     * Handles the three controls. Combo changes to a preset notify at once. Choosing the custom
     * entry notifies only after the dialog is saved, so a cancelled dialog leaves the listener
     * untold.
     */
    public void actionPerformed( ActionEvent evt )
    {
        if( evt.getSource() == profilesCombo )
        {
            if( profilesCombo.getSelectedIndex() == -1 )
            {
                return;
            }
            CCXData data = (CCXData) profilesCombo.getSelectedItem();

            EditProfileDialog dialog;
            boolean doIt = false;
            if( data.equals( defaultCustom ) ) // not a real profile - this is
                                                                 // the custom profile
            {
                if( doCustomDialog )
                {
                    Point loc = profilesCombo.getLocation();
                    SwingUtilities.convertPointToScreen( loc, profilesCombo );
                    // The dialog edits a copy of the defaults or of currentCCX under the localized
                    // custom name, so cancelling leaves both unchanged.
                    if( currentCCX == null )
                    {
                        dialog = new EditProfileDialog( loc, new CCXData( defaultCustom ) );
                    }
                    else
                    {
                        dialog = new EditProfileDialog( loc, new CCXData( getString( AboutTab.A_B_C_D("") ), currentCCX) );
                    }
                    doIt = dialog.saved();
                    data = new CCXData( dialog.getCCXData() );
                }
            }
            else
            {
                doIt = true;
            }
            if( doIt )
            {
                if( doNotify )
                {
                    // setSelectedProfile turns notification off while it reselects, so the event
                    // it causes does not notify a second time. The listener receives a copy, not
                    // the panel's own object.
                    setSelectedProfile( data );
                    changedListener.selectedProfileChanged( new CCXData( data ) );
                }
            }
        }
        else if( evt.getSource() == useColorTableCheck )
        {
            // Check box events are ignored unless the spot color matching feature is supported,
            // whatever the application.
            if( ! OnyxSecurityManager.getProvider().isLayoutFeatureSupported( Definitions.LayoutFeature.LAYOUTFEATURE_SPOT_COLOR_MATCHING ) )
            {
                return;
            }
            if( doNotify )
                changedListener.useColorTableChanged();
        }
        else if( evt.getSource() == configureButton )
        {
            Point loc = profilesCombo.getLocation();
            SwingUtilities.convertPointToScreen( loc, profilesCombo );
            EditProfileDialog dialog;
            if( currentCCX == null )
            {
                dialog = new EditProfileDialog( loc, new CCXData( defaultCustom ) );
            }
            else
            {
                dialog = new EditProfileDialog( loc, new CCXData( getString( AboutTab.A_B_C_D("") ), currentCCX) );
            }
            if( dialog.saved() )
            {
                // The panel stops listening to the combo while it selects the placeholder, so that
                // selection does not open a second dialog or notify. It listens again after the
                // new profile has been stored and announced.
                profilesCombo.removeActionListener( this );
                profilesCombo.setSelectedItem( defaultCustom );
                setSelectedProfile( dialog.getCCXData() );
                changedListener.selectedProfileChanged( new CCXData( dialog.getCCXData() ) );
                profilesCombo.addActionListener( this );
            }
        }
    }
}
