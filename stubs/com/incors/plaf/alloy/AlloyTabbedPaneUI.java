/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

/** The Alloy tabbed pane look: Metal's. */
public class AlloyTabbedPaneUI extends MetalTabbedPaneUI
{
}
