/*
 * Holds a flag and a text that never change after construction, and compares them by value: equals
 * and hashCode both use the flag and the text, with a null text equal only to null and hashed as
 * zero.
 */
package onyx.core.source;

import java.util.Objects;

import onyx.core.admin.AboutTab;

public class Watermark {

	private boolean enabled;
	private String text;
	
	private Watermark() {
		enabled = false;
		text = AboutTab.A_B_C_D("");
	}
	
	public Watermark(String text) {
		this(true, text);
	}

	public Watermark(boolean enabled, String text) {
		super();
		this.enabled = enabled;
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public boolean equals(Object o) {
		if (o==null) {
			return false;
		}
		if (o instanceof Watermark) {
			Watermark w = (Watermark)o;
			return (w.enabled == enabled) && Objects.equals(w.text, text);
		}
		return false;
	}
	
	public int hashCode() {
		return 29*(enabled?1:0) + ((text!=null)?text.hashCode():0);
	}
}
