/*
 * Every call returns a new BonjourStrategy, so callers share no listener fields.
 */
package onyx.framework.zeroconf;

public class ZeroConfProvider {

	public static IZeroConf getZeroConfStrategy() {
		return new BonjourStrategy();
	}	
	
}
