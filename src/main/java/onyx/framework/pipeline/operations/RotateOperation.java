/*
 * Adds a JAI renderable node, parameterized with the stored radian value and optional
 * interpolation, on top of a renderable source. The constructor only stores the arguments,
 * setSource builds the node, and getSink returns it, or null before setSource.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;

import onyx.framework.pipeline.IRenderableOperation;

import unnamed.Listener;

public class RotateOperation implements IRenderableOperation {

	private float radian;
	private Interpolation interp;
	private RenderableOp chain;
	
	public RotateOperation(float radian, Interpolation interp) {
		super();
		this.radian = radian;
		this.interp = interp;
	}

	@Override
	public void setSource(RenderableOp source) {
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(source, 0);
		pb.setParameter(Listener.A_B_C_D(""), radian);
		// With no interpolation, the parameter block keeps the descriptor's default for that
		// parameter.
		if (interp != null) pb.setParameter(Listener.A_B_C_D(""), interp);
		
		chain = JAI.createRenderable(Listener.A_B_C_D(""), pb);
	}

	@Override
	public RenderableOp getSink() {
		return chain;
	}

}
