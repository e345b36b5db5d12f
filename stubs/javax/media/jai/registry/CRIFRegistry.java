// Stand-in for JAI's CRIFRegistry: registers a ContextualRenderedImageFactory for an operation name.
package javax.media.jai.registry;

import java.awt.image.renderable.ContextualRenderedImageFactory;

import javax.media.jai.OperationRegistry;
import javax.media.jai.RegistryAccess;

public final class CRIFRegistry {

	private CRIFRegistry() {
	}

	public static void register(OperationRegistry registry, String operationName,
			ContextualRenderedImageFactory crif) {
		RegistryAccess.registerCRIF(registry, operationName, crif);
	}
}
