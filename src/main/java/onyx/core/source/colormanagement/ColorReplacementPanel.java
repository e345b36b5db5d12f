/*
 * Swing panel that keeps a list of color replacements, each pairing a sampled source pixel with a
 * spot color, and shows them in a two-column table with add, delete and edit buttons. The add
 * button queues a step that switches picking on, appends an empty entry and selects it. A
 * ColorPickedMessage that arrives while picking fills that selected entry's pixel, or drops the
 * entry if another entry already holds the same pixel. Picking is then switched off, entries
 * without a pixel are removed, and a ReplacementPicker dialog may open to choose the spot color.
 * The table model, the renderers, the tooltip code and the user callback all read the same
 * replacements vector, and the picking flag gates the buttons, table clicks and message handling.
 */
package onyx.core.source.colormanagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import onyx.core.admin.AboutTab;
import onyx.core.page.messages.ColorPickedMessage;
import onyx.core.printer.PrinterSettings;
import onyx.core.source.colorreplacement.ReplacementPicker;
import onyx.framework.color.spotcolor.ColorReplace;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ImageUtil;

/**
 * Implements the picker callback interface so a ReplacementPicker can ask this panel for printer
 * settings and profile data; it also listens to its own buttons and receives messages for picked
 * colors.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public class ColorReplacementPanel extends JPanel implements ReplacementPicker.IReplacementPickerUser, ActionListener,
		ISubscriber
{

	////////////////////////////////////////////////////////////////////////////////
	//
	// Inner Classes
	//
	//
	////////////////////////////////////////////////////////////////////////////////

	public interface IColorReplacementPanelUser
	{

		/**
		 * Called by setPicking with the new state each time picking is switched on or off.
		 */
		void setSourcePicking(boolean on);

		/**
		 * Passed straight through by this panel's own getPrinterSettings so the picker can reach
		 * it.
		 */
		PrinterSettings getPrinterSettings();

		/**
		 * Receives the same vector object this panel keeps changing, not a copy; refresh is true
		 * only when a complete entry (pixel and spot color) was added or deleted.
		 */
		void setSourceReplacementData(Vector<ColorReplacement> replacements, boolean refresh);

		/**
		 * When this returns true, receiveMessage opens the replacement dialog as soon as a pixel
		 * has been picked.
		 */
		boolean isSourceStateInterpreted();

		/**
		 * Gives the color space of each entry created in doAdd and is handed to the picker in
		 * showDialog; a null result makes doAdd add no row.
		 */
		ColorSpace getSourceColorSpace();

		/**
		 * Exposed to the picker through getProfileInfo.
		 */
		CCXData getSourceProfileData();
	};

	/**
	 * Table model that ignores DefaultTableModel's own storage and reads the outer replacements
	 * vector directly, so a change to the vector shows once refreshTable runs.
	 */
	private class ColorReplacementTableModel extends DefaultTableModel
	{

		////////////////////////////////////////////////////////////////////////////////
		//
		// Constructors
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		public ColorReplacementTableModel()
		{
		}

		////////////////////////////////////////////////////////////////////////////////
		//
		// Public Methods
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		@Override
		public int getRowCount()
		{
			// One row per vector element; a null vector counts as empty.
			return (replacements == null) ? 0 : replacements.size();
		}

		@Override
		public int getColumnCount()
		{
			return NUM_COLS;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			// Both header texts come from getString; any other column index gets no name.
			if (columnIndex == SRC_PIXEL_COL) return getString(AboutTab.A_B_C_D(""));
			else if (columnIndex == REPLACEMENT_COL) return getString(AboutTab.A_B_C_D(""));
			return null;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Every column returns the whole ColorReplacement for the row; the renderers look the
			// entry up by row index and do not use this value.
			return (replacements == null) ? null : replacements.get(rowIndex);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Entries are changed through the picker dialog, never by editing a cell.
			return false;
		}

		@Override
		public void setValueAt(Object newValue, int rowIndex, int columnIndex)
		{
			// The new value is discarded and the table is only redrawn.
			refreshTable();
		}

		////////////////////////////////////////////////////////////////////////////////
		//
		// Instance Data
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		private static final int SRC_PIXEL_COL = 0;
		private static final int REPLACEMENT_COL = 1;
		/**
		 * Column count matching the two index constants above.
		 */
		private static final int NUM_COLS = 2;
	};

	/**
	 * Shared cell layout of a small black-bordered swatch, a 2-pixel gap and a label in a row. The
	 * table reuses one instance for every cell of a column, so each getTableCellRendererComponent
	 * call must reset swatch visibility, text and colors.
	 */
	private abstract class ColorReplacementToolCellRenderer extends JPanel implements
			TableCellRenderer
	{

		////////////////////////////////////////////////////////////////////////////////
		//
		// Constructors
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		ColorReplacementToolCellRenderer()
		{
			super();
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(Box.createHorizontalStrut(1));

			// Create the color panel.
			colorPanel = new JPanel();
			// The table must exist before any renderer is built. The swatch is 4 pixels smaller
			// than the row height, for example an 18-pixel row gives a 14 by 14 square.
			int heightWidth = table.getRowHeight() - 4;
			Dimension colorPanelDim = new Dimension(heightWidth, heightWidth);
			colorPanel.setPreferredSize(colorPanelDim);
			// Preferred, minimum and maximum set to the same size so BoxLayout cannot stretch or
			// shrink the swatch.
			colorPanel.setMinimumSize(colorPanelDim);
			colorPanel.setMaximumSize(colorPanelDim);
			colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			add(colorPanel);

			// Add the separation.
			add(Box.createHorizontalStrut(SEPARATION));

			// Create the label.
			label = new JLabel(AboutTab.A_B_C_D(""));
			add(label);

		}

		////////////////////////////////////////////////////////////////////////////////
		//
		// Instance Data
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		protected JPanel colorPanel;
		public JLabel label;

		protected static final int SEPARATION = 2;
	};

	private class PixelLabelRenderer extends ColorReplacementToolCellRenderer
	{

		////////////////////////////////////////////////////////////////////////////////
		//
		// Constructors
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		private PixelLabelRenderer()
		{
		}

		////////////////////////////////////////////////////////////////////////////////
		//
		// Public Methods
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The entry is read by row index from the vector, not from the value argument.
			ColorReplacement cr = replacements.get(row);

			// Show the actual image pixel sampled.
			float[] pixel = cr.getPixel();
			// A null pixel marks an entry that has been added but not yet picked, so the swatch is
			// hidden and the not-set text is shown.
			if (pixel == null)
			{
				// not selected yet
				colorPanel.setVisible(false);
				label.setText(notSetString);
			}
			else
			{
				//
				// Convert the pixel in terms of the profile color space option
				// into a native color.
				//

				// Scale the stored pixel components by 255 before converting.
				float[] clrComps = new float[pixel.length];
				// Each entry carries its own color space, which toRGB uses to map the components
				// to sRGB.
				ColorSpace cs = cr.getColorSpace();
				for (int idx = 0; idx < pixel.length; idx++)
					clrComps[idx] = 255.0f * pixel[idx];
				pixel = cs.toRGB(clrComps);
				// Color's float constructor needs each of the three results to lie between 0.0 and
				// 1.0.
				Color clr = new Color(pixel[0], pixel[1], pixel[2]);

				colorPanel.setVisible(true);
				colorPanel.setBackground(clr);
				// The label shows the entry's own percent description rather than raw component
				// values.
				label.setText(cr.getPixelDescriptionPercent());
			}

			// Selection colors come from the table so the custom cell matches the standard row
			// highlight.
			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
				label.setForeground(table.getSelectionForeground());
			}
			else
			{
				setBackground(table.getBackground());
				label.setForeground(table.getForeground());
			}

			return this;
		}
	};

	private class SpotSelectionRenderer extends ColorReplacementToolCellRenderer
	{

		////////////////////////////////////////////////////////////////////////////////
		//
		// Constructors
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		private SpotSelectionRenderer()
		{
		}

		////////////////////////////////////////////////////////////////////////////////
		//
		// Public Methods
		//
		//
		////////////////////////////////////////////////////////////////////////////////

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The renderer sizes itself to the full cell rectangle, spacing included, before
			// filling in content.
			Rectangle cellRect = table.getCellRect(row, column, true);
			Dimension size = new Dimension(cellRect.width, cellRect.height);
			setSize(size);
			setMaximumSize(size);
			setMinimumSize(size);

			SpotColor clr = (replacements.get(row)).getReplacementColor();
			// White is the default swatch color; it only matters when the swatch is visible.
			Color bkgdColor = Color.WHITE;
			if (clr == null)
			{
				// not selected yet
				colorPanel.setVisible(false);
				label.setText(notSetString);
			}
			else
			{
				colorPanel.setVisible(true);
				label.setText(clr.getName());
				// The swatch shows the spot color's display color and the label shows its name.
				bkgdColor = clr.getColor();
			}
			colorPanel.setBackground(bkgdColor);

			if (isSelected)
			{
				setBackground(table.getSelectionBackground());
				label.setForeground(table.getSelectionForeground());
			}
			else
			{
				setBackground(table.getBackground());
				label.setForeground(table.getForeground());
			}

			return this;
		}
	};

	/**
	 * Tooltip that repeats the cell layout with a swatch and a label. A single instance is created
	 * in initializeTable and returned by the table's createToolTip; getToolTipText sets its color
	 * and the text it gets from Swing.
	 */
	private class LabelToolTip extends JToolTip
	{
		private JLabel label;
		private JPanel colorPanel;

		public LabelToolTip()
		{
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBorder(null);

			// Create the color panel.
			colorPanel = new JPanel();
			// Same swatch size rule as the cell renderers, so the table must already exist.
			int heightWidth = table.getRowHeight() - 4;
			Dimension colorPanelDim = new Dimension(heightWidth, heightWidth);
			colorPanel.setPreferredSize(colorPanelDim);
			colorPanel.setMinimumSize(colorPanelDim);
			colorPanel.setMaximumSize(colorPanelDim);
			colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			add(colorPanel);

			// Add the separation.
			add(Box.createHorizontalStrut(2));

			// Create the label.
			label = new JLabel(AboutTab.A_B_C_D(""));
			add(label);
		}

		/**
		 * Tooltip text goes into the inner label instead of JToolTip's own text, so the label is
		 * what gets painted.
		 */
		@Override
		public void setTipText(String text)
		{
			label.setText(text);
		}

		public void setColor(Color clr)
		{
			colorPanel.setBackground(clr);
		}

		protected void setText(String text)
		{
			label.setText(text);
		}

		@Override
		public void paint(Graphics g)
		{
			String text = label.getText();
			// With empty label text nothing is painted, which hides an otherwise blank tip box.
			if (text == null || text.length() == 0) return;
			super.paint(g);
		}
	};

	////////////////////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	//
	////////////////////////////////////////////////////////////////////////////////

	public ColorReplacementPanel(IColorReplacementPanelUser user)
	{
		super();
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);

		this.user = user;
		// A missing user is replaced by one that does nothing, so later calls through user need no
		// null checks; with it getSourceColorSpace returns null and doAdd never adds a row.
		if (this.user == null)
		{
			// Without a user, fall back to one that does nothing.

			this.user = new IColorReplacementPanelUser()
			{
				@Override
				public void setSourceReplacementData(Vector<ColorReplacement> replacements,
						boolean refreshNeded)
				{
				}

				@Override
				public void setSourcePicking(boolean on)
				{
				}

				@Override
				public boolean isSourceStateInterpreted()
				{
					return false;
				}

				@Override
				public PrinterSettings getPrinterSettings()
				{
					return null;
				}

				@Override
				public ColorSpace getSourceColorSpace()
				{
					return null;
				}

				@Override
				public CCXData getSourceProfileData()
				{
					return null;
				}
			};
		}

		// The vector must exist before initializeTable, because the table model and renderers read
		// it.
		replacements = new Vector<>();

		// Create the panel with add, delete, and edit buttons at the top.
		JPanel btnPanel = new JPanel();
		btnPanel.setOpaque(false);
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.X_AXIS));
		btnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// All three buttons share this panel as their listener; actionPerformed tells them apart
		// by event source.
		addBtn = ToolPanelUI.getButtonIcon(getIcon(AboutTab.A_B_C_D("")), getIcon(AboutTab.A_B_C_D("")));
		addBtn.addActionListener(this);
		deleteBtn = ToolPanelUI.getButtonIcon(getIcon(AboutTab.A_B_C_D("")), getIcon(AboutTab.A_B_C_D("")));
		deleteBtn.addActionListener(this);
		editBtn = ToolPanelUI.getButton(getString(AboutTab.A_B_C_D("")), null);
		editBtn.addActionListener(this);

		btnPanel.add(addBtn);
		btnPanel.add(deleteBtn);
		btnPanel.add(Box.createHorizontalStrut(10));
		btnPanel.add(editBtn);
		add(btnPanel);

		// Create the table.
		initializeTable();

		// Holds the instructions text only while picking; setPicking swaps its content.
		instructionArea = ToolPanelUI.getTextArea(2, 0, 100);
		instructionArea.setFocusable(false);
		instructionArea.setEditable(false);
		instructionArea.setFont((new JLabel()).getFont()); // use the normal label font
		Font f = instructionArea.getFont();
		// Adds bold to the label font's existing style and keeps its size.
		instructionArea.setFont(f.deriveFont(f.getStyle() | Font.BOLD, f.getSize()));
		add(instructionArea);

		// Initialize the panel control's state
		enableControls(false);

		// After subscribing, picked colors arrive in receiveMessage; they are ignored unless
		// picking is on.
		Messenger.subscribe(this, ColorPickedMessage.MESSAGE_COLOR_PICKED);
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	//
	////////////////////////////////////////////////////////////////////////////////

	public void initializeTable()
	{

		// The ToolTipManager shared instance is application-wide, so this short initial delay
		// applies to every tooltip, not only this table's.
		ToolTipManager.sharedInstance().setInitialDelay(50);

		// Anonymous JTable whose tooltips appear only for cells too narrow for their content and
		// reuse the custom LabelToolTip.
		table = new JTable(new ColorReplacementTableModel())
		{
			/**
			 * We override getToolTipText to smartly show tool tip with full names only when
			 * column is wide enough to show only partial names
			 */
			@Override
			public String getToolTipText(MouseEvent e)
			{
				String tip = null;
				Point p = e.getPoint();

				int rowLook = rowAtPoint(p);
				int colLook = columnAtPoint(p);

				// No tip at all while the list is empty.
				if (!replacements.isEmpty())
				{
					ColorReplacement pcreplace = replacements.get(rowLook);
					if (pcreplace == null) return tip;

					// should we show tool tip?
					rendererComponent = (ColorReplacementToolCellRenderer) table
							.getCellRenderer(rowLook, colLook).getTableCellRendererComponent(table,
									null, false, false, rowLook, colLook);

					// The renderer fetched above is also kept for createToolTip. A tip appears
					// only when its preferred width exceeds the column width: 140 against a
					// 50-pixel column shows a tip, 40 against 50 returns null.
					if (rendererComponent.getPreferredSize().width <= table.getTableHeader()
							.getColumnModel().getColumn(colLook).getWidth()) return tip;

					// Same component scaling and toRGB conversion as PixelLabelRenderer, so the
					// tip swatch matches the cell swatch.
					if (colLook == ColorReplacementTableModel.SRC_PIXEL_COL)
					{
						if (pcreplace.getPixel() == null) // not set yet
							tip = notSetString;
						else
						{
							float[] clrComps = null;
							float[] pixelCopy = pcreplace.getPixel();
							clrComps = new float[pixelCopy.length];
							ColorSpace cs = pcreplace.getColorSpace();
							for (int idx = 0; idx < pixelCopy.length; idx++)
								clrComps[idx] = 255.0f * pixelCopy[idx];
							clrComps = cs.toRGB(clrComps);
							tooltip.setColor(new Color(clrComps[0], clrComps[1], clrComps[2]));
							tip = pcreplace.getPixelDescriptionPercent();
						}
					}
					else if (colLook == ColorReplacementTableModel.REPLACEMENT_COL)
					{
						if (pcreplace.getReplacementColor() == null) // not set yet
							tip = notSetString;
						else
						{
							SpotColor spotColor = pcreplace.getReplacementColor();
							tooltip.setColor(spotColor.getColor());
							tip = spotColor.getName();
						}
					}
					else
						tip = super.getToolTipText(e);
				}

				return tip;
			}

			@Override
			public Point getToolTipLocation(MouseEvent e)
			{
				Point tipLocation = null;
				Point p = e.getPoint();
				int rowLook = rowAtPoint(p);
				int colLook = columnAtPoint(p);
				// Placing the tip at the cell's top-left corner makes it cover the truncated cell
				// and show its full content in place.
				Rectangle rect = getCellRect(rowLook, colLook, false);
				tipLocation = new Point(rect.x, rect.y);
				return tipLocation;
			}

			@Override
			public JToolTip createToolTip()
			{
				// Null until getToolTipText has fetched a renderer at least once.
				if (rendererComponent == null) return null;
				Dimension renderSize = rendererComponent.getPreferredSize();
				// The tip is the renderer's preferred size plus 4 pixels of width, with every size
				// bound pinned to it.
				renderSize.width += 4;
				tooltip.setPreferredSize(renderSize);
				tooltip.setSize(renderSize);
				tooltip.setMaximumSize(renderSize);
				tooltip.setMinimumSize(renderSize);

				return tooltip;
			}
		};

		// Size according to the height of the text
		int height = 0;
		// The second property is read only when the first is non-null and not "true" in any case.
		// Its value must parse as an integer, for example 14 gives a row height of 18. Values of
		// 12 or less keep the default row height.
		String str = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
		if (str != null && !Boolean.valueOf(str))
		{
			// A text size is set
			str = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
			if (str != null) height = Integer.parseInt(str);
		}
		if (height > 12) table.setRowHeight(height + 4);

		table.setToolTipText(AboutTab.A_B_C_D(""));

		// Font initialization
		Font f = table.getFont();
		table.setFont(new Font(f.getName(), f.getStyle(), 6));

		// Single selection
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setVisible(true);
		table.getTableHeader().setReorderingAllowed(false);

		// Only the last column absorbs width changes
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setDragEnabled(false);
		table.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Introduce a custom cell renderer for naming replacement color with swatch
		TableColumnModel tcm = table.getColumnModel();

		TableColumn column = tcm.getColumn(ColorReplacementTableModel.SRC_PIXEL_COL);
		// The renderer constructors read table.getRowHeight(), so they must run after the row
		// height has been set above.
		column.setCellRenderer(new PixelLabelRenderer());

		column = tcm.getColumn(ColorReplacementTableModel.REPLACEMENT_COL);
		column.setCellRenderer(new SpotSelectionRenderer());

		// Define the relative column widths
		Dimension tblDim = new Dimension(100, 150);
		// Each column gets half of the 100-pixel preferred width, 50 pixels apiece.
		tcm.getColumn(ColorReplacementTableModel.SRC_PIXEL_COL).setPreferredWidth(
				(int) (0.5 * tblDim.width));
		tcm.getColumn(ColorReplacementTableModel.REPLACEMENT_COL).setPreferredWidth(
				(int) (0.5 * tblDim.width));

		// Create tool panel and add the table content
		JScrollPane scrlPane = new JScrollPane(table);
		scrlPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrlPane.setPreferredSize(tblDim);
		add(scrlPane);

		// Clicking the empty area below the rows clears the selection; the area is
		// shown gray
		MouseAdapter noSelectionMouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent me)
			{
				// While picking, clicks are ignored so the entry that receiveMessage will fill
				// stays selected.
				if (picking.get()) return;
				int selectedRow = table.getSelectedRow();
				// Does nothing when no row is selected or the index is out of range.
				if (selectedRow < 0 || selectedRow >= table.getRowCount()) return;
				table.removeRowSelectionInterval(selectedRow, selectedRow);
			}
		};
		scrlPane.getViewport().addMouseListener(noSelectionMouseAdapter);
		// The gray background marks the viewport area outside the rows.
		scrlPane.getViewport().setBackground(Color.LIGHT_GRAY);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Ignore intermediate adjusting events
				if (e.getValueIsAdjusting()) return;

				// Each settled selection change re-runs enableControls(true), which enables delete
				// and edit only when a row is selected and picking is off.
				enableControls(true);
			}
		});

		MouseAdapter tableListener = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A double click on a row does the same as the edit button.
				if (e.getClickCount() == 2) doEdit();
			}
		};
		table.addMouseListener(tableListener);

		// Created last because the LabelToolTip constructor reads the table's row height.
		tooltip = new LabelToolTip();
	}

	/**
	 * Replaces the contents in place, so the table model and the user keep pointing at the same
	 * vector. Only an empty collection triggers clearSelection and refreshTable here; a null
	 * argument just leaves the list cleared.
	 */
	public void setReplacements(Collection<ColorReplacement> replacements)
	{
		this.replacements.clear();
		if (replacements != null)
		{
			if (!replacements.isEmpty()) this.replacements.addAll(replacements);
			else
			{
				table.clearSelection();
				refreshTable();
			}
		}
	}

	/**
	 * Returns a copy, so changes by the caller do not reach the panel's list.
	 */
	public Collection<ColorReplacement> getReplacements()
	{
		return new Vector<>(replacements);

	}

	/**
	 * Picking overrides the argument. For example, enableControls(true) while picking still
	 * disables the table and all three buttons.
	 */
	public void enableControls(boolean state)
	{
		if (picking.get()) state = false;

		table.setEnabled(state);
		addBtn.setEnabled(state);
		// Delete and edit need both enabled controls and a selected row.
		boolean tableHasSelection = (state) ? (table.getSelectedRow() != -1) : false;
		deleteBtn.setEnabled(tableHasSelection);
		editBtn.setEnabled(tableHasSelection);
	}

	/**
	 * Order matters: the flag is set first so enableControls sees it, and the user is told before
	 * any rows are removed.
	 */
	public void setPicking(boolean state)
	{
		picking.set(state);

		// Pass the picking state on to the user
		user.setSourcePicking(state);

		// The instruction text is shown only while picking.
		if (state) instructionArea.setText(instructions);
		else
			instructionArea.setText(AboutTab.A_B_C_D(""));

		// fix panel state
		enableControls(true);

		// Don't carry empty replacements when done picking
		if (!state && replacements != null)
		{
			// Loops over a copy because deleteReplacement removes from replacements, and a Vector
			// iterator fails when its vector changes during iteration. This drops entries whose
			// pixel was never picked.
			Vector<ColorReplacement> list = new Vector<>(replacements);
			for (ColorReplacement cr : list)
			{
				if (cr == null || cr.getPixel() == null) deleteReplacement(cr);
			}
		}
	}

	public void refreshTable()
	{
		// updateUI reinstalls the table's UI delegate, which makes it re-read the row count from
		// the model and repaint.
		table.updateUI();
	}

	/**
	 * Let the tool panel know about the modified list
	 */
	public void updateReplacements(boolean refreshNeeded)
	{
		// Hands over the live vector, not a copy.
		user.setSourceReplacementData(replacements, refreshNeeded);

	}

	///////////////////implement ReplacementPickerUser///////////////////////////

	@Override
	public PrinterSettings getPrinterSettings()
	{
		// Picker callback, answered by the user.
		return user.getPrinterSettings();
	}

	@Override
	public CCXData getProfileInfo()
	{
		// Picker callback, answered with the user's source profile data.
		return user.getSourceProfileData();
	}

	/**
	 * Compares with exact float equality, element by element, against every entry's pixel,
	 * skipping entries with no pixel or a different length. For example [0.2, 0.4, 0.6] matches an
	 * entry holding the same three values.
	 */
	public boolean isPixelReplaced(float[] pixel)
	{
		if (pixel == null) return false;

		boolean result = false;

		for (ColorReplacement cr : replacements)
		{
			// Once a match is found, the remaining entries are skipped.
			if (result) break;

			// sanity checks
			float[] replacementPx = cr.getPixel();
			if (replacementPx == null || pixel.length != replacementPx.length) continue;

			// Assumes a match, then the loop below disproves it at the first differing component.
			result = true;

			for (int i = 0; i < pixel.length; i++)
			{
				if (pixel[i] != replacementPx[i])
				{
					result = false;
					break;
				}
			}

		}
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Dispatch is by event source, matching the three buttons created in the constructor.
		if (e.getSource().equals(addBtn)) doAdd();
		else if (e.getSource().equals(deleteBtn)) doDelete();
		else if (e.getSource().equals(editBtn)) doEdit();
	}

	@Override
	public void receiveMessage(Object source, Message message)
	{
		if (message instanceof ColorPickedMessage)
		{
			// "consume" color when we're asked to pick a color
			if (!picking.get()) return;

			// Get the selected replacement
			final ColorReplacement replacement = getSelectedReplacement();
			// The target is the selected row, which doAdd selected when it created the entry.
			if (replacement == null) return;

			// else update color
			int[] clr = ((ColorPickedMessage) message).getColor();
			// Converts each 0–255 integer to a 0.0–1.0 float, for example 51 becomes 0.2;
			// isPixelReplaced compares on this same scale.
			float[] pixel = new float[clr.length];
			for (int idx = 0; idx < clr.length; idx++)
				pixel[idx] = clr[idx] / 255.0f;

			// A duplicate pixel shows a dialog on a later event-loop turn and discards the new
			// entry. The user is updated without refresh, every row is deselected and picking
			// ends.
			if (isPixelReplaced(pixel))
			{
				SwingUtilities.invokeLater(new Runnable()
				{

					@Override
					public void run()
					{
						new MessageDialog(getString(AboutTab.A_B_C_D("")),
								AboutTab.A_B_C_D(""), 2).showDialog(true);
					}
				});

				replacements.remove(replacement);
				updateReplacements(false);
				refreshTable();
				int cnt = table.getRowCount();
				// Clears selection across every remaining row.
				if (cnt > 0) table.removeRowSelectionInterval(0, cnt - 1);
				validate();
				setPicking(false);

				return;
			}

			// Otherwise the pixel is stored in the selected entry.
			replacement.setPixel(pixel);
			refreshTable();
			validate();

			//
			// Let anyone interested know of the new replacement data
			//

			// Only update if we have a complete replacement
			// (i.e. we have asked about the pixel for a replacement
			// and already picked the replacement).
			if (replacement.getReplacementColor() != null)
			{
				// Only a complete entry, with both pixel and spot color, reaches the user with
				// refresh requested.
				updateReplacements(true);
			}
			// The entry now has a pixel, so the cleanup in setPicking keeps it.
			setPicking(false);

			// Show a dialog to select a replacment color if we're interpreted
			if (user.isSourceStateInterpreted())
			{
				// Opens the picker in adding mode right after the pixel is captured.
				showDialog(replacement, true);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// Private Methods
	//
	//
	////////////////////////////////////////////////////////////////////////////////

	private String getString(String key)
	{
		// Strings are looked up under this class through the shared resource provider.
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}

	private ImageIcon getIcon(String key)
	{
		// Icons are loaded relative to this class.
		return ImageUtil.createImageIcon(this.getClass(), key);
	}

	private void doAdd()
	{
		// Ignored while picking, as are delete and edit.
		if (picking.get()) return;

		// let buttons unlatch themselves gracefully
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Picking is switched on first; if the color space is null, the method then
				// returns with picking still on and no row added.
				setPicking(true);

				ColorSpace cs = user.getSourceColorSpace();
				if (cs == null) return;
				// The new entry is built from the source color space with both other arguments
				// null, and the renderers show it as not set.
				ColorReplace cr = new ColorReplace(cs, null, null);
				ColorReplacement replacement = new ColorReplacement(cr);
				if (replacements == null) replacements = new Vector<>();
				replacements.add(replacement);

				refreshTable();

				// make the new entry selected
				int lastRow = table.getRowCount() - 1;
				// Selecting the new last row makes it the target of the next ColorPickedMessage.
				table.setRowSelectionInterval(lastRow, lastRow);
			}
		});

	}

	private void doDelete()
	{
		if (picking.get()) return;

		// let buttons unlatch themselves gracefully
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// May be null when nothing is selected; deleteReplacement ignores null.
				ColorReplacement replacement = getSelectedReplacement();
				deleteReplacement(replacement);
			}
		});

	}

	private void doEdit()
	{
		if (picking.get()) return;

		// let buttons unlatch themselves gracefully
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{

				final ColorReplacement replacement = getSelectedReplacement();
				if (replacement == null) return;

				// Opens the picker in editing mode for the selected entry.
				showDialog(replacement, false);
			}
		});
	}

	private ColorReplacement getSelectedReplacement()
	{
		// Returns null for no selection (-1) or an index beyond the vector.
		int selection = table.getSelectedRow();
		if (0 <= selection && selection <= replacements.size() - 1)
			return replacements.get(selection);
		return null;
	}

	private void deleteReplacement(ColorReplacement replacement)
	{
		// A null entry, for example when nothing was selected, is ignored.
		if (replacement == null) return;

		int row = replacements.indexOf(replacement);
		// Refresh is requested only when the removed entry was complete; incomplete entries were
		// never sent to the user with refresh.
		boolean refreshNeeded = replacement.getPixel() != null
				&& replacement.getReplacementColor() != null;
		// The selection moves to the same index, or to the new last row. Deleting index 2 of three
		// rows selects index 1; deleting the only row leaves no selection.
		table.removeRowSelectionInterval(row, row);
		replacements.removeElement(replacement);
		if (row >= replacements.size()) row = replacements.size() - 1;
		if (row >= 0) table.addRowSelectionInterval(row, row);

		refreshTable();
		// The user is told about the change after the table has been redrawn.
		updateReplacements(refreshNeeded);
	}

	private void showDialog(final ColorReplacement rep, final boolean adding)
	{
		// Run on main thread as we don't know if we're coming from the main thread or not
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// The picker is created on first use and reused afterwards, with this panel as its
				// callback user.
				if (replacementColorPicker == null) replacementColorPicker = new ReplacementPicker(
						OnyxApp.getOwningFrame(), ColorReplacementPanel.this);

				replacementColorPicker.pickReplacement(rep, user.getSourceColorSpace(), adding);

				// After returning from the picker, a selected replacement still
				// without a replacement color is removed.
				int idx = table.getSelectedRow();
				// Uses whichever row is selected at this point, not necessarily the rep that was
				// passed in.
				ColorReplacement replace = replacements.get(idx);
				if (replace.getReplacementColor() == null)
				{
					replacements.remove(replace);
					refreshTable();
				}
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////
	//
	// Instance Data
	//
	//
	////////////////////////////////////////////////////////////////////////////////

	private IColorReplacementPanelUser user;

	// The replacement data.
	private Vector<ColorReplacement> replacements;

	/**
	 * Null until showDialog first runs.
	 */
	ReplacementPicker replacementColorPicker;

	// picking state
	private AtomicBoolean picking = new AtomicBoolean(false);

	private JButton addBtn;

	private JButton deleteBtn;

	private JButton editBtn;

	private JTable table;

	/**
	 * Renderer most recently fetched by getToolTipText; createToolTip sizes the tooltip from its
	 * preferred size.
	 */
	private ColorReplacementToolCellRenderer rendererComponent = null;

	private LabelToolTip tooltip;

	/**
	 * Field initializers run before the constructor body, and getString only needs getClass, so
	 * these strings are ready before the table is built.
	 */
	protected final String notSetString = getString(AboutTab.A_B_C_D(""));

	private JTextArea instructionArea;

	/**
	 * Shown in the instruction area only while picking is on.
	 */
	protected final String instructions = getString(AboutTab.A_B_C_D(""));
}
