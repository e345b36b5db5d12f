package onyx.framework.ui;

/**
 * How an {@link ImageRenderingCanvas} draws its image: nothing but the background, a wire
 * frame, the low resolution stub, or the full (high resolution) image.
 */
public class ImageRenderingPolicy
{
	public enum Mode
	{
		EMPTY, WIREFRAME, STUB, HIGHRES
	}

	/**
	 * One shared instance per mode; a policy cannot be changed once made.
	 */
	public static final ImageRenderingPolicy EMPTY_POLICY = new ImageRenderingPolicy(Mode.EMPTY);
	public static final ImageRenderingPolicy WIREFRAME_POLICY = new ImageRenderingPolicy(Mode.WIREFRAME);
	public static final ImageRenderingPolicy STUB_POLICY = new ImageRenderingPolicy(Mode.STUB);
	public static final ImageRenderingPolicy HIGHRES_POLICY = new ImageRenderingPolicy(Mode.HIGHRES);

	private final Mode mode;

	/** The full image policy. */
	public ImageRenderingPolicy()
	{
		// This makes a new HIGHRES instance that is not HIGHRES_POLICY. Without equals, compare
		// policies by getMode.
		this(Mode.HIGHRES);
	}

	private ImageRenderingPolicy(Mode mode)
	{
		this.mode = mode;
	}

	public Mode getMode()
	{
		return mode;
	}
}
