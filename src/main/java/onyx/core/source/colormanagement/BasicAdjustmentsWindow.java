/*
 * Swing dialog that lets a user adjust an image's colour correction by clicking preview proxies
 * built by ICData and by moving step sliders. The constructor snapshots icor.colorChain, then
 * stacks a colour circle (ImageCorrectionCircle) above a brightness, contrast and saturation strip
 * (BCSPanel), with the original, current and undo controls in a column beside them. When a slider
 * is released, the code publishes a message through Messenger and asks icor to refresh that
 * corrector type; undo drops the chain's last command. Accept and cancel only set saveData and
 * hide the dialog. cleanup, run on the window-closed event, then either hands icor to the source
 * page or restores the snapshot.
 */
package onyx.core.source.colormanagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.source.ISourcePage;
import onyx.core.source.colormanagement.messages.BrightnessSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ColorSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ContrastSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ModeChangedMessage;
import onyx.core.source.colormanagement.messages.SaturationSliderChangedMessage;
import onyx.framework.controls.LabeledIconButton;
import onyx.framework.controls.sliders.ColorSlider;
import onyx.framework.controls.sliders.ColorSliderPanel;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;

//================================//
// class BasicAdjustmentsWindow() //
//================================//
/************************************************************************
 *                                                                      *
 *  Frame to display the circle of correction and the brightness, 		*
 *  contrast, and saturation correction								    *
 *                                                                      *
 ************************************************************************/

