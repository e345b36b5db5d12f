/*
 * Shows a Swing panel that edits the text labels attached to a group of sources, one setting at a
 * time, for all of them at once. setSources attaches this tool as a change listener to each
 * source, and updateProxy merges the labels back into the controls: values shared by every label
 * are shown, differing ones appear blank or in the DONT_CARE state. Control events reach
 * actionPerformed or stateChanged, which write the new value into each source's TextSourceLabel
 * and store it with a LabelCommandType, then call updateProxy again. Messenger notices about admin
 * settings or page data also refresh the panel, and EditCommentDialog edits the comment text.
 */
package onyx.core.source.sourcelabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.controls.dialogs.FontDialog;
import onyx.core.labels.ISourceLabel;
import onyx.core.labels.TextSourceLabel;
import onyx.core.source.ISource;
import onyx.core.source.ISourceAccepter;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourcePageAccepter;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.SourceChangeListener;
import onyx.core.source.messages.SourcePageDataChangedMessage;
import onyx.core.source.variabledata.TextAnnotationProperties;
import onyx.core.util.ITool;
import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.annotations.ParagraphAnnotation;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

/**
 * Tool panel for text labels on the current sources. The updating flag must be set whenever code
 * changes controls, because every control reports back to this object as a listener.
 */
@LanguageResourceKey("core/sourcetool/sourcelabel")
public class SourceLabelTool 
extends JPanel
implements ITool, ISourceAccepter, ISourcePageAccepter, ActionListener, ISubscriber, ChangeListener, SourceChangeListener  {
	
	/** Controls */
	private TristateCheckBox enableTextLabelsCB;
	
	private JPanel layoutPanel;
	private TitledBorder layoutBorder;
	private JButton fontConfigureButton;
	private JLabel locationLabel;
	private JComboBox locationCombo;
	private JLabel distanceLabel;
	private InchEdit distanceEdit;
	
	private JPanel infoPanel;
	private TitledBorder infoBorder;
	private JLabel commentLabel;
	private JScrollPane commentScrollPane;
	private JButton editLabelButton;
	private JTextArea commentEdit;
	
	private TristateCheckBox dateTimeCB;
	private TristateCheckBox imageNameCB;	
	private TristateCheckBox profilesCB;
	private TristateCheckBox widthHeightCB;
	private TristateCheckBox rowColCB;
	private TristateCheckBox copyCountCB;
	private TristateCheckBox printModeCB;
	
	/** Text is being updated into Gui */
	private boolean updatingUI = false;
	
    // Location combo indices
    private static final int SL_BOTTOM	= 0;
    /**
     * These indices must follow the order of the four addItem calls in createLayoutPanel, since
     * updateProxy and actionPerformed translate between combo index and ISourceLabel.Location
     * using them.
     */
    private static final int SL_TOP		= 1;
    private static final int SL_LEFT	= 2;
    private static final int SL_RIGHT	= 3;

    /* Title colors for enabled and disabled state */
    private Color fg = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));
    /**
     * updateProxy applies fg to both border titles when label controls are active and fgd when
     * they are not.
     */
    private Color fgd = UIManager.getDefaults().getColor(AboutTab.A_B_C_D(""));
    
    /* set while the display is being refreshed; list of sources, can be null, used on ui update */
    private AtomicBoolean updating = new AtomicBoolean(false);
	/**
	 * Holds a private list of the sources being edited; setSources replaces or clears it, and
	 * every event handler loops over it.
	 */
	private Collection<ISource> sources = new ArrayList<ISource>();	
	private ISourceToolUtilities toolUtilities;	
	
	/**
	 * The panels are built before setDisplayUnits runs because it configures distanceEdit, which
	 * only exists once createLayoutPanel has run.
	 */
	public SourceLabelTool(ISourceToolUtilities toolUtilities) {
		super();
		
		this.toolUtilities = toolUtilities;
		
		// init panel
		ToolPanelUI.setStackedBorderPanel(this);		
		// Panels are added under layout constraints of the stacked border layout set up on the
		// line above; the enable panel comes first, then layout, then info.
		add(createEnablePanel(), AboutTab.A_B_C_D(""));
		add(createLayoutPanel(), AboutTab.A_B_C_D(""));
		add(createInfoPanel(), AboutTab.A_B_C_D(""));
		setDisplayUnits();
		
		// start listening to relevent messages
		Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
		Messenger.subscribe(this, SourcePageDataChangedMessage.MESSAGE_SOURCE_PAGE_DATA_CHANGED);
	}
	
	
	/**
	 * Create the panel holding the enable check box.
	 * @return javax.swing.JPanel
	 */
	private JPanel createEnablePanel() {
		// Toggling this box goes through actionPerformed, which enables or disables labels on
		// every source.
		enableTextLabelsCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		return ToolPanelUI.getGluePanel(enableTextLabelsCB, null);
	}
	
	/**
	 * Create the font, location and distance panel.
	 * @return javax.swing.JPanel
	 */
	private JPanel createLayoutPanel() {
		layoutBorder = ToolPanelUI.getTitledBorder(getString(AboutTab.A_B_C_D("")));
		layoutPanel = ToolPanelUI.getStackedBorderTitledPanel(layoutBorder);
		
		fontConfigureButton = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
		fontConfigureButton.addActionListener(this);
		
		locationLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D(""))); 
		locationCombo = ToolPanelUI.getComboBox();
		// Items are added in SL_BOTTOM, SL_TOP, SL_LEFT, SL_RIGHT order; reordering them would
		// break the index mapping.
		locationCombo.addItem(getString(AboutTab.A_B_C_D("")));
		locationCombo.addItem(getString(AboutTab.A_B_C_D("")));
		locationCombo.addItem(getString(AboutTab.A_B_C_D("")));
		locationCombo.addItem(getString(AboutTab.A_B_C_D("")));
		locationCombo.addActionListener(this);
		ToolPanelUI.sizeComboBox(locationCombo);	
		
		distanceLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		// Changes to the distance are handled by stateChanged, not actionPerformed.
		distanceEdit = ToolPanelUI.getInchEdit(0.0, 1.0, .1);
		distanceEdit.addChangeListener(this);

		layoutPanel.add(ToolPanelUI.getGlueCenterPanel(fontConfigureButton), AboutTab.A_B_C_D(""));
		layoutPanel.add(ToolPanelUI.getGluePanel(locationLabel, locationCombo), AboutTab.A_B_C_D(""));
		layoutPanel.add(ToolPanelUI.getGluePanel(distanceLabel, distanceEdit), AboutTab.A_B_C_D(""));
	
		return layoutPanel;
	}
	
	/**
	 * Create the comment and label content panel.
	 * @return javax.swing.JPanel
	 */
	private JPanel createInfoPanel() {
		infoBorder = ToolPanelUI.getTitledBorder(getString(AboutTab.A_B_C_D("")));
		infoPanel = ToolPanelUI.getStackedBorderTitledPanel(infoBorder);
		
		commentLabel = ToolPanelUI.getLabel(getString(AboutTab.A_B_C_D("")));
		commentEdit = ToolPanelUI.getTextArea(3, 0, 100);
		// The comment area is display only and shares the panel background; the comment is changed
		// through editLabelButton and EditCommentDialog.
		commentEdit.setEditable(false);
		commentEdit.setBackground(new JPanel().getBackground());
		commentEdit.setOpaque(true);
		commentScrollPane = new JScrollPane(commentEdit, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		commentScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);	
		commentScrollPane.getViewport().getView().setBackground(new JPanel().getBackground());
		
		// Not focusable, so clicking it does not take focus from other controls; pressing it opens
		// EditCommentDialog in actionPerformed.
		editLabelButton = new JButton(getString(AboutTab.A_B_C_D("")));
		editLabelButton.setFocusable(false);
		editLabelButton.addActionListener(this);
		JPanel sPanel = new JPanel();
		sPanel.setLayout(new BoxLayout(sPanel, BoxLayout.X_AXIS));
		sPanel.add(Box.createHorizontalGlue());
		sPanel.add(editLabelButton);
		sPanel.add(Box.createHorizontalGlue());
		
		dateTimeCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		imageNameCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		profilesCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		widthHeightCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		rowColCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		copyCountCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		printModeCB = getCheckbox(getString(AboutTab.A_B_C_D("")));
		
		infoPanel.add(commentLabel, AboutTab.A_B_C_D(""));
		infoPanel.add(commentScrollPane, AboutTab.A_B_C_D(""));
		infoPanel.add(sPanel, AboutTab.A_B_C_D(""));
		infoPanel.add(imageNameCB, AboutTab.A_B_C_D(""));			
		infoPanel.add(dateTimeCB, AboutTab.A_B_C_D(""));			
		infoPanel.add(widthHeightCB, AboutTab.A_B_C_D(""));	
		infoPanel.add(rowColCB, AboutTab.A_B_C_D(""));	
		infoPanel.add(copyCountCB, AboutTab.A_B_C_D(""));	
		infoPanel.add(profilesCB, AboutTab.A_B_C_D(""));	
		infoPanel.add(printModeCB, AboutTab.A_B_C_D(""));	
				
		return infoPanel;
	}
	
	/**
	 * Create a transparent check box that reports to this tool.
	 * @return onyx.framework.controls.checkboxes.TristateCheckBox
	 * @param name java.lang.String
	 */
	private TristateCheckBox getCheckbox(String name) {
		
		// Every check box built here reports to actionPerformed, which tells them apart by
		// comparing the event source.
		TristateCheckBox cb = new TristateCheckBox(name);
		cb.setOpaque(false);
		cb.addActionListener(this);
		return cb;
	}	
	
	/**
	 * Look up a localized string.
	 * @return java.lang.String
	 * @param key java.lang.String
	 */
	private String getString(String key) {
		// Looks the key up in the resources for this class, as the LanguageResourceKey annotation
		// on the class declares.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}
	
	/**
	 * Set the sources edited by this tool.
	 * @param newSources java.util.Collection
	 */
	public void setSources(Collection<ISource> newSources) {
		
		// remove change listener from source
		if (sources != null && sources.size() > 0) {
			// The old sources must lose this listener before the list is replaced, or they would
			// keep refreshing the panel after deselection.
			for (ISource source : sources) {
				source.removeSourceChangeListener(this);
			}
		}
		
		// get sources
		if (newSources != null) {
			// Stores the entries in a new ArrayList, so later changes to the caller's collection
			// do not alter which sources are edited.
			sources = new ArrayList<ISource>(newSources);
		}
		else {
			// reset sources
			if (sources != null) {
				// A null argument leaves an empty list, which updateProxy shows as a disabled,
				// unchecked enable box.
				sources.clear();
			}
		}
		
		// add change listener to source
		if (sources != null && sources.size() > 0) {
			// Each new source now calls sourceChanged, and so updateProxy, when it reports a
			// change.
			for (ISource source : sources) {
				source.addSourceChangeListener(this);
			}
		}	
		
		// update text tool to reflect new settings
		updateProxy(null);
	}
	
	/**
	 * @param newSourcePages java.util.Collection
	 */
	public void setSourcePages(Collection<ISourcePage> newSourcePages) {
		
		// update text tool to reflect new settings
		updateProxy(null);		
	}

	
	public String getToolName() {
		return getString(AboutTab.A_B_C_D(""));
	}
	
	/**
	 * Get tool icon
	 */
	public ImageIcon getToolIcon() {
		return ImageUtil.createImageIcon(getClass(), AboutTab.A_B_C_D(""));
	}
	/**
	 * Get menubar
	 */
	public JMenu getToolMenu() {
		// This tool contributes no menu.
		return null;
	}
	
	/**
	 * Get gui component
	 */
	public JComponent getComponent() {
		return this;
	}

	
	/**
	 * Refresh the controls from the labels of the current sources.
	 */
	public void updateProxy(Object obj) {
		
		// Set for the whole refresh so that listener callbacks fired by the control changes below
		// return at once instead of writing values back to the sources.
		updating.set(true);
		boolean activate = false;
		ArrayList<TextSourceLabel>  labels = new ArrayList<TextSourceLabel> ();
		
		// With no sources the enable box is greyed out and every label control is deactivated
		// further down.
		if (sources == null || sources.size() == 0) {
			enableTextLabelsCB.setEnabled(false);
			enableTextLabelsCB.setSelected(false);
		}
		else {
			if (sources.size() > 0) {
				
				// Counts sources whose label exists and is enabled; a null label counts as not
				// enabled. For example 3 sources with 2 enabled labels give enabled = 2.
				int enabled = 0;
				
				for (ISource source : sources) {
					TextSourceLabel label = getTextSourceLabel(source);
					if (label != null) {
						if (label.isEnableLabels()) {
							labels.add(label);
							activate = true;
							enabled++;
						}
					}
				}
				enableTextLabelsCB.setEnabled(true);
				if (enabled == 0) {
					enableTextLabelsCB.setState(TristateCheckBox.NOT_SELECTED);				
				}
				else
				if (enabled != sources.size()) {
					activate = false;
					enableTextLabelsCB.setState(TristateCheckBox.DONT_CARE);				
				}
				else {
					enableTextLabelsCB.setState(TristateCheckBox.SELECTED);
				}					
			}
		}
		
		// Raised while the controls are enabled and filled in, in addition to the updating flag.
		updatingUI = true;
		layoutPanel.setEnabled(activate);
		if (activate) {
			layoutBorder.setTitleColor(fg);
			infoBorder.setTitleColor(fg);
		}
		else {
			layoutBorder.setTitleColor(fgd);
			infoBorder.setTitleColor(fgd);
		}
		fontConfigureButton.setEnabled(activate);
		locationLabel.setEnabled(activate);
		locationCombo.setEnabled(activate);
		distanceLabel.setEnabled(activate);
		distanceEdit.setEnabled(activate);
		infoPanel.setEnabled(activate);
		commentLabel.setEnabled(activate);
		commentEdit.setEnabled(activate);
		commentScrollPane.setEnabled(activate);
		editLabelButton.setEnabled(activate);
		dateTimeCB.setEnabled(activate);
		imageNameCB.setEnabled(activate);	
		profilesCB.setEnabled(activate);
		widthHeightCB.setEnabled(activate);	
		rowColCB.setEnabled(activate);	
		copyCountCB.setEnabled(activate);	
		printModeCB.setEnabled(activate);	
		
		// get information from active source
		if (!activate || labels.size() == 0) {
			// Index -1 leaves the combo with no selection; inactive controls show no values from
			// the labels.
			locationCombo.setSelectedIndex(-1);
			distanceEdit.setValue(0.0);
			commentEdit.setText(AboutTab.A_B_C_D(""));
			dateTimeCB.setSelected(false);
			imageNameCB.setSelected(false);
			profilesCB.setSelected(false);
			widthHeightCB.setSelected(false);			
			rowColCB.setSelected(false);			
			copyCountCB.setSelected(false);			
			printModeCB.setSelected(false);			
		}
		else
		if (labels.size() > 0) {
			// The first label is the reference; the loop below downgrades each value that any
			// other label does not share.
			TextSourceLabel label = labels.get(0);
			String comment = label.getComment();
			ISourceLabel.Location  labelLocation = label.getLabelLocation();
			int labelDistance = label.getLabelDistance();
			boolean displayDateTime = label.displayDateTime();
			TristateCheckBox.State dateTime = displayDateTime ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;			
			boolean displayImageName = label.displayImageName();
			TristateCheckBox.State imageName = displayImageName ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;	
			boolean displayProfiles = label.displayProfiles();
			TristateCheckBox.State profiles = displayProfiles ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;
			boolean displayWidthHeight = label.displayWidthHeight();
			TristateCheckBox.State widthHeight = displayWidthHeight ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;
			boolean displayRowCol = label.displayRowCol();
			TristateCheckBox.State rowCol = displayRowCol ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;
			boolean displayCopyCount = label.displayCopyCount();
			TristateCheckBox.State copyCount = displayCopyCount ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;
			boolean displayPrintMode = label.displayPrintMode();
			TristateCheckBox.State printMode = displayPrintMode ? TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED;
			
			// The loop also visits the first label, which always matches itself. Example:
			// distances 5 and 8 set labelDistance to -1, and one differing date flag makes
			// dateTime DONT_CARE.
			for (TextSourceLabel l : labels) {
				if (l.getComment().compareTo(comment) != 0) {
					// Differing comments are replaced by a fixed text instead of either label's
					// comment.
					comment = AboutTab.A_B_C_D("");
				} 
				if (l.getLabelLocation() != labelLocation) {
					labelLocation = null;
				}		
				if (l.getLabelDistance() != labelDistance) {
					// -1 marks differing distances; the display step below turns it into a blank
					// distance field.
					labelDistance = -1;
				}					
				if (l.displayDateTime() != displayDateTime) {
					dateTime = TristateCheckBox.DONT_CARE;
				}
				if (l.displayImageName() != displayImageName) {
					imageName = TristateCheckBox.DONT_CARE;
				}				
				if (l.displayProfiles() != displayProfiles) {
					profiles = TristateCheckBox.DONT_CARE;
				}	
				if (l.displayWidthHeight() != displayWidthHeight) {
					widthHeight = TristateCheckBox.DONT_CARE;
				}	
				if (l.displayRowCol() != displayRowCol) {
					rowCol = TristateCheckBox.DONT_CARE;
				}
				if (l.displayCopyCount() != displayCopyCount) {
					copyCount = TristateCheckBox.DONT_CARE;
				}
				if (l.displayPrintMode() != displayPrintMode) {
					printMode = TristateCheckBox.DONT_CARE;
				}
			}			
				
			commentEdit.setText(comment);
			// A null location, from differing labels, leaves the combo unselected.
			if (labelLocation == null) {
				locationCombo.setSelectedIndex(-1);
			}
			else {
				switch (labelLocation) {
					case TOP : {
						locationCombo.setSelectedIndex(SL_TOP);
						break;
					}
					case BOTTOM : {
						locationCombo.setSelectedIndex(SL_BOTTOM);
						break;
					}
					case LEFT : {
						locationCombo.setSelectedIndex(SL_LEFT);
						break;
					}
					case RIGHT : {
						locationCombo.setSelectedIndex(SL_RIGHT);
						break;
					}
					default:
						break;
				}
			}
			
			// Null display shows the field without a number while the labels disagree on distance.
			if (labelDistance == -1) {
				distanceEdit.setNullDisplay(true);
			}
			else {
				distanceEdit.setNullDisplay(false);
				// Label distances are stored as whole millimetres, so the edit is set through its
				// millimetre setter.
				distanceEdit.setmmValue(labelDistance);
			}
			dateTimeCB.setState(dateTime);
			imageNameCB.setState(imageName);	
			profilesCB.setState(profiles);
			widthHeightCB.setState(widthHeight);	
			rowColCB.setState(rowCol);	
			copyCountCB.setState(copyCount);
			printModeCB.setState(printMode);
		}
		// Both flags are cleared only after every control has its new value, so later user events
		// are handled normally.
		updatingUI = false;
		updating.set(false);
	}
	
	/**
	 * @return onyx.core.labels.TextSourceLabel
	 * @param source onyx.core.source.ISource
	 */
	private TextSourceLabel getTextSourceLabel(ISource source) {
		// Casts the source's label; a label of another ISourceLabel type makes the cast throw
		// ClassCastException, and a null label is returned as null.
		return (TextSourceLabel) source.getSourceLabel();
	}
	
	/**
	 * Store the label on the source with the given command type.
	 * @param source onyx.core.source.ISource
	 * @param label onyx.core.labels.TextSourceLabel
	 */		
	private void updateTextLabel(ISource source, TextSourceLabel label, LabelCommandType type) {
		// The command type tells the source which setting changed; enabling and disabling labels
		// pass null.
		source.setSourceLabel(label, type);	
	}
	
	/**
	 * @param ae java.awt.event.ActionEvent
	 */
	public void actionPerformed(ActionEvent ae) {
		
		// if updating, skip
		if (updating.get()) {
			// Events caused by updateProxy filling the controls are dropped here.
			return;
		}

		// remove change listeners to source
		for (ISource source : sources) {
			// With this tool detached, a change notice from a source during the edits below cannot
			// call sourceChanged and refresh the controls midway; the single updateProxy at the
			// end refreshes them.
			source.removeSourceChangeListener(this);
		}		
		
		if (ae.getSource() == fontConfigureButton) {
			if (sources != null && sources.size() > 0) {
				// The properties of the first source's label are compared with every other; the
				// dialog starts from them only when all are equal, otherwise from a default
				// TextAnnotationProperties.
				TextAnnotationProperties props = getTextSourceLabel(sources.iterator().next()).getProperties();
				boolean same = true;
				for (ISource source : sources) {
					if (!getTextSourceLabel(source).getProperties().equals(props)) {
						same = false;
						break;
					}
				}
				if (same) {
					props = new TextAnnotationProperties(props);
				}
				else {
					props = new TextAnnotationProperties();
				}
				FontDialog dlg = new FontDialog(this, props);
				// The dialog is limited to the WrapX fit option and given the tool's monitor color
				// conversion.
				dlg.setOnlyEnableItem(ParagraphAnnotation.Fit.WrapX);
				dlg.setColorToMonitorConvert(toolUtilities.getColorToMonitorConvert());
				dlg.setVisible(true);
				if (dlg.okPressed()) {
					for (ISource source : sources) {
						TextSourceLabel label = getTextSourceLabel(source);
						// Each label receives its own TextAnnotationProperties built from the
						// dialog result, instead of all labels sharing one instance.
						label.setProperties(new TextAnnotationProperties(dlg.getProperties()));
						updateTextLabel(source, label, LabelCommandType.FONT);					
					}
				}
			}				
		}

		else 		
		if (ae.getSource() == locationCombo) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);
				if (l != null) {
					// Index -1, no selection, matches no case, so the label keeps its location but
					// is still stored.
					switch (locationCombo.getSelectedIndex()) {
						case SL_BOTTOM: {
							l.setLabelLocation(ISourceLabel.Location.BOTTOM);		
							break;
						}
						case SL_TOP: {
							l.setLabelLocation(ISourceLabel.Location.TOP);
							break;
						}
						case SL_LEFT: {
							l.setLabelLocation(ISourceLabel.Location.LEFT);
							break;
						}
						case SL_RIGHT: {
							l.setLabelLocation(ISourceLabel.Location.RIGHT);
							break;
						}
					}
					// Stores the label only outside a UI refresh.
					if (!updatingUI) {
						updateTextLabel(source, l, LabelCommandType.LOCATION);
					}
				}
			}
		}

		else 
		if (ae.getSource() == editLabelButton) {
			// Finds the comment shared by all non-null labels; the first difference stops the
			// search and the dialog then opens with null text.
			String comment = null;
			boolean same = true;			
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);
				if (l == null) {
					continue;
				}
				if (comment == null) {
					comment = l.getComment();
				}
				else {
					if (comment.compareTo(l.getComment()) != 0) {
						same = false;
						break;
					}
				}
			}
			EditCommentDialog dlg = new EditCommentDialog(same ? comment : null);
			dlg.setVisible(true);
			if (dlg.okPressed()) {
				for (ISource source : sources) {
					TextSourceLabel l = getTextSourceLabel(source);
					if (l == null) {
						continue;
					}	
					// On OK, every existing label gets the dialog text, even when the comments
					// differed before.
					l.setComment(dlg.getComment());	
					updateTextLabel(source, l, LabelCommandType.COMMENT);							
				}
			}
		}
		
		else 
		if (ae.getSource() == dateTimeCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);
				if (l != null) {
					// isSelected sets the flag on every label alike, even when the box showed
					// DONT_CARE before the click.
					l.setDisplayDateTime(dateTimeCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.DATE_TIME);				
				}
			}
		}				
		else 
		if (ae.getSource() == imageNameCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				if (l != null) {			
					l.setDisplayImageName(imageNameCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.IMAGE_NAME);				
				}
			}
		}
		else 
			if (ae.getSource() == profilesCB) {
				for (ISource source : sources) {
					TextSourceLabel l = getTextSourceLabel(source);		
					if (l != null) {			
						l.setDisplayProfiles(profilesCB.isSelected());
						updateTextLabel(source, l, LabelCommandType.PROFILES);				
					}
				}
			}
		else 		
		if (ae.getSource() == widthHeightCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				if (l != null) {			
					l.setDisplayWidthHeight(widthHeightCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.WIDTH_HEIGHT);				
				}
			}
		}
		else 
		if (ae.getSource() == rowColCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				if (l != null) {			
					l.setDisplayRowCol(rowColCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.ROW_COLUMN);				
				}
			}
		}
		else 
		if (ae.getSource() == copyCountCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				if (l != null) {			
					l.setDisplayCopyCount(copyCountCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.COPY_COUNT);				
				}
			}
		}
		else 		
		if (ae.getSource() == printModeCB) {
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				if (l != null) {			
					l.setDisplayPrintMode(printModeCB.isSelected());
					updateTextLabel(source, l, LabelCommandType.PRINT_MODE);				
				}
			}
		}
		else 		
		if (ae.getSource() == enableTextLabelsCB) {
			// Enabling creates a new TextSourceLabel for sources that have none and attaches it
			// with setSourceLabel and a null type; disabling leaves sources without a label
			// untouched.
			if (enableTextLabelsCB.isSelected()) {
				for (ISource source : sources) {
					TextSourceLabel l = getTextSourceLabel(source);
					if (l == null) {
						l = new TextSourceLabel();
						l.setEnableLabels(true);
						source.setSourceLabel(l, null);
					}
					else {
						l.setEnableLabels(true);
						updateTextLabel(source, l, null);					
					}
				}
			}
			else {
				for (ISource source : sources) {
					TextSourceLabel l = getTextSourceLabel(source);
					if (l != null) {
						l.setEnableLabels(false);
						updateTextLabel(source, l, null);						
					}
				}
			}
		}
		
		
		// restore change listeners to source
		for (ISource source : sources) {
			// Reattaches this tool to each source, matching the removal at the start of the
			// method.
			source.addSourceChangeListener(this);
		}		
		
		// update display
		updateProxy(null);
	}

	/**
	 * @param e javax.swing.event.ChangeEvent
	 */
	public void stateChanged(ChangeEvent e) {
		
		// if updating, skip
		if (updating.get()) {
			// Changes caused by updateProxy setting the distance are ignored.
			return;
		}	
		
		// remove change listeners to source
		for (ISource source : sources) {
			source.removeSourceChangeListener(this);
		}		
		

		// finish action
		if (e.getSource() == distanceEdit) {
			// While the edit reports it is still changing, nothing is stored; listeners are
			// restored and the method leaves without refreshing, so only the final value reaches
			// the labels.
			if (distanceEdit.isChanging()) {
				// restore change listeners before leaving
				for (ISource source : sources) {
					source.addSourceChangeListener(this);
				}
				return;
			}
			
			for (ISource source : sources) {
				TextSourceLabel l = getTextSourceLabel(source);		
				// The millimetre value is cut to an int, so 2.7 mm becomes 2; labels already
				// holding that distance are not stored again.
				if (l != null && l.getLabelDistance() != (int)distanceEdit.getmmValue()) {			
					l.setLabelDistance((int)distanceEdit.getmmValue());
					updateTextLabel(source, l, LabelCommandType.DISTANCE);					
				}
			}
		}	

		// restore change listeners to source
		for (ISource source : sources) {
			source.addSourceChangeListener(this);
		}
		
		// update display
		updateProxy(null);

	}
	
	/**
	 * @param origin java.lang.Object
	 * @param message onyx.framework.messenger.Message
	 */
	public void receiveMessage(Object origin, Message message) {
		
		// Admin settings affect only the units and precision of the distance field; page data
		// changes refresh every control.
		if (message instanceof AdminSettingsChangedMessage) {
			setDisplayUnits();
		}
		else
		if (message instanceof SourcePageDataChangedMessage) {
			updateProxy(null);
		}
	}
	
	/**
	 * Apply the measurement system and precision settings to the distance edit.
	 */
	private void setDisplayUnits() {
		
		// measurement system
		String s = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
		// A property that parses as true selects centimetres; null or any other text gives inches.
		if (Boolean.parseBoolean(s) == true) {
			distanceEdit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		}
		else {
			distanceEdit.setDisplay(InchEdit.DISPLAY_TYPE.INCHES);
		}

		// number of digits after the decimal point
		int i = 0;
		// A present value goes through Integer.parseInt, which throws on non-numeric text; when
		// absent, a default is written back to the settings and the precision used is 1.
		s = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
		if (s != null) {	
			i = Integer.parseInt(s); 
		}
		else {	
			OnyxApp.setProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
			i = 1;
		}
		distanceEdit.setPrecision(i);		
	}
	
	/**
	 * Listen to alerts from source
	 */
	@Override
	public void sourceChanged(ISource source, boolean pageChanged, boolean sourcePageChanged) {
		
		// update proxy
		updateProxy(null);
	}
	
	
	
	/**
	 * Comment editing dialog.
	 */
	private class EditCommentDialog extends BasicDialog implements BasicDialog.DialogListener {
		
		/** Edit text area */
		private JTextArea textArea;
			
		/** ok pressed */
		private boolean okPressed = false;	
			
		/**
		 * Constructor
		 */
		public EditCommentDialog(String comment) {
	    	// The dialog is anchored to the read-only comment area; the given text, or null when
	    	// the labels differ, fills the editor.
	    	super(commentEdit, true);
	    	
	    	setAcceptVisible(true);
	    	setCancelVisible(true);
	    	setDisposeOnAction(true);
	    	setTitle(getString(AboutTab.A_B_C_D("")));
	    	setListener(this);
	    	
	    	// init panel
	    	JPanel panel = new JPanel();
	    	panel.setLayout(new StackedBorderLayout());
		    	    	
	    	// add text area
	    	textArea = new JTextArea(comment, 4, 50);
	    	textArea.setWrapStyleWord(true);
	    	textArea.setLineWrap(true);
	    	textArea.setPreferredSize(new Dimension(100, 50));
	    	panel.add(new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	    	
	    	setView(panel);
	    }
	    	
	    /**
	     * Return comment
	     * @return java.lang.String
	     */
	    public String getComment() {
	    	// Read by actionPerformed after the dialog closes, once okPressed has reported true.
	    	return textArea.getText();
	    }  		 
		
	    
	    /**
	     * Return if user ok
	     * @return boolean
	     */
	    public boolean okPressed() {
	    	return okPressed;
	    }
	    

		/**
		 * Accept dialog.
		 */
		public void accept() {
			// Only this callback sets okPressed; cancel and help leave it false, so
			// actionPerformed stores nothing.
			okPressed = true;
		}
		
		public void cancel() {		
		
		}
		
		public void help() {		
		
		}	    
	}
}
