/*
 * A plain holder for one media entry's strings and two method-info references.
 */
package onyx.cutters.procut;

import onyx.cutters.languages.zcc.MethodInfo;
public class ProCutMedia {

	String Type;
	String GUID;
	String Description;
	String Name;
	String Thickness;
	String Version;
	public MethodInfo methodInfo;
	public MethodInfo currentMethod;
	
}
