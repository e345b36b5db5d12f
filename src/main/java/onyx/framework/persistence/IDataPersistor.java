/*
 * Declares a keyed store of DOM nodes that also carries a namespace URI and its prefix, plus a
 * factory that turns those two values into a NamespaceContext.
 */
package onyx.framework.persistence;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;

import unnamed.Listener;

public interface IDataPersistor {

    String getNodeNamespace();
    String getNodeNSAlias();

    void set(Node node);

    Node get(String identifier);

    List<Node> getNodes();


    class NamespaceFactory{

        public static NamespaceContext getNamespaceContext(final IDataPersistor dataPersistor){
            return new NamespaceContext() {
                @Override
                public String getNamespaceURI(String nsPrefix) {
                    // Only the persistor's own alias resolves to its namespace; any other prefix
                    // gets a fixed Listener string.
                    return (nsPrefix.equals(dataPersistor.getNodeNSAlias()) ? dataPersistor.getNodeNamespace() : Listener.A_B_C_D(""));
                }

                @Override
                public String getPrefix(String uri) {
                    // Reverse lookups from URI to prefix are not supported: both methods return
                    // null.
                    return null;
                }

                @Override
                public Iterator getPrefixes(String uri) {
                    return null;
                }
            };
        }
    }
}
