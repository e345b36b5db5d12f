package onyx.mediamanager.media;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;

/**
 * This class represents a node of the CMS type (i.e. Linearization)
 * on the Media Setup tree.
 *
 */
@LanguageResourceKey("mediamanager/media")
@SuppressWarnings("serial")
public class CMS_Mode extends DefaultMutableTreeNode
{
	private final String LINEAR			= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String INKLIMIT		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String GREYBAL		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String LNMODEL		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String GBMODEL		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String ICC			= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String ICC2STEP		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String ICCLINK		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String ICCSCANNER	= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String GCR			= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String ASEP			= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String GBPROFILE		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String GCRPROFILE	= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String DPCONFIG		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String LNCALB		= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String SCET			= getString(MainMenuButtonInfo.A_B_C_D(""));
	private final String INKRES		= getString(MainMenuButtonInfo.A_B_C_D(""));

	public IMode           mode;
	public CMSType         type;
	private ArrayList<ModeDataNode> dataList = new ArrayList<ModeDataNode>();
	
	/**
	 * Constructor using an IMode and a CMSType.
	 */
	public CMS_Mode(IMode mode, CMSType type)
	{
		this.mode = mode;
		this.type = type;
	}

	/**
	 * Gets a resource string.
	 *
	 * @param key property string to get
	 * @return property string value
	 */
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	/**
	 * Gets the name of this node.
	 * 
	 * @return the name of this node
	 */
	public String toString()
	{
		if (this.type.equals(CMSType.LINEAR))
			return LINEAR;
		else if (this.type.equals(CMSType.INKLIMIT))
			return INKLIMIT;
		else if (this.type.equals(CMSType.GREYBAL))
			return GREYBAL;
        else if (this.type.equals(CMSType.LNMODEL))
        	return LNMODEL;
        else if (this.type.equals(CMSType.GBMODEL))
            return GBMODEL;
		else if (this.type.equals(CMSType.ICC))
			return ICC;
		else if (this.type.equals(CMSType.ICC2STEP))
			return ICC2STEP;
		else if (this.type.equals(CMSType.ICCLINK))
			return ICCLINK;
		else if (this.type.equals(CMSType.ICCSCANNER))
			return ICCSCANNER;
        else if (this.type.equals(CMSType.GCR))
            return GCR;
		else if (this.type.equals(CMSType.ASEP))
			return ASEP;
        else if (this.type.equals(CMSType.GBPROFILE))
            return GBPROFILE;
        else if (this.type.equals(CMSType.GCRPROFILE))
            return GCRPROFILE;
		else if (this.type.equals(CMSType.DPCONFIG))
			return DPCONFIG;
        else if (this.type.equals(CMSType.LNCALB))
            return LNCALB;
		else if (this.type.equals(CMSType.SCET))
			return SCET;
		else if (this.type.equals(CMSType.INKRESTRICTION))
			return INKRES;
		else
			return MainMenuButtonInfo.A_B_C_D("");
	}

	/**
	 * @return true always meaning we can have children on this node
	 */
	public boolean getAllowsChildren()
	{
		return true;
	}
	
	/**
	 * @return the number of children on the node
	 */
	public int getChildCount()
	{
		dataList.clear();
		int count = 0;
		Collection<IModeData> modeDataCollection;

		// ICC and two-step ICC data are listed together
		if (this.type.equals(CMSType.ICC) || this.type.equals(CMSType.ICC2STEP))
		{
		    modeDataCollection = this.mode.getModeData(CMSType.ICC);
		    modeDataCollection.addAll(this.mode.getModeData(CMSType.ICC2STEP));
		}
        else
        {
            modeDataCollection = this.mode.getModeData(this.type);
        }
		
		for (IModeData modeData : modeDataCollection)
		{
			if (modeData.isValid())
			{
				dataList.add(new ModeDataNode(modeData));
				count++;
			}
		}
		return dataList.size();
	}

	/**
	 * Returns the child <code>TreeNode</code> at index <code>childIndex</code>.  
	 */
	public TreeNode getChildAt(int childIndex)
	{
		return dataList.get(childIndex);
	}
	
	/**
	 * Returns the index of the specified child in this node's child array.  If the specified node 
	 * is not a child of this node, returns <code>-1</code>.  This method performs a linear search and is O(n) where n is the number of children.
	 */
	public int getIndex(TreeNode node)
	{
		return dataList.indexOf((ModeDataNode) node);
	}
	
	/**
	 * Returns true if this node is a leaf.
	 * @return true if this node is a leaf
	 */
	public boolean isLeaf()
	{
		return (getChildCount() == 0);
	}
	
	public TreeNode getParent()
	{
		return (WorkflowMode) this.mode;
	}
}