@LanguageResourceKey("core/sourcetool/colormanagment")
public class BasicAdjustmentsWindow extends BasicDialog implements ActionListener,
		BasicDialog.DialogListener
{
	/**
	 * The ICData
	 */
	private final ICData icor;

	/**
	 * The sourcepage to update
	 */
	private ISourcePage sourcePage;

	/**
	 * Determine whether to save color correction data of the images in this window
	 */
	private boolean saveData = false;

	/**
	 * Chain snapshot taken at construction and again every time the dialog is shown; cleanup
	 * restores it when edits are not saved, so cancelling rolls back to the state at the most
	 * recent show.
	 */
	private ColorCorrectionChain startChain;

	/**
	 * The three BCS sliders are recreated whenever their sub-panel is rebuilt;
	 * BCSPanel.stateChanged tells them apart by comparing identity against these fields.
	 */
	private ColorSlider colorSlider;
	private ColorSlider brightnessSlider;
	private ColorSlider contrastSlider;
	private ColorSlider saturationSlider;

	/**
	 * Default panel background darkened twice; used only to derive labelColor.
	 */
	private Color highlight;
	/**
	 * Translucent background shared by every caption label: highlight's RGB with alpha 192 of 255,
	 * about 75 percent opaque.
	 */
	private Color labelColor;
	private Color labelTextColor;

	private JButton undoBtn;

	//=====================================//
	// BasicAdjustmentsWindow() Constructor//
	//=====================================//

	/*****************************************************************************
	 *                                                                            *
	 *	Constructor																  *
	 *                                                                            *
	 *****************************************************************************/

	public BasicAdjustmentsWindow(ICData icor, ISourcePage sourcePage)
	{
		super(true);

		// Cleanup is tied to the window-closed event, so the save-or-restore decision is made
		// after accept or cancel has already set saveData.
		setWindowListener(new WindowAdapter() {

			public void windowClosed(WindowEvent evt)
			{
				BasicAdjustmentsWindow.this.cleanup();
			}
		}); // setWindowListener().
		// Initialize variables
		highlight = new JPanel().getBackground().darker().darker();

		labelColor = new Color(
				highlight.getRed(), highlight.getGreen(), highlight.getBlue(), 192);

		labelTextColor = Color.WHITE;

		// Set up the minimal gui for the variables
		setTitle(getString(AboutTab.A_B_C_D("")));
		setAcceptVisible(true);
		setCancelVisible(true);
		setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
		setDefaultButton(0);
		// Routes the dialog's accept, cancel and help buttons to this object's overrides below.
		setListener(this); // so we can catch the return values from the buttons

		this.sourcePage = sourcePage;
		this.icor = icor;
		// Snapshot taken before any proxies are created; the setVisible(true) override at the end
		// of the constructor takes it again.
		startChain = this.icor.colorChain.getExactCopy();

		// Clear the proxies so they are recreated up to date
		icor.clearProxies();

		// Create the main panels
		JPanel cpanel = new JPanel();
		cpanel.setOpaque(false);
		cpanel.setLayout(new BoxLayout(cpanel, BoxLayout.PAGE_AXIS));
		// PAGE_AXIS stacks top to bottom, so the circle sits above the brightness, contrast and
		// saturation strip.
		cpanel.add(new ImageCorrectionCircle().getPanel());
		cpanel.add(new BCSPanel().getPanel());
		JPanel epanel = createMainControls();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		panel.setBackground(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
		panel.add(cpanel);
		panel.add(epanel);

		setView(panel);
		// Make the dialog not resizable
		setResizable(false);
		// This is the class's own setVisible, so showing the dialog here also re-snapshots the
		// chain.
		setVisible(true);

	} // BasicAdjustmentsWindow().

	/**
	 * A handy abstraction to creating a panel which shows the original, a proxy of the current
	 * method, and the undo button
	 */
	private JPanel createMainControls()
	{

		JPanel controls = new JPanel();
		controls.setLayout(new BoxLayout(controls, BoxLayout.PAGE_AXIS));
		controls.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		// Centre alignment keeps this column centred against the circle column in the X_AXIS box
		// it is added to.
		controls.setAlignmentX(0.5f);
		controls.setAlignmentY(0.5f);

		// Vertical Glue so they all stay centered now
		controls.add(Box.createVerticalGlue());

		// The proxy showing the uncorrected image is captioned and placed first, with the
		// current-image proxy beneath it, so the two can be compared.
		JComponent original = icor.createProxy(ICData.UI_ORIGINAL, UIType.UI_NORMAL);
		JPanel oPan = wrapAndLabelComponent(original, getString(AboutTab.A_B_C_D("")));

		controls.add(oPan);

		// Some Space between
		controls.add(Box.createVerticalStrut(10));

		JComponent current = icor.createProxy(ICData.UI_CURRENT, UIType.UI_NORMAL);
		JPanel nPan = wrapAndLabelComponent(current, getString(AboutTab.A_B_C_D("")));
		controls.add(nPan);

		// constructed here, positioned below.
		undoBtn = new JButton(getString(AboutTab.A_B_C_D("")));

		undoBtn.setAlignmentX(0.5f);
		undoBtn.setFocusable(false);
		// Undo the last correction
		undoBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt)
			{
				BasicAdjustmentsWindow.this.undo();
			}
		});

		// Vertical Glue so they all stay centered now, look good selected
		controls.add(Box.createVerticalGlue());

		// The glue added just before pushes the undo button to the bottom of the column.
		controls.add(undoBtn);

		// paddd undoBtn
		controls.add(Box.createVerticalStrut(5));

		return controls;

	}

	/**
	 * Removes the most recent command from the shared chain, then refreshes every corrector so all
	 * proxies redraw against the shorter chain.
	 */
	private void undo()
	{
		icor.colorChain.removeLastCommand();
		icor.refreshAllCorrectors();
	}

	private String getString(String language_key)
	{
		// As an outer-class method, getClass() here is always BasicAdjustmentsWindow, even when
		// the inner panels call it. Every text key is therefore resolved against this class and
		// its LanguageResourceKey annotation.
		return ResourceProvider.Factory.getInstance().getString(getClass(), language_key);
	}

	public void setVisible(boolean visible)
	{
		// Each show takes a fresh snapshot, so a later cancel only discards changes made since
		// that show.
		if(visible) startChain = icor.colorChain.getExactCopy();
		super.setVisible(visible);
	}

	/**
	 * This is Called when the Window is closed, do all cleanup here. antyhing that need to be
	 * cleaned
	 */
	private void cleanup()
	{

		// saveData is true only after accept; after cancel, or any other close, the else branch
		// rolls the chain back.
		if(saveData)
		{
			// The page receives the edited icor; with a null page nothing is stored, yet the edits
			// stay in icor because the else branch is skipped.
			if(sourcePage != null) sourcePage.setColorCorrectData(icor);
		} else
		{
			// Restores the chain from the last show and refreshes all correctors so every preview
			// matches it again.
			icor.colorChain = startChain.getExactCopy();
			icor.refreshAllCorrectors();
		}
		// Just in case
		sourcePage = null;
		saveData = false;

	}

	/*****************************************************************************
	 *                                                                           *
	 * Called when the user presses the accept button                            *
	 *                                                                           *
	 *****************************************************************************/

	@Override
	public void accept()
	{
		// saveData must be set before hiding so that cleanup, which runs on close, keeps the
		// edits.
		saveData = true;
		setVisible(false);

	} // accept().

	/*****************************************************************************
	 *                                                                           *
	 * Called when the user presses the close button in the dialog header        *
	 *                                                                           *
	 *****************************************************************************/

	@Override
	public void cancel()
	{
		// Clearing saveData makes cleanup restore the snapshot rather than pass icor to the page.
		saveData = false;
		setVisible(false);


	} // cancel().

	/*****************************************************************************
	 *                                                                           *
	 * Called when the user presses the help button in the dialog header         *
	 *                                                                           *
	 *****************************************************************************/

	@Override
	public void help()
	{
	} // help()

	/*****************************************************************************
	 *                                                                           *
	 *  Just wraps a component in a panel, with a ?pretty? title at the bottom   *
	 *                                                                           *
	 *****************************************************************************/

	private JPanel wrapAndLabelComponent(final Component component, String title)
	{

		JPanel compPan = new JPanel();
		compPan.setLayout(new BoxLayout(compPan, BoxLayout.Y_AXIS));
		// The 10-pixel empty border keeps neighbouring wrapped proxies apart when they are placed
		// by absolute bounds.
		compPan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		compPan.setAlignmentX(0.5f);
		compPan.setAlignmentY(0.5f);
		compPan.setOpaque(false);

		compPan.add(component);

		JLabel titlePan = new JLabel(title);

		Font font = titlePan.getFont();
		// OR-ing BOLD with the existing style keeps any italic style while forcing bold.
		titlePan.setFont(font.deriveFont(Font.BOLD | font.getStyle(), font.getSize()));

		// Matching the component's X alignment makes the caption and component line up the same
		// way in the Y_AXIS box.
		titlePan.setAlignmentX(component.getAlignmentX());

		titlePan.setOpaque(true);
		titlePan.setBackground(labelColor);
		titlePan.setForeground(labelTextColor);
		titlePan.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// a click on the label is passed on to the wrapped component
		titlePan.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e)
			{
				// Builds a synthetic click on the wrapped component at 0,0, with time 0, no
				// modifiers and click count 0. Dispatching it runs the component's own mouse
				// listeners, so clicking the caption acts like clicking the proxy.
				MouseEvent pass = new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0,
						0, false);
				component.dispatchEvent(pass);
			}
		});

		compPan.add(titlePan);

		// Callers place the result in a JLayeredPane, which has no layout manager, using getWidth
		// and getHeight. Sizing to the preferred size here gives those calls real values;
		// otherwise a new panel reports 0 by 0 until a layout pass.
		compPan.setSize(compPan.getPreferredSize());

		return compPan;

	} // wrapAndLabelComponent().

	/**
	 * This is the top layer of the basic adjustments window, it displays a circle of six primary and
	 * complementary colors.
	 */
	private class ImageCorrectionCircle implements ChangeListener
	{

		private JLayeredPane layeredPane;
		private int placementWidth;
		private int placementHeight;
		/**
		 * Empty-border padding around the circle icon; every placed panel adds the same offsets,
		 * so positions computed relative to the icon land correctly in the padded 525 by 450 pane.
		 */
		private int borderOffsetX = 130;
		private int borderOffsetY = 40;
		private JPanel imagePanel;

		/**
		 * This will be added to a larger panel
		 */
		public JPanel getPanel()
		{
			return imagePanel;
		}

		public ImageCorrectionCircle()
		{

			imagePanel = new JPanel();
			imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.X_AXIS));

			imagePanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));

			layeredPane = new JLayeredPane();
			layeredPane.setOpaque(false);

			// Load up an image that is transparent and prefab where the colors should be.
			ImageIcon icon = ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D(""));

			JLabel circle = new JLabel();
			circle.setIcon(icon);
			circle.setVerticalAlignment(SwingConstants.TOP);
			circle.setHorizontalAlignment(SwingConstants.LEFT);
			// JLayeredPane does no layout, so the circle label needs explicit bounds; 525 by 450
			// matches the preferred size set below.
			circle.setBounds(0, 0, 525, 450);
			circle.setBorder(BorderFactory.createEmptyBorder(
					borderOffsetY, borderOffsetX, borderOffsetY, borderOffsetX));
			// Layer 0 keeps the circle image beneath the proxies, caption panels and slider, which
			// are all added at layer 1.
			layeredPane.add(circle, new Integer(0));

			// Placement uses the icon's own size, not the 525 by 450 pane; the border offsets
			// bridge the two.
			placementWidth = icon.getIconWidth();
			placementHeight = icon.getIconHeight();

			createAndPlaceLabels();

			layeredPane.setPreferredSize(new Dimension(525, 450));

			imagePanel.add(layeredPane);

		} // class BasicAdjustmentsWindow.ImageCorrectionCircle() Constructor.

		public void createAndPlaceLabels()
		{

			// Initialize variables
			int w = placementWidth / 2;
			int h = placementHeight / 2;
			// Degrees, paired by index with the proxies. Screen y grows downward, so 0 is right,
			// 50 lower right, 130 lower left, 180 left, 230 upper left and 310 upper right.
			double[] angles = new double[]
			{180, 230, 310, 0, 50, 130};

			// Set up the proxies to click change the image , place the element around the circle
			JComponent[] proxies = new JComponent[]
			{
					icor.createProxy(ICData.UI_CYAN, UIType.UI_NORMAL),
					icor.createProxy(ICData.UI_GREEN, UIType.UI_NORMAL),
					icor.createProxy(ICData.UI_YELLOW, UIType.UI_NORMAL),
					icor.createProxy(ICData.UI_RED, UIType.UI_NORMAL),
					icor.createProxy(ICData.UI_MAGENTA, UIType.UI_NORMAL),
					icor.createProxy(ICData.UI_BLUE, UIType.UI_NORMAL)};

			for(int i = 0; i < proxies.length; i++)
			{
				// Example with a 400 by 300 icon, where w=200 and h=150. At 0 degrees,
				// x=200+200=400 and y=150. At 180 degrees, x=0 and y=150, because the tiny sine
				// truncates to 0. setBounds then centres the panel on that point and shifts it by
				// the border offsets.
				int x = (int) (Math.cos(Math.toRadians(angles[i])) * w) + w;
				int y = (int) (Math.sin(Math.toRadians(angles[i])) * h) + h;

				final JComponent component = proxies[i];

				// The cast requires each proxy to be a JLabel; its tooltip text becomes the
				// caption.
				JPanel sPan = wrapAndLabelComponent(component, ((JLabel) component).getToolTipText());
				sPan.setBounds(x - sPan.getWidth() / 2 + borderOffsetX,
						y - sPan.getHeight() / 2 + borderOffsetY, sPan.getWidth(), sPan.getHeight());

				layeredPane.add(sPan, new Integer(1));

			}

			// Place the current image proxy in the centre
			final JComponent resetProxies = icor.createProxy(ICData.UI_CURRENT, UIType.UI_NORMAL);
			JPanel clickPanel = wrapAndLabelComponent(resetProxies,
					((JLabel) resetProxies).getToolTipText());

			clickPanel.setBounds(
					w - clickPanel.getWidth() / 2 + borderOffsetX,
					h - clickPanel.getHeight() / 2 + borderOffsetY,
					clickPanel.getWidth(),
					clickPanel.getHeight());

			layeredPane.add(clickPanel, new Integer(1));

			// Make colorSlider a member
			colorSlider = new ColorSlider(JSlider.VERTICAL, 1, 50, 25);
			colorSlider.useIsoscelesTriangleTrack(7, false);
			colorSlider.setOpaque(false);
			colorSlider.createPrimaryGradient(Color.DARK_GRAY, Color.LIGHT_GRAY);
			colorSlider.setFocusable(false);
			colorSlider.addChangeListener(this);
			// The listener is already attached, so if the stored step differs from the initial 25,
			// JSlider fires a change here and stateChanged publishes and refreshes once during
			// construction.
			colorSlider.setValue(ColorCorrector.currentColorStep);

			String sliderTitle = getString(AboutTab.A_B_C_D(""));

			JLabel sliderLabel = new JLabel(sliderTitle);

			sliderLabel.setOpaque(true);

			sliderLabel.setForeground(labelTextColor);
			sliderLabel.setBackground(labelColor);
			Font font2 = sliderLabel.getFont();

			sliderLabel.setFont(font2.deriveFont(
					Font.BOLD | font2.getStyle(), font2.getSize()));

			sliderLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

			 ColorSliderPanel colSliderPan =  new ColorSliderPanel(sliderLabel, colorSlider, null);

			Dimension dim = colSliderPan.getPreferredSize();

			// x is the circle's right edge (2w plus the offset) plus half the centre panel's
			// width. A y of h-55 with the 110-pixel height centres the slider panel vertically on
			// the circle's centre row.
			colSliderPan.setBounds((2 * w) + borderOffsetX + (clickPanel .getWidth()/2),
							h - 55 + borderOffsetY, (dim.width), 110);

			colSliderPan.setOpaque(false);

			 layeredPane.add(colSliderPan, new Integer(1));

		} // createAndPlaceLabels().

		/**
		 * The three radio buttons share a ButtonGroup, so only one can be selected at a time;
		 * clicks go to a ModeChangeListener that maps the button text to a mode number.
		 * setSelected on muteAll fires no ActionEvent, so no mode message is published initially.
		 */
		public JPanel createControlPanel()
		{
			JPanel types = new JPanel();
			types.setOpaque(false);

			types.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

			// Radio buttons to select the display mode
			types.setLayout(new BoxLayout(types, BoxLayout.Y_AXIS));

			JRadioButton multSpec = new JRadioButton(getString(AboutTab.A_B_C_D("")));
			multSpec.setFocusable(false);

			JRadioButton muteAll = new JRadioButton(getString(AboutTab.A_B_C_D("")));
			muteAll.setFocusable(false);

			JRadioButton original = new JRadioButton(getString(AboutTab.A_B_C_D("")));
			original.setFocusable(false);

			ButtonGroup btnGroup = new ButtonGroup();
			btnGroup.add(multSpec);
			btnGroup.add(muteAll);
			btnGroup.add(original);

			ModeChangeListener listenme = new ModeChangeListener();

			multSpec.addActionListener(listenme);
			muteAll.addActionListener(listenme);
			original.addActionListener(listenme);

			types.add(multSpec);
			types.add(muteAll);
			types.add(original);

			muteAll.setSelected(true);

			return types;

		} // createControlPanel()



		public void stateChanged(ChangeEvent evt)
		{
			JSlider source = (JSlider) evt.getSource();
			// While the thumb is being dragged, intermediate values are skipped; a message is
			// published only once the drag ends.
			if(source.getValueIsAdjusting())
			{
				// Don't let it slow us down.
				return;
			} // if ( source.getValueIsAdjusting ( ) ): Need changes after this point.

			Messenger.publish(this, new ColorSliderChangedMessage(source.getValue()));
			// The message is published before the refresh, so listeners that update the step can
			// act before the colour correctors are rebuilt.
			icor.refreshTypeCorrectors(ColorCorrector.CorrectorType.COLOR_CORRECTOR);
		} // stateChanged( ).

	}// class BasicAdjustmentsWindow.ImageCorrectionCircle.

	/**
	 * This is the middle layer of the basic adjustments window, it displays the interactive
	 * Brightness, Contrast, and Staturation menu
	 *
	 */
	private class BCSPanel implements ActionListener, ChangeListener
	{

		/**
		 * bright, contrast and saturate hold the most recently built sub-panels; only one is ever
		 * inside panel, at index 1 after controlPanel.
		 */
		private JPanel bright, contrast, saturate, panel,controlPanel;
		private JLayeredPane layeredPane;

		private static final int BRIGHTNESS = 0;
		private static final int CONTRAST = 1;
		private static final int SATURATION = 2;
		/**
		 * Horizontal gap between the proxy row and the slider panel.
		 */
		private int borderOffsetX = 20;

		private LabeledIconButton brightnessBtn;
		private LabeledIconButton contrastBtn;
		private LabeledIconButton saturationBtn;

		/**
		 * This will be added to a larger panel
		 */
		public JPanel getPanel()
		{
			return panel;
		}

		public BCSPanel()
		{
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

			// Each build replaces the layeredPane field and its own slider field. After these
			// calls all three sliders exist, but only bright is added to panel.
			bright = createSubPanel(BRIGHTNESS);
			contrast = createSubPanel(CONTRAST);
			saturate = createSubPanel(SATURATION);

			controlPanel = new JPanel();
			controlPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
			controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
			controlPanel.setOpaque(false);

			brightnessBtn = new LabeledIconButton(
					getString(AboutTab.A_B_C_D("")),
					ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("")),
					SwingConstants.BOTTOM);

			contrastBtn = new LabeledIconButton(
					getString(AboutTab.A_B_C_D("")),
					ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("")),
					SwingConstants.BOTTOM);

			saturationBtn = new LabeledIconButton(
					getString(AboutTab.A_B_C_D("")),
					ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D("")),
					SwingConstants.BOTTOM);

			brightnessBtn.setFocusable(false);
			contrastBtn.setFocusable(false);
			saturationBtn.setFocusable(false);

			brightnessBtn.addActionListener(this);
			contrastBtn.addActionListener(this);
			saturationBtn.addActionListener(this);

			Insets clearMargins = new Insets(1, 2, 1, 2);
			brightnessBtn.setMargin(clearMargins);
			contrastBtn.setMargin(clearMargins);
			saturationBtn.setMargin(clearMargins);

			Dimension pref1 = brightnessBtn.getPreferredSize();
			Dimension pref2 = contrastBtn.getPreferredSize();
			Dimension pref3 = saturationBtn.getPreferredSize();

			// The widest preferred width of the three buttons; below it is applied as the minimum,
			// maximum and size, so BoxLayout gives all three the same width while each keeps its
			// own height.
			int maxWidth = pref1.width;
			if(pref2.width > maxWidth) maxWidth = pref2.width;
			if(pref3.width > maxWidth) maxWidth = pref3.width;

			// Add the Labels to the panels now
			controlPanel.add(brightnessBtn);
			controlPanel.add(Box.createVerticalGlue());
			controlPanel.add(contrastBtn);
			controlPanel.add(Box.createVerticalGlue());
			controlPanel.add(saturationBtn);
			controlPanel.add(Box.createVerticalGlue());

			controlPanel.setAlignmentX(.0f);
			controlPanel.setAlignmentY(.5f);

			panel.add(controlPanel);
			panel.add(bright);

			panel.setBorder(new LineBorder(Color.BLACK));

			brightnessBtn.setMaximumSize(new Dimension(maxWidth, pref1.height));
			brightnessBtn.setMinimumSize(new Dimension(maxWidth, pref1.height));
			brightnessBtn.setSize(new Dimension(maxWidth, pref1.height));

			contrastBtn.setMaximumSize(new Dimension(maxWidth, pref2.height));
			contrastBtn.setMinimumSize(new Dimension(maxWidth, pref2.height));
			contrastBtn.setSize(new Dimension(maxWidth, pref2.height));

			saturationBtn.setMaximumSize(new Dimension(maxWidth, pref3.height));
			saturationBtn.setMinimumSize(new Dimension(maxWidth, pref3.height));
			saturationBtn.setSize(new Dimension(maxWidth, pref3.height));

			brightnessBtn.drawSelectionOutline(true, Color.RED);
			contrastBtn.drawSelectionOutline(true, Color.RED);
			saturationBtn.drawSelectionOutline(true, Color.RED);

			// Marks brightness as selected, matching the bright sub-panel shown initially.
			brightnessBtn.setSelected(true);

		}

		/**
		 * This method switches out the make image panel based on the buttons being pressed
		 *
		 */
		public void actionPerformed(ActionEvent evt)
		{
			// Compares the parent of the event source with each button, so a match requires the
			// source to sit inside a LabeledIconButton; a null parent makes the handler do
			// nothing.
			Container source = ((Component)evt.getSource()).getParent();

			if(source != null)
			{

				if(source.equals(brightnessBtn))
				{
					brightnessBtn.setSelected(true);
					contrastBtn.setSelected(false);
					saturationBtn.setSelected(false);

					// Index 0 is controlPanel and index 1 is the shown sub-panel; removing then
					// adding keeps that order.
					panel.remove(1);

					// Rebuilt rather than reused, so its proxies and slider reflect the current
					// chain and stored step.
					bright = createSubPanel(BRIGHTNESS);

					panel.add(bright);
					// validate and repaint are needed after changing the children of a container
					// that is already displayed.
					panel.validate();
					panel.repaint();

				} else if(source.equals(contrastBtn))
				{
					brightnessBtn.setSelected(false);
					contrastBtn.setSelected(true);
					saturationBtn.setSelected(false);
					panel.remove(1);
					contrast = createSubPanel(CONTRAST);
					panel.add(contrast);
					panel.validate();
					panel.repaint();

				} else if(source.equals(saturationBtn))
				{
					brightnessBtn.setSelected(false);
					contrastBtn.setSelected(false);
					saturationBtn.setSelected(true);
					panel.remove(1);
					saturate = createSubPanel(SATURATION);
					panel.add(saturate);
					panel.validate();
					panel.repaint();
				}

			} // if (source != null)

		} // actionPerformed()

		// createSubPanel()

		private JPanel createSubPanel(int whichOne)
		{
			JPanel subPanel = new JPanel();
			subPanel.setOpaque(false);

			// Must be assigned before createAndPlaceLabels, which adds every piece into this
			// field.
			layeredPane = new JLayeredPane();
			layeredPane.setPreferredSize(new Dimension(525, 150));
			layeredPane.setOpaque(false);

			Dimension size = layeredPane.getPreferredSize();
			// Set explicitly so getWidth and getHeight below return 525 and 150 before any layout.
			subPanel.setSize(size.width, size.height);

			// Width 525 times .8 truncates to 420, leaving the rightmost 105 pixels for the
			// slider; the height stays 150.
			createAndPlaceLabels(whichOne, (int) (subPanel.getWidth() * .8), subPanel.getHeight());

			subPanel.add(layeredPane);

			return subPanel;

		} // createSubPanel()

		/************************************************************************/
		/*																		*/
		/* createAndPlaceLabels()												*/
		/* */
		/* Each label should contain the color it represents and the name under  */
		/* it that notes its correction	                                 		*/
		/* */
		/************************************************************************/

		private void createAndPlaceLabels(int whichOne, int w, int h)
		{

			// With w=420 and h=150, start=210 and middle=75.
			int start = w / 2;
			int middle = h / 2;

			UIProperty negDest = null;
			UIProperty posDest = null;
			ColorSlider slider = null;
			// An unknown whichOne leaves both destinations and the slider null, so only the
			// current proxy is placed.
			switch(whichOne){
				case BRIGHTNESS:
					negDest = ICData.UI_DARKER;
					posDest = ICData.UI_LIGHTER;
					break;
				case CONTRAST:
					negDest = ICData.UI_LESS_CONTRAST;
					posDest = ICData.UI_MORE_CONTRAST;
					break;
				case SATURATION:
					negDest = ICData.UI_DESATURATE;
					posDest = ICData.UI_SATURATE;
					break;
			}

			if(negDest != null)
			{
				final JComponent component = icor.createProxy(negDest, UIType.UI_NORMAL);
				JPanel decreasePanel = wrapAndLabelComponent(
										component, ((JLabel) component).getToolTipText());
				// The centre is at start minus 66 percent of start: for start=210,
				// (int)(210-138.6) is 71. The increase panel is mirrored at (int)348.6, or 348.
				decreasePanel.setBounds((int) (start - (start * .66))
										- decreasePanel.getWidth() / 2,
										middle - decreasePanel.getHeight() / 2,
										decreasePanel.getWidth(),
										decreasePanel.getHeight());

				layeredPane.add(decreasePanel, new Integer(1));

			}

			// Place the current image proxy in the middle
			final JComponent component = icor.createProxy(ICData.UI_CURRENT, UIType.UI_NORMAL);

			JPanel clickPanel = wrapAndLabelComponent(component, ((JLabel) component).getToolTipText());

			clickPanel.setBounds(start - clickPanel.getWidth() / 2,
					middle - clickPanel.getHeight() / 2, clickPanel.getWidth(),
					clickPanel.getHeight());
			layeredPane.add(clickPanel, new Integer(1));

			// Place the increasing proxy to the right of the current one
			if(posDest != null)
			{
				final JComponent increaseProxies2 = icor.createProxy(posDest, UIType.UI_NORMAL);

				JPanel increasePanel = wrapAndLabelComponent(increaseProxies2,
						((JLabel) increaseProxies2).getToolTipText());

				increasePanel.setBounds((int) (start + (start * .66))
						- increasePanel.getWidth() / 2, middle
						- increasePanel.getHeight() / 2, increasePanel.getWidth(),
						increasePanel.getHeight());

				layeredPane.add(increasePanel, new Integer(1));
			}


			switch(whichOne){
				case BRIGHTNESS:
					// Make brightnessSlider a member
					brightnessSlider = new ColorSlider(JSlider.VERTICAL, 1, 50, ColorCorrector.currentBrightnessStep);

					slider = brightnessSlider;
					break;
				case CONTRAST:
					// Make contrastSlider a member
					contrastSlider = new ColorSlider(JSlider.VERTICAL, 1, 50, ColorCorrector.currentContrastStep);

					slider = contrastSlider;
					break;
				case SATURATION:
					// Make saturationSlider a member
					saturationSlider = new ColorSlider(JSlider.VERTICAL, 1, 50, ColorCorrector.currentSaturationStep);

					slider = saturationSlider;
					break;

			}

			if(slider != null)
			{
				slider.addChangeListener(this);
				slider.useIsoscelesTriangleTrack(7, false);
				slider.setOpaque(false);
				slider.createPrimaryGradient(Color.DARK_GRAY, Color.LIGHT_GRAY);
				slider.setFocusable(false);
			}

			String sliderTitle = getString(AboutTab.A_B_C_D(""));
			JLabel sliderLabel = new JLabel(sliderTitle);
			sliderLabel.setOpaque(true);
			sliderLabel.setForeground(BasicAdjustmentsWindow.this.labelTextColor);
			sliderLabel.setBackground(BasicAdjustmentsWindow.this.labelColor);
			Font font2 = sliderLabel.getFont();
			sliderLabel.setFont(font2.deriveFont(
					Font.BOLD | font2.getStyle(), font2.getSize()));
			sliderLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

			ColorSliderPanel colSliderPan = new ColorSliderPanel(sliderLabel, slider, null);


			Dimension dim = colSliderPan.getPreferredSize();

			// With start=210, x is 2*210+20=440 and y is 75-55=20; the 110-pixel height centres
			// the slider on the middle row.
			colSliderPan.setBounds((2 * start) +borderOffsetX,
										middle - 55, (dim.width), 110);

			colSliderPan.setOpaque(false);

			layeredPane.add(colSliderPan, new Integer(1));


		} // createAndPlaceLabels().

		public void stateChanged(ChangeEvent evt)
		{
			JSlider source = (JSlider) evt.getSource();
			if(source.getValueIsAdjusting())
			{
				// Don't let it slow us down.
				return;
			} // if ( source.getValueIsAdjusting ( ) ): Need changes after this point.

			// Matched by identity against the latest slider fields, which each rebuild in
			// createAndPlaceLabels replaces.
			if(source.equals(brightnessSlider))
			{
				Messenger.publish(this, new BrightnessSliderChangedMessage(source.getValue()));
				icor.refreshTypeCorrectors(ColorCorrector.CorrectorType.BRIGHTNESS_CORRECTOR);
			} else if(source.equals(contrastSlider))
			{
				Messenger.publish(this, new ContrastSliderChangedMessage(source.getValue()));
				icor.refreshTypeCorrectors(ColorCorrector.CorrectorType.CONTRAST_CORRECTOR);
			} else if(source.equals(saturationSlider))
			{
				Messenger.publish(this, new SaturationSliderChangedMessage(source.getValue()));
				icor.refreshTypeCorrectors(ColorCorrector.CorrectorType.SATURATION_CORRECTOR);
			}
		}

	} // class BCSPanel.

	/**
	 * This class simply is used to change the value of ui type
	 */
	private class ModeChangeListener implements ActionListener
	{

		/**
		 * Finds the value of the source and posts it
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Get the JRadioButton
			JRadioButton source = (JRadioButton) e.getSource();

			// Determine which modality the event was called from
			int newValue = 0;
			// Compares the button's text with localized strings, giving mode 1, 2 or 3. Text that
			// matches none leaves 0, which is still published.
			if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
				newValue = 1;
			else if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
				newValue = 2;
			else if(source.getText().equals(getString(AboutTab.A_B_C_D(""))))
				newValue = 3;

			// post this information
			Messenger.publish(this, new ModeChangedMessage(newValue));
		}// actionPerformed()

	} // class ModeChangeListener()

}
