/*
 * Reads and edits baseline TIFF fields of an Image I/O metadata object through its native-format
 * DOM tree. Every accessor finds the IFD node (the root's first child), then the field element
 * whose number attribute matches the tag number from BaselineTIFFTagSet, then that field's first
 * child, a container holding one element per value. Setters reuse a matching field or create and
 * append one, then rebuild its values. save pushes the edited tree back into the metadata object
 * with setFromTree.
 */
package onyx.framework.media.jai;

import com.sun.media.imageio.plugins.tiff.BaselineTIFFTagSet;
import com.sun.media.imageio.plugins.tiff.TIFFTag;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import onyx.framework.utils.TiffInfoProvider;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

public class TIFFIIOMetadataAdapter implements TiffInfoProvider
{
	private static final String TIFF_IFD_TAG			= "TIFFIFD";
	private static final String TIFF_FIELD_TAG			= "";
	private static final String TIFF_DOUBLES_TAG		= "TIFFDoubles";
	private static final String TIFF_DOUBLE_TAG			= "TIFFDouble";
	private static final String TIFF_SHORTS_TAG			= "TIFFShorts";
	private static final String TIFF_SHORT_TAG			= "";
	private static final String TIFF_ASCIIS_TAG			= "TIFFAsciis";
	private static final String TIFF_ASCII_TAG			= "";
	private static final String TIFF_RATIONALS_TAG		= "TIFFRationals";
	private static final String TIFF_RATIONAL_TAG		= "TIFFRational";

	private static final String NUMBER_ATTR				= "number";
	private static final String VALUE_ATTR				= "value";
	private static final String DESCRIPTION_ATTR		= "description";
	private static final String NAME_ATTR				= "name";

	/**
	 * Tree taken once in the constructor; all reads and edits go to it until save.
	 */
	private IIOMetadataNode myRootNode;
	private String formatName;
	private IIOMetadata imageMetadata;
	/**
	 * Maps the BaselineTIFFTagSet tag constants to TIFFTag objects for their numbers and names.
	 */
	private BaselineTIFFTagSet tagSet;

	/**
	 * imageMetadata must be non-null, since its methods are called straight away.
	 */
	public TIFFIIOMetadataAdapter(IIOMetadata imageMetadata)
	{
		this.formatName = imageMetadata.getNativeMetadataFormatName();
		this.myRootNode = (IIOMetadataNode) imageMetadata.getAsTree(formatName);
		this.imageMetadata = imageMetadata;
		this.tagSet = BaselineTIFFTagSet.getInstance();
	}

	/**
	 * Reports a rejected tree as false instead of throwing; true otherwise.
	 */
	public boolean save()
	{ // save any changes to the metadata
		try {
			imageMetadata.setFromTree(formatName, myRootNode);
		} catch (IIOInvalidTreeException e) {
			return false;
		}

		return true;
	}

