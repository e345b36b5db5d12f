/*
 * Common entry points for zero-configuration service discovery; each method takes a listener that
 * receives its results through callbacks.
 */
package onyx.framework.zeroconf;

import java.util.Hashtable;

public interface IZeroConf {
	
	public void browse(String regType, String domain, ZCBrowseListener browseListener);
	public void register(String name, String regType, String domain, String host, int port, Hashtable<String, String> txtHT, ZCRegisterListener registerListener);
	public void resolve(String name, String regType, String domain, ZCResolveListener resolveListener);
}
