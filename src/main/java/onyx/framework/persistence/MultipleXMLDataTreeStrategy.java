/*
 * Loads several XML data objects into one DataTree by reading each into its own temporary tree and
 * merging the results. Single-object calls pass straight to one shared XMLDataTreeStrategy, and
 * storing to an array always fails with an IOException.
 */
package onyx.framework.persistence;

import java.io.IOException;

import unnamed.Listener;

public class MultipleXMLDataTreeStrategy implements IMultipleDataObjectDataTreeStrategy {

    private XMLDataTreeStrategy xmlStrategy = new XMLDataTreeStrategy();

    public MultipleXMLDataTreeStrategy(){
        super();
    }


    /**
     * Carica ogni data object in un albero separato e li unisce in dataTree.
     * @param dataObjs IDataObject[]
     * @param dataTree DataTree
     * @return String
     */
    @Override
    public String loadDataTree(IDataObject[] dataObjs, DataTree dataTree) throws IOException, InvalidDataTree {
        // Every object is loaded before any merging starts, so an object that fails to load throws
        // while dataTree is still untouched.
        XMLDataTreeStrategy[] xmlStrategies = new XMLDataTreeStrategy[dataObjs.length];
        DataTree[] dataTrees = new DataTree[dataObjs.length];

        for (int i = 0; i < xmlStrategies.length; i++){
            xmlStrategies[i] = new XMLDataTreeStrategy();
            // Each temporary tree takes the target's name, and each object gets a fresh strategy.
            DataTree createdTree = new DataTree(dataTree.getName());
            xmlStrategies[i].loadDataTree(dataObjs[i], createdTree);
            dataTrees[i] = createdTree;
        }

        for(DataTree tree : dataTrees){
            // addTree copies nodes and attributes onto the target root and recreates every branch,
            // at any depth, directly under it. A same-named node from a later object overwrites
            // the earlier one.
            dataTree.addTree(tree);
        }

        // The returned name is the target's existing name, not one read from the objects.
        return dataTree.getName();
    }


    @Override
    public void storeDataTree(IDataObject[] dataObj, DataTree dataTree) throws IOException {
        throw new IOException(Listener.A_B_C_D(""));
    }

    @Override
    public String loadDataTree(IDataObject dataObj, DataTree dataTree) throws IOException, InvalidDataTree {
        return xmlStrategy.loadDataTree(dataObj, dataTree);
    }


    @Override
    public void storeDataTree(IDataObject dataObj, DataTree dataTree) throws IOException {
        xmlStrategy.storeDataTree(dataObj, dataTree);
    }
}
