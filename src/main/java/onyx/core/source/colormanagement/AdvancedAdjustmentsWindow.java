/*
 * Builds a modal Swing dialog that edits an ICData's color correction chain through paired sliders
 * and spinners, grouped into color balance cards (one per tonal mode), a hue/saturation card and a
 * brightness/contrast card. The constructor snapshots the chain, creates fourteen ColorCorrector
 * proxies, builds the panels, then loads slider positions from the chain while isLoading
 * suppresses feedback. Each released slider value is turned into an adjustment on one corrector of
 * a more/less pair, with the other cleared, followed by a refresh of all correctors. Accepting
 * hands the data to the source page, while cancelling or closing the window restores the snapshot.
 * Mode radio buttons and the selection combo choose the visible card through a shared CardLayout.
 */
package onyx.core.source.colormanagement;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.colormanagement.messages.ModeChangedMessage;
import onyx.core.source.colormanagement.messages.ResetImageMessage;
import onyx.framework.controls.sliders.ColorSlider;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.ui.UIType;
import onyx.framework.utils.Customizer;

/**
 * Class responsible for managing the interface and data for adjusting an image's color correction data
 * through a user interface made of buttons and sliders. Detailed correction of specific hues and
 * lightness values is made possible by manipulating various sliders.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public class AdvancedAdjustmentsWindow extends BasicDialog
    implements ActionListener, ItemListener, ChangeListener, BasicDialog.DialogListener, ISubscriber
{
    /**
     * Data being edited in place; on cancel its colorChain field is replaced with a copy of
     * startChain, and on accept it is passed to sourcePage.
     */
    private final ICData icor;
    /**
     * Nulled by cleanup, so only the first cleanup after an accept can hand data to the page.
     */
    private ISourcePage sourcePage;
    /**
     * Set true only by accept just before cleanup reads it; cleanup clears it again, so closing
     * the window leaves it false and reverts.
     */
    private boolean saveData = false;
    /**
     * Snapshot of the chain taken when the dialog opens, used by cleanup to undo every slider
     * change on cancel.
     */
    private ColorCorrectionChain startChain;

    /**
     * Bold variant of the default label font, applied to the combo, labels and radio buttons.
     */
    private Font currentFont;

    /**
     * Its three localized entries double as CardLayout names or name prefixes for slidersPanel.
     */
    private JComboBox selectionCombo;
    private JPanel slidersPanel;
    /**
     * Created in createCorrectionPanel and shared by the constructor, itemStateChanged and
     * ModeChangeListener to switch cards.
     */
    private CardLayout cardLayout;

    /**
     * Visible only while the color balance entry is selected; hidden by enableModeControls for the
     * other cards.
     */
    private JRadioButton shadowsRB;
    private JRadioButton midtonesRB;
    private JRadioButton highlightsRB;
    private JLabel modeLabel;

    /**
     * Every slider built by createColorSlider, thirteen in all; reset and receiveMessage zero them
     * all through this list.
     */
    private ArrayList<ColorSlider> sliders = new ArrayList<ColorSlider>();
    /**
     * Three sliders each, one from every color balance panel; stateChanged uses list membership so
     * one branch covers all modes.
     */
    private ArrayList<ColorSlider> cyanRedSliders = new ArrayList<ColorSlider>();
    private ArrayList<ColorSlider> magentaGreenSliders = new ArrayList<ColorSlider>();
    private ArrayList<ColorSlider> yellowBlueSliders = new ArrayList<ColorSlider>();
    private ColorSlider cyanRedShadowsSlider;
    private ColorSlider cyanRedMidtonesSlider;
    private ColorSlider cyanRedHighlightsSlider;
    private ColorSlider magentaGreenShadowsSlider;
    private ColorSlider magentaGreenMidtonesSlider;
    private ColorSlider magentaGreenHighlightsSlider;
    private ColorSlider yellowBlueShadowsSlider;
    private ColorSlider yellowBlueMidtonesSlider;
    private ColorSlider yellowBlueHighlightsSlider;
    private ColorSlider hueSlider;
    private ColorSlider saturationSlider;
    private ColorSlider brightnessSlider;
    private ColorSlider contrastSlider;

    /**
     * Each of the seven pairs is driven by one slider: positive values adjust one corrector of the
     * pair, negative values the other.
     */
    private ColorCorrector cyanCorrector;
    private ColorCorrector magentaCorrector;
    private ColorCorrector yellowCorrector;
    private ColorCorrector redCorrector;
    private ColorCorrector greenCorrector;
    private ColorCorrector blueCorrector;
    private ColorCorrector hueMoreCorrector;
    private ColorCorrector hueLessCorrector;
    private ColorCorrector saturationMoreCorrector;
    private ColorCorrector saturationLessCorrector;
    private ColorCorrector brightnessMoreCorrector;
    private ColorCorrector brightnessLessCorrector;
    private ColorCorrector contrastMoreCorrector;
    private ColorCorrector contrastLessCorrector;

    private JButton resetButton;

    /**
     * True only while readColorChain positions sliders, so stateChanged ignores the change events
     * those setValue calls raise.
     */
    private boolean isLoading = false;

    /**
     * Creates the Advanced Adjustments window
     *
     * @param icor the color correction data to adjust
     * @param sourcePage the page associated with the color correction data
     */
    public AdvancedAdjustmentsWindow(final ICData icor, final ISourcePage sourcePage)
    {
        super(true);

        // Subscribes to reset messages, handled by receiveMessage, which zeroes every slider.
        Messenger.subscribe(this, ResetImageMessage.MESSAGE_RESET_IMAGE);
        
        this.sourcePage = sourcePage;
        this.icor = icor;
        // Initial snapshot of the chain; setVisible(true) at the end of the constructor takes it
        // again.
        this.startChain = this.icor.colorChain.getExactCopy();
        // Proxies are cleared first so the fourteen created in createColorCorrectors take indices
        // 0 to 13 of getProxies.
        this.icor.clearProxies();

        // Derives the bold font by OR-ing Font.BOLD into the default JLabel style while keeping
        // its size.
        Font font = new JLabel().getFont();
        int newstyle = font.getStyle() | Font.BOLD;
        currentFont = font.deriveFont(newstyle,font.getSize());

        // Must run before createPreviewPanel, which adds two more proxies, and before any slider
        // event can reach stateChanged.
        createColorCorrectors();

        // Closing through the window frame calls cleanup with saveData false, so it reverts
        // exactly like cancel.
        setWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cleanup();
            }
        });

        setTitle(getString(AboutTab.A_B_C_D("")));
        setAcceptVisible(true);
        setCancelVisible(true);
        setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));

        setDefaultButton(0);
        
        // Registers this window as its own dialog listener, receiving the accept, cancel and help
        // overrides below.
        setListener(this);
        
        JPanel adjustPanel = new JPanel();
        adjustPanel.setOpaque(false);
        adjustPanel.setLayout(new BoxLayout(adjustPanel, BoxLayout.PAGE_AXIS));
        adjustPanel.add(createSelectionComboPanel());

        // createCorrectionPanel creates cardLayout and slidersPanel, so the following
        // cardLayout.show must come after it.
        adjustPanel.add(createCorrectionPanel());
        // Shows the starting card, named like the color balance cards as a localized combo label
        // followed by a localized mode suffix.
        cardLayout.show(slidersPanel, getString(AboutTab.A_B_C_D("")) + getString(AboutTab.A_B_C_D("")));

        JPanel previewPanel = createPreviewPanel();

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        contentPanel.setBackground(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
        contentPanel.add(adjustPanel);
        contentPanel.add(previewPanel);
        
        setView(contentPanel);

        // Slider setValue calls in readColorChain would otherwise run stateChanged and rewrite the
        // correctors with the values just read.
        isLoading = true;
        readColorChain();
        isLoading = false;

        setResizable(false);
        // Through the override below, this also re-snapshots startChain before the dialog is
        // shown.
        setVisible(true);
    }

    /**
     * Resets the correctors when the reset button is pressed, uses super to handle the rest
     *
     * @param eve the action performed on the button pressed
     */
    @Override
    public void actionPerformed(final ActionEvent eve)
    {
        // Only the reset button is handled here; the accept and cancel buttons fall through to
        // BasicDialog.
        if(eve.getSource() == resetButton)
        {
            reset();
        }
        else
        {
            super.actionPerformed(eve);
        }
    }

    /**
     * Displays and enables the panel of sliders matching the selection made on the combo box
     *
     * @param event the item user selected view selection
     */
    public void itemStateChanged(final ItemEvent event)
    {
        // The item is compared with localized strings; the first branch handles the color balance
        // entry, whose card also depends on the selected radio button. A combo change fires a
        // deselection event for the old item and then a selection event for the new one, and since
        // neither is filtered out, the later one decides the card shown.
        if(((String) event.getItem()).equals(getString(AboutTab.A_B_C_D(""))))
        {
            // Mode radio buttons only apply to color balance, so they are shown here and hidden in
            // the other branches.
            enableModeControls(true);

            if(shadowsRB.isSelected())
            {
                // Card name is the combo label plus the selected mode's suffix, matching the names
                // given in createCorrectionPanel.
                cardLayout.show(slidersPanel, ((String) event.getItem()) + getString(AboutTab.A_B_C_D("")));
            }
            else if(midtonesRB.isSelected())
            {
                cardLayout.show(slidersPanel, ((String) event.getItem()) + getString(AboutTab.A_B_C_D("")));
            }
            else if(highlightsRB.isSelected())
            {
                cardLayout.show(slidersPanel, ((String) event.getItem()) + getString(AboutTab.A_B_C_D("")));
            }
        }
        else if(((String) event.getItem()).equals(getString(AboutTab.A_B_C_D(""))))
        {
            enableModeControls(false);

            // The hue/saturation and brightness/contrast cards are registered under the bare combo
            // label, so no suffix is added.
            cardLayout.show(slidersPanel, ((String) event.getItem()));
        }
        else if(((String) event.getItem()).equals(getString(AboutTab.A_B_C_D(""))))
        {
            enableModeControls(false);

            cardLayout.show(slidersPanel, ((String) event.getItem()));
        }
    }

    /**
     * Handles changes made by the color sliders to color correction data.
     *
     * @param event the change made to the slider by the user
     */
    public void stateChanged(final ChangeEvent event)
    {
        // Ignores events raised while readColorChain is loading the sliders from the chain.
        if(isLoading)
        {
            return;
        }

        if(event.getSource() instanceof ColorSlider)
        {
            ColorSlider slider = (ColorSlider) event.getSource();
            int sliderValue = slider.getValue();

            // While the thumb is dragged nothing is applied; the final event, when adjusting ends,
            // carries the value used.
            if(slider.getValueIsAdjusting())
            {
                return;
            }

            // While a linked ColorSpinner reports it is changing the event is dropped;
            // ColorSpinner.mouseReleased calls this method again with the slider as source once a
            // spinner button is released.
            for(ChangeListener listener : slider.getChangeListeners())
            {
                if((listener instanceof ColorSpinner) && ((ColorSpinner) listener).isChanging())
                {
                    return;
                }
            }

            // Each branch clears both correctors of the pair with removeCommand(true) and calls
            // adjustAdvanced only on the side matching the sign, with the magnitude as the step.
            // For example, a cyan/red value of -40 clears cyanCorrector, adjusts it by 40 and
            // clears redCorrector; a value of 0 only clears both.
            if(cyanRedSliders.contains(slider))
            {
                if(sliderValue > 0)
                {
                    redCorrector.removeCommand(true);
                    redCorrector.adjustAdvanced(true, sliderValue);
                    cyanCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    cyanCorrector.removeCommand(true);
                    cyanCorrector.adjustAdvanced(true, -sliderValue);
                    redCorrector.removeCommand(true);
                }
                else
                {
                    redCorrector.removeCommand(true);
                    cyanCorrector.removeCommand(true);
                }
            }
            else if(magentaGreenSliders.contains(slider))
            {
                if(sliderValue > 0)
                {
                    greenCorrector.removeCommand(true);
                    greenCorrector.adjustAdvanced(true, sliderValue);
                    magentaCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    magentaCorrector.removeCommand(true);
                    magentaCorrector.adjustAdvanced(true, -sliderValue);
                    greenCorrector.removeCommand(true);
                }
                else
                {
                    greenCorrector.removeCommand(true);
                    magentaCorrector.removeCommand(true);
                }
            }
            else if(yellowBlueSliders.contains(slider))
            {
                if(sliderValue > 0)
                {
                    blueCorrector.removeCommand(true);
                    blueCorrector.adjustAdvanced(true, sliderValue);
                    yellowCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    yellowCorrector.removeCommand(true);
                    yellowCorrector.adjustAdvanced(true, -sliderValue);
                    blueCorrector.removeCommand(true);
                }
                else
                {
                    blueCorrector.removeCommand(true);
                    yellowCorrector.removeCommand(true);
                }
            }
            else if(slider == hueSlider)
            {
                if(sliderValue > 0)
                {
                    hueMoreCorrector.removeCommand(true);
                    hueMoreCorrector.adjustAdvanced(true, sliderValue);
                    hueLessCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    hueLessCorrector.removeCommand(true);
                    hueLessCorrector.adjustAdvanced(true, -sliderValue);
                    hueMoreCorrector.removeCommand(true);
                }
                else
                {
                    hueMoreCorrector.removeCommand(true);
                    hueLessCorrector.removeCommand(true);
                }
            }
            else if(slider == saturationSlider)
            {
                if(sliderValue > 0)
                {
                    saturationMoreCorrector.removeCommand(true);
                    saturationMoreCorrector.adjustAdvanced(true, sliderValue);
                    saturationLessCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    saturationLessCorrector.removeCommand(true);
                    saturationLessCorrector.adjustAdvanced(true, -sliderValue);
                    saturationMoreCorrector.removeCommand(true);
                }
                else
                {
                    saturationMoreCorrector.removeCommand(true);
                    saturationLessCorrector.removeCommand(true);
                }
            }
            else if(slider == brightnessSlider)
            {
                if(sliderValue > 0)
                {
                    brightnessMoreCorrector.removeCommand(true);
                    brightnessMoreCorrector.adjustAdvanced(true, sliderValue);
                    brightnessLessCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    brightnessLessCorrector.removeCommand(true);
                    brightnessLessCorrector.adjustAdvanced(true, -sliderValue);
                    brightnessMoreCorrector.removeCommand(true);
                }
                else
                {
                    brightnessMoreCorrector.removeCommand(true);
                    brightnessLessCorrector.removeCommand(true);
                }
            }
            else if(slider == contrastSlider)
            {
                if(sliderValue > 0)
                {
                    contrastMoreCorrector.removeCommand(true);
                    contrastMoreCorrector.adjustAdvanced(true, sliderValue);
                    contrastLessCorrector.removeCommand(true);
                }
                else if(sliderValue < 0)
                {
                    contrastLessCorrector.removeCommand(true);
                    contrastLessCorrector.adjustAdvanced(true, -sliderValue);
                    contrastMoreCorrector.removeCommand(true);
                }
                else
                {
                    contrastMoreCorrector.removeCommand(true);
                    contrastLessCorrector.removeCommand(true);
                }
            }

            // Runs after any branch so the preview reflects the new corrector commands; a
            // ColorSlider outside every list still reaches this call.
            icor.refreshAllCorrectors();
        }
    }

    /**
     * Resets all color sliders to position '0' if ResetImageMessage gets issued
     *
     * @param src the publisher of the message
     * @param mes the message to handle
     */
    public void receiveMessage(final Object src, final Message mes)
    {
        // Setting each slider to 0 with isLoading false sends any resulting change event through
        // stateChanged, whose zero branch clears both correctors of each pair.
        if(mes instanceof ResetImageMessage)
        {
            for(ColorSlider slider : sliders)
            {
                slider.setValue(0);
            }
        }
    }
    
    /**
     * Sets the position of the sliders to represent the current stored color correction data
     * in the interface of the adjustment panel.
     * For the color balance commands, mode 1 selects the shadows slider, mode 2 the midtones
     * slider and any other mode the highlights slider.
     */
    private void readColorChain()
    {
        // Iterates the command list of an optimized copy, leaving colorChain itself untouched.
        // Types come in pairs driving one slider, one member setting the step and the other its
        // negation: 0 and 3 cyan/red, 4 and 1 yellow/blue, 2 and 5 magenta/green, 7 and 6
        // brightness, 9 and 8 contrast, 11 and 10 saturation, 12 and 13 hue. For example, type 3
        // with mode 2 and step 40 sets cyanRedMidtonesSlider to -40; types outside 0 to 13 match
        // no case and are skipped.
        for(ColorCorrectionCommand command : icor.colorChain.getOptimizedCopy().getCommandList())
        {
            switch(command.getType())
            {
                case 0:
                    if(command.getMode() == 1)
                    {
                        cyanRedShadowsSlider.setValue(command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        cyanRedMidtonesSlider.setValue(command.getStep());
                    }
                    else
                    {
                        cyanRedHighlightsSlider.setValue(command.getStep());
                    }
                break;

                case 1:
                    if(command.getMode() == 1)
                    {
                        yellowBlueShadowsSlider.setValue(-command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        yellowBlueMidtonesSlider.setValue(-command.getStep());
                    }
                    else
                    {
                        yellowBlueHighlightsSlider.setValue(-command.getStep());
                    }
                break;

                case 2:
                    if(command.getMode() == 1)
                    {
                        magentaGreenShadowsSlider.setValue(command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        magentaGreenMidtonesSlider.setValue(command.getStep());
                    }
                    else
                    {
                        magentaGreenHighlightsSlider.setValue(command.getStep());
                    }
                break;

                case 3:
                    if(command.getMode() == 1)
                    {
                        cyanRedShadowsSlider.setValue(-command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        cyanRedMidtonesSlider.setValue(-command.getStep());
                    }
                    else
                    {
                        cyanRedHighlightsSlider.setValue(-command.getStep());
                    }
                break;

                case 4:
                    if(command.getMode() == 1)
                    {
                        yellowBlueShadowsSlider.setValue(command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        yellowBlueMidtonesSlider.setValue(command.getStep());
                    }
                    else
                    {
                        yellowBlueHighlightsSlider.setValue(command.getStep());
                    }
                break;

                case 5:
                    if(command.getMode() == 1)
                    {
                        magentaGreenShadowsSlider.setValue(-command.getStep());
                    }
                    else if(command.getMode() == 2)
                    {
                        magentaGreenMidtonesSlider.setValue(-command.getStep());
                    }
                    else
                    {
                        magentaGreenHighlightsSlider.setValue(-command.getStep());
                    }
                break;

                case 6:
                    brightnessSlider.setValue(-command.getStep());
                break;

                case 7:
                    brightnessSlider.setValue(command.getStep());
                break;

                case 8:
                    contrastSlider.setValue(-command.getStep());
                break;
                
                case 9:
                    contrastSlider.setValue(command.getStep());
                break;

                case 10:
                    saturationSlider.setValue(-command.getStep());
                break;
                
                case 11:
                    saturationSlider.setValue(command.getStep());
                break;

                case 12:
                    hueSlider.setValue(command.getStep());
                break;

                case 13:
                    hueSlider.setValue(-command.getStep());
                break;
            }
        }
    }

    /**
     * Hands the color correction data to the source page when changes were accepted, otherwise
     * restores the starting color chain, and cleans up temporary data
     */
    private void cleanup()
    {
        // saveData is true only when reached from accept; every other route restores the snapshot.
        if(saveData)
        {
            if (sourcePage != null)
            {
                sourcePage.setColorCorrectData(icor);
            }
        }
        else
        {
            // Assigns a fresh copy so startChain itself stays unchanged for a later cancel, then
            // refreshes the correctors to show the restored chain.
            icor.colorChain = startChain.getExactCopy();
            icor.refreshAllCorrectors();
        }

        // Both fields are cleared so a repeated cleanup, for example a window close after accept,
        // hands nothing over and does not revert.
        sourcePage = null;
        saveData = false;
    }

    /**
     * Sets the visibility of this dialog to the value of the parameter
     *
     * @param vis true for this dialog to be visible and false otherwise
     */
    @Override
    public void setVisible(final boolean vis)
    {
        if(vis)
        {
            // Snapshot retaken on every showing, so a later cancel reverts only the changes made
            // since the dialog was last opened.
            startChain = icor.colorChain.getExactCopy();
        }

        super.setVisible(vis);
    }

    /**
     * Hides or unhides the mode settings selection
     *
     * @param enable true if to enable and false to disable the mode settings selection
     */
    private void enableModeControls(final boolean enable)
    {
        // Visibility rather than enabled state is toggled; the zero-width spacer in
        // createControlPanel keeps the control row's height while these are hidden.
        modeLabel.setVisible(enable);
        shadowsRB.setVisible(enable);
        midtonesRB.setVisible(enable);
        highlightsRB.setVisible(enable);
    }

    /**
     * Resets all correctors and slider positions to 0
     */
    private void reset()
    {
        // Correctors are reset before the sliders move, and each slider's move to 0 is then
        // handled by stateChanged's zero branch.
        icor.resetAllCorrectors();
        
        for(ColorSlider slider : sliders)
        {
            slider.setValue(0);
        }
    }

    /**
     * Gets the string associated with the key from the language resource bundle
     *
     * @param key the key for the string associated to be retrieved
     * @return the string associated with the parameter key
     */
    private String getString(String key)
    {
        // Looks the key up with this class as the context, which carries the LanguageResourceKey
        // annotation naming the resource group.
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    /**
     * Accepts all changes made to the parent color correction data
     */
    @Override
    public void accept()
    {
        // Must be set before cleanup, which reads it to decide between handing data over and
        // reverting.
        saveData = true;
        
        cleanup();
        setVisible(false);
    }

    /**
     * Cancels any changes made to the parent color correction data
     */
    @Override
    public void cancel()
    {
        // Explicitly false so cleanup restores startChain even if saveData had been set earlier.
        saveData = false;
        
        cleanup();
        setVisible(false);
    }

    /**
     * Does nothing; this tool offers no help
     */
    @Override
    public void help()
    {
        
    }

    /**
     * Creates all of the color correctors
     */
    private void createColorCorrectors()
    {
        // Creation order matters: the casts below read the proxies back by position, so reordering
        // these calls must be matched in the index assignments.
        icor.createProxy(ICData.UI_CYAN, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_MAGENTA, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_YELLOW, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_RED, UIType.UI_NORMAL);
        // This proxy is created with UIType.UI_MODAL while the other thirteen use UI_NORMAL.
        icor.createProxy(ICData.UI_GREEN, UIType.UI_MODAL);
        icor.createProxy(ICData.UI_BLUE, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_MORE_CONTRAST, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_LESS_CONTRAST, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_LIGHTER, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_DARKER, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_MORE_HUE, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_LESS_HUE, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_SATURATE, UIType.UI_NORMAL);
        icor.createProxy(ICData.UI_DESATURATE, UIType.UI_NORMAL);
        
        // Indices 0 to 13 follow the createProxy order above: the six color correctors, then
        // contrast, brightness, hue and saturation pairs, each with its increasing corrector
        // first.
        IVisualProxy[] proxies = icor.getProxies();

        cyanCorrector = (ColorCorrector) proxies[0];
        magentaCorrector = (ColorCorrector) proxies[1];
        yellowCorrector = (ColorCorrector) proxies[2];
        redCorrector = (ColorCorrector) proxies[3];
        greenCorrector = (ColorCorrector) proxies[4];
        blueCorrector = (ColorCorrector) proxies[5];
        contrastMoreCorrector = (ColorCorrector) proxies[6];
        contrastLessCorrector = (ColorCorrector) proxies[7];
        brightnessMoreCorrector = (ColorCorrector) proxies[8];
        brightnessLessCorrector = (ColorCorrector) proxies[9];
        hueMoreCorrector = (ColorCorrector) proxies[10];
        hueLessCorrector = (ColorCorrector) proxies[11];
        saturationMoreCorrector = (ColorCorrector) proxies[12];
        saturationLessCorrector = (ColorCorrector) proxies[13];
    }

    /**
     * Creates a panel representing the preview of the current image and color corrections
     *
     * @return a panel representing the preview of the image and color corrections
     */
    private JPanel createPreviewPanel()
    {
        JPanel previewPanel = new JPanel();
        previewPanel.setLayout(new BoxLayout(previewPanel, BoxLayout.PAGE_AXIS));
        previewPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        previewPanel.setAlignmentX(0.5f);
        previewPanel.setAlignmentY(0.5f);

        previewPanel.add(Box.createVerticalGlue());

        // Each preview is a new proxy created on icor after the fourteen correctors, wrapped with
        // a clickable caption.
        previewPanel.add(wrapAndLabelComponent(icor.createProxy(ICData.UI_ORIGINAL,
            UIType.UI_NORMAL), getString(AboutTab.A_B_C_D(""))));

        previewPanel.add(Box.createVerticalStrut(10));

        previewPanel.add(wrapAndLabelComponent(icor.createProxy(ICData.UI_CURRENT,
            UIType.UI_NORMAL), getString(AboutTab.A_B_C_D(""))));

        // Routed through actionPerformed, which recognizes it by identity and calls reset;
        // setFocusable(false) keeps it from taking focus.
        resetButton = new JButton(getString(AboutTab.A_B_C_D("")));
        resetButton.setAlignmentX(0.5f);
        resetButton.addActionListener(this);
        resetButton.setFocusable(false);

        previewPanel.add(Box.createVerticalGlue());
        previewPanel.add(resetButton);
        previewPanel.add(Box.createVerticalStrut(5));

        return previewPanel;
    }

    /**
     * Creates a panel with the combo box that selects the group of color correctors shown in the
     * Advanced Adjustments window
     *
     * @return a panel that handles the selection of a specific group of color correctors
     */
    private JPanel createSelectionComboPanel()
    {
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
        comboPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        selectionCombo = ToolPanelUI.getComboBox();
        // The three entries are the localized labels that itemStateChanged and ModeChangeListener
        // compare against and use to build card names.
        selectionCombo.addItem(getString(AboutTab.A_B_C_D("")));
        selectionCombo.addItem(getString(AboutTab.A_B_C_D("")));
        selectionCombo.addItem(getString(AboutTab.A_B_C_D("")));
        // Added after the items, so filling the combo does not trigger itemStateChanged before the
        // card panel exists.
        selectionCombo.addItemListener(this);
        selectionCombo.setAlignmentY(0.5f);
        selectionCombo.setFont(currentFont);
        ToolPanelUI.sizeComboBox(selectionCombo);

        comboPanel.add(Box.createHorizontalGlue());
        comboPanel.add(selectionCombo);
        comboPanel.add(Box.createHorizontalGlue());

        // Width is fixed at 425 and height is the combo's preferred height plus 10 pixels of
        // padding.
        comboPanel.setPreferredSize(new Dimension(425,
            selectionCombo.getPreferredSize().height + 10));

        return comboPanel;
    }

    /**
     * Creates a panel that houses overlapping panels with interactive color correction sliders
     * and color correction management panel for managing hue and color lightness
     *
     * @return a panel that handles managing color correction data
     */
    private JPanel createCorrectionPanel()
    {
        cardLayout = new CardLayout();
        
        JPanel correctionPanel = new JPanel();
        correctionPanel.setLayout(new BoxLayout(correctionPanel, BoxLayout.Y_AXIS));
        correctionPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        JPanel controlPanel = createControlPanel();

        slidersPanel = new JPanel();
        slidersPanel.setLayout(cardLayout);
        // Three color balance cards, one per mode; createColorBalancePanel receives the raw key,
        // while the card name is a localized combo label followed by a localized mode suffix.
        slidersPanel.add(createColorBalancePanel(AboutTab.A_B_C_D("")), 
            getString(AboutTab.A_B_C_D("")) + getString(AboutTab.A_B_C_D("")));
        slidersPanel.add(createColorBalancePanel(AboutTab.A_B_C_D("")), 
            getString(AboutTab.A_B_C_D("")) + getString(AboutTab.A_B_C_D("")));
        slidersPanel.add(createColorBalancePanel(AboutTab.A_B_C_D("")), 
            getString(AboutTab.A_B_C_D("")) + getString(AboutTab.A_B_C_D("")));
        // These two cards are named by a combo label alone, matching how itemStateChanged shows
        // them.
        slidersPanel.add(createHueSaturationPanel(), getString(AboutTab.A_B_C_D("")));
        slidersPanel.add(createBrightnessContrastPanel(), getString(AboutTab.A_B_C_D("")));

        correctionPanel.add(controlPanel);
        correctionPanel.add(slidersPanel);

        return correctionPanel;
    }

    /**
     * Creates a panel that handles the management of specific ranges of color data as being represented
     * by Cyan/Red, Magenta/Green, and Yellow/Blue sliders
     *
     * @param mode the color brightness range the panel adjusts
     * @return a panel that handles the management of color data
     */
    private JPanel createColorBalancePanel(final String mode)
    {
        JPanel colorBalancePanel = new JPanel();
        colorBalancePanel.setLayout(new BoxLayout(colorBalancePanel, BoxLayout.Y_AXIS));

        JPanel txtPnl = new JPanel();
        txtPnl.setLayout(new BoxLayout(txtPnl, BoxLayout.X_AXIS));

        JLabel balLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        balLabel.setFont(currentFont);
        balLabel.setAlignmentX(0.5f);
        colorBalancePanel.add(balLabel);
        colorBalancePanel.add(Box.createVerticalStrut(5));

        JLabel cyanRedLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        cyanRedLabel.setAlignmentX(0.5f);
        cyanRedLabel.setFont(currentFont);
        txtPnl.add(cyanRedLabel);
        // Pads the label row by a spinner's preferred width minus 10, lining the label up over the
        // slider rather than the slider plus its spinner.
        txtPnl.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));

        colorBalancePanel.add(txtPnl);

        JPanel cyanRedPnl;
        colorBalancePanel.add(cyanRedPnl = createSliderPanel(new Color(0, 255, 255), new Color(255, 0, 0),
            -255, 255));
        // createSliderPanel adds the slider before the spinner, so component 0 is the slider; the
        // same holds for the other panels.
        cyanRedSliders.add((ColorSlider) cyanRedPnl.getComponent(0));

        colorBalancePanel.add(Box.createVerticalStrut(10));

        JPanel txtPnl2 = new JPanel();
        txtPnl2.setLayout(new BoxLayout(txtPnl2, BoxLayout.X_AXIS));

        JLabel magGreenLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        magGreenLabel.setAlignmentX(0.5f);
        magGreenLabel.setFont(currentFont);
        txtPnl2.add(magGreenLabel);
        txtPnl2.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));

        colorBalancePanel.add(txtPnl2);

        JPanel magGreenPnl;
        colorBalancePanel.add(magGreenPnl = createSliderPanel(new Color(255, 0, 255), new Color(0, 255, 0),
            -255, 255));
        magentaGreenSliders.add((ColorSlider) magGreenPnl.getComponent(0));

        colorBalancePanel.add(Box.createVerticalStrut(10));

        JPanel txtPnl3 = new JPanel();
        txtPnl3.setLayout(new BoxLayout(txtPnl3, BoxLayout.X_AXIS));

        JLabel yelBlueLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        yelBlueLabel.setAlignmentX(0.5f);
        yelBlueLabel.setFont(currentFont);
        txtPnl3.add(yelBlueLabel);
        txtPnl3.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));
        
        colorBalancePanel.add(txtPnl3);

        JPanel yelBluePnl;
        colorBalancePanel.add(yelBluePnl = createSliderPanel(new Color(255, 255, 0), new Color(0, 0, 255),
            -255, 255));
        yellowBlueSliders.add((ColorSlider) yelBluePnl.getComponent(0));

        colorBalancePanel.add(Box.createVerticalGlue());

        // mode is compared with raw resource keys, not localized strings, matching what
        // createCorrectionPanel passes; a mode matching none leaves the per-mode fields unset
        // while the sliders still join the three lists.
        if(mode.equals(AboutTab.A_B_C_D("")))
        {
            cyanRedShadowsSlider = (ColorSlider) cyanRedPnl.getComponent(0);
            magentaGreenShadowsSlider = (ColorSlider) magGreenPnl.getComponent(0);
            yellowBlueShadowsSlider = (ColorSlider) yelBluePnl.getComponent(0);
        }
        else if(mode.equals(AboutTab.A_B_C_D("")))
        {
            cyanRedMidtonesSlider = (ColorSlider) cyanRedPnl.getComponent(0);
            magentaGreenMidtonesSlider = (ColorSlider) magGreenPnl.getComponent(0);
            yellowBlueMidtonesSlider = (ColorSlider) yelBluePnl.getComponent(0);
        }
        else if(mode.equals(AboutTab.A_B_C_D("")))
        {
            cyanRedHighlightsSlider = (ColorSlider) cyanRedPnl.getComponent(0);
            magentaGreenHighlightsSlider = (ColorSlider) magGreenPnl.getComponent(0);
            yellowBlueHighlightsSlider = (ColorSlider) yelBluePnl.getComponent(0);
        }

        return colorBalancePanel;
    }

    /**
     * Creates a panel that handles the management of color data as being represented by Hue and
     * Saturation sliders
     *
     * @return a panel that handles the management of color data
     */
    private JPanel createHueSaturationPanel()
    {
        JPanel hueSatPanel = new JPanel();
        hueSatPanel.setLayout(new BoxLayout(hueSatPanel, BoxLayout.Y_AXIS));

        JPanel txtPnl = new JPanel();
        txtPnl.setLayout(new BoxLayout(txtPnl, BoxLayout.X_AXIS));

        JLabel hueSatLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        hueSatLabel.setFont(currentFont);
        hueSatLabel.setAlignmentX(0.5f);
        hueSatPanel.add(hueSatLabel);
        hueSatPanel.add(Box.createVerticalStrut(5));

        JLabel hueLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        hueLabel.setAlignmentX(0.5f);
        hueLabel.setFont(currentFont);
        txtPnl.add(hueLabel);
        txtPnl.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));

        hueSatPanel.add(txtPnl);

        JPanel huePnl;
        // Hue ranges from -180 to 180, while the other sliders use -255 to 255 and contrast -100
        // to 100.
        hueSatPanel.add(huePnl = createSpectrumSliderPanel(new Color(255, 0, 255), new Color(255, 255, 0),
            Color.RED, -180, 180));
        hueSlider = (ColorSlider) huePnl.getComponent(0);

        hueSatPanel.add(Box.createVerticalStrut(10));

        JPanel txtPnl2 = new JPanel();
        txtPnl2.setLayout(new BoxLayout(txtPnl2, BoxLayout.X_AXIS));

        JLabel saturationLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        saturationLabel.setAlignmentX(0.5f);
        saturationLabel.setFont(currentFont);
        txtPnl2.add(saturationLabel);
        txtPnl2.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));
        hueSatPanel.add(txtPnl2);

        JPanel saturationPnl;
        hueSatPanel.add(saturationPnl = createSliderPanel(Color.GRAY, Color.RED, -255, 255));
        saturationSlider = (ColorSlider) saturationPnl.getComponent(0);

        hueSatPanel.add(Box.createVerticalGlue());
        
        return hueSatPanel;
    }

    /**
     * Creates a panel that handles the management of color data as being represented by Brightness and
     * Contrast sliders
     *
     * @return a panel that handles the management of color data
     */
    private JPanel createBrightnessContrastPanel()
    {
        JPanel brightContPanel = new JPanel();
        brightContPanel.setLayout(new BoxLayout(brightContPanel, BoxLayout.Y_AXIS));

        JPanel txtPnl = new JPanel();
        txtPnl.setLayout(new BoxLayout(txtPnl, BoxLayout.X_AXIS));

        JLabel brightContLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        brightContLabel.setFont(currentFont);
        brightContLabel.setAlignmentX(0.5f);
        brightContPanel.add(brightContLabel);
        brightContPanel.add(Box.createVerticalStrut(5));

        JLabel brightnessLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        brightnessLabel.setAlignmentX(0.5f);
        brightnessLabel.setFont(currentFont);
        txtPnl.add(brightnessLabel);
        txtPnl.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));

        brightContPanel.add(txtPnl);

        JPanel brightnessPnl;
        brightContPanel.add(brightnessPnl = createSliderPanel(Color.BLACK, Color.WHITE, -255, 255));
        brightnessSlider = (ColorSlider) brightnessPnl.getComponent(0);

        brightContPanel.add(Box.createVerticalStrut(10));

        JPanel txtPnl2 = new JPanel();
        txtPnl2.setLayout(new BoxLayout(txtPnl2, BoxLayout.X_AXIS));

        JLabel contrastLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        contrastLabel.setAlignmentX(0.5f);
        contrastLabel.setFont(currentFont);
        txtPnl2.add(contrastLabel);
        txtPnl2.add(Box.createRigidArea(new Dimension(new ColorSpinner(3).getPreferredSize().width - 10, 0)));
        brightContPanel.add(txtPnl2);

        JPanel constrastPnl;
        // Contrast has the narrower range of -100 to 100, so readColorChain can only place
        // contrast steps within it.
        brightContPanel.add(constrastPnl = createSliderPanel(Color.DARK_GRAY, Color.WHITE, -100, 100));
        contrastSlider = (ColorSlider) constrastPnl.getComponent(0);

        brightContPanel.add(Box.createVerticalGlue());

        return brightContPanel;
    }

    /**
     * Creates a panel containing a spinner and slider
     *
     * @param start the starting color in the gradient
     * @param end the ending color in the gradient
     * @param minimum the lowest range available for the slider
     * @param maximum the highest range available for the slider
     * @return a panel containing a spinner and slider
     */
    private JPanel createSliderPanel(final Color start, final Color end, final int minimum,
        final int maximum)
    {
        JPanel sliderPanel = new JPanel();
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.X_AXIS));

        // Column width 3 matches the spinners measured for label padding in the panel builders.
        ColorSpinner spinner = new ColorSpinner(3);
        
        spinner.setMinimum(minimum);
        spinner.setMaximum(maximum);

        ColorSlider slider = createColorSlider(start, end, minimum, maximum);

        // Links both ways: spinner edits notify the slider, and slider changes update the spinner
        // through ColorSpinner.stateChanged.
        spinner.addChangeListener(slider);
        slider.addChangeListener((ChangeListener) spinner);
        spinner.setMaximumSize(spinner.getPreferredSize());

        // Slider goes first because callers fetch it with getComponent(0).
        sliderPanel.add(slider);
        sliderPanel.add(spinner);

        return sliderPanel;
    }

    /**
     * Creates a panel containing a spinner and spectrum slider that uses a double color gradient
     * with a spectrum
     *
     * @param primary the first color in the gradient
     * @param secondary the second color in the gradient
     * @param third the third color in the spectrum gradient
     * @param minimum the lowest range available for the slider
     * @param maximum the highest range available for the slider
     * @return a panel containing a spinner and slider
     */
    private JPanel createSpectrumSliderPanel(final Color primary, final Color secondary,
        final Color third, final int minimum, final int maximum)
    {
        JPanel sliderPanel = new JPanel();
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.X_AXIS));

        ColorSpinner spinner = new ColorSpinner(3);
        
        spinner.setMinimum(minimum);
        spinner.setMaximum(maximum);

        ColorSlider slider = createColorSlider(primary, secondary, minimum, maximum);
        // Switches the slider to a spectrum gradient, with third as the extra spectrum color
        // beyond the primary gradient set in createColorSlider.
        slider.useSpectrumGradient(true);
        slider.createSpectrumGradient(third);

        spinner.addChangeListener(slider);
        slider.addChangeListener((ChangeListener) spinner);
        spinner.setMaximumSize(spinner.getPreferredSize());

        sliderPanel.add(slider);
        sliderPanel.add(spinner);

        return sliderPanel;
    }

    /**
     * Builds a horizontal slider at value 0 with the given gradient, registers this window for its
     * change events and records it in sliders.
     */
    private ColorSlider createColorSlider(final Color start, final Color end, final int minimum,
        final int maximum)
    {
        // Starting at 0 matches the neutral position that stateChanged maps to clearing both
        // correctors of a pair.
        ColorSlider slider = new ColorSlider(ColorSlider.HORIZONTAL, minimum, maximum, 0);
        slider.setOpaque(false);
        slider.useRectangleTrack();
        slider.createPrimaryGradient(start, end);
        slider.setFocusable(false);

        slider.addChangeListener(this);

        // Every slider built here is zeroed by reset and receiveMessage.
        sliders.add(slider);

        return slider;
    }

    /**
     * Creates a control panel for selecting the range of the colors to be modified/adjusted
     *
     * @return a control panel for selecting the range of the colors to be modified/adjusted
     */
    private JPanel createControlPanel()
    {
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

        JPanel spacePanel = new JPanel();
        spacePanel.setLayout(new BoxLayout(spacePanel, BoxLayout.Y_AXIS));

        JPanel modePanel = new JPanel();
        modePanel.setLayout(new BoxLayout(modePanel, BoxLayout.Y_AXIS));

        JPanel modeLabelPanel = new JPanel();
        modeLabelPanel.setBorder(BorderFactory.createEmptyBorder(10,0,5,0));
        modeLabelPanel.setLayout(new BoxLayout(modeLabelPanel, BoxLayout.X_AXIS));

        JPanel modeRadioPanel = new JPanel();
        modeRadioPanel.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
        modeRadioPanel.setLayout(new BoxLayout(modeRadioPanel, BoxLayout.X_AXIS));

        modeLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        modeLabel.setFont(currentFont);

        shadowsRB = new JRadioButton(getString(AboutTab.A_B_C_D("")));
        shadowsRB.setFocusable(false);
        shadowsRB.setFont(currentFont);
        midtonesRB = new JRadioButton(getString(AboutTab.A_B_C_D("")));
        midtonesRB.setFocusable(false);
        midtonesRB.setFont(currentFont);
        highlightsRB = new JRadioButton(getString(AboutTab.A_B_C_D("")));
        highlightsRB.setFocusable(false);
        highlightsRB.setFont(currentFont);

        // The group allows one mode at a time, which itemStateChanged relies on when checking the
        // three buttons in order.
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(shadowsRB);
        modeGroup.add(midtonesRB);
        modeGroup.add(highlightsRB);
        
        // A single listener serves all three buttons, telling them apart by their text.
        ModeChangeListener modeChangeListener = new ModeChangeListener();
        shadowsRB.addActionListener(modeChangeListener);
        midtonesRB.addActionListener(modeChangeListener);
        highlightsRB.addActionListener(modeChangeListener);

        modeLabelPanel.add(modeLabel);
        modeRadioPanel.add(shadowsRB);
        modeRadioPanel.add(midtonesRB);
        modeRadioPanel.add(highlightsRB);

        modePanel.add(modeLabelPanel);
        modePanel.add(modeRadioPanel);
        
        // Zero-width spacer fixed at the mode panel's preferred height, keeping the row's height
        // when enableModeControls hides the mode label and buttons.
        spacePanel.setPreferredSize(new Dimension(0, modePanel.getPreferredSize().height));

        controlPanel.add(spacePanel);
        controlPanel.add(modePanel);

        // setSelected fires no ActionEvent, so no ModeChangedMessage is published for this initial
        // choice.
        midtonesRB.setSelected(true);

        return controlPanel;
    }

    /**
     * Wraps the parameter component in a new component and adds a label to it; clicking the label
     * forwards a click to the wrapped component
     *
     * @param wrappedComponent the component to wrap
     * @param label the title of the component added on this method
     * @return the new component containing the parameter wrapped component
     */
    private JPanel wrapAndLabelComponent(final Component wrappedComponent, final String label)
    {
        // The anonymous mouse listener below refers to the wrapped component through this local
        // variable.
        final Component component = wrappedComponent;
        
        JPanel wrappedPanel = new JPanel();
        
        wrappedPanel.setLayout(new BoxLayout(wrappedPanel, BoxLayout.Y_AXIS));
        wrappedPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        wrappedPanel.setAlignmentX(0.5f);
        wrappedPanel.setAlignmentY(0.5f);
        wrappedPanel.setOpaque(false);

        wrappedPanel.add(component);

        JLabel text = new JLabel(label);
        text.setFont(currentFont);
        // The caption takes the wrapped component's horizontal alignment so both line up in the
        // vertical BoxLayout.
        text.setAlignmentX(component.getAlignmentX());
        text.setOpaque(true);
        text.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        text.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent eve)
            {
                // Forwards a synthetic MOUSE_CLICKED event at position 0,0 with zero modifiers and
                // click count, sourced from the wrapped component itself.
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
                    0, 0, 0, 0,0, false));
            }
        });

        wrappedPanel.add(text);

        // Sized to its preferred size at creation; later layout by the parent can still change it.
        wrappedPanel.setSize(wrappedPanel.getPreferredSize());

        return wrappedPanel;
    }

    /**
     * Changes the current color adjustment range, i.e.: shadows, highlights, midtones
     */
    private class ModeChangeListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent event)
        {
            JRadioButton source = (JRadioButton) event.getSource(); 
            // Stays 0 when the button text matches none of the three localized mode labels, and 0
            // is still published.
            int selectedMode = 0;
            
            if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
            {
                selectedMode = 1;
                
                // Shows the color balance card for the new mode, named by the combo's current
                // label plus the mode suffix.
                cardLayout.show(slidersPanel, ((String) selectionCombo.getSelectedItem()) +
                    getString(AboutTab.A_B_C_D("")));
            }
            else if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
            {
                selectedMode = 2;
                
                cardLayout.show(slidersPanel, ((String) selectionCombo.getSelectedItem()) + 
                    getString(AboutTab.A_B_C_D("")));
            }
            else if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
            {
                selectedMode = 3;
                
                cardLayout.show(slidersPanel, ((String) selectionCombo.getSelectedItem()) +
                    getString(AboutTab.A_B_C_D("")));
            }
            
            // Published on every click, including a click on the already selected button; the
            // publisher passed is this listener, not the window.
            Messenger.publish(this, new ModeChangedMessage(selectedMode));
        }
    }

    /**
     * Spinner that mirrors the value of its linked color slider
     */
    private class ColorSpinner extends IntegerEdit implements ChangeListener
    {
        /**
         * Constructs a spinner with default attributes
         */
        public ColorSpinner()
        {
            super();
        }

        /**
         * Constructs a spinner with specific column size
         */
        public ColorSpinner(final int columns)
        {
            super();
            setColumns(columns);
        }

        /**
         * Sets the value of the spinner to the value of the associated slider
         */
        public void stateChanged(final ChangeEvent eve)
        {
            // Only slider events update the spinner's value, keeping it in step with its linked
            // slider.
            if(eve.getSource() instanceof ColorSlider)
            {
                setValue(((ColorSlider) eve.getSource()).getValue());
            }
        }

        /**
         * Applies the value of the linked slider to the color correction data when one of the
         * spinner's buttons is released
         */
        @Override
        public void mouseReleased(final MouseEvent eve)
        {
            // The superclass handling runs first, so the spinner's new value has been processed
            // before the correction is applied.
            super.mouseReleased(eve);
            
            if(eve.getSource() instanceof JButton)
            {
                // The linked slider is found among the spinner's change listeners, where
                // createSliderPanel registered it.
                for(ChangeListener listener : getChangeListeners())
                {
                    if(listener instanceof ColorSlider)
                    {
                        // Calls the window's stateChanged with the slider as the event source, so
                        // the value is applied once a spinner button is released; stateChanged
                        // still skips it if a linked spinner reports it is changing.
                        AdvancedAdjustmentsWindow.this.stateChanged(new ChangeEvent(listener));
                    }
                }
            }
        }
    }
}
