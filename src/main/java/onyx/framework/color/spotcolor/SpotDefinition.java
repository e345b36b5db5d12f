/*
 * Holds a named spot color definition: sample count, opacity as a percentage, photometric and
 * bits-per-sample settings, integer sample values, and optional original-RGB and Lab triples. A
 * new definition starts with three random values from 0 to 255. The copy constructor, copyFrom and
 * clone all duplicate the values array when it is non-empty and give the copy its own triples.
 * getRGB scales the three values from bitsPerSample bits down to 8 and turns opacity into alpha.
 */
package onyx.framework.color.spotcolor;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

import unnamed.Listener;

/**
 * Defines a spot color.<br/>
 * <h3>SpotDefinition</h3>
 */

public class SpotDefinition implements Cloneable {
    private String name;
    /**
     * The constructor always resets this to values.length, which is 3.
     */
    private int samples = 3;
    /**
     * Opacity is a percentage: getRGB maps 100 to alpha 255 and 50 to 127. It must stay within 0
     * to 100, because Color rejects alpha outside 0 to 255.
     */
    private double opacity = 100;
    private int photometric = 1;
    private int bitsPerSample = 8;
    private int[] values;
    /**
     * Both triples always have length 3 and are never replaced except by clone, so each slot is
     * either a value or null for unset. equals, hashCode and copyFrom rely on this when they index
     * slots 0 to 2 directly.
     */
    private Integer[] originalRGBValues;
    private Double[] labValues;
    
    public SpotDefinition(String name) {
        this.name = name == null ? Listener.A_B_C_D("") : name;

        // Each new definition gets three random values from 0 to 255 until setValues replaces
        // them.
        Random rnd = new Random();
        values = new int[] { rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256) };
        originalRGBValues = new Integer[] { null, null, null };
        labValues = new Double[] { null, null, null };
        
