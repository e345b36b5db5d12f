package onyx.framework.persistence;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Set;
import java.util.Stack;

import unnamed.Listener;

/**
 * Albero di dati composto da branches, nodi e attributi.
 */
public class DataTree {

    private final String name;
    private final Hashtable<String, DataTree> branches;
    private final Hashtable<String, String[]> nodes;
    private final Hashtable<String, String> attributes;
    private IDataObject associatedDataObject;
    private DataTree parent;


    /**
     * Costruziore della classe <code>DataTree</code> che imposta il nome di questa, inizializza le hashtable del
     * branches, del nodes e degli attributes.
     * @param name il nome da settare in questa classe
     */
    public DataTree(String name) {
        this.name = name;
        this.branches = new Hashtable<>();
        this.nodes = new Hashtable<>();
        this.attributes = new Hashtable<>();
    }


    /**
     * Costruttore della classe <code>DataTree</code> che carica l'albero dal data object tramite la strategy.
     * Inizializza le hashtable e setta il nome di this.
     */
    public DataTree(IDataObject dataObject, IDataTreeStrategy strategy) throws IOException, InvalidDataTree {
        this.branches = new Hashtable<>();
        this.nodes = new Hashtable<>();
        this.attributes = new Hashtable<>();
        this.name = strategy.loadDataTree(dataObject, this);
    }


    /**
     * Costruttore privato utilizzato per la creazione dei branches.
     * @param name il nome da settare in this
     * @param parent il parent di this.
     */
    private DataTree(String name, DataTree parent) {
        this.name = name;
        this.branches = new Hashtable<>();
        this.nodes = new Hashtable<>();
        this.attributes = new Hashtable<>();
        this.parent = parent;
    }


    public String getName() {
        return name;
    }


    /**
     * Salva le informazioni sull'albero data tree tramite il DataTreeStrategy.
     * @param dataObj IDataObject
     * @param treeStrategy IDataTreeStrategy
     * @throws IOException
     */
    public void storeDataTree(IDataObject dataObj, IDataTreeStrategy treeStrategy) throws IOException {
        treeStrategy.storeDataTree(dataObj, this);
    }


    /**
     * Aggiunge un albero nell'attuale albero.
     * @param tree DataTree
     */
    public void addTree(DataTree tree) {
        Stack<DataTree> stack = new Stack<>();

        // aggiunge i nodi e gli attributi.
        String[] nodesList = tree.getNodeNames();

        for (String nodeName: nodesList)
            addNode(nodeName, tree.getNodeValues(nodeName));

        String[] attributesList = tree.getAttributeNames();

        for (String attrName: attributesList)
            addAttribute(attrName, tree.getAttributeValue(attrName));

        stack.push(tree);
        // Ogni branch, a qualsiasi profondita', viene creato come branch di this.
        // Branches con lo stesso nome vengono visti come lo stesso branch.
        while (!stack.isEmpty()) {
            DataTree brc = stack.pop();
            DataTree[] branchesList = brc.getBranchList();
            // mettere ogni branch dentro lo stack.
            for (DataTree brch: branchesList){
                stack.push(brch);
                DataTree dataTree = this.createBranch(brch.getName());
                // copiare i nodi e gli attributi del branch.
                String[] bracchNodes = brch.getNodeNames();

                for (String node: bracchNodes)
                    dataTree.addNode(node, brch.getNodeValues(node));

                String[] attributesList2 = brch.getAttributeNames();

                for (String attr: attributesList2)
                    dataTree.addAttribute(attr, brch.getAttributeValue(attr));
            }
        }
    }


    /**
     * Crea il branch nel tree con uno specificato nome. Il metodo qualora un branch esiste gia' con il nome specificato
     * restituisce tale branch.
     * @param strName String
     * @return DataTree
     */
    public DataTree createBranch(String strName) {
        if (!this.branches.containsKey(strName))
            this.branches.put(strName, new DataTree(strName, parent == null ? this : parent));

        return findBranch(strName);
    }


    /**
     * Aggiunge tale albero non modificato come figlio di DataTree. Il parent e' forzato.
     * @param dataTree tree figlio di DataTree.
     */
    public void addBranch(DataTree dataTree){
        if (!this.branches.containsKey(dataTree.name)){
            this.branches.put(dataTree.name, dataTree);
            dataTree.parent = parent == null ? this : parent;
        }
    }


