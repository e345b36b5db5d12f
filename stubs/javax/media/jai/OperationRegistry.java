// Stand-in for JAI's OperationRegistry: keeps operation descriptors and their rendered (RIF) and
// renderable (CRIF) factories by operation name (case-insensitive, as JAI names are). An empty name
// names no operation: what is registered under it is not kept, so that operations whose names are
// hidden (and so empty) do not stand for one another.
package javax.media.jai;

import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class OperationRegistry {

	private final Map<String, OperationDescriptor> descriptors = new LinkedHashMap<String, OperationDescriptor>();
	private final Map<String, RenderedImageFactory> rifs = new LinkedHashMap<String, RenderedImageFactory>();
	private final Map<String, ContextualRenderedImageFactory> crifs = new LinkedHashMap<String, ContextualRenderedImageFactory>();

	private static String key(String name) {
		return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
	}

	/** Registers a descriptor under its name; a later one of the same name replaces the earlier. */
	public synchronized void registerDescriptor(OperationDescriptor odesc) {
		if (!key(odesc.getName()).isEmpty()) {
			descriptors.put(key(odesc.getName()), odesc);
		}
	}

	public synchronized OperationDescriptor getOperationDescriptor(String operationName) {
		return descriptors.get(key(operationName));
	}

	synchronized void registerRIF(String operationName, RenderedImageFactory rif) {
		if (!key(operationName).isEmpty()) {
			rifs.put(key(operationName), rif);
		}
	}

	synchronized void registerCRIF(String operationName, ContextualRenderedImageFactory crif) {
		if (!key(operationName).isEmpty()) {
			crifs.put(key(operationName), crif);
		}
	}

	synchronized RenderedImageFactory getRIF(String operationName) {
		return rifs.get(key(operationName));
	}

	synchronized ContextualRenderedImageFactory getCRIF(String operationName) {
		return crifs.get(key(operationName));
	}
}
