/*
 * Media attribute strings, plus the head and the last-added node of a MethodInfo chain.
 */
package onyx.cutters.languages.zcc;

public class ZCCMedia {
	
	public String Type, GUID, Description, Name, Thickness, Version;
	public MethodInfo methodInfo;
	public MethodInfo currentMethod;
	
}
