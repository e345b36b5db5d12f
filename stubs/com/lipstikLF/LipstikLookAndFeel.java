/* Stand-in for the Lipstik look and feel (com.lipstikLF, not on Maven Central): only what the project calls; the look is Metal. */
package com.lipstikLF;

import javax.swing.plaf.metal.MetalLookAndFeel;

/** The Lipstik look: Metal. */
public class LipstikLookAndFeel extends MetalLookAndFeel
{
}
