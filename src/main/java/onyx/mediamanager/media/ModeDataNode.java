package onyx.mediamanager.media;

import javax.swing.tree.DefaultMutableTreeNode;

import onyx.printer.IModeData;

/**
 * This class represents a node of the IModeData item
 * on the Media Setup tree.
 *
 */
@SuppressWarnings("serial")
public class ModeDataNode  extends DefaultMutableTreeNode
{
	private IModeData modeData;
	
	/**
	 * Constructor using an IModeData.
	 */
	public ModeDataNode(IModeData modeData)
	{
		super(modeData, false);
		this.modeData = modeData;
	}

	/**
	 * Returns the user object for display.
	 */
	public IModeData getModeData()
	{
		return this.modeData;
	}
	
	/**
	 * @return true always meaning we cannot have children on this node
	 */
	public boolean isLeaf()
	{
		return true;
	}
}
