// Stand-in for JAI's CRIFRegistry: registers a ContextualRenderedImageFactory for an operation name.
package javax.media.jai.registry;

import java.awt.image.renderable.ContextualRenderedImageFactory;

import javax.media.jai.OperationRegistry;

public final class CRIFRegistry {

	private CRIFRegistry() {
	}

	public static void register(OperationRegistry registry, String operationName,
			ContextualRenderedImageFactory crif) {
		// A null registry throws here; JAI falls back on its default registry.
		registry.registerFactory("renderable", operationName, null, crif);
	}
}
