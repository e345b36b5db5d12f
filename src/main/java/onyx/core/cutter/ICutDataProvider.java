/*
 * Supplies a CutFile to any code that asks for cut data.
 */
package onyx.core.cutter;

import onyx.core.cutfile.CutFile;

public interface ICutDataProvider
{
    public CutFile getCutData();
}
