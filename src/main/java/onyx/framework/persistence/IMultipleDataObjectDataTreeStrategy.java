/*
 * Extends the single-object tree strategy with load and store methods that take an array of data
 * objects for one tree.
 */
package onyx.framework.persistence;

import java.io.IOException;

public interface IMultipleDataObjectDataTreeStrategy extends DataTree.IDataTreeStrategy {

    String loadDataTree(IDataObject[] dataObj, DataTree dataTree)
            throws IOException, InvalidDataTree;
    void storeDataTree(IDataObject[] dataObj, DataTree dataTree)
            throws IOException;
}
