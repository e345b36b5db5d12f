// Stand-in for Java Advanced Imaging's JAI class (javax.media.jai.JAI), which no registry serves.
// Holds the default operation registry, tile cache and rendering hints; create() builds RenderedOp nodes
// that run the operation registered under the given name, and refuses a name that none is registered under.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {

	/** A rendering hint key of this stand-in; accepts values of the given class. */
	static final class HintKey extends RenderingHints.Key {
		private final Class<?> valueClass;

		HintKey(int id, Class<?> valueClass) {
			super(id);
			this.valueClass = valueClass;
		}

		@Override
		public boolean isCompatibleValue(Object value) {
			return value != null && valueClass.isInstance(value);
		}
	}

	public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new HintKey(101, ImageLayout.class);
	public static final RenderingHints.Key KEY_TILE_CACHE = new HintKey(102, TileCache.class);
	public static final RenderingHints.Key KEY_CACHED_TILE_RECYCLING_ENABLED = new HintKey(103, Boolean.class);

	private static final JAI defaultInstance = new JAI();

	private final OperationRegistry registry = new OperationRegistry();
	private final RenderingHints hints = new RenderingHints(null);
	private TileCache tileCache = new com.sun.media.jai.util.SunTileCache(16L * 1024 * 1024);
	private final TileScheduler tileScheduler = new TileScheduler();

	private JAI() {
	}

	public static JAI getDefaultInstance() {
		return defaultInstance;
	}

	public OperationRegistry getOperationRegistry() {
		return registry;
	}

	public TileCache getTileCache() {
		return tileCache;
	}

	public TileScheduler getTileScheduler() {
		return tileScheduler;
	}

	public void setRenderingHint(RenderingHints.Key key, Object value) {
		hints.put(key, value);
	}

	private javax.media.jai.util.ImagingListener imagingListener;

	public void setImagingListener(javax.media.jai.util.ImagingListener listener) {
		imagingListener = listener;
	}

	public static RenderedOp create(String opName, Object param) {
		ParameterBlock pb = new ParameterBlock();
		pb.add(param);
		return create(opName, pb, null);
	}

	public static RenderedOp create(String opName, java.awt.image.RenderedImage src, Object param) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(src);
		pb.add(param);
		return create(opName, pb, null);
	}

	public static RenderedOp create(String opName, java.awt.image.RenderedImage src, Object param1, Object param2) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(src);
		pb.add(param1);
		pb.add(param2);
		return create(opName, pb, null);
	}

	public static RenderedOp create(String opName, ParameterBlock args) {
		return create(opName, args, null);
	}

	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints renderHints) {
		// Only the name is checked here; JAI also validates sources and parameters against the
		// descriptor and throws IllegalArgumentException on failure.
		registered(opName);
		RenderingHints merged = new RenderingHints(null);
		merged.putAll(defaultInstance.hints);
		if (renderHints != null) {
			merged.putAll(renderHints);
		}
		return new RenderedOp(opName, args, merged);
	}

	/** Refuses, as JAI does, an operation name that no descriptor is registered under. */
	static OperationDescriptor registered(String opName) {
		OperationDescriptor odesc = defaultInstance.registry.getOperationDescriptor(opName);
		if (odesc == null) {
			throw new IllegalArgumentException(opName + ": the operation is not registered");
		}
		return odesc;
	}

	/** Tells the imaging listener of a failed operation; with none set, the failure is thrown. */
	static void errorOccurred(String message, RuntimeException e, Object where) {
		javax.media.jai.util.ImagingListener listener = defaultInstance.imagingListener;
		if (listener == null) {
			throw e;
		}
		listener.errorOccurred(message, e, where, false);
	}

	public static RenderableOp createRenderable(String opName, ParameterBlock args) {
		return createRenderable(opName, args, null);
	}

	public static RenderableOp createRenderable(String opName, ParameterBlock args, RenderingHints renderHints) {
		// As in create, only the name is checked.
		registered(opName);
		RenderableOp op = new RenderableOp(opName, args);
		op.setRenderingHints(renderHints);
		return op;
	}
}