	/**
	 * A missing field throws NullPointerException here, unlike the getTIFF accessors below, which
	 * return -1.
	 */
	public int getImageWidth()
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_IMAGE_WIDTH);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return getTiffShort(field, 0);
	}

	public int getImageHeight()
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_IMAGE_LENGTH);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return getTiffShort(field, 0);
	}

	/**
	 * Replaces all width values with a single short carrying no value name.
	 */
	public void setImageWidth(int width)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_IMAGE_WIDTH);
		setShortTag(tag, new int[]{width}, null);
	}

	public void setBitsPerSample(int[] bitsPerSample)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE);
		setShortTag(tag, bitsPerSample, null);
	}

	public void setSamplesPerPixel(int samplesPerPixel)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_SAMPLES_PER_PIXEL);
		setShortTag(tag, new int[]{samplesPerPixel}, null);
	}

	/**
	 * Stores inkName as the value's name attribute beside the numeric code.
	 */
	public void setInkSet(int inkSet, String inkName)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_INK_SET);
		setShortTag(tag, new int[]{inkSet}, new String[]{inkName});
	}

	public void setNumberOfInks(int numberOfInks)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_NUMBER_OF_INKS);
		setShortTag(tag, new int[]{numberOfInks}, null);
	}

	/**
	 * Each array entry becomes its own value element.
	 */
	public void setInkNames(String[] inkNames)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_INK_NAMES);
		setAsciiTag(tag, inkNames);
	}

	public void setTargetPrinter(String targetPrinter)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_TARGET_PRINTER);
		setAsciiTag(tag, new String[]{targetPrinter});
	}

	public void setPhotometricInterpretation(int value, String valueName)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION);
		setShortTag(tag, new int[]{value}, new String[]{valueName});
	}

	public void setPlanarConfiguration(int value, String valueName)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_PLANAR_CONFIGURATION);
		setShortTag(tag, new int[]{value}, new String[]{valueName});
	}

	public void setSoftware(String software)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_SOFTWARE);
		setAsciiTag(tag, new String[]{software});
	}

	public void setResolution(double x, double y)
	{
		// The casts truncate, so 299.7 is stored as 299/1.
		setXResolution((int) x, 1);
		setYResolution((int) y, 1);
	}

	public void setXResolution(int numerator, int denominator)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
		setRationalsTag(tag, new int[]{numerator}, new int[]{denominator});
	}

	public void setYResolution(int numerator, int denominator)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
		setRationalsTag(tag, new int[]{numerator}, new int[]{denominator});
	}

	public void setResolutionUnit(int value)
	{
		TIFFTag tag = getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT);
		// Takes the value name from the tag set's own table, so the caller supplies only the code.
		String valueName = tag.getValueName(value);
		setShortTag(tag, new int[]{value}, new String[]{valueName});
	}

// ACCESSORS

	public int getTIFFBitsPerSample()
	{
		int bits = BaselineTIFFTagSet.TAG_BITS_PER_SAMPLE;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		// -1 marks a missing field; only the first value is read, so bits stored as 8,8,8 give 8.
		return (field == null) ? -1 : getTiffShort(field, 0);
	}

	public int getTIFFPhotometric()
	{
		int bits = BaselineTIFFTagSet.TAG_PHOTOMETRIC_INTERPRETATION;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return (field == null) ? -1 : getTiffShort(field, 0);
	}

	public int getTIFFSamplesPerPixel()
	{
		int bits = BaselineTIFFTagSet.TAG_SAMPLES_PER_PIXEL;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return (field == null) ? -1 : getTiffShort(field, 0);
	}

	public int getTIFFInkSet()
	{
		int bits = BaselineTIFFTagSet.TAG_INK_SET;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return (field == null) ? -1 : getTiffShort(field, 0);
	}

	public String[] getTIFFInkNames()
	{
		int bits = BaselineTIFFTagSet.TAG_INK_NAMES;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);
		if (field == null)
			return null;

		String[] inks = getTiffAsciis(field);
		int length = inks.length;

		// Drops one trailing blank entry, e.g. Cyan, Magenta and a blank become Cyan, Magenta;
		// only the last entry is checked.
		if ((length > 0) && (inks[length - 1].trim().length() == 0))
		{
			length--;

			String[] shorterInkNames = new String[length];
			System.arraycopy(inks, 0, shorterInkNames, 0, length);
			inks = shorterInkNames;
		}

		return inks;
	}

	public int getTIFFUnits()
	{
		int bits = BaselineTIFFTagSet.TAG_RESOLUTION_UNIT;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return (field == null) ? -1 : getTiffShort(field, 0);
	}

	public int[] getResolutionX()
	{
		int bits = BaselineTIFFTagSet.TAG_X_RESOLUTION;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		// Null when the field is absent; otherwise the parsed pieces of its first rational.
		return (field == null) ? null : getRationalsTag(field);
	}

	public int[] getResolutionY()
	{
		int bits = BaselineTIFFTagSet.TAG_Y_RESOLUTION;
		TIFFTag tag = getTag(bits);
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode field = getTiffField(tiffTagNumber);

		return (field == null) ? null : getRationalsTag(field);
	}

