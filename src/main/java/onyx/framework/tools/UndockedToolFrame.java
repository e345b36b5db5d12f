/*
 * A JFrame that stores the ITool it was created for, with an untitled and a titled constructor.
 */
package onyx.framework.tools;

import java.awt.HeadlessException;

import javax.swing.JFrame;

public class UndockedToolFrame extends JFrame {
	@SuppressWarnings("unused")
	private final ITool tool;
	
	public UndockedToolFrame(ITool tool) throws HeadlessException {
		super();
		this.tool = tool;
	}

	public UndockedToolFrame(String text, ITool tool) throws HeadlessException {
		super(text);
		this.tool = tool;
	}
}
