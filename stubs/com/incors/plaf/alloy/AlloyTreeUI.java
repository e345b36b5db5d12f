/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalTreeUI;

/** The Alloy tree look: Metal's (expanded/collapsed icons settable). */
public class AlloyTreeUI extends MetalTreeUI
{
}
