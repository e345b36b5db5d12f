/* Stand-in for the Lipstik look and feel (com.lipstikLF, not on Maven Central): only what the project calls; the look is Metal. */
package com.lipstikLF;

import javax.swing.plaf.metal.MetalLookAndFeel;

/** The Lipstik look: Metal. */
public class LipstikLookAndFeel extends MetalLookAndFeel
{
	public String getName() { return "Lipstik"; }

	public String getID() { return "Lipstik"; }

	public String getDescription() { return "Lipstik look and feel (stand-in on Metal)"; }
}