    /**
     * Restituisce un nodo data tree con un nome specificato. Restituisce <code>null</code> qualora
     * il nodo con un nome specificato non esista.
     * @param strName String
     * @return DataTree
     */
    public DataTree findBranch(String strName) {
        return branches.get(strName);
    }


    /**
     * Rimuove il branch con un nome specificato. Se il nome non esiste non succede niente.
     * @param strName String
     */
    public void removeBranch(String strName) {
        this.branches.remove(strName);
    }


    /**
     * Restituisce la lista dei branches.
     * @return DataTree[]
     */
    public DataTree[] getBranchList() {
        Collection<DataTree> branchesValues = this.branches.values();
        DataTree[] branchesArray = new DataTree[branchesValues.size()];
        return branchesValues.toArray(branchesArray);
    }


    /**
     * Restituisce la lista ordinata di branches.
     * @param comparator Comparator<DataTree>
     * @return DataTree[]
     */
    public DataTree[] getSortedBranchList(Comparator<DataTree> comparator) {
        DataTree[] branchesList = this.getBranchList();

        if (branchesList == null)
            return null;

        Arrays.sort(branchesList, comparator);

        return branchesList;
    }


    /**
     * Crea un nodo nell'hashtable nodes del DataTree con un nome specificato.
     * Qualora il nome specificato e' uguale ad un nodo esistente il valore del nodo esistente verra' sovrascritto.
     * @param strName String
     * @param value String
     */
    public void addNode(String strName, String value) {
        this.nodes.put(strName, new String[]{value});
    }


    /**
     * Crea un nodo nell'hashtable nodes dell'DataTree con uno specificato nome.
     * Qualora il nome specificato e' uguale ad un nodo esistente il valore del nodo verra' sovrascritto.
     * @param strName String
     * @param values String[]
     */
    public void addNode(String strName, String[] values) {
        this.nodes.put(strName, values);
    }


    /**
     * Crea un attributo nell'hashtable attributes dell'DataTree con uno specificato nome.
     * Qualora il nome specificato e' uguale ad un attributo esistente il valore del attributo verra' sovrascritto.
     * @param attrName String
     * @param value String
     */
    public void addAttribute(String attrName, String value) {
        this.attributes.put(attrName, value);
    }


    /**
     * Restituisce il valore dell'attributo con il nome specificato, oppure <code>null</code>
     * se tale nome non esiste.
     * @param attrName String
     * @return String
     */
    public String getAttributeValue(String attrName) {
        if (this.attributes == null || this.attributes.size() == 0)
            return null;

        return this.attributes.get(attrName);
    }


    /**
     * Rimuove attributo con il nome specificato.
     * @param strName String
     */
    public void removeAttribute(String strName) {
        this.attributes.remove(strName);
    }


    /**
     * Restituisce tutti i nomi degli attributi.
     * @return String[]
     */
    public String[] getAttributeNames() {
        Set<String> keysList = this.attributes.keySet();
        return keysList.toArray(new String[keysList.size()]);
    }


    /**
     * Restituisce il primo valore del nodo con il nome specificato, oppure <code>null</code>
     * se il nodo non esiste.
     * @param strName String
     * @return String
     */
    public String getNodeValue(String strName) {
        try {
            String[] value = this.nodes.get(strName);
            return value[0];
        }
        catch (NullPointerException ex) { return null; }
    }


    /**
     * Restituisce i valori del nodo con il nome specificato, oppure un array vuoto
     * se il nodo non esiste.
     * @param strName String
     * @return String[]
     */
    public String[] getNodeValues(String strName) {
        String[] values = this.nodes.get(strName);

        if (values == null)
            return new String[]{};

        return values;
    }


    /**
     * Rimuove il nodo con il nome specificato.
     * @param strName String
     */
    public void removeNode(String strName) {
        this.nodes.remove(strName);
    }


    /**
     * Restituisce tutti i nomi dei nodi.
     * @return String[]
     */
    public String[] getNodeNames() {
        Set<String> keysList = this.nodes.keySet();
        return keysList.toArray(new String[keysList.size()]);
    }

    public boolean isEmpty(){
        return nodes.isEmpty() && branches.isEmpty();
    }


    /**
     * Collega il DataTree radice con un DataObject.
     * @param dataObject IDataObject
     */
    public void associateWithDataObject(IDataObject dataObject) {
        if (parent == null)
            this.associatedDataObject = dataObject;
    }


