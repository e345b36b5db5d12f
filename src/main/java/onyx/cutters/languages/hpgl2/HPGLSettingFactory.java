/*
 * Static factory methods that build force, velocity and custom bounded settings. Overload
 * resolution picks HPGLBoundedRangeSetting for int arguments and HPGLBoundedRangeSettingDouble for
 * double ones. Overloads without stepSize use a step of 1 or 1.0. Every method returns the
 * HPGLSetting base type and reorders its arguments into the constructor's order.
 */
package onyx.cutters.languages.hpgl2;

/**
 * A factory for creating HPGLSettings.  The existence of the factory solves
 * the problem of creating and setting up HPGL2 settings in an orderly and 
 * predictable fashion.
 * 
 */

public class HPGLSettingFactory 
{
    /*
        HPGL 2 settings factory class
    */
    protected HPGLSettingFactory(){}

    /**
     * FORCE(0, 100, 50, true) resolves to this int overload, while FORCE(0.0, 100, 50, true) can
     * only match the double one, because the ints widen.
     */
    public static HPGLSetting FORCE( int min, int max, int value, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSetting( HPGLSetting.ID.FORCE, isUserConfigurable, min, max, value, 1 ); }
    
    public static HPGLSetting FORCE( double min, double max, double value, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSettingDouble( HPGLSetting.ID.FORCE, isUserConfigurable, min, max, value, 1.0 ); }
    
    public static HPGLSetting VELOCITY( int min, int max, int value, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSetting( HPGLSetting.ID.VELOCITY, isUserConfigurable, min, max, value, 1 ); }
    
    public static HPGLSetting VELOCITY( double min, double max, double value, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSettingDouble( HPGLSetting.ID.VELOCITY, isUserConfigurable, min, max, value, 1.0 ); }
    
    /**
     * The factory takes (min, max, value, stepSize, flag) and passes (id, flag, min, max, value,
     * stepSize) to the constructor.
     */
    public static HPGLSetting FORCE( int min, int max, int value, int stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSetting( HPGLSetting.ID.FORCE, isUserConfigurable, min, max, value, stepSize ); }
    
    public static HPGLSetting FORCE( double min, double max, double value, double stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSettingDouble( HPGLSetting.ID.FORCE, isUserConfigurable, min, max, value, stepSize ); }
    
    public static HPGLSetting VELOCITY( int min, int max, int value, int stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSetting( HPGLSetting.ID.VELOCITY, isUserConfigurable, min, max, value, stepSize ); }
    
    public static HPGLSetting VELOCITY( double min, double max, double value, double stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSettingDouble( HPGLSetting.ID.VELOCITY, isUserConfigurable, min, max, value, stepSize ); }

    /**
     * Custom settings pass every argument through unchanged to the custom-command constructor.
     */
    public static HPGLSetting CUSTOM_BOUNDED( String customCommand, String customName, int min, int max, int value, int stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSetting( customCommand, customName, min, max, value, stepSize, isUserConfigurable ); }
    
    public static HPGLSetting CUSTOM_BOUNDED( String customCommand, String customName, double min, double max, double value, double stepSize, boolean isUserConfigurable )
    { return new HPGLBoundedRangeSettingDouble( customCommand, customName, min, max, value, stepSize, isUserConfigurable ); }
    
}
