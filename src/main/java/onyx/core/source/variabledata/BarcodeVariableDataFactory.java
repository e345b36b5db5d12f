package onyx.core.source.variabledata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.Resolution;

public class BarcodeVariableDataFactory implements IVariableDataFactory {

	// the data use to create the barcodes.
	private HashMap<Integer, String> barcodeData = new HashMap<Integer, String>();
	
	// the properties used to create the annotations based on the barcodeData.
	private BarcodeAnnotationProperties properties = new BarcodeAnnotationProperties();

	

	/**
	 * Create a new barcode variable data factory.
	 */
	public BarcodeVariableDataFactory() {
		
	}
	
	/**
	 * Create a new barcode factory with the given barcode properties.
	 * 
	 * @param properties
	 *            the properties to initially use.
	 */
	public BarcodeVariableDataFactory(BarcodeAnnotationProperties properties) {
		this();
		// The properties are deep-copied, so later edits to the argument do not affect this
		// factory.
		setProperties(properties);
	}
	
	/**
	 * Create a new barcode variable data factory that is a deep copy
	 * of an existing factory.
	 * 
	 * @param toCopy the factory to copy.
	 */
	public BarcodeVariableDataFactory(BarcodeVariableDataFactory toCopy) {
		this();
		
		// copy over the index barcode data.
		int [] indexes = toCopy.getVariableIndexes();
		// Strings are immutable, so copying each entry gives an independent map.
		for (int i : indexes) {
			barcodeData.put(i, toCopy.getVariableData(i));
		}
		
		// copy over the settings data
		setProperties(toCopy.properties);
	}

	public IVariableDataFactory getCopy() {
		return new BarcodeVariableDataFactory(this);
	}

	public Collection<Annotation> getAnnotations(int index,
			Resolution resolution, boolean base) {
		LinkedList<Annotation> af = new LinkedList<Annotation>();

		// An index with no data gives an empty collection, not a null one.
		if (barcodeData != null && barcodeData.containsKey(index)) {
			// can use the data for the given index
			af.add(properties.getAnnotation(barcodeData.get(index), resolution, base));
		}

		return af;
	}

	/**
	 * Set the annotation properties use for generating annotations based on
	 * barcode data.
	 * 
	 * @param properties
	 *            the properties use for these annotations.
	 */
	public void setProperties(BarcodeAnnotationProperties properties) {
		if(properties != null)
			this.properties = new BarcodeAnnotationProperties(properties);
	}

	public IVariableDataProperty getProperties() {
		return properties;
	}

	/**
	 * This brings up a dialog allowing view and editing of properties by the
	 * user.
	 * 
	 * @param index
	 *            the index of the data to edit. if the data at this index
	 *            contains no barcode data, we should make the assumption that
	 *            the edited properties are to apply to new data. That is, the
	 *            properties entered should be used when data is added to this index.
	 * @return true if the properties of this factory were changed.
	 */
	public boolean configureProperties(int index) {
		String barcodeData = null;
		
		if (this.barcodeData != null && this.barcodeData.containsKey(index))
			barcodeData = this.barcodeData.get(index);
		
		// The dialog edits this factory's own properties object and changes it in place on accept.
		BarcodeEditDialog aed = new BarcodeEditDialog(properties, VariableDataTool
				.getString(AboutTab.A_B_C_D("qtntbxson{Vjn\u0080nauu")),
				barcodeData);

		// This relies on the dialog being modal, so acceptPressed is read only after it has
		// closed.
		aed.setVisible(true);

		if (aed.acceptPressed()) {
			return true;
		} else {
			return false;
		}
	}

	public void setVariableData(int index, String value) {
		// Negative indexes are ignored; null or empty text removes the entry, so stored values are
		// never empty.
		if (index < 0)
			return;
		
		if (value == null || value.length() < 1)
			barcodeData.remove(index);
		else
			barcodeData.put(index, value);
	}

	public void removeVariableData(int index) {
		barcodeData.remove(index);
	}

	public String getVariableData(int index) {
		String data = barcodeData.get(index);
		
		if (data == null)
			return AboutTab.A_B_C_D("");
		
		return data;
	}

	public int[] getVariableIndexes() {
		int[] indexes = new int[barcodeData.size()];

		Iterator<Integer> iter = barcodeData.keySet().iterator();
		// The order of the indexes follows HashMap iteration order and is not sorted.
		for (int i = 0; i < barcodeData.size(); i++) {
			indexes[i] = iter.next();
		}

		return indexes;
	}

	public Type getType() {
		return IVariableDataFactory.Type.barcode;
	}

	public void copyVariableData(IVariableDataFactory other) {
		int[] indexes = other.getVariableIndexes();
		// This uses setVariableData, so entries from the other factory that are empty are removed
		// here instead of copied.
		for (Integer i : indexes) {
			setVariableData(i, other.getVariableData(i));
		}
	}
}
