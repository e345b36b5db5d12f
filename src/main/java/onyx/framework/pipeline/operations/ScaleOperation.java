/*
 * Scales a planar image through a JAI rendered node: the constructors store x and y factors plus
 * optional interpolation and rendering hints, and setSource builds the node from them. getSink
 * hands back the node, which is null until setSource runs.
 */
package onyx.framework.pipeline.operations;

import java.awt.RenderingHints;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class ScaleOperation implements IRenderedOperation {

	private float xScale;
	private float yScale;
	private RenderedOp op;
	private Interpolation interp;
	private RenderingHints hints;
	
	/**
	 * Leaves interp and hints null, so setSource uses the descriptor's default interpolation and
	 * creates the node without hints.
	 */
	public ScaleOperation(float xScale, float yScale) {
		super();
		this.xScale = xScale;
		this.yScale = yScale;
	}
	
	public ScaleOperation(float xScale, float yScale, Interpolation interp, RenderingHints hints) {
		this(xScale, yScale);
		this.hints = hints;
		this.interp = interp;
	}

	@Override
	public void setSource(PlanarImage source) {
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(source, 0);
		pb.setParameter(Listener.A_B_C_D(""), xScale);
		pb.setParameter(Listener.A_B_C_D(""), yScale);
		
		// Named parameters not set keep the defaults ParameterBlockJAI fills in from the
		// descriptor.
		if(interp != null)
			pb.setParameter(Listener.A_B_C_D(""), interp);
		
		// Hints are passed only when given; otherwise the two-argument create is used.
		if(hints != null)
			op = JAI.create(Listener.A_B_C_D(""), pb, hints);
		else
			op = JAI.create(Listener.A_B_C_D(""), pb);
	}

	@Override
	public RenderedOp getSink() {
		return op;
	}

}
