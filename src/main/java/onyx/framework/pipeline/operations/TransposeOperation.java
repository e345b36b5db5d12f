/*
 * Adds a JAI renderable node parameterized by a TransposeType to a renderable chain; setSource
 * builds it from the given source and the stored type, and getSink returns it, or null before
 * setSource runs.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;
import javax.media.jai.operator.TransposeType;

import onyx.framework.pipeline.IRenderableOperation;

import unnamed.Listener;

public class TransposeOperation implements IRenderableOperation {

	/**
	 * One of JAI's TransposeType constants (flips and right-angle rotations), passed unchanged to
	 * the node.
	 */
	private TransposeType type;
	private RenderableOp chain;
	
	public TransposeOperation(TransposeType type) {
		super();
		this.type = type;
	}

	@Override
	public void setSource(RenderableOp source) {
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(source, 0);
		pb.setParameter(Listener.A_B_C_D(""), type);
		
		chain = JAI.createRenderable(Listener.A_B_C_D(""), pb);
	}

	@Override
	public RenderableOp getSink() {
		return chain;
	}

}
