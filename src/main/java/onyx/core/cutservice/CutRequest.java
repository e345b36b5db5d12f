package onyx.core.cutservice;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;

/**
 * A cut request.
 */
public class CutRequest
{
    /** The name of the cut job. */
    public final String cutJobName;
    /** The file to be cut. */
    public final CutFile cutFile;
    /** The cutter. */
    public final ICutter cutter;
    /** Cutter setting. */
    public final ICutterSetting cutterSetting;
    /** Cut job setting. */
    public final ICutterSetting jobSetting;
    /** Layer setting. */
    public final ICutterSetting layerSetting;
    /** The image rotation. */
    public final ICutterDriver.Rotate rotation;

    /**
     * Constructs a new cut request.
     * 
     * @param cutJobName
     *            The name of the cut job
     * @param cutFile
     *            The file to cut
     * @param cutter
     *            The cutter
     */
    public CutRequest(String cutJobName, CutFile cutFile, ICutter cutter)
    {
        this(cutJobName, cutFile, cutter, null, null, null, null);
    }

    /**
     * Constructs a new cut request.
     *
     * @param cutJobName
     *            The name of the cut job
     * @param cutFile
     *            The file to cut
     * @param cutter
     *            The cutter
     * @param cutterSetting
     *            Cutter setting
     * @param jobSetting
     *            Cut job setting
     * @param layerSetting
     *            Layer setting
     * @param rotation
     *            Rotation
     */
    public CutRequest(String cutJobName, CutFile cutFile, ICutter cutter, ICutterSetting cutterSetting,
            ICutterSetting jobSetting, ICutterSetting layerSetting, ICutterDriver.Rotate rotation)
    {
        this.cutJobName = cutJobName;
        this.cutFile = cutFile;
        this.cutter = cutter;
        this.cutterSetting = cutterSetting;
        this.jobSetting = jobSetting;
        this.layerSetting = layerSetting;
        this.rotation = rotation;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(AboutTab.A_B_C_D(""));
        b.append(cutJobName);
        b.append(AboutTab.A_B_C_D(""));
        b.append(cutFile);
        b.append(AboutTab.A_B_C_D(""));
        b.append(cutter.getDescription());

        if (cutterSetting != null)
        {
            b.append(AboutTab.A_B_C_D(""));
            b.append(cutterSetting.getName());
        }
        if (jobSetting != null)
        {
            b.append(AboutTab.A_B_C_D(""));
            b.append(jobSetting.getName());
        }
        if (layerSetting != null)
        {
            b.append(AboutTab.A_B_C_D(""));
            b.append(layerSetting.getName());
        }
        if (rotation != null)
        {
            b.append(AboutTab.A_B_C_D(""));
            b.append(rotation);
        }
        return b.toString();
    }
}
