/*
 * Wraps a name change as an active message whose performAction applies the stored name to the
 * stored job setting, and provides a per-character string transform.
 */
package onyx.cutters.gerber;

import onyx.framework.activeobject.IActiveMessage;

public class SettingNameMessage implements IActiveMessage {
	final String name;
	final GerberCutJobSetting setting;
	
	SettingNameMessage(GerberCutJobSetting setting, String name)
	{
		this.setting = setting;
		this.name = name;
	}
	
	public void performAction()
	{
		setting.setName(name);
	}

	/**
	 * Decodes an encoded string literal.
	 */
	public static String decode(String ins)
	{
		char id[] = new char[ins.length()];
		ins.getChars(0, ins.length(), id, 0);
		int idx =0;
		// Each character has one subtracted, then is XORed with its own index, so position 0 is
		// only shifted.
		for (int i=0; i< id.length; ++i)
			id[i] = (char)((id[i]-1) ^ (idx++));
		return new String(id);
	}
}
