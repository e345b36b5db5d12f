/*
 * Builds and drives a wizard dialog: initUI assembles a steps tree on the left, a center column (a
 * header with one title card per step and a toolbar, the current step's UI, navigation buttons and
 * a status bar) and a help pane on the right, then passes the whole panel to setView.
 * setCurrentStep is the main path: it swaps in the step's UI, title card, help HTML, status
 * entries and focus traversal policy, then calls the step's prepareForDisplay and
 * wizard.stepActivated. User input flows back to the IWizard, with navigation buttons going
 * through actionPerformed and tree clicks through mouseReleased. Side-panel visibility and the
 * center panel's size are saved to OnyxApp properties and restored on construction. The size is
 * also kept in static fields shared by every instance.
 */
package onyx.mediamanager.wizard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeModelListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import onyx.core.colorprocess.ColorDeviceManager;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.RoundedLabelToolTip;
import onyx.framework.controls.RoundedPanel;
import onyx.framework.controls.layout.OnyxCardLayout;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.StringUtils;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.NavigationButtonPanel;
import onyx.mediamanager.utils.ModeEvaluatorManager;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * The class managing the UI for the wizard.  The dialog is made up of a collapsible
 * steps panel on the left, a center panel (header with the step's name and toolbar,
 * the step's UI, the navigation buttons and a status bar) and a collapsible help panel
 * on the right.
 * 
 * @see IStep
 * @see IWizard
 * @see BasicDialog
 */
@LanguageResourceKey("mediamanager/wizard")
public class BasicWizardManager extends BasicDialog implements IWizardManager, ActionListener,  MouseListener {
	/**
	 * Set once in initUI. It supplies the step list that the tree model, title cards and renderer
	 * read, and it receives every navigation and tree-click callback.
	 */
	protected IWizard wizard;
	protected static IPrinter printer;
	/**
	 * Static and shared by all instances; the mode evaluator button reads media and mode together
	 * with the active printer.
	 */
	protected static IMedia media;
	protected static IMode mode;
	/**
	 * Null until the first setCurrentStep. StepTree's highlight matches it by identity against
	 * tree rows.
	 */
	private IStep currentStep = null;
	private JPanel mainPanel;

	/**
	 * Mirrors stepsPanel's visibility once showSidePanels has run; actionPerformed toggles from
	 * this value rather than querying the panel.
	 */
	private boolean stepsShowing = true;
	private JPanel stepsPanel;
	private JButton hideStepsButton;
	private StepTree stepTree;

	private JPanel instructionsLabelPanel;  //JPanel housing all step Instruction labels
	private OnyxCardLayout instructionsLabelPanelLayout; //OnyxCardLayout that lets JPanel instructionsLabelPanel allow access to each created label
	
	private JPanel showStepsPanel;
	private JButton showStepsButton;
	private WizardUtils.RoundButton showHelpButton;
	
	private JButton modeEvalButton;
	private JPanel stepPanelPanel;
	/**
	 * The component last returned by the current step's getUI. The focus policy falls back to it
	 * when nothing is focusable.
	 */
	private Component stepUI;
	private NavigationButtonPanel navigationPanel;
	private JPanel helpPanel;
	private boolean helpShowing = true;
	private JButton hideHelpButton;
	private JScrollPane helpScrollPane;

	private JPanel statusBarPanel;

	/**
	 * boldFont marks top-level step rows and the side-panel header buttons; normalFont marks
	 * nested rows.
	 */
	private Font boldFont, normalFont;
	private Color desktopColor, standardColor;
	
	/**
	 * Defaults of 740x700. Saved properties overwrite them in initUI, and every resize of the
	 * center panel overwrites them again, so the next wizard opens at the last size used.
	 */
	private static int wizardWidth = 740, wizardHeight = 700;
	
	/**
	 * Creates a non-modal wizard dialog using the given colors.
	 * 
	 * @param wizard
     * @param desktopColor
	 */
	public BasicWizardManager(Window parent, IWizard wizard, Color desktopColor, Color standardColor) {
		super(parent, false); //Wizards are always modeless
		// Caller-supplied colors are stored before initUI because initUI derives panel shades from
		// desktopColor.
		this.desktopColor = desktopColor;
		this.standardColor = standardColor;
		initUI(parent, wizard);
	}
	
	public BasicWizardManager(Window parent, IWizard wizard) {
		this(parent, wizard, false);
	}
	
	public BasicWizardManager(Window parent, IWizard wizard, boolean modal) {
		super(parent, modal); 
		
        // The default label font is the base, and the bold variant keeps its size and adds BOLD to
        // its existing style bits.
        normalFont = new JLabel().getFont();
        boldFont = normalFont.deriveFont(normalFont.getStyle() | Font.BOLD, normalFont.getSize());
        // Both colors come from Customizer and must be set before initUI, which reads desktopColor
        // at once.
        desktopColor = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));
        standardColor = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));
        
		initUI(parent, wizard);
	}

	/**
	 * Order matters here: every panel that showSidePanels and setCurrentStep touch is created
	 * before the saved visibility is applied, and setView comes last.
	 */
	private void initUI(Window posPanel, IWizard wizard) {
		this.wizard = wizard;
		
		// don't allow closing
		setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
        mainPanel.setLayout(new StackedBorderLayout());
		
		// WizardInputMap.applyInputMap receives mainPanel and the wizard before any children are
		// added.
		WizardInputMap.applyInputMap(mainPanel, wizard);
		
		/**************************************************** 
		 * Steps panel
		 ****************************************************/
		Color panelColor = new Color(
				Math.min(desktopColor.getRed() + 20, 255),
				Math.min(desktopColor.getGreen() + 20, 255),
				Math.min(desktopColor.getBlue() + 20, 255));
			
		// panelColor, computed above, is desktopColor lightened by 20 per channel and clamped at
		// 255; for example (40, 60, 250) becomes (60, 80, 255).
		JPanel stepsHeaderPanel = new RoundedPanel(12);
		stepsHeaderPanel.setBackground(panelColor);		
		stepsHeaderPanel.setLayout(new StackedBorderLayout());
		stepsHeaderPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		// Clicking this button goes to actionPerformed, which hides the steps panel and saves the
		// new state.
		hideStepsButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")), ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
		hideStepsButton.setOpaque(false);
		hideStepsButton.setFocusable(false);
		hideStepsButton.setIconTextGap(8);
		hideStepsButton.setMargin(new Insets(4, 10, 4, 4));
		hideStepsButton.setContentAreaFilled(false);
		hideStepsButton.setForeground(Color.white);
		hideStepsButton.setFont(boldFont);
		hideStepsButton.setBorderPainted(false);
		hideStepsButton.addActionListener(this);
		stepsHeaderPanel.add(hideStepsButton, MainMenuButtonInfo.A_B_C_D(""));
		
		stepsPanel = new RoundedPanel(12);
		stepsPanel.setBackground(desktopColor);
		stepsPanel.setLayout(new StackedBorderLayout());
		stepsPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
		
		// Only disabled steps get a tooltip. The disabled text is also copied into the shared
		// tooltipLabel, because createToolTip wraps that label in a RoundedLabelToolTip.
		stepTree = new StepTree(new StepTreeModel()) {
			
			JLabel tooltipLabel = new JLabel(MainMenuButtonInfo.A_B_C_D(""));
			
			public JToolTip createToolTip() {
				RoundedLabelToolTip tt = new RoundedLabelToolTip(tooltipLabel);
		        tt.setComponent(this);
		        return tt;
			}
			
			// Returns null over empty space or over enabled steps, so no tooltip appears there.
			public String getToolTipText(MouseEvent evt) {
				Point p = evt.getPoint();
				TreePath path = stepTree.getPathForLocation((int)p.getX(), (int)p.getY());
				
				if (path != null && path.getLastPathComponent() instanceof IStep) {
					IStep step = (IStep)path.getLastPathComponent();
					if (!step.isEnabled()) {
						tooltipLabel.setText(step.getDisabledString());
						return step.getDisabledString();
					}
				}
				
				return null;
			}
		};

		stepTree.setToolTipText(MainMenuButtonInfo.A_B_C_D(""));
		stepTree.setCellRenderer(new StepTreeRenderer());
		stepTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		stepTree.addMouseListener(this);
		// A toggle click count of 0 stops mouse clicks from expanding or collapsing rows; only
		// setCurrentStep changes expansion.
		stepTree.setToggleClickCount(0);
		stepTree.setShowsRootHandles(false);
		stepTree.setEditable(false);
		// The tree is kept out of keyboard focus, so WizardFocusTraversalPolicy only cycles
		// through step and navigation components.
		stepTree.setFocusable(false);
		stepTree.setRootVisible(false);
		stepTree.setOpaque(false);
		stepTree.setRowHeight(20);
		stepTree.expandPath(stepTree.getPathForRow(0));
		stepTree.putClientProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
		
		Dimension d = stepTree.getPreferredScrollableViewportSize();
		
		JScrollPane scrollPane = new JScrollPane(stepTree, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Width is the tree's preferred width plus 20, but never below 230; a 180-pixel tree gets
		// 230 and a 250-pixel tree gets 270.
		scrollPane.setPreferredSize(new Dimension(Math.max(230, d.width + 20), 10));
		scrollPane.getViewport().setOpaque(false);
		scrollPane.getViewport().setBorder(null);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		
		stepsPanel.add(stepsHeaderPanel, MainMenuButtonInfo.A_B_C_D(""));
		stepsPanel.add(scrollPane, MainMenuButtonInfo.A_B_C_D(""));
		
		
		/**************************************************** 
		 * Header panel
		 ****************************************************/
		showStepsPanel = new RoundedPanel(12);
		showStepsPanel.setBackground(panelColor);
		showStepsPanel.setLayout(new StackedBorderLayout());
		
		// This button and its panel are visible only while the steps panel is hidden;
		// showSidePanels flips them in opposite directions.
		showStepsButton = new JButton(ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
		showStepsButton.setOpaque(false);
		showStepsButton.setFocusable(false);
		showStepsButton.setIconTextGap(8);
		showStepsButton.setMargin(new Insets(4, 4, 4, 4));
		showStepsButton.setContentAreaFilled(false);
		showStepsButton.addActionListener(this);
		showStepsPanel.add(showStepsButton);
		
		//buttons	========================================
		showHelpButton = new WizardUtils.RoundButton(MainMenuButtonInfo.A_B_C_D(""), new Dimension(32, 32));
		Font buttonFont = showHelpButton.getFont().deriveFont(Font.BOLD);
		showHelpButton.setFont(buttonFont);
		
		showHelpButton.addActionListener(this);

        final JButton measureButton = new JButton(ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
        measureButton.setPressedIcon(ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
        measureButton.setContentAreaFilled(false);
        measureButton.setBorder(BorderFactory.createEmptyBorder());
        measureButton.setFocusPainted(false);
        measureButton.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));
        // Any ColorProcessException from manageDevices is swallowed, so a failure shows nothing in
        // the wizard.
        measureButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == measureButton) {
                    try {
						ColorDeviceManager.getInstance().manageDevices();
					} catch (ColorProcessException e1) {
						// ignore
					}
                }
            }
        });
        
        modeEvalButton = new JButton(ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
        modeEvalButton.setPressedIcon(ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
        modeEvalButton.setContentAreaFilled(false);
        modeEvalButton.setBorder(BorderFactory.createEmptyBorder());
        modeEvalButton.setFocusPainted(false);
        modeEvalButton.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));
        // The evaluator opens over mainPanel's on-screen rectangle. It uses the currently active
        // printer plus the static media and mode, which may still be null.
        modeEvalButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == modeEvalButton) {
                	IPrinter p = MediaManagerApp.getActivePrinter();
                	Dimension d = mainPanel.getSize();
                	Point pos = mainPanel.getLocationOnScreen();
                	new ModeEvaluatorManager(p, BasicWizardManager.media, BasicWizardManager.mode,
                			pos.x, pos.y, d.width, d.height).showModeEvaluator();
                }
            }
        });
		
        Font textFont = new JLabel().getFont();
        
		// tool bar panel
		JPanel toolbarPanel = new JPanel();
		toolbarPanel.setOpaque(false);
		toolbarPanel.setLayout(new StackedBorderLayout(5, 0));
		toolbarPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		
		// The printer's state is checked only once, at construction; the warning label is not
		// added or removed later.
		if (!MediaManagerApp.getActivePrinter().isActive()) {
			JLabel noPrinterLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
	        noPrinterLabel.setFont(textFont.deriveFont(textFont.getStyle(), textFont.getSize() + 2));
	        noPrinterLabel.setForeground(Color.red);
	        
			toolbarPanel.add(noPrinterLabel, MainMenuButtonInfo.A_B_C_D(""));
		}
		
        toolbarPanel.add(modeEvalButton, MainMenuButtonInfo.A_B_C_D(""));
        toolbarPanel.add(Box.createHorizontalStrut(8), MainMenuButtonInfo.A_B_C_D(""));
        toolbarPanel.add(measureButton, MainMenuButtonInfo.A_B_C_D(""));
        toolbarPanel.add(Box.createHorizontalStrut(8), MainMenuButtonInfo.A_B_C_D(""));
        toolbarPanel.add(showHelpButton, MainMenuButtonInfo.A_B_C_D(""));

        
        // header panel
		JPanel headerPanel = new RoundedPanel(12);
		headerPanel.setBackground(Color.white);
		headerPanel.setLayout(new StackedBorderLayout(15, 5));
		
		//Add a label with each step's name, keyed by the step's hash code
				instructionsLabelPanel = new JPanel();
				instructionsLabelPanel.setBorder(BorderFactory.createEmptyBorder());
				instructionsLabelPanel.setBackground(Color.white);
				// Cards are keyed by Integer.toString(step.hashCode()), and setCurrentStep shows
				// them with the same key. Only steps returned by getSteps at this point get a
				// card.
				instructionsLabelPanelLayout = new OnyxCardLayout();
				instructionsLabelPanel.setLayout(instructionsLabelPanelLayout);
				
			
				for (IStep step: wizard.getSteps()) {
					JLabel instructionsLabel = new JLabel(step.getName());
					instructionsLabel.setForeground(Color.gray);
					instructionsLabel.setFont(textFont.deriveFont(textFont.getStyle() | Font.BOLD, textFont.getSize() + 4));
					
					instructionsLabelPanel.add(instructionsLabel, Integer.toString(step.hashCode()));
				}
		
		
	      
		
		headerPanel.add(showStepsPanel, MainMenuButtonInfo.A_B_C_D(""));
		headerPanel.add(instructionsLabelPanel); // grab extra space
		
		headerPanel.add(toolbarPanel, MainMenuButtonInfo.A_B_C_D(""));
		

		/**************************************************** 
		 * Center panel
		 ****************************************************/
		// main wizard panel (step UI, navigation buttons)
		
		stepPanelPanel = new JPanel();
		stepPanelPanel.setLayout(new StackedBorderLayout());
		
		// determine the preffered size of all the contained steps
		Dimension max = new Dimension();
		for (IStep step: wizard.getSteps()) {
			Dimension p = step.getPreferredSize();
			if (p.width > max.width)
				max.width = p.width;
			if (p.height > max.height)
				max.height = p.height;
		}
		
        // This manager is passed in as the listener, and button events come back to
        // actionPerformed with IDs 0 to 3 for back, stop, next and finish.
        navigationPanel = new NavigationButtonPanel(this);
        ((JComponent) navigationPanel).setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 0));

        // The status bar background is the panel's default darkened by 10 per channel and clamped
        // at 0; a channel of 238 becomes 228.
        statusBarPanel = new RoundedPanel(12, true);
        Color current = statusBarPanel.getBackground();
		Color status = new Color(Math.max(current.getRed() - 10, 0),
				Math.max(current.getGreen() - 10, 0),
				Math.max(current.getBlue() - 10, 0));
		statusBarPanel.setBackground(status);	
        
        statusBarPanel.setLayout(new StackedBorderLayout(10, 0));
        statusBarPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		
		//Center content holder
		final JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		centerPanel.setLayout(new StackedBorderLayout());
		centerPanel.add(headerPanel, MainMenuButtonInfo.A_B_C_D(""));
		centerPanel.add(stepPanelPanel); // grab extra space
		centerPanel.add(navigationPanel, MainMenuButtonInfo.A_B_C_D(""));
		centerPanel.add(statusBarPanel, MainMenuButtonInfo.A_B_C_D(""));
		
		
		// Every resize saves the new width and height to OnyxApp properties and to the static
		// fields, so later wizards reuse them.
		centerPanel.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				Dimension d = centerPanel.getSize();
				OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Integer.toString(d.width));
				OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Integer.toString(d.height));
				wizardWidth = d.width;
				wizardHeight = d.height;
			}
		});

		// If either property is missing, the current static values stay. If either fails to parse,
		// both revert to 740x700; for example "800" and "abc" first set the width to 800, then
		// reset it when the height fails.
		String widthStr = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		String heightStr = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		
		if (widthStr != null && heightStr != null) {
			try {
				wizardWidth = Integer.parseInt(widthStr);
				wizardHeight = Integer.parseInt(heightStr);
			} catch (NumberFormatException ex) {
				wizardWidth = 740;
				wizardHeight = 700;
			}
		}
		// Both the preferred size and the actual size are set, so the layout starts from the
		// restored dimensions.
		centerPanel.setPreferredSize(new Dimension(wizardWidth, wizardHeight));
		centerPanel.setSize(new Dimension(wizardWidth, wizardHeight));
		
		
		
		/**************************************************** 
		 * Help panel
		 ****************************************************/		
		JPanel helpHeaderPanel = new RoundedPanel(12);
		helpHeaderPanel.setBackground(panelColor);		
		helpHeaderPanel.setLayout(new StackedBorderLayout());
		helpHeaderPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		hideHelpButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")), ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D("")));
		hideHelpButton.setOpaque(false);
		hideHelpButton.setFocusable(false);
		hideHelpButton.setIconTextGap(8);
		hideHelpButton.setMargin(new Insets(4, 10, 4, 4));
		hideHelpButton.setContentAreaFilled(false);
		hideHelpButton.setForeground(Color.white);
		hideHelpButton.setFont(boldFont);
		
		hideHelpButton.addActionListener(this);
		helpHeaderPanel.add(hideHelpButton, MainMenuButtonInfo.A_B_C_D(""));
		
		// help panel content
		helpScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		helpScrollPane.getViewport().setBorder(null);
		helpScrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		helpScrollPane.setMinimumSize(new Dimension(10, 10));
		helpScrollPane.setPreferredSize(new Dimension(250, 10));
		
		helpPanel = new RoundedPanel(12);
		helpPanel.setBackground(desktopColor);
		helpPanel.setLayout(new StackedBorderLayout());
		helpPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
		
		helpPanel.add(helpHeaderPanel, MainMenuButtonInfo.A_B_C_D(""));
		helpPanel.add(helpScrollPane);
		
		/**************************************************** 
		 * Final assembly
		 ****************************************************/
		mainPanel.add(stepsPanel, MainMenuButtonInfo.A_B_C_D(""));
		mainPanel.add(centerPanel);
		mainPanel.add(helpPanel, MainMenuButtonInfo.A_B_C_D(""));
		
		// make all headers the same height
		int height = stepsHeaderPanel.getPreferredSize().height;
		height = Math.max(headerPanel.getPreferredSize().height, height);
		height = Math.max(helpHeaderPanel.getPreferredSize().height, height);
		Dimension headerSize = new Dimension(1, height);
		stepsHeaderPanel.setPreferredSize(headerSize);
		headerPanel.setPreferredSize(headerSize);
		helpHeaderPanel.setPreferredSize(headerSize);
	
		// Both panels default to shown. A saved value overrides the default, and
		// Boolean.parseBoolean treats anything other than "true" (ignoring case) as false.
		boolean showStepsPanel = true;
		boolean showHelpPanel = true;
		
		// check to see if we have any previous settings
		String showSteps = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		if (showSteps != null)
			showStepsPanel = Boolean.parseBoolean(showSteps);
		
		
		String showHelp = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
		if (showHelp != null)
			showHelpPanel = Boolean.parseBoolean(showHelp);

		// Runs before setView; while dialog is still null, no width adjustment happens and only
		// visibility is set.
		showSidePanels(showStepsPanel, showHelpPanel);

		
		
		
		setView(mainPanel);
	}
	
	/** Helper function **/
	private String getString(String key) {
		// Resources are always resolved against BasicWizardManager.class, whichever subclass calls
		// this method.
		return ResourceProvider.Factory.getInstance().getString(BasicWizardManager.class, key);
	}

	/**
	 * When the dialog exists, its width grows or shrinks by a panel's preferred width only if that
	 * panel's visibility actually changes. For example, a 1200-pixel dialog that hides a 250-pixel
	 * steps panel becomes 950 wide. The change checks read the current visibility, so they must
	 * run before setVisible.
	 */
	private void showSidePanels(boolean showStepPanel, boolean showHelpPanel) {
		showStepsPanel.setVisible(!showStepPanel);
		showStepsButton.setVisible(!showStepPanel);

		if (dialog != null) {
			Dimension d = stepsPanel.getPreferredSize();
			Dimension dHelp = helpPanel.getPreferredSize();
			Dimension dLoc = dialog.getSize();
			
			boolean stepsShown = (showStepPanel && !stepsPanel.isVisible());
			boolean stepsHidden = (!showStepPanel && stepsPanel.isVisible());
			boolean helpShown = (showHelpPanel && !helpPanel.isVisible());
			boolean helpHidden = (!showHelpPanel && helpPanel.isVisible());
			
			if (stepsShown)
				dLoc.width += d.width;
			else if (stepsHidden)
				dLoc.width -= d.width;
			if (helpShown)
				dLoc.width += dHelp.width;
			else if (helpHidden)
				dLoc.width -= dHelp.width;
			
			dialog.setSize(dLoc);
		}
		
		stepsPanel.setVisible(showStepPanel);
		helpPanel.setVisible(showHelpPanel);
		
		stepsShowing = showStepPanel;
		helpShowing = showHelpPanel;
	}
	
	/**
	 * Repaints the steps tree when called on the event dispatch thread.
	 */
	public void updateManagerUI() {
		// Calls from outside the event dispatch thread do nothing at all; nothing is rescheduled.
		if (SwingUtilities.isEventDispatchThread()) {
			stepTree.invalidate();
			stepTree.repaint();
		}
	}
	
	/**
	 * Called when the steps have been updated.
	 */
	public void updateWorkflow() {
		// StepTreeModel keeps no listeners and fires no events, so installing a new model is how
		// the tree picks up a changed step list.
		stepTree.setModel(new StepTreeModel());
	}
	
	   
	/**
	 * Makes the given step the current one and displays it.
	 * 
	 *   @param step
	 */
	public void setCurrentStep(IStep step) {
		setCurrentStep(step, false);
	}
	
	/**
	 * Work is skipped when the same step (by equals) is set again unless forceNewStep is true.
	 * step must not be null, since equals and hashCode are called on it.
	 */
	public void setCurrentStep(IStep step, boolean forceNewStep) {
		// if we're setting the current step to the same step, then we can skip all this
		if (currentStep == null || !step.equals(currentStep) || forceNewStep) {
		
			// Rows are collapsed first and then only the current step's row is expanded;
			// wizard.getSteps().indexOf gives the row number used.
			currentStep = step;

			//Get string hashcode of current step
			String currentStepString = Integer.toString(step.hashCode());
		
			// collapse all the nodes in the steps tree
			for (int i = 0; i < stepTree.getRowCount(); i++)
				stepTree.collapseRow(i);
			
			
			
			// expand the row of the current step
			stepTree.expandPath(stepTree.getPathForRow(wizard.getSteps().indexOf(currentStep)));
			
			// update help page
			if (currentStep.getTopics() != null && currentStep.getTopics().size() > 0) {
				HelpPanel topicPanel = new HelpPanel(step);
				helpScrollPane.setViewportView(topicPanel);
			} else {
				helpScrollPane.setViewportView(new JPanel() {
					public Color getBackground() {
						return new Color(255, 255, 240);
					}
				});
				helpScrollPane.updateUI();
			}
			
			// A 1-pixel gray separator goes between entries but not after the last one, so 3
			// entries add 5 components. With no entries, a single label is added instead.
			ArrayList<StatusPanelEntry> entries = currentStep.getStatusPanelEntries();
		
			//Remove all contents currently in status panel
			statusBarPanel.removeAll();
			
			if (entries != null && entries.size() > 0) {
				for (StatusPanelEntry e: entries) {
					statusBarPanel.add(e.getComponent(), MainMenuButtonInfo.A_B_C_D(""));
					
					if (entries.indexOf(e) != entries.size() - 1) {
						statusBarPanel.add(new JPanel() {
							public Dimension getPreferredSize() {
								return new Dimension(1, 0);
							}
							
							public Color getBackground() {
								return Color.GRAY;
							}}, MainMenuButtonInfo.A_B_C_D(""));
					}
				}
			}
			else {
				statusBarPanel.add(new JLabel(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""));
			}
			statusBarPanel.validate();
			statusBarPanel.repaint();
			
		    // update mode evaluator button visibility
			boolean showModeEval = OnyxSecurityManager.getProvider().isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR4);
			modeEvalButton.setVisible(showModeEval && step.needsModeEvaluator());
			
			// update UI
			stepUI = currentStep.getUI();

			// When getUI returns null, only the title card changes and the previous step's UI
			// stays in stepPanelPanel.
			if (stepUI != null) {
				instructionsLabelPanelLayout.show(instructionsLabelPanel, currentStepString);
				
				// remove existing focus listeners
				if (getDialog() != null && getDialog().getFocusTraversalPolicy() instanceof WizardFocusTraversalPolicy) {
					((WizardFocusTraversalPolicy)getDialog().getFocusTraversalPolicy()).removeAllListeners();
				}
				
				stepPanelPanel.removeAll();
				stepPanelPanel.add(stepUI);
				mainPanel.validate();
				mainPanel.repaint();
			} else {
				instructionsLabelPanelLayout.show(instructionsLabelPanel, currentStepString);
			}	
			
			
			// The step is prepared before the wizard is told it is active, and both happen after
			// the UI has been swapped in.
			step.prepareForDisplay();
			wizard.stepActivated(step);  
			
			// set the focus traversal policy for the step
			setFocusTraversalPolicy(new WizardFocusTraversalPolicy(step));
			
			// set initial focus
			Component focus = step.getFocusedComponent();
			if (navigationPanel.getFocusedComponent() != null) {}
			
			if (focus != null) {
				focus.requestFocusInWindow();
			}
			else {
				ArrayList<Component> focusable = step.getFocusableComponents();
				if (focusable != null && focusable.size() > 0) {
					focusable.get(0).requestFocusInWindow();
				}
			}
			
		}
		
		// Runs on every call, even when the step is unchanged. It scrolls the help to the top
		// after pending layout, through invokeLater, so that the newly set HTML is already laid
		// out.
		if (helpScrollPane.getViewport().getView() instanceof HelpPanel) {
			final HelpPanel view = ((HelpPanel)helpScrollPane.getViewport().getView());
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					view.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
				}});
		}	
		updateManagerUI();
	}
	
	
	public IStep getCurrentStep() {
		return currentStep;
	}
	

	/**
	 * Show navigation buttons.  Normally a subset of back, stop, next or finish will be
	 * shown during a step
	 * <p>
	 * 
	 * @param back
	 * @param stop
	 * @param next
	 * @param finish
	 */
	public void setNavigationButtons(boolean back, boolean stop, boolean next, boolean finish) {
		// Only visibility is passed through here; enabling is handled separately by
		// enableNavigationButtons.
		navigationPanel.setNavigationButtons(back, stop, next, finish);
	}
	
	/**
	 * Enable navigation buttons.  
	 * <p>
	 * 
	 * @param back
	 * @param stop
	 * @param next
	 * @param finish
	 */
	public void enableNavigationButtons(boolean back, boolean stop, boolean next, boolean finish) {
		// Indices 0 to 3 match the event IDs that actionPerformed maps to back, stop, next and
		// finish.
		navigationPanel.enableButton(0, back);
		navigationPanel.enableButton(1, stop);
		navigationPanel.enableButton(2, next);
		navigationPanel.enableButton(3, finish);
	}
	

	/**
	 * Does nothing by default.
	 */
	public void cleanupListeners() {
		
	}
	
	/**
	 * Minimal implementation to fire navigation button effects.
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// showSidePanels updates stepsShowing before it is saved, so the property always holds the
		// new state.
		if (e.getSource() == hideStepsButton || e.getSource() == showStepsButton) {
			showSidePanels(!stepsShowing, helpShowing);
			OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(stepsShowing));
		} else if (e.getSource() == hideHelpButton || e.getSource() == showHelpButton) {
			showSidePanels(stepsShowing, !helpShowing);

			OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), Boolean.toString(helpShowing));
		} else if (e.getSource() == navigationPanel) {
			// The navigation panel encodes which button was pressed in the event ID rather than in
			// the source.
			if (e.getID() == 0) {
				wizard.backClicked();
			} else if (e.getID() == 1) {
				wizard.stopClicked();
			} else if (e.getID() == 2) {
				wizard.nextClicked();
			} else if (e.getID() == 3) {
				wizard.finishClicked();
			}
		} else {
			// Any other source is handled by BasicDialog.
			super.actionPerformed(e);
		}
    }

	/**
	 * Every path in the tree ends at an IStep because the root row is hidden. The wizard decides
	 * whether a clicked step actually becomes current.
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == stepTree) {
			TreePath path = stepTree.getPathForLocation(e.getX(), e.getY());
			
			if (path != null) {
				IStep step = (IStep)path.getLastPathComponent();
		
				wizard.stepClicked(step);
			}
		}
	}

	public void mousePressed(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}	
	

	/**
	 * Focus order is the step's focusable components followed by the navigation panel's, filtered
	 * on each query to those that are enabled and showing, and it wraps at both ends. A JSpinner
	 * is entered through its editor's text field, and that field is mapped back to the spinner
	 * when looked up.
	 */
	private class WizardFocusTraversalPolicy extends FocusTraversalPolicy implements FocusListener {
		private ArrayList<Component> stepComponents;
		private ArrayList<Component> components;
		private IStep step;
		
		public WizardFocusTraversalPolicy(IStep step) {
			this.step = step;
			// getFocusableComponents must not return null here, because the list is copied at
			// once.
			this.stepComponents = step.getFocusableComponents();
			this.components = new ArrayList<Component>(stepComponents);
			components.addAll(navigationPanel.getFocusableComponents());
			// Strips any WizardFocusTraversalPolicy listener, including one left by an earlier
			// policy, before adding this one, so the same components never get duplicate
			// listeners.
			removeAllListeners();
			for (Component c : components)
				c.addFocusListener(WizardFocusTraversalPolicy.this);
		}
		
		public void removeAllListeners() {
			if (components != null) {
				for (Component c: components) {
					FocusListener[] listeners = c.getFocusListeners();
					if (listeners.length > 0) {
						for (int j = 0; j < listeners.length; j++) {
							if (listeners[j] instanceof BasicWizardManager.WizardFocusTraversalPolicy) {
								c.removeFocusListener(listeners[j]);
							}
						}
					}
				}
			}
		}
		    
		/**
		 * Rebuilt on every query, so a component that is disabled or hidden after the policy was
		 * created is skipped.
		 */
		private ArrayList<Component> getAllComponents() {
	    	ArrayList<Component> focusableComponents = new ArrayList<Component> ();
	    	
	    	for (Component c: components) {
	    		if (c.isEnabled() && c.isShowing())
	    			focusableComponents.add(c);
	    	}
	    	
	    	return focusableComponents;
	    }

		@Override
		public Component getComponentAfter(Container arg0, Component arg1) {
			ArrayList<Component> focusableComponents = getAllComponents();
	    	
	    	// A spinner's text field sits inside the editor panel, which sits inside the JSpinner.
	    	// Taking the grandparent lets the spinner itself be found in the list.
	    	if (arg1.getParent().getParent() instanceof JSpinner) {
	    		arg1 = arg1.getParent().getParent();
	    	}
			
	    	if (focusableComponents.size() > 0) {
	    		for (Component c: focusableComponents) {
	    			if (arg1.equals(c)) {
	    				Component ret = null;
	    				
	    				// Wraps forward; with [a, b, c], the component after c is a.
	    				if (focusableComponents.indexOf(c) != focusableComponents.size() - 1) { 
	    					ret = focusableComponents.get(focusableComponents.indexOf(c) + 1);
	    				} else {
	    					ret = focusableComponents.get(0);
	    				}
	    				
	    				if (ret instanceof JSpinner) {
	                		JSpinner spinner = (JSpinner)ret;
	                		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
	                		ret = editor.getTextField();
	                	}
	    				
	    				return ret;
	    			}
	    		}
	    	}
	    	
	    	// shouldn't hit this point
			return stepUI;
		}

		@Override
		public Component getComponentBefore(Container arg0, Component arg1) {
			ArrayList<Component> focusableComponents = getAllComponents();
	    	
	    	if (arg1.getParent().getParent() instanceof JSpinner) {
	    		arg1 = arg1.getParent().getParent();
	    	}
			
	    	if (focusableComponents.size() > 0) {
	    		for (Component c: focusableComponents) {
	    			if (arg1.equals(c)) {
	    				Component ret = null;
	    				
	    				// Wraps backward; with [a, b, c], the component before a is c.
	    				if (focusableComponents.indexOf(c) != 0) { 
	    					ret = focusableComponents.get(focusableComponents.indexOf(c) - 1);
	    				} else {
	    					ret = focusableComponents.get(focusableComponents.size() - 1);
	    				}
	    				
	    				if (ret instanceof JSpinner) {
	                		JSpinner spinner = (JSpinner)ret;
	                		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
	                		ret = editor.getTextField();
	                	}
	    				
	    				return ret;
	    			}
	    		}
	    	}
	    			
			// shouldn't hit this point
			return stepUI;
		}

		@Override
		public Component getFirstComponent(Container arg0) {
			ArrayList<Component> focusableComponents = getAllComponents();
	    	
	    	if (focusableComponents.size() > 0) {
	    		Component ret = null;
	    		
	    		// If the step has no focusable components, the list holds only navigation
	    		// components and the last one is chosen.
	    		if (stepComponents.size() == 0)
	    			ret = focusableComponents.get(focusableComponents.size() - 1);
	    		else
	    			ret = focusableComponents.get(0);
	    		
	    		if (ret instanceof JSpinner) {
	        		JSpinner spinner = (JSpinner)ret;
	        		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
	        		ret = editor.getTextField();
	        	}
	    			
	    		return ret;
	    	}
	    	
	    	// nothing is focusable yet, try the top level of the step panel
			return stepUI;
		}
		
		@Override
		public Component getLastComponent(Container arg0) {
			ArrayList<Component> focusableComponents = getAllComponents();
			
			if (focusableComponents.size() > 0) {
	    		Component ret = focusableComponents.get(focusableComponents.size() - 1);
	    		
	    		if (ret instanceof JSpinner) {
	        		JSpinner spinner = (JSpinner)ret;
	        		JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)spinner.getEditor();
	        		ret = editor.getTextField();
	        	}
	    			
	    		return ret;
	    	}
	    	
	    	// nothing is focusable yet, try the top level of the step panel
			return stepUI;
		}

		@Override
		public Component getDefaultComponent(Container arg0) {
			ArrayList<Component> focusableComponents = getAllComponents();
	    	
	    	if (focusableComponents.size() > 0) {
	    		// With step components present, the step's default component is used only if it is
	    		// currently enabled and showing; otherwise the first entry is used.
	    		if (stepComponents.size() == 0)
	    			return focusableComponents.get(focusableComponents.size() - 1);
	    		else {
	    			Component component = step.getDefaultFocusedComponent();
	    			
	    			if (component != null && focusableComponents.contains(component))
	    				return component;
	    			else
	    				return focusableComponents.get(0);
	    		}
	    	}
			
	    	// nothing is focusable yet, try the top level of the step panel
			return stepUI;
		}

		@Override
		public void focusGained(FocusEvent arg0) {
			// Records which step component has focus, or null when focus moves to a navigation
			// button.
			if (stepComponents.contains(arg0.getComponent()))
				step.setFocusedComponent(arg0.getComponent());
			else
				step.setFocusedComponent(null);
		}

		@Override
		public void focusLost(FocusEvent arg0) {
		}
	}
	
	/**
	 * A read-only HTML pane that concatenates a step's topics. A stylesheet rule built from the
	 * default label font's family and size styles the text.
	 */
	private static class HelpPanel extends JEditorPane {
		private ArrayList<ITopic> topicList;
		private Font normalFont;
		
		public HelpPanel(IStep step) {
            super(new HTMLEditorKit().getContentType(), null);
            
            Font textFont = new JLabel().getFont();
            
            String addToHead = MainMenuButtonInfo.A_B_C_D("") + textFont.getFamily() + MainMenuButtonInfo.A_B_C_D("") +
		            (MainMenuButtonInfo.A_B_C_D("")) + textFont.getSize() + MainMenuButtonInfo.A_B_C_D("");

		    //add font styling by adding a rule to the page's style sheet
		    ((HTMLDocument)getDocument()).getStyleSheet().addRule(addToHead);		    
		    
		    setFont(normalFont);
		    	
            setAlignmentX(JEditorPane.LEFT_ALIGNMENT);

            setEditable(false);
            setFocusable(false);
            setOpaque(true);
            setBackground(new Color(255, 255, 240));
            
            setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
            
            // The topic list is captured once; updateHelpPanel re-renders from this same list.
            topicList = step.getTopics();

            // initial fill with html formatted text
            updateHelpPanel();
		}
		
		
		/**
		 * Each topic adds its name only when the name is non-empty, then its text after
		 * parseLineBreaks, then a separator unless it is the last topic; opening and closing
		 * markup wrap the whole text.
		 */
		public void updateHelpPanel() {
			StringBuilder batchText = new StringBuilder();
			
			batchText.append(MainMenuButtonInfo.A_B_C_D(""));

			for (ITopic topic: topicList) {
				if (topic.getName() != null && topic.getName().length() > 0) {
					batchText.append(MainMenuButtonInfo.A_B_C_D("") + 
							topic.getName() + MainMenuButtonInfo.A_B_C_D(""));
				}
				
				batchText.append(StringUtils.parseLineBreaks(topic.getTopic()));
				
				if (topicList.indexOf(topic) != topicList.size()-1)
					batchText.append(MainMenuButtonInfo.A_B_C_D(""));
			}

			batchText.append(MainMenuButtonInfo.A_B_C_D(""));

			setText(batchText.toString());
			repaint();
		}
		
		/**
		 * Always tracking the viewport width makes the HTML wrap instead of scrolling sideways.
		 */
		public boolean getScrollableTracksViewportWidth() {
            return true;
        }
	}

	/**
	 * Renders each step row with a state icon. Steps that appear directly in wizard.getSteps are
	 * drawn bold; any other step gets a prefix and the normal font. Disabled steps are drawn gray.
	 */
	private class StepTreeRenderer extends DefaultTreeCellRenderer {
		
		private ImageIcon completedIcon, notCompletedIcon, failedIcon, invalidIcon;
		
		public StepTreeRenderer() {	
			setOpaque(true);
			setBackground(desktopColor);
			setFocusable(false);
			setForeground(Color.WHITE);
			setIconTextGap(7);
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			
			setLeafIcon(null);
			setOpenIcon(null);
			setClosedIcon(null);
			
			completedIcon = ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D(""));
			
			notCompletedIcon = ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D(""));
			
			failedIcon = ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D(""));
			
			invalidIcon = ImageUtil.createImageIcon(BasicWizardManager.class, MainMenuButtonInfo.A_B_C_D(""));
		}
		
		@Override
		public Component getTreeCellRendererComponent(JTree arg0, Object arg1,
				boolean arg2, boolean arg3, boolean arg4, int arg5,
				boolean arg6) {
			
			super.getTreeCellRendererComponent(arg0, arg1, arg2, arg3, arg4, arg5,
					arg6);
			
			// The root is a fixed sentinel object rather than an IStep, so it returns before the
			// cast.
			if (arg1.equals(MainMenuButtonInfo.A_B_C_D("")))
				return this;
			
			IStep s = (IStep)arg1;
			
			if (wizard.getSteps().contains(s)) {
				setText(getText());
				setFont(boldFont);
			} else {
				setFont(normalFont);
				setText(MainMenuButtonInfo.A_B_C_D("") + getText());
			}
			
			StepState state = s.getState();
			
			// COMPLETED, FAILED and INVALID each have their own icon; any other state falls back
			// to notCompletedIcon.
			if (state == StepState.COMPLETED)
				setIcon(completedIcon);
			else if (state == StepState.FAILED)
				setIcon(failedIcon);
			else if (state == StepState.INVALID)
				setIcon(invalidIcon);
			else 
				setIcon(notCompletedIcon);
	
			setForeground((s.isEnabled() ? Color.WHITE : Color.GRAY));
			return this;
		}
		
	}

	/**
	 * Paints a translucent arrow highlight over the current step's row, after the normal painting
	 * so it sits on top of the text.
	 */
	private class StepTree extends JTree {
		public StepTree(TreeModel model) {
			super(model);
			setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			for (int i = 0; i < getRowCount(); i++) {
				TreePath path = getPathForRow(i);
				
				// Rows are matched to currentStep by identity, and only the first match is drawn.
				if (path.getLastPathComponent() == currentStep) {
					// draw the highlight
					Graphics2D g2 = (Graphics2D)g;
					g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
					Rectangle bounds = getPathBounds(path);
					
					g2.setColor(new Color(255, 255, 255, 64));
					g2.setPaint(new GradientPaint(0, bounds.y, new Color(255, 255, 255, 64), 
							getWidth(), bounds.y, new Color(255, 255, 255, 196)));
					
					// For a 240-pixel-wide tree and a row at y=20 with height 20, the points are
					// (0,20), (230,20), (240,30), (230,40) and (0,40), giving a right-pointing
					// tip.
					Polygon polygon = new Polygon();
					polygon.addPoint(0, bounds.y);
					polygon.addPoint(getWidth() - 10, bounds.y);
					polygon.addPoint(getWidth(), bounds.y + bounds.height / 2);
					polygon.addPoint(getWidth() - 10, bounds.y + bounds.height);
					polygon.addPoint(0, bounds.y + bounds.height);
					
					g2.fill(polygon);
					
					break;
				}
			}
			
			
			
		}
		
	}
	
	/**
	 * A flat model: a sentinel root whose children are the wizard's steps that report
	 * isDrawnInTree, kept in wizard order. It keeps no listeners, so changes are shown by
	 * installing a new model.
	 */
	private class StepTreeModel implements TreeModel {
		public Object getRoot() {
			return MainMenuButtonInfo.A_B_C_D("");
		}

		/**
		 * Hidden steps are skipped when indexing; with steps A (drawn), B (not drawn) and C
		 * (drawn), child 1 is C. Any other parent or an index out of range returns null.
		 */
		public Object getChild(Object arg0, int arg1) {
			if (arg0.equals(MainMenuButtonInfo.A_B_C_D(""))) {
				ArrayList<IStep> steps = wizard.getSteps();
				
				int index = 0;
				for (IStep s: steps) {
					if (s.isDrawnInTree()) {
						if (index++ == arg1)
							return s;
					}
				}
			} 
			
			return null;
		}

		public int getChildCount(Object arg0) {
			if (arg0.equals(MainMenuButtonInfo.A_B_C_D(""))) {
				ArrayList<IStep> steps = wizard.getSteps();
				
				int count = 0;
				for (IStep s: steps) {
					if (s.isDrawnInTree())
						count++;
				}
				
				return count;
			}
			
			return 0;
		}

		/**
		 * The root answers 0 for any child. For a step parent, the index counts only the drawn
		 * entries of that step's getSteps, and -1 means the child was not found.
		 */
		public int getIndexOfChild(Object arg0, Object arg1) {
			if (arg0.equals(MainMenuButtonInfo.A_B_C_D("")))
				return 0;
			
			ArrayList<IStep> children = ((IStep)arg0).getSteps();
			
			int draw = 0;
			for (IStep s: children) {
				if (!s.isDrawnInTree())
					continue;
				
				if (s.equals(arg1))
					return draw;				
				else
					draw++;
			}
			
			return -1;
		}

		/**
		 * The root is a leaf only when no step is drawn; every step is always a leaf, so rows
		 * never expand into nested steps.
		 */
		public boolean isLeaf(Object arg0) {
			if (arg0.equals(MainMenuButtonInfo.A_B_C_D(""))) {
				for (IStep s : wizard.getSteps()) {
					if (s.isDrawnInTree())
						return false;
				}
				
				return true;
			}
			
			return true;
		}

		public void valueForPathChanged(TreePath arg0, Object arg1) {}
		
		public void addTreeModelListener(TreeModelListener arg0) {}
		public void removeTreeModelListener(TreeModelListener arg0) {}	
	}
	
}
