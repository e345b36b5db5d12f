/*
 * Holds a manufacturer and its printers, identified by name. Equality and hashing use the exact
 * name. Ordering ignores case and puts null names first.
 */
package onyx.web.media.data;

import java.util.ArrayList;
import java.util.List;

public class ManufacturerInfo implements Comparable<ManufacturerInfo> {

	private final List<PrinterInfo> printers;
	private String name;

	public ManufacturerInfo(String name) {
		this.name = name;
		printers = new ArrayList<PrinterInfo>();
	}

	/**
	 * Shallow copy: a new list holding the same PrinterInfo objects. The clear acts on a list that
	 * has just been created and is already empty.
	 */
	public ManufacturerInfo(ManufacturerInfo manufacturerInfo) {
		this(manufacturerInfo.name);
		printers.clear();

		for (PrinterInfo printer : manufacturerInfo.printers) {
			printers.add(printer);
		}
	}

	public void addPrinter(PrinterInfo printerInfo) {
		if (!printers.contains(printerInfo)) {
			printers.add(printerInfo);
		}
		// Links the printer back to this manufacturer. The contains check above keeps a repeated
		// call from adding the printer twice.
		if (!equals(printerInfo.getManufacturer())) {
			printerInfo.setManufacturer(this);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, so callers can change it without going through addPrinter.
	 */
	public List<PrinterInfo> getPrinters() {
		return printers;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ManufacturerInfo) {
			ManufacturerInfo m = (ManufacturerInfo) o;
			String n = m.name;
			if (this.name == null || n == null) {
				return this.name == null && n == null;
			}
			return this.name.equals(n);
		}
		return false;
	}

	/**
	 * Unlike equals, this ignores case, so names "abc" and "ABC" compare as 0 yet are not equal.
	 */
	@Override
	public int compareTo(ManufacturerInfo o) {
		if (name == null) {
			return o.name == null ? 0 : -1;
		}
		if (o.name == null) {
			return 1;
		}
		return name.compareToIgnoreCase(o.name);
	}

	/**
	 * Uses only the name, matching equals. Changing the name with setName changes the hash.
	 */
	public int hashCode() {
		int hashCode = 17;
		hashCode = 37 * hashCode + (name == null ? 0 : name.hashCode());
		return hashCode;
	}

	public String toString() {
		return name;
	}
}