    /**
     * Salva la configurazione nel data object precedentemente associato con tale metodo &quot;
     * <code>associateWithDataObject(IDataObject dataObject)</code>&quot;, qualora il DataObject non
     * e' associato viene lanciata <code>NullPointerException</code>.
     * Se non c'e' un root DataTree che possiede un DataObject non e'
     * possibile utilizzare la funzione store.
     * @param strategy IDataTreeStrategy
     * @throws IOException
     * @throws NullPointerException
     */
    public void storeToAssociatedDataObject(IDataTreeStrategy strategy) throws IOException, NullPointerException {
        if (parent != null)
            parent.storeToAssociatedDataObject(strategy);
        else {
            if (this.associatedDataObject == null)
                throw new NullPointerException(Listener.A_B_C_D(""));

            storeDataTree(this.associatedDataObject, strategy);
        }
    }


    /**
     * Metodo utilizzato per il debug.
     * Stampa l'albero. Visita in preordine.
     * @param out PrintStream
     */
    public void print(PrintStream out) {
        Stack<DataTree> stack = new Stack<>();

        stack.push(this);
        int tabulation = -1;

        while (!stack.isEmpty()) {
            DataTree tree = stack.pop();
            tabulation++;

            for (int i = 0; i < tabulation; i++)
                out.print(Listener.A_B_C_D("\n"));

            out.println(Listener.A_B_C_D("") + tree.getName());
            String[] nodeNames = tree.getNodeNames();

            for (String nodeName: nodeNames) {
                for (int i = 0; i < tabulation; i++)
                    out.print(Listener.A_B_C_D("\n"));

                String[] values = tree.getNodeValues(nodeName);

                out.print(Listener.A_B_C_D("") + nodeName + Listener.A_B_C_D(""));

                for (String value: values)
                    out.print(value + ' ');

                out.println();
            }

            DataTree[] branches = tree.getBranchList();

            for (DataTree branch: branches)
                stack.push(branch);
        }
    }


    @Override
    public String toString(){
        return toStringLocal(this, new StringBuffer(), Listener.A_B_C_D("")).toString();
    }


    private StringBuffer toStringLocal(DataTree tree, StringBuffer out, String tabulation) {
        out.append(tabulation + Listener.A_B_C_D("") + tree.getName() + Listener.A_B_C_D(""));

        String[] nodeNames = tree.getNodeNames();

        for (String nodeName: nodeNames) {

            String[] values = tree.getNodeValues(nodeName);

            out.append(tabulation + Listener.A_B_C_D("") + nodeName + Listener.A_B_C_D(""));

            for (String value: values)
                out.append(value + ' ');

            out.append(Listener.A_B_C_D(""));
        }

        DataTree[] branches = tree.getBranchList();

        for (DataTree branch: branches)
            toStringLocal(branch, out, tabulation + Listener.A_B_C_D(""));

        out.append(tabulation + Listener.A_B_C_D(""));

        return out;
    }


    /**
     * Metodo di ricerca di un nodo nello stesso albero ad un livello di profondita' qualsiasi.
     * Permette la ricerca di un nodo in un determinato albero data tree quando non si conosce il livello di profondita' del
     * nodo richiesto.
     * @param nodeName String
     * @return String
     */
    public String findNodeValue(String nodeName) {
        Stack<DataTree> stack = new Stack<>();
        stack.push(this);

        while (!stack.isEmpty()) {
            DataTree brc = stack.pop();
            String[] nodeNamesList = brc.getNodeNames();
            // Ottiene tutti i nodi di un determinato branch.
            if (nodeNamesList != null)
                for (String node: nodeNamesList)
                    if (node.equals(nodeName))
                        return brc.getNodeValue(node);

            // ignora se ci sono nodi con lo stesso nome, lui torna il primo che trova.
            DataTree[] branchList = brc.getBranchList();

            for (DataTree brch: branchList)
                stack.push(brch);
        }

        return null;
    }


    // ---------- INTERFACCE ----------

    /**
     * Strategia di caricamento e salvataggio di un DataTree.
     */
    public interface IDataTreeStrategy {
        String loadDataTree(IDataObject dataObj, DataTree dataTree)
                throws IOException, InvalidDataTree;
        void storeDataTree(IDataObject dataObj, DataTree dataTree)
                throws IOException;
    }
}
