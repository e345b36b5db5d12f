// Stand-in for JAI's OperationRegistry: keeps operation descriptors and their rendered (RIF) and
// renderable (CRIF) factories by operation name (case-insensitive, as JAI names are). As JAI's registry,
// it refuses a descriptor of a mode JAI does not have or of a name already registered, and a factory
// for a name no descriptor is registered under.
package javax.media.jai;

import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OperationRegistry {

	/** The registry modes JAI has. */
	private static final List<String> MODES = Arrays.asList("rendered", "renderable", "collection",
			"renderablecollection", "tileencoder", "tiledecoder", "remoterendered", "remoterenderable");

	private final Map<String, OperationDescriptor> descriptors = new LinkedHashMap<String, OperationDescriptor>();
	private final Map<String, List<RenderedImageFactory>> rifs = new LinkedHashMap<String, List<RenderedImageFactory>>();
	private final Map<String, ContextualRenderedImageFactory> crifs = new LinkedHashMap<String, ContextualRenderedImageFactory>();

	private static String key(String name) {
		return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
	}

	public synchronized void registerDescriptor(OperationDescriptor odesc) {
		for (String mode : odesc.getSupportedModes()) {
			if (!MODES.contains(key(mode))) {
				throw new IllegalArgumentException("operation " + odesc.getName() + ": mode " + mode + " is not registered");
			}
		}
		if (descriptors.containsKey(key(odesc.getName()))) {
			throw new IllegalArgumentException("a descriptor is already registered under " + odesc.getName());
		}
		descriptors.put(key(odesc.getName()), odesc);
	}

	public synchronized OperationDescriptor getOperationDescriptor(String operationName) {
		return descriptors.get(key(operationName));
	}

	/** Registers a rendered ("rendered") or renderable ("renderable") factory of a registered operation. */
	public synchronized void registerFactory(String modeName, String descriptorName, String productName, Object factory) {
		if (!descriptors.containsKey(key(descriptorName))) {
			throw new IllegalArgumentException("no descriptor is registered under " + descriptorName);
		}
		// productName is ignored; JAI ranks rendered factories by product preference.
		if (key(modeName).equals("rendered")) {
			if (!rifs.containsKey(key(descriptorName))) {
				rifs.put(key(descriptorName), new ArrayList<RenderedImageFactory>());
			}
			rifs.get(key(descriptorName)).add((RenderedImageFactory) factory);
		} else {
			crifs.put(key(descriptorName), (ContextualRenderedImageFactory) factory);
		}
	}

	synchronized List<RenderedImageFactory> getRIFs(String operationName) {
		List<RenderedImageFactory> list = rifs.get(key(operationName));
		return list == null ? new ArrayList<RenderedImageFactory>() : new ArrayList<RenderedImageFactory>(list);
	}

	synchronized ContextualRenderedImageFactory getCRIF(String operationName) {
		return crifs.get(key(operationName));
	}
}
