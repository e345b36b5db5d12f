/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the theme and border painter are kept. */
package org.jvnet.substance.color;

/** The colours a painter uses. */
public interface ColorScheme
{
}
