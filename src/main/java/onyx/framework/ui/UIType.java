/*
 * Four distinct shared instances serve as UI mode constants compared by identity; the private
 * constructor prevents other instances.
 */
package onyx.framework.ui;

public class UIType {
	
	private UIType() { }
	
	public static final UIType UI_NORMAL = new UIType();
	public static final UIType UI_COMPACT = new UIType();
	public static final UIType UI_SUMMARY = new UIType();
	public static final UIType UI_MODAL = new UIType();
}
