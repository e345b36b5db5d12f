/*
 * One node in a singly linked list of method name and color pairs.
 */
package onyx.cutters.languages.zcc;

public class MethodInfo {
	public String methodName;
	public String methodColor;
	public MethodInfo next;
	public boolean used = false;

	public MethodInfo() {}
}
