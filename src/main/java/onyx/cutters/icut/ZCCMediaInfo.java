/*
 * Node of a singly linked list of media entries, each with a ZCC mode name.
 */
package onyx.cutters.icut;

public class ZCCMediaInfo {

	public String mediaName;
	public String ZCCModeName;
	public ZCCMediaInfo next;
}
