package onyx.core.source.variabledata;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.source.CCXDataProvider;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Resolution;

/**
 * Holds one image ripable per variable index, all drawn with the same shared annotation
 * properties.
 */
public class ImageVariableDataFactory implements IVariableDataFactory {
    /**
     * The provider is transient and is not restored by this class after deserialization.
     */
    private transient CCXDataProvider profileProvider;
    private HashMap<Integer, ImageAnnotationRipable> pathData;
    private ImageAnnotationProperties properties;

    /**
     * Constructs a <code>ImageVariableDataFactory</code> with the specified
     * <code>CCXDataProvider</code>
     *
     * @param profileProvider a <code>CCXDataProvider</code>
     */
    public ImageVariableDataFactory(CCXDataProvider profileProvider) {
        this.profileProvider = profileProvider;
        pathData = new HashMap<Integer, ImageAnnotationRipable>();
        properties = new ImageAnnotationProperties();
    }

    /**
     * Constructs a <code>ImageVariableDataFactory</code> with the specified
     * <code>CCXDataProvider</code>
     *
     * @param properties a <code>ImageAnnotationProperties</code> to initialize
     * this factory's properties to
     * @param profileProvider a <code>CCXDataProvider</code>
     */
    public ImageVariableDataFactory(ImageAnnotationProperties properties, CCXDataProvider profileProvider) {
        this(profileProvider);
        setProperties(properties);
    }

    /**
     * Copy constructor
     *
     * @param factoryData the other instance
     */
    public ImageVariableDataFactory(ImageVariableDataFactory factoryData) {
        this(factoryData.profileProvider);
        // Each ripable is rebuilt from its file path rather than shared, so the copy reloads file
        // sizes and starts with unprocessed states.
        for (int key : factoryData.getVariableIndexes()) {
            pathData.put(key, new ImageAnnotationRipable(factoryData.getVariableData(key)));
        }
        this.setProperties(factoryData.properties);
    }

    /**
     * Creates a new instance of this <code>IVariableDataFactory</code> that is a copy
     * of this one
     *
     * @return a copy of this <code>IVariableDataFactory</code>
     */
    public IVariableDataFactory getCopy() {
        return new ImageVariableDataFactory(this);
    }


    public Collection<Annotation> getAnnotations(int index, Resolution imgRes, boolean svbmode) {
        Collection<Annotation> c = new LinkedList<Annotation>();
        if (pathData != null && pathData.containsKey(index)) {
            // Indexes without an image give an empty collection, not null.
            c.add(properties.getAnnotation(pathData.get(index), imgRes));
        }
        return c;
    }

    /**
     * Sets the <code>ImageAnnotationProperties</code> for this
     * <code>ImageVariableDataFactory</code>
     *
     * @param properties the <code>ImageAnnotationProperties</code> to set
     * this <code>ImageVariableDataFactory</code> to
     */
    public void setProperties(ImageAnnotationProperties properties) {
        // A copy is stored, so later changes to the argument do not affect this factory.
        this.properties = new ImageAnnotationProperties(properties);
    }

    /**
     * Gets the <code>ImageAnnotationProperties</code> for this
     * <code>ImageVariableDataFactory</code>
     *
     * @return the <code>ImageAnnotationProperties</code> for this
     *         <code>ImageVariableDataFactory</code>
     */
    public ImageAnnotationProperties getProperties() {
        return properties;
    }

    /**
     * Checks to see if there is a <code>ImageAnnotationRipable</code> for a
     * specified index, if so, displays an editing dialog
     *
     * @param idx the index to configure
     * @return true if the dialog was accepted, false otherwise
     */
    public boolean configureProperties(int idx) {
        ImageAnnotationRipable ripable = null;
// check whether the ripable exists.
        if (pathData != null && pathData.containsKey(idx)) {
            ripable = pathData.get(idx);
        } else return false;
        // display the dialog
        ImageEditDialog dlg = new ImageEditDialog(properties,
                VariableDataTool.getString(AboutTab.A_B_C_D("qtntbxson{Vcbmjk")),
                ripable);
        dlg.setVisible(true);
        if (dlg.acceptPressed()) {
            return true;
        } else return false;
    }

    public void setVariableData(int index, String data) {
        // Negative indexes are ignored; null or empty data clears the entry, and other data builds
        // a new ripable that reads the file.
        if (index < 0) return;

        if (data == null || data.length() < 1) {
            pathData.remove(index);
        } else pathData.put(index, new ImageAnnotationRipable(data));
    }

    /**
     * Removes an image annotation for a specified index
     *
     * @param index the index for the image annotation to be removed
     */
    public void removeVariableData(int index) {
        pathData.remove(index);
    }

    /**
     * Gets a specified <code>ImageAnnotationRipable</code>
     *
     * @param index index of the <code>ImageAnnotationRipable</code> to retrieve
     * @return the <code>ImageAnnotationRipable</code> for a specified index
     */
    public ImageAnnotationRipable getVariableDataRipable(int index) {
        return pathData.get(index);
    }

    public String getVariableData(int index) {
        ImageAnnotationRipable ria = pathData.get(index);
        // The value returned is the ripable's path, which copyVariableData and the copy
        // constructor pass back to rebuild it.
        return ria == null ? AboutTab.A_B_C_D("") : ria.toString();
    }

    public int[] getVariableIndexes() {
        int[] indexes = new int[pathData.size()];
        Iterator iterator = pathData.keySet().iterator();
        // The index order follows HashMap iteration and is not sorted.
        for (int idx = 0; idx < pathData.size(); idx++)
            indexes[idx] = (Integer) iterator.next();
        return indexes;
    }

    public Type getType() {
        return Type.image;
    }

    /**
     * Entries in the other factory are added or replaced; entries found only here are kept.
     */
    public void copyVariableData(IVariableDataFactory otherDataFactory) {
        int[] otherIndexes = otherDataFactory.getVariableIndexes();
        for (int otherIdx : otherIndexes) {
            setVariableData(otherIdx, otherDataFactory.getVariableData(otherIdx));
        }

    }
}
