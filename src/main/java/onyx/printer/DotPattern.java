/*
 * Represents a named dot pattern with availability and editability flags, plus a static list of
 * built-in patterns. Names given to the constructor are URI-decoded, and the raw string is kept if
 * decoding fails. getDotPatternList hands out fresh clones, so setting flags on them leaves the
 * built-ins unchanged. Equality and hashing depend on the name alone, so patterns that differ only
 * in their flags are equal.
 */
package onyx.printer;

import java.util.ArrayList;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

public class DotPattern implements Cloneable, IDotPattern {

    public final static String STOCHASTIC = "Stochastic";

    public final static String FDRP_ENHANCED = "FDRP Enhanced";

    public final static String FDRP_DIFFUSION = "FDRP Diffusion";

    public final static String FDRP_LINE = "";

    public final static String FDRP_PLUS = "";

    public final static String ORDERED_DITHER = "Ordered Dither";

    public final static String SCREEN = "Screen";

    public final static String HALFTONE = "Halftone";

    public final static String CONTONE = "Contone";

    public final static String LINE_SCREEN = "Line Screen";

    public final static String SMOOTH_SCREEN = "Smooth Screen";

    private static ArrayList<DotPattern> dotPatternList = new ArrayList<DotPattern>();

    static {
	// Each built-in goes through the decoding constructor and starts with available and editable
	// set to false.
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
	dotPatternList.add(new DotPattern(""));
    }

    /**
     * For example, "Smooth%20Screen" would be stored as "Smooth Screen".
     */
    public DotPattern(String name) {
	try {
	    this.name = UriParser.decode(name);
	} catch (FileSystemException e) {
	    this.name = name;
	}

    }

    /**
     * Copies the name and availability; editable keeps its false default.
     */
    protected DotPattern(DotPattern from) {
	this.name = from.name;
	this.available = from.available;
    }

    /**
     * The field is public and mutable. Writing it directly or through setName skips decoding and
     * changes hashCode, so a pattern should not be renamed while it sits in a hash-based
     * collection.
     */
    public String name;

    private boolean available = false;

    private boolean editable = false;

    /**
     * @return The Dot Pattern name.
     */
    public String getName() {
	return name;
    }

    /**
     * @param name
     *            The new Dot Pattern name.
     */
    public void setName(String name) {
	this.name = name;
    }

    public boolean isEditable() {
	return editable;
    }

    public void setEditable(boolean editable) {
	this.editable = editable;
    }

    public boolean isAvailable() {
	return available;
    }

    public void setAvailable(boolean available) {
	this.available = available;
    }

    /* (non-Javadoc)
     * @see onyx.printer.IDotPattern#toString()
     */
    public String toString() {
	return this.getName();
    }

    /**
     * Because name is an immutable String and the flags are primitives, each clone is fully
     * independent of its registry entry.
     */
    public static ArrayList<DotPattern> getDotPatternList() {
	// deep copy
	ArrayList<DotPattern> result = new ArrayList<DotPattern>();
	for (DotPattern dp : dotPatternList) {
	    result.add(dp.clone());
	}
	return result;
    }

    public DotPattern clone() {
	try {
	    // super.clone already copies every field, including editable, so the clone keeps the
	    // source's editable flag.
	    DotPattern result = (DotPattern) super.clone();
	    result.name = name;
	    result.available = available;
	    return result;
	} catch (CloneNotSupportedException cantHappen) {
	    throw new InternalError();
	}
    }

    /* (non-Javadoc)
     * @see onyx.printer.IDotPattern#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
	// Only the name is compared, with null-safety, which matches hashCode.
	if (this == o) {
	    return true;
	}

	if (!(o instanceof DotPattern)) {
	    return false;
	}

	final DotPattern dotPattern = (DotPattern) o;

	if (name != null ? !name.equals(dotPattern.name)
		: dotPattern.name != null) {
	    return false;
	}

	return true;
    }

    /* (non-Javadoc)
     * @see onyx.printer.IDotPattern#hashCode()
     */
    public int hashCode() {
	// A null name hashes to 0, and so does any name whose hash is 0.
	return (name != null ? name.hashCode() : 0);
    }
}
