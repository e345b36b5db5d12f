/*
 * Shows a checkbox table of printer modes, one row per complete mode, with columns for the
 * checkbox, the media group, the media name and the mode name. The inner model keeps a list of row
 * entries that pair a mode with its checked flag. setMedias rebuilds that list and
 * getSelectedMedias reads the checked modes back. The list is guarded by one lock, and change
 * events are fired after the lock is released; global selection on column 0 checks or unchecks
 * every row.
 */
package onyx.mediamanager.clone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.table.TableColumn;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.controls.table.CheckBoxTableModel;
import onyx.framework.controls.table.OnyxTable;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMode;

@LanguageResourceKey("mediamanager/clone")
public class MediaTable extends CheckBoxTable
{
	public MediaTable(Collection<IMode> medias)
	{
		super(new MediaTableModel(medias));

		// Column 0 holds only the checkbox, so it is fixed to a narrow, non-resizable width.
		TableColumn column = this.getColumnModel().getColumn(0);
		column.setResizable(false);
		column.setMaxWidth(35);

		this.setShadePolicy(OnyxTable.ShadePolicy.ODD_ROWS);
		this.getTableHeader().setReorderingAllowed(false);
		this.setRowSelectionAllowed(false);
	}

	public Collection<IMode> getSelectedMedias()
	{
		return ((MediaTableModel) this.getModel()).getSelectedMedias();
	}

	public void setMedias(Collection<IMode> medias)
	{
		((MediaTableModel) this.getModel()).setMedias(medias);
	}

	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(MediaTable.class, key);
	}

	/**
	 * One row: the mode it shows and whether its checkbox is ticked; new rows start unticked.
	 */
	private static class MediaTableEntry
	{
		public IMode mode;
		public boolean selected;

		public MediaTableEntry(IMode mode)
		{
			this.mode = mode;
			this.selected = false;
		}
	}

	private static class MediaTableModel extends CheckBoxTableModel
	{
		private HashMap<IMode, MediaTableEntry> mediaLookup;
		private final Object mediasLock = new Object();
		@GuardedBy("mediasLock")
		private ArrayList<MediaTableEntry> medias;
		/**
		 * Built once when the class is initialized, so the resource strings are looked up a single
		 * time; the order matches the column indices used in getValueAt and getColumnClass.
		 */
		private static String[] columnNames = { MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{")), getString(MainMenuButtonInfo.A_B_C_D("negkf[igfm")), getString(MainMenuButtonInfo.A_B_C_D("nogg")) };

		public MediaTableModel(Collection<IMode> medias)
		{
			this.mediaLookup = new HashMap<IMode, MediaTableEntry>();
			this.medias = new ArrayList<MediaTableEntry>();

			setMedias(medias);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the checkbox column can be edited.
			switch (columnIndex)
			{
				case 0:
					return true;
				default:
					return false;
			}
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			assert (columnIndex >= 0 && columnIndex < columnNames.length);
			return columnNames[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return Boolean.class;
				case 1:
					return String.class;
				case 2:
					return String.class;
				case 3:
					return String.class;
				default:
					return String.class;
			}
		}

		@Override
		public int getRowCount()
		{
			synchronized (mediasLock)
			{
				return medias.size();
			}
		}

		@Override
		public int getColumnCount()
		{
			return columnNames.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			MediaTableEntry entry = null;
			synchronized (mediasLock)
			{
				entry = medias.get(rowIndex);
			}
			if (entry == null)
			{
				return MainMenuButtonInfo.A_B_C_D("");
			}

			// Columns 1 to 3 are read from the mode on every call, so they show its current media
			// and mode data.
			switch (columnIndex)
			{
				case 0:
					return entry.selected;
				case 1:
					return entry.mode.getMedia().getMediaGroup();
				case 2:
					return entry.mode.getMedia().getName();
				case 3:
					return entry.mode.getName();
			}

			return MainMenuButtonInfo.A_B_C_D("");
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			MediaTableEntry entry = null;
			synchronized (mediasLock)
			{
				entry = medias.get(rowIndex);
			}
			if (entry == null)
			{
				return;
			}

			switch (columnIndex)
			{
				case 0:
					// Only column 0 is written; the value must be a Boolean, and the whole table
					// is told to redraw.
					entry.selected = (Boolean) value;
					this.fireTableDataChanged();
					break;
			}
		}

		public void setMedias(Collection<IMode> medias)
		{
			synchronized (mediasLock)
			{
				// Old rows are dropped, so checked flags are lost whenever the list is replaced.
				mediaLookup.clear();
				this.medias.clear();

				for (IMode mode : medias)
				{
					// Incomplete modes are left out; for example five modes of which two are
					// incomplete yield three rows.
					if (mode.isComplete())
					{
						this.medias.add(new MediaTableEntry(mode));
					}
				}
			}

			this.fireTableDataChanged();
		}

		public Collection<IMode> getSelectedMedias()
		{
			// The checked modes are collected into a new list under the lock, so callers can use
			// it without holding the lock.
			LinkedList<IMode> results = new LinkedList<IMode>();
			synchronized (mediasLock)
			{
				for (MediaTableEntry entry : medias)
				{
					if (entry.selected)
					{
						results.add(entry.mode);
					}
				}
			}
			return results;
		}

		@Override
		public void doGlobalSelection(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					// If every row is checked, the action unchecks all; with some or none checked
					// it checks all.
					boolean select = true;
					switch (this.getGlobalSelectionState(columnIndex))
					{
						case ALL_SELECTED:
							select = false;
							break;
						case SOME_SELECTED:
							select = true;
							break;
						case NONE_SELECTED:
							select = true;
							break;
					}

					synchronized (mediasLock)
					{
						for (MediaTableEntry entry : medias)
						{
							entry.selected = select;
						}
					}

					this.fireTableDataChanged();
					break;
			}
		}

		@Override
		public GlobalSelectState getGlobalSelectionState(int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					// The checked count is compared with the row count: with 5 rows, 0 checked is
					// NONE_SELECTED, 2 is SOME_SELECTED and 5 is ALL_SELECTED; an empty table
					// counts as NONE_SELECTED.
					Collection<IMode> selected = getSelectedMedias();
					if (selected.size() == 0)
					{
						return GlobalSelectState.NONE_SELECTED;
					} else if (selected.size() < this.getRowCount())
					{
						return GlobalSelectState.SOME_SELECTED;
					} else
					{
						return GlobalSelectState.ALL_SELECTED;
					}
				default:
					return GlobalSelectState.NONE_SELECTED;
			}
		}

		@Override
		public Collection<Integer> getGlobalSelectionColumns()
		{
			// Only column 0 supports global selection.
			LinkedList<Integer> specialColumns = new LinkedList<Integer>();
			specialColumns.add(0);
			return specialColumns;
		}
	}
}
