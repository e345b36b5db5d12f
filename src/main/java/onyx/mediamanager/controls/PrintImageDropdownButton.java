package onyx.mediamanager.controls;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import onyx.core.labels.SourceImageLabel;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.SourceImageUtil;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.process.ImageProducer;
import onyx.mediamanager.process.PrintSettings;
import onyx.printer.IMode;
import onyx.printer.PageSize;

/**
 * Print button that shows a menu on a button click.  Menu contains options to set whether or not
 * to display the dialog each time button is pressed or to just print right away.  Button
 * uses the provided PrintImageUser interface to perform the actual printing of the image.
 */
@LanguageResourceKey("mediamanager/controls")
public class PrintImageDropdownButton extends DropDownButtonMenu implements ActionListener
{
    private boolean printImmediately;
    private JCheckBoxMenuItem optionsMenuItem;
    private JCheckBoxMenuItem immediateMenuItem;
    private PrintImageUser user;
    private ImageProducer imageProducer;
    private PrintOptionsDialog dialog;
    private boolean enableProfiles = true;

    /**
     * Creates a new PrintImageDropdownButton with the default text
     * 
     * @param user object that contains image to print and implements printImage
     */
    public PrintImageDropdownButton(PrintImageUser user)
    {
        this(user, getString(MainMenuButtonInfo.A_B_C_D("")), null);
    }
 
    /**
     * Creates a new PrintImageDropdownButton
     * 
     * @param user object that contains image to print and implements printImage
     * @param text button text
     */
    public PrintImageDropdownButton(PrintImageUser user, String text)
    {
        this(user, text, null);
    }
    
    /**
     * Creates a new PrintImageDropdownButton
     * 
     * @param user object that contains image to print and implements printImage
     * @param text button text
     * @param imageProducer source of image to print
     */
    public PrintImageDropdownButton(PrintImageUser user, String text, ImageProducer imageProducer)
    {
        super(text, null);

        this.user = user;
        this.imageProducer = imageProducer;
        
        JPopupMenu menu = new JPopupMenu();
        this.optionsMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        optionsMenuItem.setSelected(true);
        optionsMenuItem.addActionListener(this);
        menu.add(optionsMenuItem);

        this.immediateMenuItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        immediateMenuItem.addActionListener(this);
        menu.add(immediateMenuItem);

        ButtonGroup group = new ButtonGroup();
        group.add(optionsMenuItem);
        group.add(immediateMenuItem);

        this.setMenu(menu);
        setOpaque(false);

        addActionListener(this);
    }
    
    /**
     * set whether or not to enable the user to select profiles in the print dialog.
     * 
     * @param value true to enable selection of profiles
     */
    public void setEnableProfiles(boolean value)
    {
        enableProfiles = value;
        
        if (dialog != null)
        {
            dialog.setEnableProfiles(enableProfiles);
        }
    }

    /**
     * start the image printing process.  Should either be called as the action
     * result of the button being pressed or can be called within the code.
     */
    public void start()
    {
        IMode mode = user.getMode();
        
        if (mode == null)
        {
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
            
            return;
        }

        Resolution res = mode.getResolution();

        // get the image at the printer resolution, then get a smaller
        // preview image to display
        ISourceImage image = user.getImage(res);
        
        ImageDimension realSize = null;

        if (image != null)
        {
            realSize = image.getSize();
        
            ISourceImage previewImage = SourceImageUtil.scale(image, 200, 200, null, null);
            ImageDimension size = previewImage.getSize();
            res = size.getResolution();
            image = user.getImage(res);
        }

        PageSize pageSize = user.getPageSize();
        SourceImageLabel imageLabel = new SourceImageLabel(user.getImageName(), MainMenuButtonInfo.A_B_C_D(""));
        imageLabel.setFontSize(6);
        imageLabel.setMode(mode);

        if (user.getImageFile() == null)
        {
            dialog = new PrintOptionsDialog(image, realSize, imageLabel, pageSize, mode);
        }
        else
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            dialog = new PrintOptionsDialog(imageProducer, user.getImageFile(), imageLabel, pageSize, mode);
            
            this.setCursor(Cursor.getDefaultCursor());
        }
        
        dialog.setEnableProfiles(enableProfiles);
        
        // if set to print immediately, check first to verify that the print size is valid
        // if so, go ahead and print, otherwise show the dialog so user can see why and fix
        if (printImmediately && dialog.isSizeValid())
        {
            user.startPrint(dialog.getPrintSettings());
        }
        else
        {
            dialog.showDialog(true);
            
            if (dialog.acceptPressed())
            {
                user.startPrint(dialog.getPrintSettings());
            }
        }
    }

    /*  Get the resource string at the specified location. */
    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(PrintImageDropdownButton.class, key);
    }

    /**
     * item in the menu has been selected
     * @param evt the menu item selection event
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource().equals(immediateMenuItem))
        {
            printImmediately = true;
        }
        else if (evt.getSource().equals(optionsMenuItem))
        {
            printImmediately = false;
        }
        // button clicked, so start printing with current settings
        else
        {
            start();
        }
    }

    /**
     * set the image producer that produces the image to print.
     * 
     * @param imProd image producer that produces the image to print
     */
    public void setImageProducer(ImageProducer imProd)
    {
        this.imageProducer = imProd;
    }

    /**
     * the button is enabled only if printing is enabled too
     * @param value enable/disable of the menu button
     */
    @Override
    public void setEnabled(boolean value)
    {
        super.setEnabled(value && MediaManagerApp.isPrintingEnabled());
    }

    /**
     * the button is enabled only if printing is enabled too.
     */
    @Override
    public boolean isEnabled()
    {
        return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
    }

    /**
     * interface used to supply the image and settings to print to this control.
     */
    public interface PrintImageUser
    {
        /**
         * request that the implementing class charge forward with printing using specified settings
         * @param settings the print job settings to use when printing
         */
        public void startPrint(PrintSettings settings);
        
        /**
         * get the source image object for the specified resolution.
         * @param res the image resolution requested
         * @return the source image
         */
        public ISourceImage getImage(Resolution res);
        
        /**
         * get a file if the image is stored in a file
         * @return the image file
         */
        public File getImageFile();
        
        /**
         * get the IMode
         * @return the mode to give to the print options dialog
         */
        public IMode getMode();
        
        /**
         * get the PageSize
         * @return the page size to give to the print options dialog
         */
        public PageSize getPageSize();
        
        /**
         * get the name of the image
         * @return the name of the image
         */
        public String getImageName();
    }

    /**
     * get the copies requested
     * @return number of copies
     */
    public int getCopies()
    {
        return dialog.getCopies();
    }
}
