// Stand-in for JAI's RIFRegistry: registers a RenderedImageFactory for an operation name.
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationRegistry;

public final class RIFRegistry {

	private RIFRegistry() {
	}

	public static void register(OperationRegistry registry, String operationName, String productName,
			RenderedImageFactory rif) {
		// A null registry throws here; JAI falls back on its default registry.
		registry.registerFactory("rendered", operationName, productName, rif);
	}
}
