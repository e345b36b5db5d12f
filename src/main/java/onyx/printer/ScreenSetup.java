package onyx.printer;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

/**
 * Screen Setup.
 */
public class ScreenSetup implements IDotPattern {

	// the name
	private String name;

	// the screen data
	private Collection<ScreenData> data;

	// an editability flag
	private boolean editable = true;

	private boolean available = false;

	/**
	 * Initializing constructor.
	 * 
	 * @param name
	 *            the name.
	 * @param data
	 *            the screen data.
	 */
	public ScreenSetup(String name, Collection<ScreenData> data) {
		try {
			this.name = UriParser.decode(name);
		} catch (FileSystemException e) {
			this.name = name;
		}
		this.data = new ArrayList<ScreenData>();
		if (data != null)
			for (ScreenData sdata : data)
				this.data.add(sdata.clone());
	}

	/**
	 * Retrieves the name.
	 * 
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Retrieves the availability of this pattern
	 * 
	 * @return the availability flag.
	 */
	public boolean isAvailable() {
		return this.available;
	}

	/**
	 * Sets the availability of the pattern
	 * 
	 * @param avail
	 *            the new availability flag
	 */
	public void setAvailable(boolean avail) {
		this.available = avail;
	}

	public void addScreenData(ScreenData datum) {
		if (!data.contains(datum)) {
			data.add(datum);
		}
	}

	public void removeAllScreenData() {
		data.clear();
	}

	public void removeScreenData(ScreenData datum) {
		data.remove(datum);
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the editable flag.
	 * 
	 * @param editable
	 *            the editable flag.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Retrieves the string representation.
	 * 
	 * @return the string representation.
	 */
	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Retrieves the screen data.
	 * 
	 * @return the screen data.
	 */
	public Collection<ScreenData> getData() {
		return new ArrayList<ScreenData>(data);
	}

	/**
	 * Clones this object.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public ScreenSetup clone() {

		try {
			ScreenSetup result = (ScreenSetup) super.clone();
			result.name = name;
			result.data = new ArrayList<ScreenData>();
			for (ScreenData datum : data)
				result.data.add(datum.clone());
			result.editable = editable;
			result.available = available;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Determines equality.
	 * 
	 * @return <code>true</code> if objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == this)
			return true;

		if (obj instanceof ScreenSetup) {
			ScreenSetup other = (ScreenSetup) obj;

			if (name != null && other.name != null) {
				if (!name.equals(other.name))
					return false;
			} else if (name != null || other.name != null)
				return false;

			if (data != null && other.data != null) {
				if (data.size() != other.data.size())
					return false;
				for (ScreenData datum : data) {
					if (!other.data.contains(datum))
						return false;
				}
			} else if (data != null || other.data != null)
				return false;

			return true;
		}

		return false;
	}

	/**
	 * Calculates the hash code.
	 * 
	 * @return the hash code.
	 */
	@Override
	public int hashCode() {

		int result = 17;

		result = 37 * result + ((name == null) ? 0 : name.hashCode());
		result = 37 * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}
}
