/*
 * Builds and drives one wizard step that maps process and spot channels, at each ink level, onto
 * an ordered list of printer output positions, and checks that mapping. Two tables share the same
 * state: processChannelList, whose index is a process channel id, and outputChannelList, whose
 * index is an output position. The process table edits the mapping per process channel and level,
 * the output table edits it per output position, and each model's setValueAt refreshes the other
 * table. setInkConfigs rebuilds both lists, the combo box editors and the variable-dot choices
 * from the wizard. validateInkConfig reports unassigned and duplicated mappings and gates the
 * wizard's navigation. The step is a singleton whose UI is built once by getInstance, so
 * setInkConfigs must run before any level cell can be edited.
 */
package onyx.mediamanager.flexinkconfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.EditVarDotCurves;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.source.colormanagement.NativeColorUtils;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.NameValuePair;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.SpotChannelConfigDialog;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.FlexInkChannelsTopic;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.IWizardManager;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WizardUtils;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.printer.VarDotChannel;

@LanguageResourceKey("mediamanager/flexinkconfig")
public class FlexInkConfigOutputStep extends BasicStep implements ActionListener, ListSelectionListener
{
	// /inner classes

	private class VarDotLevel
	{
		/**
		 * Combo box entry for the variable-dot choice: levels is the level count compared against
		 * each InkConfig, and toString returns label so the combo shows that text.
		 */
		public int levels;
		public String label;

		public VarDotLevel(int levels, String label)
		{
			this.levels = levels;
			this.label = label;
		}

		@Override
		public String toString()
		{
			return label;
		}
	}

	/**
	 * One row of the process table. Its position in processChannelList is the id that
	 * OutputChannel.processChannelId refers to. It keeps the name and swatch color plus the spot
	 * settings (alias, Lab, RGB, opacity) that are edited through the spot dialog.
	 */
	public class ProcessChannel
	{
		private int channelNumber;
		private String name;
		private String alias;

		/**
		 * labSet tells ColorCellPanel whether to pass lab as it is, or to derive Lab values from
		 * color, when it opens the spot dialog.
		 */
		private boolean labSet = false;
		private String[] lab = new String[3];
		private String[] rgb = new String[3];
		private Color color = Color.white;
		/**
		 * Null means no opacity was ever given; ColorCellPanel then opens the dialog with 100.
		 */
		private Double opacity = null;

		/**
		 * Constructor that sets up the name and color of the system channel
		 * based on the item position of custom channels
		 */
		public ProcessChannel(int channelNumber)
		{
			this.channelNumber = channelNumber;

			// The compatible color space decides which channel numbers are process colorants;
			// every number at or above its component count is a spot channel.
			OnxColorSpace colorSpace = (OnxColorSpace) flexWizard.getColorInfo().getCompatibleColorSpace();
			//use actual color names from the active colorant, not the names used in the UI currently
			if (channelNumber < colorSpace.getNumComponents())
			{
				name = colorSpace.getLongName(channelNumber);
				// The color space colors are taken in iteration order, so index channelNumber must
				// line up with getLongName(channelNumber).
				color = colorSpace.getColors().toArray(new Color[0])[channelNumber];
			}
			else
			{

				// Spot numbering starts at 1 after the colorants: with 4 components, channelNumber
				// 4 gives spot 1 and 5 gives spot 2. Spot channels keep the white default color
				// until setLab gives them one.
				int spotChannelNumber = channelNumber - colorSpace.getNumComponents() + 1;
				name = MainMenuButtonInfo.A_B_C_D("") + spotChannelNumber;
			}
		}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		public Color getColor()
		{
			return color;
		}

		/**
		 * @return the alias
		 */
		public String getAlias()
		{
			return alias;
		}

		/**
		 * @param alias
		 *            the alias to set
		 */
		public void setAlias(String alias)
		{
			// A null or empty alias is stored but leaves name unchanged. Otherwise name is rebuilt
			// from the alias and the same 1-based spot number the constructor uses, so with 4
			// components channel 5 keeps spot number 2.
			this.alias = alias;
			if (alias != null && alias.length() > 0)
			{
				OnxColorSpace colorSpace = (OnxColorSpace) flexWizard.getColorInfo().getCompatibleColorSpace();
				int spotChannelNumber = channelNumber - colorSpace.getNumComponents() + 1;
				this.name = alias + MainMenuButtonInfo.A_B_C_D("") + spotChannelNumber + MainMenuButtonInfo.A_B_C_D("");
			}
		}

		public String[] getLab()
		{
			return lab;
		}

		public boolean getLabSet()
		{
			return labSet;
		}

		public void setLab(String lab0, String lab1, String lab2)
		{
			// Only a complete triple is applied; if any part is null, labSet, lab and color all
			// stay as they were.
			if (lab0 != null && lab1 != null && lab2 != null)
			{
				labSet = true;
				this.lab[0] = lab0;
				this.lab[1] = lab1;
				this.lab[2] = lab2;

				if (lab != null && lab.length == 3)
				{
					// The swatch color follows the Lab values by converting them to sRGB. Text
					// that is not a number makes Double.parseDouble throw NumberFormatException
					// out of this method.
					int[] rgbValues = NativeColorUtils.convertLabTosRGB(Double.parseDouble(lab[0]),
							Double.parseDouble(lab[1]), Double.parseDouble(lab[2]));
					color = new Color(rgbValues[0], rgbValues[1], rgbValues[2]);
				}
			}
		}

		public String[] getRGB()
		{
			return rgb;
		}

		public void setRGB(String rgb0, String rgb1, String rgb2)
		{
			// The RGB strings are only stored and handed back to the spot dialog. Unlike setLab
			// they never change color, and null parts are accepted.
			this.rgb[0] = rgb0;
			this.rgb[1] = rgb1;
			this.rgb[2] = rgb2;
		}

		public Double getOpacity()
		{
			return opacity;
		}

		public void setOpacity(Double v)
		{
			opacity = v;
		}
	}

	/**
	 * One output position's assignment. processChannelId indexes processChannelList and inkLevelId
	 * indexes the ink levels, with -1 and -2 as the two special non-process choices offered first
	 * in every output combo. ProcessTableModel.setValueAt mutates these fields in place.
	 */
	public class OutputChannel
	{
		private int processChannelId;
		private int inkLevelId;

		public OutputChannel(int processChannelId, int inkLevelId)
		{
			this.processChannelId = processChannelId;
			this.inkLevelId = inkLevelId;
		}

		@Override
		public int hashCode()
		{
			// Hash and equality cover the owning step and both ids, so two separate instances with
			// the same ids count as one entry in validateInkConfig's HashSets and in indexOf.
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + inkLevelId;
			result = prime * result + processChannelId;
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			OutputChannel other = (OutputChannel) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (inkLevelId != other.inkLevelId)
				return false;
			if (processChannelId != other.processChannelId)
				return false;
			return true;
		}

		public int getChannelId()
		{
			return processChannelId;
		}

		public int getInkLevelId()
		{
			return inkLevelId;
		}

		@Override
		public String toString()
		{
			// Both special ids, -1 and -2, render as looked-up text. Every other id renders as the
			// process channel name followed by an ink level name.
			if (processChannelId == -1)
				return MainMenuButtonInfo.A_B_C_D("")
						+ getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("");
			else if (processChannelId == -2)
				return MainMenuButtonInfo.A_B_C_D("")
						+ getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("");
			else
			{
				// With exactly two ink levels, the second level (id 1) is labelled with
				// inkLevelNames entry 2, matching the header ProcessTableModel.getColumnName gives
				// that column. For example, id 1 shows entry 2 while id 0 still shows entry 0.
				int numLevels = flexWizard.getNumInkLevels();
				int level = inkLevelId;
				//Map L2 to L3 if only having L1 and L2
				if (numLevels == 2 && inkLevelId == 1)
				{
					level = 2;
				}
				return processChannelList.get(processChannelId).name + MainMenuButtonInfo.A_B_C_D("")
						+ inkLevelNames.get(level);
			}
		}

		/**
		 * Lets hashCode and equals reach the enclosing step instance.
		 */
		private FlexInkConfigOutputStep getOuterType()
		{
			return FlexInkConfigOutputStep.this;
		}
	}

	// /////output channel list
	ArrayList<String> inkLevelNames;
	/**
	 * The ink configs last handed to setInkConfigs; the first one fixes the number of output rows
	 * and of level combo entries.
	 */
	ArrayList<InkConfig> inkConfigs;
	/**
	 * One entry per output position, in output order; a processChannelId of -1 marks a position
	 * with no process channel.
	 */
	ArrayList<OutputChannel> outputChannelList;