// TIFF MANIPULATORS

	private TIFFTag getTag(int number)
	{
		return tagSet.getTag(number);
	}
	
	/**
	 * The caller must attach the new field with addNode before setting values.
	 */
	private static IIOMetadataNode createNode(TIFFTag tag)
	{
		IIOMetadataNode node = new IIOMetadataNode(Listener.A_B_C_D(""));
		node.setAttribute(Listener.A_B_C_D(""), Listener.A_B_C_D("") + tag.getNumber());
		node.setAttribute(Listener.A_B_C_D(""), tag.getName());
		return node;
	}

	/**
	 * Appends without checking for duplicates; the setters call it only after getTiffField found
	 * no field with that number.
	 */
	private void addNode(IIOMetadataNode node)
	{
		IIOMetadataNode dir = getTiffDirectory();
		dir.appendChild(node);
	}

	private static void clearNode(IIOMetadataNode dir)
	{
		NodeList children = dir.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			dir.removeChild(children.item(i));
		}
	}

	/**
	 * Same find-or-create pattern as setShortTag and setRationalsTag, which keeps one field per
	 * tag number in the IFD; setTiffAsciis then fills the field's value container, reusing it if
	 * present.
	 */
	private void setAsciiTag(TIFFTag tag, String[] values)
	{
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode dirField = getTiffField(tiffTagNumber);
		if (dirField == null) {
			dirField = createNode(tag);
			addNode(dirField);
		} else {
			clearNode(dirField);
		}

		setTiffAsciis(dirField, values);
	}

	private void setShortTag(TIFFTag tag, int[] shorts, String[] valueNames)
	{
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode dirField = getTiffField(tiffTagNumber);
		if (dirField == null) {
			dirField = createNode(tag);
			addNode(dirField);
		} else {
			clearNode(dirField);
		}

		setTiffShorts(dirField, shorts, valueNames);
	}

	private void setRationalsTag(TIFFTag tag, int[] num, int[] den)
	{
		int tiffTagNumber = tag.getNumber();
		IIOMetadataNode dirField = getTiffField(tiffTagNumber);
		if (dirField == null) {
			dirField = createNode(tag);
			addNode(dirField);
		} else {
			clearNode(dirField);
		}

		setTiffRationals(dirField, num, den);
	}

	/**
	 * Reads only the first value element of the field's container.
	 */
	private int[] getRationalsTag(IIOMetadataNode dirField)
	{
		Node node = dirField.getFirstChild();
		NodeList list = ((IIOMetadataNode) node).getElementsByTagName(Listener.A_B_C_D(""));

		if (list.getLength() <= 0)
			return null;

		Node item = list.item(0);
		node = item;
		if (node == null)
			return null;

		NamedNodeMap map = node.getAttributes();
		if (map == null)
			return null;

		// A missing value attribute throws NullPointerException here rather than returning null.
		Node valueItem = map.getNamedItem(Listener.A_B_C_D(""));
		String value = valueItem.getNodeValue();
		if (value == null)
			return null;

		// Uses the same A_B_C_D call that setTiffRationals puts between numerator and denominator;
		// a piece that is not an integer throws NumberFormatException.
		String[] pieces = value.split(Listener.A_B_C_D("0"));
		int numItems = pieces.length;

		int[] rationalVals = new int[numItems];
		for (int pidx = 0; pidx < numItems; pidx++) {
			rationalVals[pidx] = Integer.parseInt(pieces[pidx]);
		}

		return rationalVals;
	}

	/**
	 * Throws NullPointerException when the element has no matching attribute.
	 */
	private static String getValueAttribute(Node item)
	{
		NamedNodeMap attrs = item.getAttributes();
		Node valueItem = attrs.getNamedItem(Listener.A_B_C_D(""));
		return valueItem.getNodeValue();
	}

	private static void setValueAttribute(Node item, String newValue)
	{
		NamedNodeMap attrs = item.getAttributes();
		Node valueItem = attrs.getNamedItem(Listener.A_B_C_D(""));
		valueItem.setNodeValue(newValue);
	}

	/**
	 * Throws NumberFormatException for a non-integer value.
	 */
	private int getIntValueAttribute(Node item)
	{
		return Integer.parseInt(getValueAttribute(item));
	}

	private static void setIntValueAttribute(Node item, int newValue)
	{
		NamedNodeMap attrs = item.getAttributes();
		Node valueItem = attrs.getNamedItem(Listener.A_B_C_D(""));
		valueItem.setNodeValue(Listener.A_B_C_D("") + newValue);
	}

	/**
	 * locates a field node in a metadata object.
	 * 
	 * @param number
	 *           integer id number of a tiff field
	 * 
	 * @return IIOMetadataNode containing the field, or null if not present
	 */
	private IIOMetadataNode getTiffField(int number)
	{
		IIOMetadataNode node = null;
		IIOMetadataNode tiffIFD = getTiffDirectory();
		// getElementsByTagName searches all descendants of the IFD, not just its direct children.
		NodeList list = tiffIFD.getElementsByTagName(Listener.A_B_C_D(""));
		int len = list.getLength();
		
		// Stops at the first match, so of two fields with the same number only the first is found.
		for (int idx = 0; (idx < len) && (node == null); idx++) {
			Node field = list.item(idx);
			NamedNodeMap attrs = field.getAttributes();
			Node numberItem = attrs.getNamedItem(Listener.A_B_C_D(""));

			// Elements without a number attribute are skipped; a non-numeric one throws
			// NumberFormatException.
			if (numberItem != null) {
				int value = Integer.parseInt(numberItem.getNodeValue());
				if (value == number) {
					node = (IIOMetadataNode) field;
				}
			}
		}

		return node;
	}

	/**
	 * Appends node only when no field in the IFD has its number, returning false for a duplicate;
	 * node must carry a numeric number attribute.
	 */
	private boolean setTiffField(IIOMetadataNode node)
	{
		NamedNodeMap attrs = node.getAttributes();
		Node numberItem = attrs.getNamedItem(Listener.A_B_C_D(""));
		String value = numberItem.getNodeValue();
		int number = Integer.parseInt(value);

		IIOMetadataNode tiffIFD = getTiffDirectory();
		NodeList list = tiffIFD.getElementsByTagName(Listener.A_B_C_D(""));

		int len = list.getLength();
		for (int idx = 0; idx < len; idx++) {
			Node field = list.item(idx);
			attrs = field.getAttributes();
			numberItem = attrs.getNamedItem(Listener.A_B_C_D(""));

			if (numberItem != null) {
				int val = Integer.parseInt(numberItem.getNodeValue());
				if (val == number)
					return false;
			}
		}
		tiffIFD.appendChild(node);
		return true;
	}

	/**
	 * get the IIOMetadataNode representing the IFD of a TIFF.
	 * 
	 * @return IIOMetadataNode representing the IFD of a TIFF.
	 */
	private IIOMetadataNode getTiffDirectory()
	{
		// Assumes the IFD is the root's first child; any other first child gives the wrong node or
		// a ClassCastException.
		return (IIOMetadataNode) myRootNode.getFirstChild();
	}

	private int[] getTiffShorts(IIOMetadataNode node)
	{
		IIOMetadataNode shortsNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = shortsNode.getElementsByTagName(Listener.A_B_C_D(""));
		int[] shorts = new int[list.getLength()];

		for (int idx = 0; idx < list.getLength(); idx++) {
			Node shortNode = list.item(idx);
			shorts[idx] = getIntValueAttribute(shortNode);
		}

		return shorts;
	}

	/**
	 * Reuses or creates the container, then writes one element per value; when valueNames is given
	 * it must be at least as long as shorts.
	 */
	private void setTiffShorts(IIOMetadataNode node, int[] shorts, String[] valueNames)
	{
		IIOMetadataNode shortsNode = (IIOMetadataNode) node.getFirstChild();

		if (shortsNode == null) {
			shortsNode = new IIOMetadataNode(Listener.A_B_C_D(""));
			node.appendChild(shortsNode);
		} else {
			clearNode(shortsNode);
		}

		for (int idx = 0; idx < shorts.length; idx++) {
			IIOMetadataNode shortNode = new IIOMetadataNode(Listener.A_B_C_D(""));

			shortNode.setAttribute(Listener.A_B_C_D(""), Listener.A_B_C_D("") + shorts[idx]);
			if (valueNames != null)
				shortNode.setAttribute(Listener.A_B_C_D(""), valueNames[idx]);

			shortsNode.appendChild(shortNode);
		}
	}

	/**
	 * An index past the last value makes item return null, which then throws NullPointerException
	 * in getValueAttribute.
	 */
	private int getTiffShort(IIOMetadataNode node, int index)
	{
		IIOMetadataNode shortsNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = shortsNode.getElementsByTagName(Listener.A_B_C_D(""));

		Node shortNode = list.item(index);
		return getIntValueAttribute(shortNode);
	}

	/**
	 * Single-value form of setTiffShorts; a null valueName stores no name attribute.
	 */
	private void setTiffShort(IIOMetadataNode node, int value, String valueName)
	{
		if (valueName != null)
			setTiffShorts(node, new int[]{value}, new String[]{valueName});
		else
			setTiffShorts(node, new int[]{value}, null);
	}

	/**
	 * Parses every value element of the first container as a double, in document order.
	 */
	private double[] getTiffDoubles(IIOMetadataNode node)
	{
		IIOMetadataNode doublesNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = doublesNode.getElementsByTagName(Listener.A_B_C_D(""));
		double[] doubles = new double[list.getLength()];

		for (int idx = 0; idx < list.getLength(); idx++) {
			Node doubleNode = list.item(idx);
			doubles[idx] = Double.parseDouble(getValueAttribute(doubleNode));
		}

		return doubles;
	}

	private double getTiffDouble(IIOMetadataNode node, int index)
	{
		IIOMetadataNode doublesNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = doublesNode.getElementsByTagName(Listener.A_B_C_D(""));

		Node doubleNode = list.item(index);
		return Double.parseDouble(getValueAttribute(doubleNode));
	}

	/**
	 * Returns only the first value; an empty container throws NullPointerException.
	 */
	private String getTiffAscii(IIOMetadataNode node)
	{
		IIOMetadataNode asciisNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = asciisNode.getElementsByTagName(Listener.A_B_C_D(""));

		Node asciiNode = list.item(0);
		return getValueAttribute(asciiNode);
	}

	private String[] getTiffAsciis(IIOMetadataNode node)
	{
		IIOMetadataNode asciisNode = (IIOMetadataNode) node.getFirstChild();
		NodeList list = asciisNode.getElementsByTagName(Listener.A_B_C_D(""));
		String[] asciis = new String[list.getLength()];

		for (int idx = 0; idx < list.getLength(); idx++) {
			Node asciiNode = list.item(idx);
			asciis[idx] = getValueAttribute(asciiNode);
		}

		return asciis;
	}

	/**
	 * asciis must be non-null; a zero-length array leaves an empty container.
	 */
	private void setTiffAsciis(IIOMetadataNode node, String[] asciis)
	{
		IIOMetadataNode asciisNode = (IIOMetadataNode) node.getFirstChild();

		if (asciisNode == null) {
			asciisNode = new IIOMetadataNode(Listener.A_B_C_D(""));
			node.appendChild(asciisNode);
		} else {
			clearNode(asciisNode);
		}

		for (String ascii : asciis) {
			IIOMetadataNode asciiNode = new IIOMetadataNode(Listener.A_B_C_D(""));
			asciiNode.setAttribute(Listener.A_B_C_D(""), ascii);
			asciisNode.appendChild(asciiNode);
		}
	}

	/**
	 * den must be at least as long as num; values pair up by index.
	 */
	private void setTiffRationals(IIOMetadataNode node, int[] num, int[] den)
	{
		IIOMetadataNode ratsNode = (IIOMetadataNode) node.getFirstChild();

		if (ratsNode == null) {
			ratsNode = new IIOMetadataNode(Listener.A_B_C_D(""));
			node.appendChild(ratsNode);
		} else {
			clearNode(ratsNode);
		}

		for (int idx = 0; idx < num.length; idx++) {
			IIOMetadataNode ratNode = new IIOMetadataNode(Listener.A_B_C_D(""));

			// Numerator and denominator share one attribute string, which getRationalsTag splits
			// back into pieces.
			ratNode.setAttribute(Listener.A_B_C_D(""), num[idx] + Listener.A_B_C_D("0") + den[idx]);
			ratsNode.appendChild(ratNode);
		}
	}
}
