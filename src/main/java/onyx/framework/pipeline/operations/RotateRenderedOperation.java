/*
 * Rendered-mode counterpart of a renderable chain step: setSource feeds the planar source into a
 * JAI node built at once with JAI.create, using the stored radian value and optional
 * interpolation. getSink returns that node, or null before setSource.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class RotateRenderedOperation implements IRenderedOperation {

	private float radian;
	private Interpolation interp;
	private RenderedOp chain;
	
	public RotateRenderedOperation(float radian, Interpolation interp) {
		super();
		this.radian = radian;
		this.interp = interp;
	}

	@Override
	public void setSource(PlanarImage source) {
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(source, 0);
		pb.setParameter(Listener.A_B_C_D(""), radian);
		// A null interpolation leaves the parameter block's default in place, so only the radian
		// value is always supplied.
		if (interp != null) pb.setParameter(Listener.A_B_C_D(""), interp);
		
		chain = JAI.create(Listener.A_B_C_D(""), pb);
	}

	@Override
	public RenderedOp getSink() {
		return chain;
	}

}
