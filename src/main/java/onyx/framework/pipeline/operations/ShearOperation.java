/*
 * Shears a planar image through a JAI rendered node. The constructor stores the shear amount and
 * three optional arguments: direction, interpolation and background values. setSource builds the
 * node, setting only the non-null options. getSink returns the node, or null until setSource has
 * run.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.ShearDir;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class ShearOperation implements IRenderedOperation {

	private float shear;
	private ShearDir shearDir;
	private Interpolation interpolation;
	/**
	 * Fill values for areas outside the sheared source; held as the caller's array, not copied.
	 */
	private double[] backgroundValues;
	private RenderedOp op;
	
	public ShearOperation(float shear, ShearDir shearDir, Interpolation interpolation,
			double[] backgroundValues) {
		super();
		this.shear = shear;
		this.shearDir = shearDir;
		this.interpolation = interpolation;
		this.backgroundValues = backgroundValues;
	}
	
	@Override
	public void setSource(PlanarImage source) {
		ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pb.setSource(source, 0); 
		pb.setParameter(Listener.A_B_C_D(""), shear);
		
		// Each optional argument left null keeps the parameter block's default, so only the shear
		// amount is always supplied.
		if (shearDir != null) pb.setParameter(Listener.A_B_C_D(""), shearDir);
		if (interpolation != null) pb.setParameter(Listener.A_B_C_D(""), interpolation);
		if (backgroundValues != null) pb.setParameter(Listener.A_B_C_D(""), backgroundValues);
		
		op = JAI.create(Listener.A_B_C_D(""), pb);
	}

	@Override
	public RenderedOp getSink() {
		return op;
	}

}