	// /////process table
	ArrayList<ProcessChannel> processChannelList;
	private JLabel nameLabel;
	private JButton printSwatchButton;

	// /////output table
	private JButton moveUpBtn;
	private JButton moveDownBtn;
	private JTable outputTable;
	private OutputTableModel outputTableModel;
	/**
	 * Twelve output combos and their editors, created once in initUI; output table row r always
	 * uses entry r of both lists.
	 */
	private ArrayList<GenericComboBox<OutputChannel>> channelComboList = new ArrayList<GenericComboBox<OutputChannel>>();
	private ArrayList<DefaultCellEditor> channelEditorList = new ArrayList<DefaultCellEditor>();

	private JTable processTable;
	private ProcessTableModel processTableModel;
	private JCheckBox allowEmptyCB;
	private JPanel processChannelErrorPanel;
	private JTextArea processChannelErrorTextArea;
	private JLabel processChannelErrorLabel;

	private JPanel multipleChannelErrorPanel;
	private JTextArea multipleChannelErrorTextArea;
	private JLabel multipleChannelErrorLabel;

	/**
	 * Indexed by [ink level][process channel]. The four level slots are created in initUI and
	 * filled in setInkConfigs, and the process table edits cell (row, column) with
	 * levelEditorList.get(column - 1).get(row).
	 */
	private ArrayList<ArrayList<JComboBox>> levelComboList = new ArrayList<ArrayList<JComboBox>>();
	private ArrayList<ArrayList<DefaultCellEditor>> levelEditorList = new ArrayList<ArrayList<DefaultCellEditor>>();

	//VarDotting
	private StepProgressPanel vardotStepPanel;
	private GenericComboBox<VarDotLevel> vardotCombo;
	private JButton vardotConfigBtn;

	private FlexInkConfigWizard flexWizard;

	/**
	 * When true while the wizard is editing, the next setInkConfigs loads the mapping from the
	 * first config's media library info and then clears this flag.
	 */
	private boolean firstTime;

	@GuardedBy("FlexInkConfigOutputStep")
	private static FlexInkConfigOutputStep instance;

	//
	// singleton constructor
	//
	public static synchronized FlexInkConfigOutputStep getInstance(IWizard iwizard)
	{
		// Builds the step and its UI on the first call only; later calls keep the existing UI and
		// rebind both wizard references. flexWizard is assigned before initUI because setting the
		// model on the process table asks ProcessTableModel.getColumnCount, which reads
		// flexWizard.getNumInkLevels.
		if (instance == null)
		{
			instance = new FlexInkConfigOutputStep(iwizard);
			instance.flexWizard = (FlexInkConfigWizard) iwizard;
			instance.initUI();
		}
		else
		{
			instance.wizard = iwizard;
		}
		instance.flexWizard = (FlexInkConfigWizard) iwizard;
		return instance;
	}

	private FlexInkConfigOutputStep(IWizard iwizard)
	{
		super(iwizard, null);
	}

	public void setFirstTime(boolean firstTime)
	{
		this.firstTime = firstTime;
	}

