package onyx.cutters.dyss;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxyProvider;

/**
 * One value of a DYSS cutter setting (force, velocity): the command that sends it, and its editor.
 */
public interface CutterSettingData extends IVisualProxyProvider {

	public ByteString toByteString();

	public void initTransients();
}
