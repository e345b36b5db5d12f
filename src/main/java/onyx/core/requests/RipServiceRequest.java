package onyx.core.requests;

import onyx.core.process.IRipable;
import onyx.framework.activeobject.IResponse;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.printer.IMode;

/**
 * A service request for a rip: a preview rip or a rip to process (print).
 * The rip's settings are the nodes of the request's data tree.
 */
public class RipServiceRequest extends ServiceRequest
{
	/** The kind of rip. */
	public enum RipType
	{
		PREVIEW,
		PROCESS
	}

	public final RipType ripType;
	private final IRipable ripable;
	private IMode mode;

	/**
	 * @param ripable the object that receives the rip's progress (may be null)
	 * @param name the name of the request
	 * @param ripType preview or process
	 * @param response notified when the rip is complete (may be set later)
	 */
	public RipServiceRequest(IRipable ripable, String name, RipType ripType, IResponse response)
	{
		// The response may be null here and set later.
		super(name, response);
		this.ripable = ripable;
		this.ripType = ripType;
	}

	public IRipable getRipable()
	{
		return ripable;
	}

	public boolean isPreview()
	{
		// Anything but PREVIEW, including a null ripType, is not a preview, so RIPProvider runs
		// ripPrint.
		return ripType == RipType.PREVIEW;
	}

	public void setMode(IMode mode)
	{
		this.mode = mode;
	}
}
