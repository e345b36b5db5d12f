/*
 * Shows read-only details for an item in a printer's media hierarchy: printer, media group, media,
 * mode or mode data. Each public setter builds a new MigLayout panel and walks up the hierarchy
 * through getMediaGroup, getMedia and getMode, so every level above the selected object is shown
 * too. Each level gets a tinted header, with empty spacer panels between levels. The media, mode
 * and mode-data levels also get name/value rows from their detail classes. The finished panel
 * replaces whatever mainPanel held. Configure buttons call back into the IMediaEditor, and a
 * header shows one only when allowEdits is true.
 */
package onyx.mediamanager.detailsui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.IMediaEditor;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.modedata.ICCModeData;
import onyx.printer.modedata.ICCRevisedModeData;

@LanguageResourceKey(value="mediamanager/detailsui")
public class MediaLibraryDetailsUI extends JComponent
{
    /**
     * Computed once in the constructor and shared by every header panel built later.
     */
    private Color           backgroundColor;
    private JPanel          mainPanel;
    private IMediaEditor    editor;
    private boolean         allowEdits;

    public MediaLibraryDetailsUI(IMediaEditor editor, boolean allowEdits)
    {
        this.editor = editor;
        this.allowEdits = allowEdits;
        setLayout(new StackedBorderLayout());
        // Lightens the customizer colour by moving each channel 60% of the way toward 255. For
        // example, red 100 becomes (int)(100 + 0.6 * 155) = 193. Because each input channel is at
        // most 255, the result never leaves 0..255.
        Color temp = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));
        int red = temp.getRed();
        int green = temp.getGreen();
        int blue = temp.getBlue();
        double factor = 0.6;
        red = (int) (red + factor * (255 - red));
        green = (int) (green + factor * (255 - green));
        blue = (int) (blue + factor * (255 - blue));
        backgroundColor = new Color(red, green, blue);
        
        mainPanel = new JPanel();
        mainPanel.setLayout(new StackedBorderLayout());
        // The scroll pane lets long property lists scroll; its border is removed so no frame is
        // drawn around the details.
        JScrollPane scrollPane = new JScrollPane(mainPanel);
        scrollPane.setBorder(null);
        add(scrollPane);
    }
    
    /**
     * Shows only the printer header and the group header. A null mediaGroup throws
     * NullPointerException at getPrinter.
     */
    public void setMediaGroup(IMediaGroup mediaGroup)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
        getPrinterDetails(mediaGroup.getPrinter(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaGroupDetails(mediaGroup, panel);
        // Old content is removed first so only the latest selection is shown. validate and repaint
        // are needed because the children change after the component may already be on screen.
        mainPanel.removeAll();
        mainPanel.add(panel, MainMenuButtonInfo.A_B_C_D(""));
        mainPanel.validate();
        mainPanel.repaint();
    }

    /**
     * Adds the media level with its property rows under the printer and group headers.
     */
    public void setMedia(IMedia media)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
        getPrinterDetails(media.getMediaGroup().getPrinter(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaGroupDetails(media.getMediaGroup(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaDetails(media, panel);
        mainPanel.removeAll();
        mainPanel.add(panel, MainMenuButtonInfo.A_B_C_D(""));
        mainPanel.validate();
        mainPanel.repaint();
    }
    
    /**
     * Same as setMode's siblings, with one more level. Every link in the
     * getMedia().getMediaGroup().getPrinter() chain must be non-null.
     */
    public void setMode(final IMode mode)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
        getPrinterDetails(mode.getMedia().getMediaGroup().getPrinter(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaGroupDetails(mode.getMedia().getMediaGroup(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaDetails(mode.getMedia(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getModeDetails(mode, panel);
        mainPanel.removeAll();
        mainPanel.add(panel, MainMenuButtonInfo.A_B_C_D(""));
        mainPanel.validate();
        mainPanel.repaint();
    }
    
    /**
     * The deepest view, showing all five levels. modeData.getMode() and each object above it must
     * be non-null.
     */
    public void setModeData(final IModeData modeData)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
        getPrinterDetails(modeData.getMode().getMedia().getMediaGroup().getPrinter(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaGroupDetails(modeData.getMode().getMedia().getMediaGroup(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getMediaDetails(modeData.getMode().getMedia(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getModeDetails(modeData.getMode(), panel);
        panel.add(new JPanel(), MainMenuButtonInfo.A_B_C_D(""));
        getModeDataDetails(modeData, panel);
        mainPanel.removeAll();
        mainPanel.add(panel, MainMenuButtonInfo.A_B_C_D(""));
        mainPanel.validate();
        mainPanel.repaint();
    }
    
    /**
     * Leaves the pane empty until a setter is called again.
     */
    public void clear()
    {
        mainPanel.removeAll();
        mainPanel.validate();
        mainPanel.repaint();
    }

    /**
     * Passes null as the button, so the printer and media-group headers never get a configure
     * button.
     */
    private void getPrinterDetails(final IPrinter printer, JPanel panel)
    {
        panel.add(createHeaderPanel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + printer.getName(), null), MainMenuButtonInfo.A_B_C_D(""));
    }
    
    private void getMediaGroupDetails(final IMediaGroup mediaGroup, JPanel panel)
    {
        panel.add(createHeaderPanel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + mediaGroup.getName(), null), MainMenuButtonInfo.A_B_C_D(""));
    }
    
    private void getMediaDetails(final IMedia media, JPanel panel)
    {
        // The configure button is built even when allowEdits is false; it is just not added to the
        // header then. The listener captures media, so a click edits the media shown when the
        // panel was built.
        MediaDetails details = new MediaDetails(media);
        LinkedHashMap<String, JComponent> map = details.getPropertyDetails();
        JButton button = createConfigureButton(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.editMedia(media);
            }
        });
        panel.add(createHeaderPanel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + media.getName(), allowEdits ? button : null), MainMenuButtonInfo.A_B_C_D(""));
        // A null or empty map leaves only the header. Otherwise rows follow LinkedHashMap
        // insertion order, each key as a label followed by its component.
        if(map != null && map.size() > 0)
        {
            Set<String> keySet = map.keySet();
            for(String key : keySet)
            {
                JComponent component = map.get(key);
                JLabel nameLabel = new JLabel(key);
                panel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
                panel.add(component, MainMenuButtonInfo.A_B_C_D(""));
            }
        }
    }
    
    private void getModeDetails(final IMode mode, JPanel panel)
    {
        // Mirrors getMediaDetails, but its rows come from ModeDetails and its button calls
        // editor.editMode.
        ModeDetails details = new ModeDetails(mode);
        LinkedHashMap<String, JComponent> map = details.getPropertyDetails();
        JButton button = createConfigureButton(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                editor.editMode(mode);
            }
        });
        panel.add(createHeaderPanel(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("") + mode.getName(), allowEdits ? button : null), MainMenuButtonInfo.A_B_C_D(""));
        if(map != null && map.size() > 0)
        {
            Set<String> keySet = map.keySet();
            for(String key : keySet)
            {
                JComponent component = map.get(key);
                JLabel nameLabel = new JLabel(key);
                panel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
                panel.add(component, MainMenuButtonInfo.A_B_C_D(""));
            }
        }
    }
    
    private void getModeDataDetails(final IModeData modeData, JPanel panel)
    {
        // Starts from the common name/default rows, then merges rows for the CMS type. putAll
        // replaces the value of a key that already exists but keeps that key's original position.
        // A type matching none of the four branches adds nothing.
        ModeDataDetails details = new ModeDataDetails(modeData);
        LinkedHashMap<String, JComponent> map = details.getPropertyDetails();
        if(modeData.getType().equals(CMSType.ICC))
        {
            // The cast requires an ICC-type modeData to really be an ICCModeData; otherwise
            // ClassCastException is thrown. The ICC2STEP branch has the same requirement for
            // ICCRevisedModeData.
            LinkedHashMap<String, JComponent> iccMap = new ICCModeDataDetails((ICCModeData) modeData).getPropertyDetails();
            map.putAll(iccMap);
        }
        else if(modeData.getType().equals(CMSType.ICC2STEP))
        {
            LinkedHashMap<String, JComponent> iccMap = new ICCRevisedModeDataDetails((ICCRevisedModeData) modeData).getPropertyDetails();
            map.putAll(iccMap);
        }
        else if(modeData.getType().equals(CMSType.INKRESTRICTION))
        {
            LinkedHashMap<String, JComponent> inkRestrictionsMap = new InkRestrictionsModeDataDetails(modeData).getPropertyDetails();
            map.putAll(inkRestrictionsMap);
        }
        else if(modeData.getType().equals(CMSType.INKLIMIT))
        {
            LinkedHashMap<String, JComponent> inkLimitMap = new InkLimitModeDataDetails(modeData).getPropertyDetails();
            map.putAll(inkLimitMap);
        }
        JButton button = createConfigureButton(DetailsUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The editor receives the owning mode and the CMS type, not the modeData object
                // itself.
                editor.editModeData(modeData.getMode(), modeData.getType());
            }
        });
        // Unlike the other levels, the header title is the type's display name rather than an item
        // name.
        panel.add(createHeaderPanel(modeData.getType().getDisplayName(), allowEdits ? button : null), MainMenuButtonInfo.A_B_C_D(""));
        if(map != null && map.size() > 0)
        {
            Set<String> keySet = map.keySet();
            for(String key : keySet)
            {
                JComponent component = map.get(key);
                JLabel nameLabel = new JLabel(key);
                panel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
                panel.add(component, MainMenuButtonInfo.A_B_C_D(""));
            }
        }
    }

    /**
     * Builds a padded header with a 4px top/bottom and 10px left/right empty border and the shared
     * tinted background. The title label is always added; the button is added only when non-null.
     */
    private JPanel createHeaderPanel(String title, JButton button)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new StackedBorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
        panel.setBackground(backgroundColor);
        panel.add(new JLabel(title), MainMenuButtonInfo.A_B_C_D(""));
        if(button != null)
        {
            panel.add(button, MainMenuButtonInfo.A_B_C_D(""));
        }
        return panel;
    }
    
    /**
     * The button has no content fill, border or focus ring, so only its icon is drawn, and a
     * second icon shows while it is pressed. The tooltip is its only text.
     */
    private JButton createConfigureButton(String toolTip)
    {
        JButton button = new JButton(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("")));
        button.setPressedIcon(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("")));
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setToolTipText(toolTip);
        return button;
    }
}
