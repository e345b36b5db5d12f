/*
 * Fixed set of render hints. The private constructor allows only these four instances to exist, so
 * callers can compare hints by identity, as VDSourcePageImage does with ==.
 */
package onyx.core.source;

import onyx.core.admin.AboutTab;

public class SourceRenderHint
{
	public final static SourceRenderHint PREVIEW = new SourceRenderHint(AboutTab.A_B_C_D("nogg"), AboutTab.A_B_C_D(""));
	public final static SourceRenderHint THUMBNAIL = new SourceRenderHint(AboutTab.A_B_C_D("nogg"), AboutTab.A_B_C_D(""));
	public final static SourceRenderHint ORIGINAL = new SourceRenderHint(AboutTab.A_B_C_D("nogg"), AboutTab.A_B_C_D(""));
	public final static SourceRenderHint PRINT = new SourceRenderHint(AboutTab.A_B_C_D("nogg"), AboutTab.A_B_C_D(""));
    
    /**
     * Set once in the constructor and never changed.
     */
    public final String key;
    public final String value;
    
    private SourceRenderHint(String k, String v) 
    { 
        key = k; 
        value = v; 
    }
}
