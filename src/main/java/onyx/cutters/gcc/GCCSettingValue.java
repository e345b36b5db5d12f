/*
 * Holds an integer value with a minimum, maximum and step. Only setValue enforces the range,
 * throwing IllegalArgumentException with a message built from decoded text and the two bounds; the
 * constructors and bound setters store numbers unchecked.
 */
package onyx.cutters.gcc;

public class GCCSettingValue
{
    private int value;
    private int minimum;
    private int maximum;
    private int step;


    /**
     * Defaults to value 0 in the range 0..1 with step 1.
     */
    public GCCSettingValue()
    {
        this(0,0,1,1);
    }


    public GCCSettingValue(int value, int minimum, int maximum)
    {
        this(value,minimum,maximum,1);
    }


    public GCCSettingValue(int value, int minimum, int maximum, int step)
    {
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
    }


    public void setValue(int value)
    {
        // The bounds are inclusive: with minimum 0 and maximum 1, 1 is accepted and 2 throws; step
        // is not checked.
        if ((value < minimum) || (value > maximum))
        {
            throw new IllegalArgumentException(GCCCutJobSetting.decode("Ujh$seksn*h\u007f\u0080z/nv2qwactsw:")+
                minimum + GCCCutJobSetting.decode("!amh%")+
                maximum + GCCCutJobSetting.decode("/"));
        }

        this.value = value;
    }


    public int getValue()
    {
        return value;
    }


    public int getMinimum()
    {
        return minimum;
    }


    /**
     * Changing a bound does not re-check the current value, so it may end up outside the new
     * range.
     */
    public void setMinimum(int minimum)
    {
        this.minimum = minimum;
    }


    public int getMaximum()
    {
        return maximum;
    }


    public void setMaximum(int maximum)
    {
        this.maximum = maximum;
    }


    public int getStep()
    {
        return step;
    }


    public void setStep(int step)
    {
        this.step = step;
    }
}
