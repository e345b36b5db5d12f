/*
 * Lists each key binding from BasicInputMap marked as displayed in a two-column table of name and
 * shortcuts, with the binding's description as the row tooltip. The binding list is copied once at
 * construction, and both KeyTableModel and the KeyLabel renderer index into it by row. Row height
 * comes from application properties only when theming is turned off.
 */
package onyx.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicInputMap.KeyBinding;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

@LanguageResourceKey("framework/ui")
public class KeyInputPanel extends JPanel implements ActionListener
{
	private Vector<KeyBinding> keyItem;

	public KeyInputPanel()
	{
		setLayout(new BorderLayout());

		keyItem = new Vector<KeyBinding>();
		// Only bindings marked as displayed are copied; a binding changed later does not show
		// until a new panel is built.
		for (KeyBinding aKb : BasicInputMap.getKeyBindings())
		{
			if (aKb.isDisplayed()) keyItem.add(aKb);
		}

		JTable table = new JTable(new KeyTableModel())
		{
			public String getToolTipText(MouseEvent event)
			{
				int index = rowAtPoint(event.getPoint());
				// rowAtPoint gives -1 when the pointer is below the last row, so no tooltip is
				// shown there.
				if (index == -1) return null;

				KeyBinding item = keyItem.get(index);
				if (item == null) return null;

				return item.getDescription();
			}
		};

		// Row height stays 0, which keeps the table default, unless the theme property is present
		// and reads false. In that case a second property sets it, and only values above 12 are
		// applied, with 4 added, so 16 gives rows 20 pixels high.
		int rowHeight = 0;
		String key = Listener.A_B_C_D("vsh]aaag~f\u007fUkca|Pc|jr");
		boolean useTheme = true;
		String theme = OnyxApp.getProperty(key);
		if (theme != null)
		{
			useTheme = Boolean.valueOf(theme);
		}

		if (!useTheme)
		{
			String verticalStep = OnyxApp.getProperty(Listener.A_B_C_D("gomx\\wp~n"));
			if (verticalStep != null)
			{
				rowHeight = Integer.parseInt(verticalStep);
			}
		}

		if (rowHeight > 12)
		{
			table.setRowHeight(rowHeight + 4);
		}

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setVisible(true);
		table.getTableHeader().setReorderingAllowed(false);

		table.getColumnModel().getColumn(0).setCellRenderer(new KeyLabel());
		table.getColumnModel().getColumn(1).setCellRenderer(new KeyLabel());

		table.setDragEnabled(false);

		Dimension size = new Dimension(10, 10);
		table.setPreferredScrollableViewportSize(size);

		JScrollPane scrollTable = new JScrollPane(table);
		scrollTable.getViewport().setBackground(Customizer.getInstance().getColor(Listener.A_B_C_D("tvdnaeudXkfhd\u0080")));

		add(scrollTable, Listener.A_B_C_D("Demxbx"));
	}

	public void setInputMap(BasicInputMap map)
	{

	}

	private class KeyTableModel extends AbstractTableModel
	{
		private static final int NAME_COL = 0;
		private static final int SHORTCUT_COL = 1;

		public int getRowCount()
		{
			return keyItem.size();
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int col)
		{
			if (col == NAME_COL)
			{
				return getString(Listener.A_B_C_D("bcwkll"));
			}
			else if (col == SHORTCUT_COL)
			{
				return getString(Listener.A_B_C_D("tjnrqgtt|"));
			}

			return null;
		}

		/**
		 * The shortcut column joins each stroke's binding string and adds a separator after every
		 * stroke that is not the vector's last element; a null stroke list returns the starting
		 * value unchanged.
		 */
		public Object getValueAt(int row, int col)
		{
			KeyBinding item = keyItem.get(row);
			if (item == null) return null;

			if (col == NAME_COL)
			{
				return item.getName();
			}
			else if (col == SHORTCUT_COL)
			{
				Vector<KeyStroke> strokes = item.getStrokes();
				String value = Listener.A_B_C_D("");
				if (strokes != null)
				{
					for (KeyStroke stroke : strokes)
					{
						value += BasicInputMap.getBindingString(stroke);
						if (stroke != strokes.lastElement()) value += Listener.A_B_C_D("!\"#$%");
					}
				}

				return value;
			}

			return null;
		}
	}

	/**
	 * A single component instance renders every cell: each call clears the children left by the
	 * previous cell and rebuilds them, and paint fills the chosen background before drawing them.
	 */
	private class KeyLabel extends JComponent implements TableCellRenderer
	{
		private Color background;

		public KeyLabel()
		{
			setOpaque(true);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBorder(new EmptyBorder(0, 2, 0, 2));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Selection is read from the table's selected row rather than the isSelected argument,
			// so both cells of the selected row get the selection colour.
			if (table.getSelectedRow() == row)
			{
				background = table.getSelectionBackground();
			}
			else
			{
				background = table.getBackground();
			}

			KeyBinding item = keyItem.get(row);
			Vector<KeyStroke> strokes = item.getStrokes();

			removeAll();
			if (column == KeyTableModel.NAME_COL)
			{
				JLabel nameLabel = new JLabel(item.getName());
				add(nameLabel);
			}
			else if (column == KeyTableModel.SHORTCUT_COL && strokes != null)
			{
				// Each stroke becomes a label with the same icon, with a 30-pixel strut between
				// strokes and none after the last.
				for (KeyStroke stroke : strokes)
				{
					JLabel shortcutLabel = new JLabel(BasicInputMap.getBindingString(stroke));
					shortcutLabel.setIcon(ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("jmdebw*mnq%|ck")));
					add(shortcutLabel);

					if (stroke != strokes.lastElement()) add(Box.createHorizontalStrut(30));
				}
			}

			return this;
		}

		public void paint(Graphics g)
		{
			Rectangle bounds = getBounds();

			g.setColor(background);
			g.fillRect(0, 0, bounds.width, bounds.height);

			super.paint(g);
		}
	}

	public void actionPerformed(ActionEvent event)
	{

	}

	/**
	 * Looks up the text for key with KeyInputPanel.class as the resource scope, which is how the
	 * column headers get their names.
	 */
	public static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(KeyInputPanel.class, key);
	}
}
