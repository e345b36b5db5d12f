// Part of the JAI stand-in (no JAI counterpart): lets the registry package reach OperationRegistry's factory maps.
package javax.media.jai;

import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.RenderedImageFactory;

public final class RegistryAccess {

	private RegistryAccess() {
	}

	public static void registerRIF(OperationRegistry registry, String operationName, RenderedImageFactory rif) {
		registry.registerRIF(operationName, rif);
	}

	public static void registerCRIF(OperationRegistry registry, String operationName,
			ContextualRenderedImageFactory crif) {
		registry.registerCRIF(operationName, crif);
	}
}