	/**
	 * Runs once per singleton. The lists created here are later cleared and refilled by
	 * setInkConfigs rather than replaced, so references handed out by the getters stay current.
	 */
	private void initUI()
	{
		// / topics
		topics.clear();
		topics.add(new FlexInkChannelsTopic());

		focusableComponents.clear();

		// Four names, one per possible ink level id 0 to 3; OutputChannel.toString and
		// ProcessTableModel.getColumnName index this list by level.
		inkLevelNames = new ArrayList<String>();
		inkLevelNames.add(getString(MainMenuButtonInfo.A_B_C_D("")));
		inkLevelNames.add(getString(MainMenuButtonInfo.A_B_C_D("")));
		inkLevelNames.add(getString(MainMenuButtonInfo.A_B_C_D("")));
		inkLevelNames.add(getString(MainMenuButtonInfo.A_B_C_D("")));

		outputChannelList = new ArrayList<OutputChannel>();
		processChannelList = new ArrayList<ProcessChannel>();

		stepUI = new TransPanel();
		stepUI.setLayout(new StackedBorderLayout(5, 10));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

		////// stepname panel
		nameLabel = new JLabel();

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new StackedBorderLayout(5, 5));
		namePanel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))),
				MainMenuButtonInfo.A_B_C_D(""));
		namePanel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));

		///// print swatch
		StepProgressPanel vardotOptionalPanel = new StepProgressPanel(1,
				getString(MainMenuButtonInfo.A_B_C_D("")));
		vardotOptionalPanel.setOptional(true, WizardUtils.OptionalSymbol.NONE);
		printSwatchButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
		printSwatchButton.addActionListener(this);
		// Stays disabled until setInkConfigs finds a matching valid media.
		printSwatchButton.setEnabled(false);

		vardotOptionalPanel.addTop(printSwatchButton);

		//// Process Grid

		StepProgressPanel processPanel = new StepProgressPanel(1,
				getString(MainMenuButtonInfo.A_B_C_D("")));

		// Four slots, so every possible ink level has a combo list and an editor list even before
		// setInkConfigs fills them.
		for (int i = 0; i < 4; i++)
		{
			levelComboList.add(new ArrayList<JComboBox>());
			levelEditorList.add(new ArrayList<DefaultCellEditor>());
		}

		//renders the processChannel name and color
		final ColorCellRenderer colorRenderer = new ColorCellRenderer();
		// One renderer and one editor instance serve every row of column 0;
		// ColorCellPanel.configure resets them for each cell.
		final ColorCellEditor colorEditor = new ColorCellEditor();
		final NumberCellRenderer numberEditor = new NumberCellRenderer();

		processTable = new JTable()
		{

			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				if (column == 0)
				{
					//process channel and spot names
					return colorRenderer;
				}
				else
				{
					return numberEditor;
				}
			}

			@Override
			public TableCellEditor getCellEditor(int row, int column)
			{
				if (column == 0)
				{
					//process channel and spot names
					return colorEditor;
				}
				else
				{
					// Column c edits level c - 1 of the process channel in that row. These lists
					// stay empty until setInkConfigs fills them, so it must run before any level
					// cell is edited.
					return levelEditorList.get(column - 1).get(row);
				}
			}

			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				return new JTableHeader(columnModel)
				{
					@Override
					public String getToolTipText(MouseEvent e)
					{
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex = columnModel.getColumn(index).getModelIndex();
						// The header tooltip is the model's name for the column under the mouse
						// pointer.
						return dataModel.getColumnName(realIndex);
					}
				};
			}

			public Component prepareEditor(TableCellEditor editor, int row, int column)
			{
				// Before a level combo is shown, its selection is synced with outputChannelList.
				if (column > 0)
				{
					//combobox of which output channel this process channel will be mapped to
					JComboBox comp = levelComboList.get(column - 1).get(row);
					//search list of output channels to see if this item has been set
					//set selected if found
					for (int i = 0; i < outputChannelList.size(); i++)
					{
						OutputChannel channel = outputChannelList.get(i);

						// Index i + 1 holds Integer(i + 1), so if output position 2 maps to this
						// cell, index 3 is selected. Only the first matching position is used, and
						// with no match the combo keeps whatever it showed last.
						if (channel.processChannelId == row && channel.inkLevelId == column - 1)
						{
							//combo box is populated with "" as #0, outputChannel id as #1, etc
							comp.setSelectedIndex(i + 1);
							break;
						}
					}

					return comp;
				}
				else
				{
					return super.prepareEditor(editor, row, column);
				}
			}
		};

		processTableModel = new ProcessTableModel();

		processTable.setModel(processTableModel);
		processTable.setIntercellSpacing(new Dimension(4, 2));
		processTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		processTable.setRowHeight(20);
		processTable.getTableHeader().setReorderingAllowed(false);

		/// allow empty channels

		allowEmptyCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		allowEmptyCB.setSelected(false);
		allowEmptyCB.setOpaque(false);
		allowEmptyCB.addActionListener(this);

		///// process channel error
		JLabel tmpLabel = new JLabel();
		processChannelErrorTextArea = new JTextArea();
		processChannelErrorTextArea.setFocusable(false);
		processChannelErrorTextArea.setAlignmentY(Component.TOP_ALIGNMENT);
		processChannelErrorTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		processChannelErrorTextArea.setFont(tmpLabel.getFont().deriveFont(tmpLabel.getFont().getSize()));
		processChannelErrorTextArea.setForeground(Color.red);
		processChannelErrorTextArea.setOpaque(false);
		processChannelErrorTextArea.setEnabled(true);
		processChannelErrorTextArea.setEditable(false);
		processChannelErrorTextArea.setLineWrap(true);
		processChannelErrorTextArea.setWrapStyleWord(true);
		processChannelErrorTextArea.setText(MainMenuButtonInfo.A_B_C_D(""));
		processChannelErrorLabel = new JLabel(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));

		multipleChannelErrorTextArea = new JTextArea();
		multipleChannelErrorTextArea.setFocusable(false);
		multipleChannelErrorTextArea.setAlignmentY(Component.TOP_ALIGNMENT);
		multipleChannelErrorTextArea.setAlignmentX(Component.LEFT_ALIGNMENT);
		multipleChannelErrorTextArea.setFont(tmpLabel.getFont().deriveFont(tmpLabel.getFont().getSize()));
		multipleChannelErrorTextArea.setForeground(Color.red);
		multipleChannelErrorTextArea.setOpaque(false);
		multipleChannelErrorTextArea.setEnabled(true);
		multipleChannelErrorTextArea.setEditable(false);
		multipleChannelErrorTextArea.setLineWrap(true);
		multipleChannelErrorTextArea.setWrapStyleWord(true);
		multipleChannelErrorTextArea.setText(MainMenuButtonInfo.A_B_C_D(""));
		multipleChannelErrorLabel = new JLabel(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));

		JPanel channelErrorPanel = new JPanel();
		channelErrorPanel.setOpaque(false);
		channelErrorPanel.setLayout(new StackedBorderLayout(5, 5));

		processChannelErrorPanel = new JPanel();
		processChannelErrorPanel.setOpaque(false);
		// Hidden until validateInkConfig finds an unassigned process channel.
		processChannelErrorPanel.setVisible(false);
		processChannelErrorPanel.setLayout(new StackedBorderLayout(5, 5));
		processChannelErrorPanel.add(processChannelErrorLabel,
				MainMenuButtonInfo.A_B_C_D(""));
		processChannelErrorPanel.add(processChannelErrorTextArea);

		multipleChannelErrorPanel = new JPanel();
		multipleChannelErrorPanel.setOpaque(false);
		// Hidden until validateInkConfig finds the same process channel and level chosen at more
		// than one output position.
		multipleChannelErrorPanel.setVisible(false);
		multipleChannelErrorPanel.setLayout(new StackedBorderLayout(5, 5));
		multipleChannelErrorPanel.add(multipleChannelErrorLabel,
				MainMenuButtonInfo.A_B_C_D(""));
		multipleChannelErrorPanel.add(multipleChannelErrorTextArea);

		channelErrorPanel.add(processChannelErrorPanel,
				MainMenuButtonInfo.A_B_C_D(""));
		channelErrorPanel.add(multipleChannelErrorPanel,
				MainMenuButtonInfo.A_B_C_D(""));

		JPanel tmpPanel = new JPanel();
		tmpPanel.setOpaque(false);
		tmpPanel.setLayout(new StackedBorderLayout(5, 5));
		tmpPanel.add(new JScrollPane(processTable));
		tmpPanel.add(allowEmptyCB, MainMenuButtonInfo.A_B_C_D(""));
		tmpPanel.add(channelErrorPanel, MainMenuButtonInfo.A_B_C_D(""));
		processPanel.add(tmpPanel);

		//// output Grid
		//still populated into the same format, but it's translated into an InkConfig

		StepProgressPanel outputGrid = new StepProgressPanel(2,
				getString(MainMenuButtonInfo.A_B_C_D("")));
		outputGrid.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);

		///// arrow buttons for outputTable

		moveUpBtn = new JButton();
		moveUpBtn.setIcon(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));
		moveUpBtn.setPressedIcon(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));
		moveUpBtn.setBorderPainted(false);
		moveUpBtn.setBorder(BorderFactory.createEmptyBorder());
		moveUpBtn.setContentAreaFilled(false);
		moveUpBtn.setFocusPainted(false);
		moveUpBtn.addActionListener(this);
		moveUpBtn.setEnabled(false);
		moveUpBtn.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));

		moveDownBtn = new JButton();
		moveDownBtn.setIcon(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));
		moveDownBtn.setPressedIcon(ImageUtil.createImageIcon(getClass(),
				MainMenuButtonInfo.A_B_C_D("")));
		moveDownBtn.setBorderPainted(false);
		moveDownBtn.setBorder(BorderFactory.createEmptyBorder());
		moveDownBtn.setContentAreaFilled(false);
		moveDownBtn.setFocusPainted(false);
		moveDownBtn.addActionListener(this);
		moveDownBtn.setEnabled(false);
		moveDownBtn.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));

		///// output grid
		for (int i = 0; i < 12; i++)
		{
			// Each of the twelve combos both revalidates on every selection through
			// actionPerformed and commits its edit when it loses focus.
			final GenericComboBox<OutputChannel> combo = new GenericComboBox<OutputChannel>();
			combo.addActionListener(this);
			combo.setMaximumRowCount(10);
			combo.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					// Ending the edit on focus loss writes the selection through
					// OutputTableModel.setValueAt instead of leaving the cell open. The check on
					// the editor's component keeps one combo from ending another combo's edit.
					if (outputTable.isEditing())
					{
						DefaultCellEditor editor = (DefaultCellEditor) outputTable.getCellEditor();
						if (editor.getComponent().equals(combo))
						{
							outputTable.getCellEditor().stopCellEditing();
						}
					}
				}
			});
			channelComboList.add(combo);

			DefaultCellEditor editor = new DefaultCellEditor(combo);
			// Editing starts on a single click in the cell.
			editor.setClickCountToStart(1);
			channelEditorList.add(editor);
		}

		final ProcessCellRenderer processRenderer = new ProcessCellRenderer();

		outputTable = new JTable()
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Column 1 shows the OutputChannel with its process color swatch; column 0 keeps
				// the default renderer for its position label.
				if (column == 1)
				{
					return processRenderer;
				}
				else
				{
					return super.getCellRenderer(row, column);
				}
			}

			@Override
			protected JTableHeader createDefaultTableHeader()
			{
				return new JTableHeader(columnModel)
				{
					@Override
					public String getToolTipText(MouseEvent e)
					{
						Point p = e.getPoint();
						int index = columnModel.getColumnIndexAtX(p.x);
						int realIndex = columnModel.getColumn(index).getModelIndex();
						return dataModel.getColumnName(realIndex);
					}
				};
			}

			@Override
			public TableCellEditor getCellEditor(int row, int column)
			{
				if (column == 1)
				{
					// Row r edits with its own combo and editor from channelComboList and
					// channelEditorList.
					return channelEditorList.get(row);
				}
				else
				{
					return super.getCellEditor(row, column);
				}
			}

			/**
			 * Override the default prepareEditor method so that the combobox
			 * shows the actual existing value in our data set
			 */
			@Override
			public Component prepareEditor(TableCellEditor editor, int row, int column)
			{
				if (column == 1)
				{
					@SuppressWarnings("unchecked")
					GenericComboBox<OutputChannel> comp = channelComboList.get(row);
					OutputChannel channel = outputChannelList.get(row);

					for (int i = 0; i < comp.getItemCount(); i++)
					{
						OutputChannel currentChannel = comp.getItemAt(i);
						// The match is by ids, not by equals or identity, because
						// outputChannelList holds copies of the combo items. With no match the
						// combo keeps its previous selection.
						if (currentChannel.getChannelId() == channel.getChannelId()
								&& currentChannel.getInkLevelId() == channel.getInkLevelId())
						{
							comp.setSelectedIndex(i);
							break;
						}
					}

					return comp;
				}
				else
				{
					return super.prepareEditor(editor, row, column);
				}
			}
		};
		// Selection changes reach valueChanged, which enables or disables the move buttons.
		outputTable.getSelectionModel().addListSelectionListener(this);
		outputTableModel = new OutputTableModel();

		outputTable.setModel(outputTableModel);
		outputTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		outputTable.setIntercellSpacing(new Dimension(4, 2));
		outputTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		outputTable.setRowHeight(20);
		outputTable.getTableHeader().setReorderingAllowed(false);

		//calculate column width manually
		TableColumn column0 = outputTable.getColumnModel().getColumn(0);
		TableCellRenderer renderer = column0.getHeaderRenderer();
		if (renderer == null)
		{
			renderer = outputTable.getTableHeader().getDefaultRenderer();
		}
		Object value = column0.getHeaderValue();
		Component comp = renderer.getTableCellRendererComponent(outputTable, value, false, false, 0, 0);
		// Column 0 gets its header's preferred width plus 5, with a floor of 100: a 70 pixel
		// header gives 100, and a 130 pixel header gives 135.
		int newWidth = Math.max(100, comp.getPreferredSize().width + 5);
		// Needed so the column knows about the new width:
		outputTable.getTableHeader().setResizingColumn(column0);
		column0.setPreferredWidth(newWidth);
		column0.setWidth(newWidth);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new StackedBorderLayout());
		buttonPanel.add(Box.createVerticalStrut(outputTable.getTableHeader().getPreferredSize().height), MainMenuButtonInfo.A_B_C_D(""));
		buttonPanel.add(moveUpBtn, MainMenuButtonInfo.A_B_C_D(""));
		buttonPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D(""));
		buttonPanel.add(moveDownBtn, MainMenuButtonInfo.A_B_C_D(""));

		JPanel exPanel = new JPanel();
		exPanel.setOpaque(false);
		exPanel.setLayout(new StackedBorderLayout(5, 5));
		exPanel.add(buttonPanel, MainMenuButtonInfo.A_B_C_D(""));
		exPanel.add(new JScrollPane(outputTable));
		outputGrid.add(exPanel);

		///// vardot panel

		vardotStepPanel = new StepProgressPanel(-1,
				getString(MainMenuButtonInfo.A_B_C_D("")));
		vardotStepPanel.setOptional(true, WizardUtils.OptionalSymbol.BLACK_DIAMOND);
		vardotCombo = new GenericComboBox<VarDotLevel>();
		// These placeholder items are replaced in setInkConfigs, which refills the combo with
		// VarDotLevel entries.
		vardotCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		vardotCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		vardotCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

		Dimension comboSize = vardotCombo.getPreferredSize();
		// The width is raised to at least 100 while the preferred height is kept.
		comboSize.width = Math.max(100, comboSize.width);
		vardotCombo.setPreferredSize(comboSize);
		vardotCombo.addActionListener(this);

		vardotConfigBtn = new JButton(MainMenuButtonInfo.A_B_C_D(""));
		vardotConfigBtn.setToolTipText(getString(MainMenuButtonInfo.A_B_C_D("")));
		Insets m = vardotConfigBtn.getMargin();
		m.right = 2;
		m.left = 2;
		// The margins are copied into a new Insets with 2 on the left and right, keeping top and
		// bottom.
		vardotConfigBtn.setMargin(new Insets(m.top, m.left, m.bottom, m.right));
		vardotConfigBtn.addActionListener(this);

		vardotStepPanel.addTop(vardotCombo);
		vardotStepPanel.addTop(vardotConfigBtn);

		//////// combine into steps panel

		JPanel stepsPanel = new JPanel();
		stepsPanel.setLayout(new GridLayout(1, 2, 5, 5));
		stepsPanel.add(processPanel);
		stepsPanel.add(outputGrid);

		stepUI.add(namePanel, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(vardotOptionalPanel, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(stepsPanel, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(vardotStepPanel, MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * Always reports success without changing anything.
	 */
	public boolean saveChanges()
	{
		return true;
	}

	//returns whether to set the step as errored or not
	private boolean validateInkConfig()
	{
		// Returns true when some process channel has no output position and allow-empty is
		// unchecked. Duplicate assignments are shown but never change the result. It also shows or
		// hides both error panels and passes !isInvalid as the fourth flag to
		// enableNavigationButtons, so getState and every edit call it for these side effects as
		// well.
		boolean isInvalid = false;
		String processChannelErrString = MainMenuButtonInfo.A_B_C_D("");
		boolean multipleStringFound = false;
		String multipleChannelErrString = MainMenuButtonInfo.A_B_C_D("");

		//check for unassigned process channels, unless the empty check box is marked
		if (!allowEmptyCB.isSelected())
		{
			processChannelErrString = getString(MainMenuButtonInfo.A_B_C_D("")) + MainMenuButtonInfo.A_B_C_D("");

			for (ProcessChannel currentChannel : processChannelList)
			{
				boolean isFound = false;
				for (OutputChannel outputChannel : outputChannelList)
				{
					// Process channel ids equal list positions, so a channel counts as assigned
					// when any output position carries its index, at any ink level.
					if (outputChannel.processChannelId == processChannelList.indexOf(currentChannel))
					{
						isFound = true;
						break;
					}
				}

				if (isFound == false)
				{
					// isInvalid doubles as an "already listed one" flag, choosing which joining
					// text goes before each name after the first.
					if (isInvalid != false)
					{
						processChannelErrString += MainMenuButtonInfo.A_B_C_D("");
					}
					else
					{
						processChannelErrString += MainMenuButtonInfo.A_B_C_D("");
					}
					processChannelErrString += currentChannel.getName();
					isInvalid = true;
				}
			}
		}

		//check for multiply-assigned channels, ignoring empty channels
		multipleChannelErrString = getString(MainMenuButtonInfo.A_B_C_D(""));

		HashSet<OutputChannel> channelsFound = new HashSet<OutputChannel>();
		HashSet<OutputChannel> channelsSeenMoreThanOnce = new HashSet<OutputChannel>();

		for (OutputChannel outputChannel : outputChannelList)
		{
			// The two special choices may appear at many positions without counting as duplicates.
			if (outputChannel.processChannelId == -1 || outputChannel.processChannelId == -2)
				continue;

			// The second set keeps each duplicated pair from being listed more than once: three
			// positions sharing channel 1 at level 0 produce a single entry.
			if (channelsFound.contains(outputChannel) && !channelsSeenMoreThanOnce.contains(outputChannel))
			{
				channelsSeenMoreThanOnce.add(outputChannel);

				if (multipleStringFound)
				{
					multipleChannelErrString += MainMenuButtonInfo.A_B_C_D("");
				}
				else
				{
					multipleChannelErrString += MainMenuButtonInfo.A_B_C_D("");
				}

				// indexOf finds the first position equal to the duplicate; its column 1 value is
				// the OutputChannel whose toString supplies the text.
				multipleChannelErrString += outputTableModel.getValueAt(outputChannelList.indexOf(outputChannel), 1);
				multipleStringFound = true;
			}

			channelsFound.add(outputChannel);
		}

		if (isInvalid)
		{
			if (processChannelErrorTextArea.getText().compareTo(processChannelErrString) != 0)
			{
				processChannelErrorTextArea.setText(processChannelErrString);
			}
			processChannelErrorPanel.setVisible(true);
		}
		else
		{
			processChannelErrorPanel.setVisible(false);
		}

		if (multipleStringFound)
		{
			if (multipleChannelErrorTextArea.getText().compareTo(multipleChannelErrString) != 0)
			{
				multipleChannelErrorTextArea.setText(multipleChannelErrString);
			}
			multipleChannelErrorPanel.setVisible(true);
		}
		else
		{
			multipleChannelErrorPanel.setVisible(false);
		}

		IWizardManager wm = ((AbstractWizard) flexWizard).getWizardManager();
		// Navigation is touched only when the manager is a BasicWizardManager; with any other
		// manager the buttons are left as they are.
		if (wm instanceof BasicWizardManager)
		{
			((BasicWizardManager) wm).enableNavigationButtons(true, true, true, !isInvalid);
		}

		return isInvalid;
	}

	/**
	 * With resoredFromSession, only the name label is refreshed and the current mapping stays.
	 * Otherwise a non-empty list rebuilds everything in a fixed order: the lists and combos,
	 * process channels and output combo items, one unassigned output position per entry in the
	 * first config's color order, the level combos, variable-dot choices and the print swatch
	 * button, then the optional media library mapping, and finally validation. An empty list only
	 * replaces inkConfigs.
	 */
	public void setInkConfigs(ArrayList<InkConfig> inkConfigs, boolean resoredFromSession)
	{
		this.inkConfigs = inkConfigs;

		if (resoredFromSession)
		{
			// only the name is refreshed, the rest of the step is left as it is
			nameLabel.setText(flexWizard.getInkConfigName());
		}
		else if (inkConfigs.size() > 0)
		{
			boolean hideVarDot = true;

			ColorInfo colorInfo = flexWizard.getColorInfo();
			int inkLevels = flexWizard.getNumInkLevels();
			int spotChannels = flexWizard.getNumSpots();

			this.nameLabel.setText(flexWizard.getInkConfigName());

			//clear lists and grids
			processChannelList.clear();
			outputChannelList.clear();

			// Output combos are emptied, and any open output edit is cancelled rather than
			// stopped, so a stale selection is not written into the lists being rebuilt.
			for (GenericComboBox<OutputChannel> combo : channelComboList)
			{
				combo.removeAllItems();
			}

			//clear and recreate the process table
			if (outputTable.isEditing())
				outputTable.getCellEditor().cancelCellEditing();

			outputTableModel.fireTableDataChanged();

			// A fresh model makes the JTable rebuild its columns, so the column count follows the
			// current getNumInkLevels.
			processTableModel = new ProcessTableModel();

			processTable.setModel(processTableModel);
			TableColumn column0 = processTable.getColumnModel().getColumn(0);
			TableCellRenderer renderer = column0.getHeaderRenderer();
			if (renderer == null)
			{
				renderer = processTable.getTableHeader().getDefaultRenderer();
			}
			Object value = column0.getHeaderValue();
			Component comp = renderer.getTableCellRendererComponent(processTable, value, false, false, 0, 0);
			// Same width rule as the output table but with a floor of 120: a 90 pixel header gives
			// 120, and a 140 pixel header gives 145.
			int newWidth = Math.max(120, comp.getPreferredSize().width + 5);
			// Needed so the column knows about the new width:
			processTable.getTableHeader().setResizingColumn(column0);
			processTable.doLayout();
			column0.setPreferredWidth(newWidth);
			column0.setWidth(newWidth);

			//create process channels. the first [colorants.count] in the processChannelList
			//are the custom color channels
			//they are conveniently the same as our [0,1,2] ids

			OnxColorSpace colorSpace = (OnxColorSpace) colorInfo.getCompatibleColorSpace();

			// Every output combo starts with the two special entries: index 0 holds (-1, -1) and
			// index 1 holds (-2, -2).
			for (GenericComboBox<OutputChannel> combo : channelComboList)
			{
				combo.addItem(new OutputChannel(-1, -1));
				combo.addItem(new OutputChannel(-2, -2));
			}

			//create and store the process channels
			for (int count = 0; count < colorSpace.getNumComponents() + spotChannels; count++)
			{
				// Items are added channel-major: with 4 colorants, 1 spot and 2 levels, each combo
				// gets 2 + 5 times 2 = 12 items, ordered (0,0), (0,1), (1,0) and so on. Each combo
				// receives its own OutputChannel instances.
				for (int levelCount = 0; levelCount < inkLevels; levelCount++)
				{
					for (GenericComboBox<OutputChannel> combo : channelComboList)
					{
						combo.addItem(new OutputChannel(count, levelCount));
					}
				}

				processChannelList.add(new ProcessChannel(count));
			}

			//create blank output channels. the count of these is determined by the inkconfig
			if (inkConfigs != null && inkConfigs.size() > 0)
			{
				// Only the first config sets the number of output positions;
				// OutputTableModel.getRowCount uses the same size.
				InkConfig ic = inkConfigs.get(0);
				for (int i = 0; i < ic.getColorOrder().size(); i++)
				{
					//id's will be set up in Editing below
					outputChannelList.add(new OutputChannel(-1, -1));
				}
			}

			//lists of comboboxes and cell editors for the process channel grid
			//in Java these are 2d jagged arrays to (inkLevel, processChannel)
			for (int levelCount = 0; levelCount < 4; levelCount++)
			{
				// All four level slots are rebuilt for every process channel whatever the number
				// of ink levels, so each level list always matches processChannelList in length.
				levelComboList.get(levelCount).clear();
				levelEditorList.get(levelCount).clear();

				for (int i = 0; i < colorSpace.getNumComponents() + spotChannels; i++)
				{
					final JComboBox combo = new JComboBox();
					combo.addActionListener(this);
					// Same focus-loss commit as the output combos, here writing through
					// ProcessTableModel.setValueAt.
					combo.addFocusListener(new FocusAdapter()
					{
						@Override
						public void focusLost(FocusEvent e)
						{
							if (processTable.isEditing())
							{
								DefaultCellEditor editor = (DefaultCellEditor) processTable.getCellEditor();
								if (editor.getComponent().equals(combo))
								{
									processTable.getCellEditor().stopCellEditing();
								}
							}
						}
					});

					// Item 0 is a non-Integer label, which ProcessTableModel.setValueAt treats as
					// clearing the cell. Items 1 to n are the 1-based output positions of the
					// first config.
					combo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
					InkConfig ic = inkConfigs.get(0);
					for (int j = 0; j < ic.getColorOrder().size(); j++)
					{
						//outputChannel of the levelgrid
						//set combobox value based on existing values found in processChannelList
						combo.addItem(new Integer(j + 1));
					}
					levelComboList.get(levelCount).add(combo);
					levelEditorList.get(levelCount).add(new DefaultCellEditor(combo));
				}
			}

			//populate vardot list
			vardotCombo.removeActionListener(this);

			// The listener was removed so that replacing the items does not reach actionPerformed
			// with half-built content. The synthetic event after the refill updates the config
			// button for the new selection.
			vardotCombo.removeAllItems();//to repopulate on each step edit

			Vector<Integer> foundLevels = new Vector<Integer>();

			// One entry per distinct level count, in first-seen order; a config without
			// variable-dot levels counts as 1. For example, configs with 1, 3, 3 and no levels
			// give entries for 1 and 3, and the panel is shown because 3 exceeds 1.
			for (InkConfig i : inkConfigs)
			{
				int levels = -1;
				int[] internalLevels = i.getVarDotLevels();
				if (internalLevels != null)
				{
					levels = internalLevels.length;
				}
				else
				{
					levels = 1;
				}

				if (foundLevels.contains(levels) == false)
				{
					foundLevels.add(levels);

					String str = String.format(getString(MainMenuButtonInfo.A_B_C_D("")), levels);
					vardotCombo.addItem(new VarDotLevel(levels, str));

					if (levels > 1)
						hideVarDot = false;
				}
			}

			vardotCombo.addActionListener(this);
			actionPerformed(new ActionEvent(vardotCombo, 0, null));

			//enable print swatch button based on whether there's media for the current inkconfig/colorbars
			boolean enablePrintSwatch = false;

			// Only media groups whose name matches the looked-up text are searched, ignoring case.
			// In each group the first media with as many color order entries as there are output
			// positions decides: it sets the result to its validity when it has at least one valid
			// mode, and otherwise leaves the earlier result. A later matching group can overwrite
			// an earlier one.
			for (IMediaGroup mediagroup : MediaManagerApp.getActivePrinter().getMediaGroups())
			{
				if (mediagroup.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) != 0)
					continue;

				for (IMedia media : mediagroup.getValidMedias())
				{
					if (media.getInkConfig().getColorOrder().size() != outputChannelList.size())
						continue;

					if (media.getValidModes().size() > 0)
						enablePrintSwatch = media.isValid();

					break;
				}
			}

			printSwatchButton.setEnabled(enablePrintSwatch);

			// First edit only: spot settings and the output mapping come from the first config's
			// media library info.
			if (firstTime && flexWizard.isEditing())
			{
				//setup for default values (e.g. custom, black)
				//and setup from a MediaLibraryInkconfig
				InkConfig ic = inkConfigs.get(0);
				MLInfo mlInfo = ic.getMLInfo();

				ArrayList<MLInfo.Channel> mlicChannels = mlInfo.getChannelsPresent();

				for (MLInfo.Channel c : mlicChannels)
				{
					int i = mlicChannels.indexOf(c);

					// The entry's list position is used as the process channel id. Positions below
					// the colorant count keep the color space names and colors; only spot channels
					// take alias, Lab, RGB and opacity.
					if (i < colorSpace.getNumComponents())
						continue;

					ProcessChannel p = processChannelList.get(i);

					String alias = c.getAlias();
					if (alias != null && alias.length() > 0)
						p.setAlias(alias);

					String[] lab = c.getCIELab();
					if (lab != null && lab.length == 3)
						p.setLab(lab[0], lab[1], lab[2]);

					String[] rgb = c.getRGB();
					if (rgb != null && rgb.length == 3)
						p.setRGB(rgb[0], rgb[1], rgb[2]);

					// A null opacity is stored as it is, which the spot dialog later opens as 100.
					p.setOpacity(c.getOpacity());
				}

				//layout the ink config as indicated by the media library legacy mapping list
				//media library inkconfig represents in reverse order
				ArrayList<NameValuePair> outputNames = ic.getColorOrder();
				// The name at each color order index fills the output position with the same
				// index.
				for (int i = 0; i < outputNames.size(); i++)
				{
					String outputChannelName = outputNames.get(i).getName();

					//find process channel id from its name as custom/Black name or alias
					OutputChannel outputChannel = outputChannelList.get(i);
					// The two special names set only processChannelId; inkLevelId keeps the -1 it
					// was created with.
					if (outputChannelName.compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
					{
						outputChannel.processChannelId = -1;
					}
					else if (outputChannelName.compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
					{
						outputChannel.processChannelId = -2;
					}
					else
					//all others have mapping list item names, a channel represents each of them
					{
						for (MLInfo.Channel c : mlicChannels)
						{
							ArrayList<NameValuePair> mappingList = mlInfo.getChannelData(c);

							for (NameValuePair nvpair : mappingList)
							{
								//check if the current channel has that level (its name appears at mappingList)
								if (nvpair.getName().compareToIgnoreCase(outputChannelName) == 0)
								{
									outputChannel.processChannelId = mlicChannels.indexOf(c);
									// Mapping lists are stored highest level first, so the level
									// is counted from the end: in a three-entry list, a match at
									// index 0 gives level 2 and a match at index 2 gives level 0.
									// The break leaves only the inner loop, so a later channel
									// whose list also holds the name overrides the earlier match.
									outputChannel.inkLevelId = (mappingList.size() - 1) - mappingList.indexOf(nvpair);
									break;
								}
							}
						}
					}
				}
			}

			//must be after the above populating block
			validateInkConfig();

			//when first editing, preselect allow empty channels if not every process channel is assigned
			if (firstTime && flexWizard.isEditing())
			{
				// Once cleared, later rebuilds take the else branch below and uncheck allow-empty.
				firstTime = false;

				int assigned = 0;
				for (ProcessChannel currentChannel : processChannelList)
				{
					for (OutputChannel outputChannel : outputChannelList)
					{
						if (outputChannel.processChannelId == processChannelList.indexOf(currentChannel))
						{
							assigned++;
							break;
						}
					}
				}

				// Checked when at least one process channel has no output position; for example, 5
				// channels with 4 assigned checks the box.
				allowEmptyCB.setSelected(assigned != processChannelList.size());
			}
			else
			{
				allowEmptyCB.setSelected(false);
			}

			// The variable-dot panel is shown only when some config has more than one level.
			vardotStepPanel.setVisible(!hideVarDot);
		}
	}

	public String getHeadline()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public String getName()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public StepState getState()
	{
		// validateInkConfig runs first even for an unvisited step, so its error panels and
		// navigation buttons are refreshed on every state query.
		boolean allValid = !validateInkConfig();

		if (!isVisited())
			return StepState.INCOMPLETE;
		else if (!allValid)
			return StepState.FAILED;
		else
			return StepState.COMPLETED;
	}

	/**
	 * Dispatches on the event source. The GenericComboBox test must come before the JComboBox
	 * test, because the output combos are also JComboBox instances (DefaultCellEditor takes them
	 * as combo boxes). Only the process table's plain level combos reach the JComboBox branch.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource().equals(moveUpBtn))
		{
			int row = outputTable.getSelectedRow();
			// valueChanged enables the up button only when row > 0, so row - 1 is a valid
			// position. Moving a position changes the numbers the process table shows, so both
			// tables refresh.
			Collections.swap(outputChannelList, row, row - 1);

			processTableModel.fireTableDataChanged();
			outputTableModel.fireTableDataChanged();
			// The full data change drops the table selection, so the moved row is selected again
			// at its new place.
			outputTable.getSelectionModel().addSelectionInterval(row - 1, row - 1);

			return;
		}
		else if (ev.getSource().equals(moveDownBtn))
		{
			int row = outputTable.getSelectedRow();
			// The down button is enabled only below the last row, so row + 1 exists.
			Collections.swap(outputChannelList, row, row + 1);

			processTableModel.fireTableDataChanged();
			outputTableModel.fireTableDataChanged();
			outputTable.getSelectionModel().addSelectionInterval(row + 1, row + 1);

			return;
		}
		else if (ev.getSource().equals(allowEmptyCB))
		{
			validateInkConfig();
		}
		else if (ev.getSource().equals(printSwatchButton))
		{
			FlexInkPrintSwatchDialog psDlg = new FlexInkPrintSwatchDialog(this.stepUI,
					MediaManagerApp.getActivePrinter(), flexWizard.getInkConfigs());
			psDlg.setVisible(true);

			if (psDlg.okPressed())
			{
			}

			return;
		}
		else if (ev.getSource() instanceof GenericComboBox<?>)
		{
			if (ev.getSource().equals(vardotCombo))
			{
				// A null selection, as with an empty combo, leaves the config button unchanged.
				VarDotLevel currLevel = (VarDotLevel) vardotCombo.getSelectedItem();
				if (currLevel == null)
					return;

				// The config button works only for a choice with more than one level.
				if (currLevel.levels == 1)
				{
					vardotConfigBtn.setEnabled(false);
				}
				else
				{
					vardotConfigBtn.setEnabled(true);
				}

				return;
			}
			else
			{
				// The identity check picks only this step's twelve output combos; any other
				// GenericComboBox source does nothing.
				for (GenericComboBox<OutputChannel> combo : channelComboList)
				{
					if (ev.getSource() == combo)
					{
						validateInkConfig();

						return;
					}
				}
			}
		}

		else if (ev.getSource() instanceof JComboBox)
		{
			//validate for duplicate process channel usage and for empty process channels
			validateInkConfig();
			return;
		}
		else if (ev.getSource().equals(vardotConfigBtn))
		{
			//vardot api
			// make sure config created from current
			// flexconfig settings
			flexWizard.updateInkConfigs();

			try
			{
				VarDotLevel level = ((VarDotLevel) vardotCombo.getSelectedItem());
				ArrayList<InkConfig> fixedLevelConfigs = new ArrayList<InkConfig>();
				// A single-level choice has no curves to edit and is only logged.
				if (level.levels == 1)
				{
					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
				}
				else
				{
					// / filter list to search only by fixed level

					for (InkConfig cfg : inkConfigs)
					{
						// / get levels for each config
						int[] tmp = cfg.getVarDotLevels();
						// Only configs with exactly the chosen number of levels are edited;
						// configs without levels never match.
						if ((tmp != null) && (tmp.length == level.levels))
						{
							fixedLevelConfigs.add(cfg);
						}
					}

					// / launch gui
					InkConfig modConfig = EditVarDotCurves.getInstance().displayVarDotCurvesEditor(
							fixedLevelConfigs.get(0));
					// / updates fixed level configs with modified data
					if (modConfig != null)
					{
						// The editor opens on the first matching config. A non-null result's
						// channels then replace the variable-dot channels of every matching
						// config, so all of them end with the same curves.
						for (InkConfig cfg : fixedLevelConfigs)
						{
							cfg.clearAllVarDotChannels();
							for (VarDotChannel chn : modConfig.getVarDotChannels())
							{
								cfg.addVarDotChannel(chn);
							}
						}
					}
				}
			}
			catch (ColorProcessException e1)
			{
				// The exception is logged and its stack trace printed, and the step carries on.
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Up is enabled for rows 1 and above, and down for rows 0 to rowCount - 2; no selection (-1)
	 * disables both. With 4 rows, row 0 enables only down and row 3 enables only up.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		int row = outputTable.getSelectedRow();
		moveUpBtn.setEnabled(row <= 0 ? false : true);
		moveDownBtn.setEnabled(row == -1 || row >= outputTable.getRowCount() - 1 ? false : true);
	}

	public void prepareForDisplay()
	{

	}

	/**
	 * Both getters return the step's own lists, so callers see and change its current mapping.
	 */
	public ArrayList<ProcessChannel> getProcessChannelList()
	{
		return processChannelList;
	}

	public ArrayList<OutputChannel> getOutputChannelList()
	{
		return outputChannelList;
	}

	// /////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////
	// / Table model classes. These populate the process table and the
	// output table
	// /////////////////////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////

	private class ColorCellPanel extends JPanel implements ActionListener
	{
		private JLabel nameLabel;
		private JButton configureButton;

		private JPanel colorPanel;

		/**
		 * Set by configure when the panel serves an editor, and null when it serves a renderer;
		 * actionPerformed uses it to end editing.
		 */
		private ColorCellEditor editor;

		/**
		 * Column 0 cell view shared by ColorCellRenderer and ColorCellEditor: a swatch, the
		 * channel name and a configure button that is shown for spot rows.
		 */
		private ColorCellPanel()
		{
			setOpaque(true);
			setLayout(new StackedBorderLayout());

			this.nameLabel = new JLabel();
			configureButton = new JButton(MainMenuButtonInfo.A_B_C_D(""));
			configureButton.setOpaque(false);
			configureButton.addActionListener(this);
			Insets m = configureButton.getMargin();
			m.right = 2;
			m.left = 2;
			configureButton.setMargin(new Insets(m.top, m.left, m.bottom, m.right));

			colorPanel = new JPanel();
			colorPanel.setPreferredSize(new Dimension(12, 12));
			colorPanel.setBorder(BorderFactory.createLineBorder(Color.black));

			this.add(colorPanel, MainMenuButtonInfo.A_B_C_D(""));
			this.add(Box.createHorizontalStrut(3), MainMenuButtonInfo.A_B_C_D(""));
			this.add(nameLabel);
			this.add(configureButton, MainMenuButtonInfo.A_B_C_D(""));
		}

		public void configure(JTable table, Object value, boolean isSelected, int row, int column,
				ColorCellEditor editor)
		{
			this.editor = editor;//needed potentially in actionPerformed()

			setBackground(table.getBackground());
			this.nameLabel.setForeground(table.getForeground());

			ProcessChannel sc = (ProcessChannel) value;

			// Rows below the color info's color count have no configure button. isCellEditable
			// keeps those same rows read-only in column 0, so only the other rows can reach
			// actionPerformed.
			if (row < flexWizard.getColorInfo().getNumColors() && column == 0)
				configureButton.setVisible(false);
			else
				configureButton.setVisible(true); //only for the spot channels

			String name = sc.getName();

			colorPanel.setBackground(sc.getColor());
			colorPanel.setVisible(true);

			nameLabel.setText(name);
		}

		public void actionPerformed(ActionEvent ev)
		{
			//spot channel stuff
			if (ev.getSource().equals(configureButton))
			{
				// One panel serves every row of its editor, so the edited row is read from the
				// table rather than stored.
				int row = processTable.getEditingRow();

				ProcessChannel sc = processChannelList.get(row);

				// The page is the same 1-based spot number ProcessChannel uses: with 4 components,
				// row 5 is page 2.
				OnxColorSpace colorSpace = (OnxColorSpace) flexWizard.getColorInfo().getCompatibleColorSpace();
				//spot channel number from custom colorant count
				int page = row - colorSpace.getNumComponents() + 1;

				String[] cielab = null;
				//if no lab value has been set, derive one from the channel's color
				if (!sc.getLabSet())
				{
					cielab = new String[3];
					Color c = sc.getColor();
					double[] labvalues = NativeColorUtils.convertRGBToLab(c.getRed(), c.getGreen(), c.getBlue());

					cielab[0] = String.valueOf(labvalues[0]);
					cielab[1] = String.valueOf(labvalues[1]);
					cielab[2] = String.valueOf(labvalues[2]);
				}
				else
				{
					cielab = sc.getLab();
				}

				String[] rgb = sc.getRGB();

				//aliases of the other spot channels, used for name validation
				ArrayList<String> spotNames = new ArrayList<String>();
				// Starts at the first spot row and skips the edited row, so the edited channel's
				// own alias is not in the list passed to validateSpotName.
				for (int i = colorSpace.getNumComponents(); i < processChannelList.size(); i++)
				{
					if (i == row)
						continue;

					ProcessChannel channel = processChannelList.get(i);
					if (channel != null && channel.getAlias() != null && channel.getAlias().length() > 0)
					{
						spotNames.add(channel.getAlias());
					}
				}

				// Opacity defaults to 100 when none was ever set.
				double opacityValue = 100;
				if (sc.getOpacity() != null)
				{
					opacityValue = sc.getOpacity();
				}

				SpotChannelConfigDialog configDialog = new SpotChannelConfigDialog(stepUI, sc.getAlias(), cielab,
						rgb, page, true, true, opacityValue);
				configDialog.validateSpotName(spotNames.toArray(new String[spotNames.size()]), true);
				configDialog.setVisible(true);

				// Only non-empty results are applied: an empty name keeps the alias, and Lab is
				// applied only when all three parts are non-empty. Opacity is always taken from
				// the dialog.
				if (configDialog.okPressed())
				{
					String spotName = configDialog.getName();
					String lValue = configDialog.getLValue();
					String aValue = configDialog.getAValue();
					String bValue = configDialog.getBValue();
					String[] rgbValue = configDialog.getRGBValues();

					if (spotName != null && spotName.length() > 0)
					{
						sc.setAlias(spotName);
					}
					if (lValue != null && aValue != null && bValue != null && lValue.length() > 0
							&& aValue.length() > 0 && bValue.length() > 0)
					{
						sc.setLab(lValue, aValue, bValue);
					}
					if (rgbValue != null && rgbValue.length == 3)
					{
						sc.setRGB(rgbValue[0], rgbValue[1], rgbValue[2]);
					}

					sc.setOpacity(configDialog.getOpacityValue());
				}

				// Ending the edit lets the table draw the cell through the renderer again with the
				// new name and color.
				if (editor != null)
				{
					//punch it out of edit mode
					editor.stopCellEditing();
				}
			}
		}

	}

	/**
	 * Renders the output channel numbers mapped to a process table cell
	 */
	public class NumberCellRenderer extends JPanel implements TableCellRenderer
	{
		private JPanel panel = new JPanel();
		private JLabel nameLabel;
		private JButton configureButton;

		private ProcessChannel processChannel;

		/**
		 * Renders level cells from ProcessTableModel.getValueAt, which returns the 1-based output
		 * positions mapped to the cell as one string.
		 */
		public NumberCellRenderer()
		{
			panel.setOpaque(true);
			panel.setLayout(new StackedBorderLayout());

			this.nameLabel = new JLabel();
			configureButton = new JButton(MainMenuButtonInfo.A_B_C_D(""));
			configureButton.setOpaque(false);

			Insets m = configureButton.getMargin();
			m.right = 2;
			m.left = 2;
			configureButton.setMargin(new Insets(m.top, m.left, m.bottom, m.right));

			panel.add(nameLabel, MainMenuButtonInfo.A_B_C_D(""));
			panel.add(configureButton, MainMenuButtonInfo.A_B_C_D(""));

		}

		public Object getCellEditorValue()
		{
			return processChannel;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			panel.setBackground(table.getBackground());

			// The cast relies on ProcessTableModel returning a String for every column above 0.
			String name = (String) value;

			// The label turns red when splitting the string by the A_B_C_D text yields more than
			// one piece; otherwise it uses the table's foreground.
			if (name.split(MainMenuButtonInfo.A_B_C_D("")).length > 1)
			{
				nameLabel.setForeground(Color.red);
			}
			else
			{
				nameLabel.setForeground(table.getForeground());
			}

			nameLabel.setText(name);

			return panel;
		}
	}

	/**
	 * Editor for column 0 that shows a ColorCellPanel wired back to this editor, so its configure
	 * button can end the edit.
	 */
	public class ColorCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		private ColorCellPanel panel;
		private ProcessChannel processChannel;

		public ColorCellEditor()
		{
			panel = new ColorCellPanel();
		}

		@Override
		public Object getCellEditorValue()
		{
			return processChannel;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column)
		{
			// The edited ProcessChannel becomes the editor value, so stopping the edit hands the
			// same object back to ProcessTableModel.setValueAt, whose column 0 path only refreshes
			// the tables.
			processChannel = (ProcessChannel) value;
			panel.configure(table, value, isSelected, row, column, this);

			return panel;
		}
	}

	private class ColorCellRenderer extends JPanel implements TableCellRenderer
	{
		private ColorCellPanel panel;

		public ColorCellRenderer()
		{
			panel = new ColorCellPanel();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// No editor is passed, so the renderer's panel never ends an edit.
			panel.configure(table, value, isSelected, row, column, null);

			return panel;
		}
	}

	/**
	 * Cell view for output table column 1: selection colors follow the table, the text is
	 * OutputChannel.toString, and the swatch is the process channel's color, or white for the
	 * special negative ids.
	 */
	private class ProcessCellPanel extends JPanel
	{
		private JPanel colorPanel;
		private JLabel nameLabel;
		private JButton configureButton;

		public ProcessCellPanel()
		{
			setOpaque(true);
			setLayout(new StackedBorderLayout());

			nameLabel = new JLabel();
			configureButton = new JButton(MainMenuButtonInfo.A_B_C_D(""));
			configureButton.setOpaque(false);
			Insets m = configureButton.getMargin();
			m.right = 2;
			m.left = 2;
			configureButton.setMargin(new Insets(m.top, m.left, m.bottom, m.right));

			colorPanel = new JPanel();
			colorPanel.setPreferredSize(new Dimension(12, 12));
			colorPanel.setBorder(BorderFactory.createLineBorder(Color.black));

			// / add components
			add(colorPanel, MainMenuButtonInfo.A_B_C_D(""));
			add(Box.createHorizontalStrut(3), MainMenuButtonInfo.A_B_C_D(""));
			add(nameLabel);
			add(configureButton, MainMenuButtonInfo.A_B_C_D(""));
		}

		public void configure(JTable table, Object value, boolean isSelected, int row, int column)
		{
			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
				nameLabel.setForeground(table.getSelectionForeground());
			}
			else
			{
				setBackground(table.getBackground());
				nameLabel.setForeground(table.getForeground());
			}

			OutputChannel channel = (OutputChannel) value;
			nameLabel.setText(channel.toString());
			int channelId = channel.processChannelId;

			if (channelId >= 0)
				colorPanel.setBackground(processChannelList.get(channelId).getColor());
			else
				colorPanel.setBackground(Color.white);
		}
	}

	private class ProcessCellRenderer extends JPanel implements TableCellRenderer
	{
		private ProcessCellPanel panel;

		public ProcessCellRenderer()
		{
			panel = new ProcessCellPanel();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			panel.configure(table, value, isSelected, row, column);

			return panel;
		}
	}

	/**
	 * Process table model computed from processChannelList and outputChannelList on every call; it
	 * stores no cell data of its own.
	 */
	private class ProcessTableModel extends DefaultTableModel
	{
		public ProcessTableModel()
		{
		}

		@Override
		public String getColumnName(int column)
		{
			// Column 0 is the process color, and column c shows level c - 1. With two levels
			// (three columns), column 2 shows inkLevelNames entry 2, matching
			// OutputChannel.toString. Columns beyond the four names get fallback text.
			if (column == 0)
				return getString(MainMenuButtonInfo.A_B_C_D("")); // /process color
			else if (column > inkLevelNames.size())
				return MainMenuButtonInfo.A_B_C_D("");
			else if (column == 2 && this.getColumnCount() == 3)
				return inkLevelNames.get(2);
			else	
				return inkLevelNames.get(column - 1);
		}

		@Override
		public int getColumnCount()
		{
			// One column per ink level after the name column: 3 levels give 4 columns.
			return 1 + flexWizard.getNumInkLevels();
		}

		@Override
		public int getRowCount()
		{
			return processChannelList.size();
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			if (column == 0)
			{
				return processChannelList.get(row);
			}
			else
			{
				// Collects every output position mapped to this process channel and level as
				// 1-based numbers joined by looked-up text. A cell chosen by positions 2 and 5
				// lists 2 then 5, and an unmapped cell returns the starting text.
				String str = MainMenuButtonInfo.A_B_C_D("");

				//check channels to see if any have been mapped to this cell
				for (int i = 0; i < outputChannelList.size(); i++)
				{
					OutputChannel channel = outputChannelList.get(i);

					if (channel.processChannelId == row && channel.inkLevelId == column - 1)
					{
						int channelnum = i + 1;

						if (str.length() > 0)
						{
							str += MainMenuButtonInfo.A_B_C_D("") + channelnum;
						}
						else
						{
							str += channelnum;
						}
					}
				}

				return str;
			}
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// allow editing the (#,#) cell values in the process table except in the ColorInfo.custom rows

			if (column == 0)
			{
				// Column 0 is editable only for rows at or above the color info's color count,
				// which gives access to the spot configure button; every level cell is editable.
				if (row < flexWizard.getColorInfo().getNumColors())
					return false;

				return true;
			}
			else if (column > 0)
			{
				return true;
			}

			else
				return false;
		}

		@Override
		public void setValueAt(Object object, int row, int column)
		{
			/**
			 * Only expect integer (#,#) values in the ink level grid cells.
			 * The chosen output channel is mapped to this cell's process channel
			 * and ink level; output channels previously mapped to this cell
			 * are cleared.
			 */
			if (column > 0)
			{
				// An Integer is a 1-based output position. Positions already on this cell are
				// cleared first, then position n takes this cell's channel and level, so a cell
				// set this way keeps one position. For example, choosing 3 in row 1, column 2 sets
				// outputChannelList entry 2 to (1, 1), overwriting that position's old assignment.
				if (object instanceof Integer)
				{
					for (int i = 0; i < outputChannelList.size(); i++)
					{
						OutputChannel channel = outputChannelList.get(i);

						if (channel.processChannelId == row && channel.inkLevelId == column - 1)
						{
							channel.processChannelId = -1;
							channel.inkLevelId = -1;
							outputChannelList.set(i, channel);
						}
					}

					OutputChannel channel = outputChannelList.get(((Integer) object) - 1);
					channel.processChannelId = row;
					channel.inkLevelId = column - 1;

					outputChannelList.set(((Integer) object) - 1, channel);
				}
				else
				{
					// Any other value, such as the combo's first label item, only clears the
					// positions mapped to this cell.
					for (int i = 0; i < outputChannelList.size(); i++)
					{
						OutputChannel channel = outputChannelList.get(i);
						if (channel.processChannelId == row && channel.inkLevelId == column - 1)
						{
							channel.processChannelId = -1;
							channel.inkLevelId = -1;
							outputChannelList.set(i, channel);
						}
					}
				}

			}

		///re-layout the process table and the output table
			processTableModel.fireTableDataChanged();
			// One cell edit can change several output rows, so the output table refreshes too.
			outputTableModel.fireTableDataChanged();
		}
	}

	private class OutputTableModel extends DefaultTableModel
	{
		/**
		 * Two columns: a position label and the assigned OutputChannel.
		 */
		private String[] columnNames = {
				getString(MainMenuButtonInfo.A_B_C_D("")),
				getString(MainMenuButtonInfo.A_B_C_D("")) };

		public OutputTableModel()
		{
		}

		public String getColumnName(int column)
		{
			return columnNames[column];
		}

		public int getColumnCount()
		{
			return columnNames == null ? 0 : columnNames.length;
		}

		public int getRowCount()
		{
			// Rows follow the first config's color order size, the same count setInkConfigs uses
			// for outputChannelList; before any configs are set the table is empty.
			if (inkConfigs == null || inkConfigs.size() <= 0)
			{
				return 0;
			}
			else
				return inkConfigs.get(0).getColorOrder().size();
		}

		public Object getValueAt(int row, int column)
		{
			if (column == 0)
			{
				// Position labels are 1-based: row 0 shows the looked-up text followed by 1.
				return MainMenuButtonInfo.A_B_C_D("") + (row + 1);
			}
			else if (column == 1)
			{
				return outputChannelList.get(row);
			}
			else
				return MainMenuButtonInfo.A_B_C_D("");
		}

		public boolean isCellEditable(int row, int column)
		{
			if (column == 1)
				return true;
			else
				return false;
		}

		public void setValueAt(Object object, int row, int column)
		{
			// A copy is stored instead of the combo's item, because ProcessTableModel.setValueAt
			// mutates list entries in place and would otherwise change the combo's entries too.
			// Null becomes an unassigned (-1, -1).
			OutputChannel newChannel = (OutputChannel) object;
			OutputChannel channel;

			if (newChannel == null)
			{
				channel = new OutputChannel(-1, -1);
			}
			else
			{
				channel = new OutputChannel(newChannel.getChannelId(), newChannel.getInkLevelId());
			}

			// Rows past the end of outputChannelList are ignored.
			if (row < outputChannelList.size())
				outputChannelList.set(row, channel);

			// Only the process table is refreshed here, since its level cells show the output
			// positions.
			processTableModel.fireTableDataChanged();
		}
	}

	private String getString(String id)
	{
		// Resources are looked up by this class and the given id.
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), id);
	}
}