        samples = values.length;
    }
    
    public SpotDefinition(SpotDefinition o) {
    	// this(o.name) first builds random values and null triples. When o.values is null or
    	// empty, those random values stay in place.
    	this(o.name);
    	
    	samples = o.samples;
    	opacity = o.opacity;
    	photometric = o.photometric;
    	bitsPerSample = o.bitsPerSample;
    	
    	if(o.values != null && o.values.length > 0) {
    		values = new int[o.values.length];
    		for(int i = 0; i < o.values.length; i++)
    			values[i] = o.values[i];
    	}

    	if(o.originalRGBValues != null && o.originalRGBValues.length == 3)
    		originalRGBValues = new Integer[] {o.originalRGBValues[0], 
    				o.originalRGBValues[1], 
    				o.originalRGBValues[2]};
   		
    	if(o.labValues != null && o.labValues.length == 3)
    		labValues = new Double[]{o.labValues[0], o.labValues[1], o.labValues[2]};
    }

    /**
     * A null name is ignored, so name is never null.
     */
    public void setName(String name) {
        if (name != null)
            this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setSamples(int samples) {
        this.samples = samples;
    }

    public int getSamples() {
        return samples;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }
    
    public double getOpacity() {
        return opacity;
    }

    public void setPhotometric(int photometric) {
        this.photometric = photometric;
    }

    public int getPhotometric() {
        return photometric;
    }

    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Null or empty input is stored as null. Any other input is copied, so later changes by the
     * caller do not affect this instance.
     */
    public void setValues(int[] values) {
        if (values == null || values.length <= 0)
            this.values = null;
        else {
            this.values = new int[values.length];
            for (int i = 0; i < values.length; i++)
                this.values[i] = values[i];
        }
    }

    /**
     * Returns a copy of the values, or null when they are missing or empty.
     */
    public int[] getValues() {
        if (values == null || values.length == 0)
            return null;

        int[] res = new int[values.length];
        for (int i = 0; i < values.length; i++)
            res[i] = values[i];

        return res;
    }

    /**
     * Input that is null or not of length 3 is ignored. Slots are written into the existing array
     * and may be set to null. getOriginalRGBValues returns this same array, so a caller's writes
     * show up in this instance.
     */
    public void setOriginalRGBValues(Integer[] rgbs) {
    	if(rgbs == null || rgbs.length != 3)
    		return;
    	
    	originalRGBValues[0] = rgbs[0];
    	originalRGBValues[1] = rgbs[1];
    	originalRGBValues[2] = rgbs[2];
    }
    
    public Integer[] getOriginalRGBValues(){
    	return originalRGBValues;
    }
    
    /**
     * The input is applied only when it has exactly three non-null entries, so getLabValues shows
     * either a complete triple or the previous contents.
     */
    public void setLabValues(Double[] lab) {
    	if(lab == null || lab.length != 3 || lab[0] == null || lab[1] == null || lab[2] == null)
    		return;

    	labValues[0] = lab[0];
    	labValues[1] = lab[1];
    	labValues[2] = lab[2];
    }

    public Double[] getLabValues() {
        return labValues;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this)
    		return true;

    	// values are compared first by whether they are present and then by content. Lab and RGB
    	// slots are compared with Objects.equals, so null slots match each other.
    	if(obj instanceof SpotDefinition) {
    		SpotDefinition o = (SpotDefinition)obj;
    		return((name.equals(o.name)) &&
    			(samples == o.samples) &&
    			(opacity == o.opacity) &&
    			(photometric == o.photometric) &&
    			(bitsPerSample == o.bitsPerSample) &&
    			((values == null) == (o.values == null))) &&
    	    		((values == null) || (
					(values.length != o.values.length)? false: Arrays.equals(values, o.values)))&&
    			Objects.equals(labValues[0], o.labValues[0]) && Objects.equals(labValues[1], o.labValues[1]) &&
    			Objects.equals(labValues[2], o.labValues[2]) &&
    			Objects.equals(originalRGBValues[0], o.originalRGBValues[0]) &&
    			Objects.equals(originalRGBValues[1], o.originalRGBValues[1]) &&
    			Objects.equals(originalRGBValues[2], o.originalRGBValues[2]);
    	} else
    		return false;
    }

    /**
     * bitsPerSample is left out of the hash. Each triple contributes only when all three of its
     * slots are non-null.
     */
    @Override
    public int hashCode() {
    	int r = 17;
    	
    	r = 37 * r + (name == null ? 0 : name.hashCode());
    	r = 37 * r + samples;

    	long t = Double.doubleToLongBits(opacity);
    	r = 37 * r + (int)(t ^ (t >>> 32));
  	
    	r = 37 * r + photometric;

    	if(values != null)
    		for(int i: values)
    			r = 37 * r + i;
    	
    	if(labValues[0] != null && labValues[1] != null && labValues[2] != null)
    		r = 37 * (r + labValues[0].hashCode() + labValues[1].hashCode() + labValues[2].hashCode());
    	
    	if(originalRGBValues[0] != null && originalRGBValues[1] != null && originalRGBValues[2] != null)
    		r = 37 * (r + originalRGBValues[0].hashCode() + originalRGBValues[1].hashCode() + originalRGBValues[2].hashCode());
   
    	return r;
    }

    /**
     * This writes into this instance's existing lab and RGB arrays rather than replacing them.
     * When o.values is null or empty, this.values is left unchanged.
     */
    protected void copyFrom(SpotDefinition o) {
    	if(o == null)
    		return;
    	
    	name = o.name;
    	samples = o.samples;
    	opacity = o.opacity;
    	photometric = o.photometric;
    	bitsPerSample = o.bitsPerSample;
    	if(o.values != null && o.values.length > 0) {
    		values = new int[o.values.length];
    		for(int i = 0; i < o.values.length; i++)
    			values[i] = o.values[i];
    	}
    	
    	labValues[0] = o.labValues[0];
    	labValues[1] = o.labValues[1];
    	labValues[2] = o.labValues[2];
    	
    	originalRGBValues[0] = o.originalRGBValues[0];
    	originalRGBValues[1] = o.originalRGBValues[1];
    	originalRGBValues[2] = o.originalRGBValues[2];
    }
    
    @Override
    public SpotDefinition clone() {
    	try{
    		// super.clone leaves the copy pointing at this instance's arrays. The fresh triples
    		// below and the new values array from copyFrom separate them.
    		SpotDefinition copy = (SpotDefinition) super.clone();
    		// own arrays so the copy does not share lab/RGB values with this instance
    		copy.labValues = new Double[3];
    		copy.originalRGBValues = new Integer[3];
    		copy.copyFrom(this);
    		return copy;
		}catch(CloneNotSupportedException e){
			// Should never happen
			throw new InternalError();
		}
    }
    
    /**
     * Returns white when there are not exactly three values.
     */
    public Color getRGB(){
    	if(values == null || values.length != 3)
    		return java.awt.Color.WHITE;
    	
    	return new Color(toEightBit(values[0]), toEightBit(values[1]), toEightBit(values[2]), (int) ((opacity / 100) * 255));
    }

    /**
     * max is the largest value that fits in bitsPerSample bits. With 8 bits, values pass through
     * unchanged; with 16 bits, 32768 becomes 127. Long arithmetic keeps v * 255 from overflowing,
     * and bitsPerSample must be at least 1 so that max is not zero.
     */
    private int toEightBit(int v) {
    	long max = (1L << bitsPerSample) - 1;
    	return (int) ((long) v * 255 / max);
    }
}
