/*
 * Builds the update history of one key from the OnxUpdateCtrl singleton. initialize resets that
 * system, reads its records, fetches the current state, the provider and up to ten recent update
 * ids for the serial, and always cleans up in finally. It then calls createStateAndUpdateList,
 * which sorts the updates and turns them into a list of states and a list of transitions between
 * them. State ids come from reformatting the fields of update ids, and date and time strings come
 * from parsing state ids. Until a run of initialize succeeds, both lists stay null.
 */
package onyx.keyviewer;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import onyx.framework.onxupdate.Definitions;
import onyx.framework.onxupdate.KeyUpdateItem;

public class KeyUpdateHistory {
	// data
	private String serial = KeyDate.A_B_C_D("");
	private String provider = KeyDate.A_B_C_D("");
	private String current_state_id = KeyDate.A_B_C_D("");
	/**
	 * Holds only the entries that are non-null and whose err is not -1.
	 */
	private ArrayList<KeyUpdateItem> updates = new ArrayList<KeyUpdateItem>();
	/**
	 * Both lists stay null until createStateAndUpdateList runs, so their getters return null after
	 * the three-argument constructor or a failed initialize.
	 */
	private ArrayList<UpdateItem> update_items;
	private ArrayList<StateItem> state_items;

	// Initialize History
	public KeyUpdateHistory() {}

	public KeyUpdateHistory(String serial) {
		this();
		this.serial = serial;
	}

	/*************************************************************
	 * Initialize Key Update History from data from Key Updater
	 *************************************************************/
	public boolean initialize() {
		try {
			// The reset must come before readUpdateRecords; the finally block runs
			// cleanUpKeyUpdateSys on every exit, including the early returns.
			onyx.update.OnxUpdateCtrl.getInstance().resetKeyUpdateSys();
			if (!onyx.update.OnxUpdateCtrl.getInstance().readUpdateRecords()) return false;

			current_state_id = onyx.update.OnxUpdateCtrl.getInstance().getCurrentKeyState(serial);
			provider = onyx.update.OnxUpdateCtrl.getInstance().getLicenseProviderInStr(serial);
			@SuppressWarnings("unchecked")
			ArrayList<String> key_updates =
					(ArrayList<String>) onyx.update.OnxUpdateCtrl.getInstance().getLastUpdatesId(serial, 10);
			for (int i = 0; i < key_updates.size(); ++i) {
				String update_id = key_updates.get(i);
				KeyUpdateItem update_item = onyx.update.OnxUpdateCtrl.getInstance().getKeyUpdateItem(serial, update_id);

				// Entries that are null or have err equal to -1 are left out of the history.
				if (update_item != null && update_item.err != -1) updates.add(update_item);
			}

			// With an empty current state the lists are not built and the call reports failure.
			if (!current_state_id.isEmpty()) createStateAndUpdateList();
			else return false;
		} catch (java.lang.Exception e) {
			System.out.println(e.getMessage());
			return false;
		} catch (java.lang.Error e) {
			System.out.println(e.getMessage());
			return false;
		} finally {
			onyx.update.OnxUpdateCtrl.getInstance().cleanUpKeyUpdateSys();
		}

		return true;
	}

	private void createStateAndUpdateList() {
		if (updates == null) return;

		String start_state;
		// The lists are created once and cleared, so each call rebuilds them from scratch.
		if (state_items == null) state_items = new ArrayList<StateItem>();
		if (update_items == null) update_items = new ArrayList<UpdateItem>();
		state_items.clear();
		update_items.clear();

		// The sort compares the whole id text, ignoring case, so updates follow string order, not
		// numeric order.
		Collections.sort(updates, new Comparator<KeyUpdateItem>() {
			public int compare(KeyUpdateItem item1, KeyUpdateItem item2) {
				return (item1.keyUpdateId.compareToIgnoreCase(item2.keyUpdateId));
			}
		});

		start_state = KeyDate.A_B_C_D("");
		// A default StateItem acts as the starting state, so state_items always holds one more
		// entry than update_items: three updates give four states.
		state_items.add(new StateItem());
		for (int i = 0; i < updates.size(); ++i) {
			StateItem state = new StateItem();
			state.state_id = getKeyStateFromKeyUpdateId(updates.get(i).keyUpdateId);
			state.date = getDateStringFromDateInt(state.state_id, 1);
			state.time = getDateStringFromDateInt(state.state_id, 2);
			state_items.add(state);

			UpdateItem update = new UpdateItem();
			update.update_item = updates.get(i);
			update.start_state = start_state;
			update.end_state = state.state_id;
			update_items.add(update);

			// A failed or abandoned update marks its end state as skipped and leaves start_state
			// unchanged. For example, with U1 ok, U2 failed and U3 ok, U3 starts from U1's state.
			if (update.update_item.keyUpdateState == Definitions.KeyUpdateItemState.KeyUpdate_Abandoned
					|| update.update_item.keyUpdateState == Definitions.KeyUpdateItemState.KeyUpdate_Failed) {
				state.skipped = true;
			} else {
				start_state = state.state_id;
			}
		}

		// Every state whose id equals current_state_id, ignoring case, is flagged, so duplicate
		// ids are all marked.
		for (int i = 0; i < state_items.size(); ++i)
			if (state_items.get(i).state_id.compareToIgnoreCase(current_state_id) == 0) state_items.get(i).isCurrentKeyState = true;
	}

