package onyx.core.page.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class ColorPickedMessage extends Message {

	public static final MessageType MESSAGE_COLOR_PICKED = 
		new MessageType(AboutTab.A_B_C_D("pp||+gjvn({kli!cvcbstqf:\\wwuoNx}LEGoBWVGPM"));
	
	/**
	 * Components of the color that was picked.
	 */
	int[] colorArray;
	
	public ColorPickedMessage(int[] colorArray) {
		super(MESSAGE_COLOR_PICKED);
		// The array is kept as given, and getColor returns that same instance, so changes made by
		// the sender or any receiver are seen by all holders of this message.
		this.colorArray = colorArray;
	}

	/**
	 * Returns the components of the color that was picked and are embedded in this
	 * message. 
	 * @return components of the color that was picked.
	 */
	public int[] getColor() {
		return colorArray;
	}
	
}
