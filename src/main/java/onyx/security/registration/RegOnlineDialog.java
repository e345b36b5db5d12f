/*
 * Drives online registration on top of UserInfoDialog. The constructor picks the title and heading
 * text from the registered flag, builds a UserInfoDialogUI and loads the user data, falling back
 * to RegOfflineDialog when the native lookup fails. accept calls submit, which checks the entries,
 * sends the request with sendRequestRegister and reports failures; the dialog closes only on
 * success.
 */
package onyx.security.registration;

import java.awt.Component;
import java.awt.Cursor;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.StringUtils;
import onyx.jnit.NativeException;
import onyx.security.features.SoftwareKeyFeatures;

public class RegOnlineDialog extends UserInfoDialog {
    /**
     * Chooses between the two sets of heading and confirmation texts, and is passed on to
     * sendRequestRegister.
     */
    private boolean isRegistered = false;

    public RegOnlineDialog(Component parent, boolean registered) {
		super(parent);
        isRegistered = registered;

        setTitle(getString(SoftwareKeyFeatures.A_B_C_D("")));
        
        String topLabel;
        
        if (isRegistered)
        {
            topLabel = StringUtils.parseLineBreaks(getString(SoftwareKeyFeatures.A_B_C_D("")));
        }
        else
        {
        	topLabel = getString(SoftwareKeyFeatures.A_B_C_D(""));
        }
        
        // uiPanel must exist before getUserInfo runs, because that method loads data into it.
        uiPanel =  new UserInfoDialogUI(this, topLabel, true);

        setView(uiPanel);
        pack();
        
        getUserInfo();
    }

    @Override
    public void getUserInfo() {
        try {
            retrieveUserInfo(userInfo);
            uiPanel.loadData(userInfo);
        } catch (NativeException ne) {
            // The user info could not be retrieved; offer offline registration
            int errorCode = Integer.parseInt(ne.getMessage().split(SoftwareKeyFeatures.A_B_C_D(""))[0]);
            RegOfflineDialog rod = new RegOfflineDialog((Component) parent, userInfo.serialNumber, errorCode);
            rod.showDialog(true);
            // isOnlineOK is cleared on both failure paths.
            isOnlineOK = false;
        } catch (UnsatisfiedLinkError ule) {
            // The DLLs could not be loaded
            String msgText = getString(SoftwareKeyFeatures.A_B_C_D("")) +
                    '\n' +
                    SoftwareKeyFeatures.A_B_C_D("");
            MessageDialog md = new MessageDialog(msgText, SoftwareKeyFeatures.A_B_C_D(""), 0);
            md.showDialog(true);
            isOnlineOK = false;
        }
    }

    public void accept() {
        // Verify the entered data and submit it

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The wait cursor covers only the submit call. The dialog is disposed only on success, so
        // after a failure the user can correct the entries and try again.
        boolean success = submit();
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (success) {
        	if (isRegistered) {
                MessageDialog md = new MessageDialog(StringUtils.parseLineBreaks(getString(SoftwareKeyFeatures.A_B_C_D(""))), SoftwareKeyFeatures.A_B_C_D(""), 1);
                md.showDialog(true);
            }
            else
            {
                MessageDialog md = new MessageDialog(StringUtils.parseLineBreaks(getString(SoftwareKeyFeatures.A_B_C_D(""))), SoftwareKeyFeatures.A_B_C_D(""), 1);
                md.showDialog(true);
            }
            dispose();
        }

        // Otherwise the dialog stays open
    }

    public boolean submit() {
        // Make sure everything was entered correctly
        if (!verifyInfo())
        {
        	String msg = StringUtils.parseLineBreaks(
                    getString(SoftwareKeyFeatures.A_B_C_D("")));
            MessageDialog md = new MessageDialog(msg, SoftwareKeyFeatures.A_B_C_D(""), 2);
            md.showDialog(true);
            return false;
        }

        // Show submitting status
        uiPanel.showStatus(getString(SoftwareKeyFeatures.A_B_C_D("")));
        uiPanel.updateData(userInfo);
        try {
            // Send the registration request
            sendRequestRegister(userInfo, isRegistered);
        }
        catch (Exception e) {         
            String msgNum = e.getMessage();
            // The message must start with a number followed by a space; for example, "1234 failed"
            // gives 1234, which is formatted into the localized error text.
            msgNum = msgNum.substring(0, msgNum.indexOf(' '));
            
            Object obj = Integer.parseInt(msgNum);
            
            String msg = String.format(getString(SoftwareKeyFeatures.A_B_C_D("")), obj);
            MessageDialog md = new MessageDialog(msg, SoftwareKeyFeatures.A_B_C_D(""), 0);
            md.showDialog(true);
            return false;
        }
        finally {
            // No more status message
            uiPanel.showStatus(null);
        }

        return true;
    }
}