	private String getKeyStateFromKeyUpdateId(String keyStateId) {
		String[] fields = keyStateId.split(KeyDate.A_B_C_D(""));
		// Ids that are not split into exactly four fields, with a 10-character second field and an
		// 8-character third field, yield the fixed fallback string.
		if (fields.length != 4 || fields[1].length() != 10 || fields[2].length() != 8) return KeyDate.A_B_C_D("");

		String key_state;
		key_state = KeyDate.A_B_C_D("");
		// The first field is read as hexadecimal and written back in decimal, for example "1F"
		// becomes "31".
		BigInteger key_id = new BigInteger(fields[0], 16);
		key_state += key_id.toString();
		key_state += KeyDate.A_B_C_D("");
		// Keeps characters 0–3, 5–6 and 8–9 of the second field, dropping positions 4 and 7, so
		// "abcdefghij" becomes "abcdfgij"; the fourth field is ignored.
		key_state += fields[1].substring(0, 4) + fields[1].substring(5, 7) + fields[1].substring(8, 10);
		key_state += KeyDate.A_B_C_D("");
		key_state += KeyDate.A_B_C_D("");
		// Keeps characters 0–1, 3–4 and 6–7 of the third field, so "abcdefgh" becomes "abdegh".
		key_state += fields[2].substring(0, 2) + fields[2].substring(3, 5) + fields[2].substring(6, 8);

		return key_state;
	}

	private String getDateStringFromDateInt(String keyDateItem, int part) {
		String[] fields = keyDateItem.split(KeyDate.A_B_C_D(""));
		if (fields.length != 4 || fields[0].compareToIgnoreCase(KeyDate.A_B_C_D("")) != 0 || fields[2].length() != 8 || fields[3].length() != 8) return KeyDate.A_B_C_D("");

		// A field that fails to parse is printed and leaves its value at 0.
		int int_date = 0;
		try {
			int_date = Integer.parseInt(fields[2]);
		} catch (java.lang.Exception e) {
			System.out.println(KeyDate.A_B_C_D("")+fields[2]);
		} catch (java.lang.Error e) {
			System.out.println(KeyDate.A_B_C_D("")+fields[2]);
		}

		int int_time = 0;
		try {
			int_time = Integer.parseInt(fields[3]);
		} catch (java.lang.Exception e) {
			System.out.println(KeyDate.A_B_C_D("")+fields[3]);
		} catch (java.lang.Error e) {
			System.out.println(KeyDate.A_B_C_D("")+fields[3]);
		}

		// The digits are split as year, month and day, then hour, minute and second: 12345678
		// gives year 1234, month 56, day 78. Out-of-range parts roll over because the default
		// Calendar is lenient.
		int year = int_date / 10000;
		int month = int_date % 10000 / 100;
		int day = int_date % 100;
		int hour = int_time / 10000;
		int minute = int_time % 10000 / 100;
		int second = int_time % 100;

		Calendar calendar = Calendar.getInstance();
		// Calendar months start at zero, so the month is reduced by one.
		calendar.set(year, month - 1, day, hour, minute, second);
		Date date = calendar.getTime();

		SimpleDateFormat dateFormat;
		// part 1 selects one pattern and any other value selects the second;
		// createStateAndUpdateList passes 1 for the date and 2 for the time.
		if (part == 1) dateFormat = new SimpleDateFormat(KeyDate.A_B_C_D(""));
		else dateFormat = new SimpleDateFormat(KeyDate.A_B_C_D(""));
		dateFormat.toLocalizedPattern();

		return dateFormat.format(date);
	}

	/*************************************************************
	 * Initialize Key Update History from given data
	 *************************************************************/
	public KeyUpdateHistory(String serial, String provider, String current_state_id) {
		this();
		this.serial = serial;
		this.provider = provider;
		this.current_state_id = current_state_id;
	}

	/*************************************************************
	 * Accessors
	 *************************************************************/
	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return serial;
	}

	public String getProvider() {
		return provider;
	}

	public String getCurrentState() {
		return current_state_id;
	}

	public ArrayList<UpdateItem> getUpdateItems() {
		return update_items;
	}

	public ArrayList<StateItem> getKeyNodes() {
		return state_items;
	}

	/**
	 * One update, recording the state it started from and the state it produced.
	 */
	public class UpdateItem {
		public KeyUpdateItem update_item = null;
		public String start_state = KeyDate.A_B_C_D("");
		public String end_state = KeyDate.A_B_C_D("");

		public UpdateItem() {}
	}

	public class StateItem {
		public String state_id = KeyDate.A_B_C_D("");
		public String comment = KeyDate.A_B_C_D("");
		public String date = KeyDate.A_B_C_D("");
		/**
		 * Unlike the other fields, time has no default and stays null unless set.
		 */
		public String time;
		public boolean isCurrentKeyState = false;
		public boolean skipped = false;

		public StateItem() {}

		/**
		 * Reverses the usual order, returning 1 when this id sorts first, so sorting with it puts
		 * higher ids first.
		 */
		public int compare(StateItem item) {
			if (state_id.compareToIgnoreCase(item.state_id) < 0)
				return 1;
			else if (state_id.compareToIgnoreCase(item.state_id) == 0)
				return 0;
			else
				return -1;
		}
	}
}
