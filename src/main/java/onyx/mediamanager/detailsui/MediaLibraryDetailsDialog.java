/*
 * Shows a given details component in a non-modal, resizable dialog with a visible accept button.
 * The component is wrapped in a panel with 20 pixels of bottom padding, the dialog cannot shrink
 * below 400 by 100 pixels, and it is disposed when closed.
 */
package onyx.mediamanager.detailsui;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.mediamanager.MainMenuButtonInfo;

public class MediaLibraryDetailsDialog extends BasicDialog 
    {
    public MediaLibraryDetailsDialog(JComponent parent, JComponent details,String title)
        {
        super(parent, false);
        
        this.setTitle(title);         // Set the title.
        this.setAcceptVisible(true);
        this.setAcceptText(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        this.setCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setResizable(true);
        this.setMinimumSize(new Dimension(400,100));
        
        JPanel view = new JPanel();
        view.setBorder(BorderFactory.createEmptyBorder(0,0,20,0));
        view.setLayout(new StackedBorderLayout());
        view.add(details);
        this.setView(view);        
        }
    }
