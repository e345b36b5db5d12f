package onyx.core.source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import onyx.core.source.colormanagement.ColorManagementTool;
import onyx.core.source.copies.CopiesTool;
import onyx.core.source.cutting.CutPathTool;
import onyx.core.source.sizecrop.SizeCropTool;
import onyx.core.source.sourcebleed.SourceBleedTool;
import onyx.core.source.sourcelabel.SourceLabelTool;
import onyx.core.source.sourcemark.SourceMarkTool;
import onyx.core.source.template.TemplateTool;
import onyx.core.source.tiling.TilingTool;
import onyx.core.source.variabledata.VariableDataTool;
import onyx.core.util.ITool;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.VisualProxyManager;

/**
 * This class is responsible for the creation and storage of the various source tools. Source tools can be either
 * ISource-type tools (which get applied to source objects on a 1:1 basis), or more specialized ISourcePage-type
 * tools (which get applied on a source page basis)
 * 
 *
 */
public class SourceToolManager {

	private Collection<ITool> toolList;	// Collection of all tools
	private VisualProxyManager toolProxyManager;		// Tool proxy manager
	
	// Constructor
	public SourceToolManager(ISourceToolUtilities sourceToolUtilities) {
		// Create Collection for storing tool references
		toolList = Collections.synchronizedCollection(new ArrayList<ITool>());
		
		// Create tool proxy manager
		toolProxyManager = new VisualProxyManager();

		// Create tool objects.  Note: createTools will add tools to the toolList via addTool.
		createTools(sourceToolUtilities);
	}// end constructor

	public int getToolCount()
	{ return toolList.size(); }

	public Collection<ITool> getSourceTools()
	{ return toolList; }

	// Create tool objects
	private void createTools(ISourceToolUtilities sourceToolUtilities) {
		// SizeCrop
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_SIZE_CROP))
			addTool(new SizeCropTool(sourceToolUtilities));
	
		// Tiling
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_TILING_BASIC) ||
			OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_TILING_ADVANCED))
			addTool(new TilingTool(sourceToolUtilities));

		// Color Management
		addTool(new ColorManagementTool(sourceToolUtilities));

		// CutPath - no source utilities needed
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_CUT_PATH_CREATION))
			addTool(new CutPathTool());

		// For labeling sources
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_LABELS))
			addTool(new SourceLabelTool(sourceToolUtilities));

		// Marks and bleeding tools
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_MARKS_BASIC))
			addTool(new SourceMarkTool());
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_IMAGE_BLEEDING))
			addTool(new SourceBleedTool());
		
		// Copies tool (only when the job list feature is not supported)
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_COPIES) &&
			!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_JOB_LIST))
			addTool(new CopiesTool());

		// Variable data tool
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_VARIABLE_DATA))
			addTool(new VariableDataTool(sourceToolUtilities));
		
		// Image Template Tool - no source utilities needed
		if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_TOOL_IMAGE_TEMPLATES))
			addTool(new TemplateTool());
	}// end createTools method
	
	// Update all tools and all tool proxies.
	public void updateTools() {
		// Update all tools, proxy manager takes care of the proxies.
		for(Iterator<ITool> iter = toolList.iterator(); iter.hasNext(); ) {
			addTool(iter.next());
		}// end iter loop
				
		toolProxyManager.updateProxies();
	}// end updateTools

	// Add tool to the tool list
	private void addTool(ITool t)
	{
		// Add the tool if the tool isn't null
		if (t != null)
		{
			// Store tool reference
			if (!toolList.contains(t))
				toolList.add(t);
			
			// Update tool proxy manager which updates the proxy
			toolProxyManager.addProxy(t);
		}// end if
	}// end addTool method
	
	/**
	 * propagate the sources, full source pages, and source tiles, to the various tools. Insures that
	 * the appropriate tools get the appropriate components.
	 * 
	 * @param sources the collection of sources
	 * @param sourcePages the collection of source pages
	 * @param sourceTiles the collection of source tiles
	 */
	public void setActiveEntities(Collection<ISource> sources, Collection<ISourcePage> sourcePages, Collection<ISourceTile> sourceTiles)
	{
		for (ITool t : toolList)
		{
			if (t instanceof ISourceAccepter)
				((ISourceAccepter)t).setSources(sources);

			if (t instanceof ISourcePageAccepter)
				((ISourcePageAccepter)t).setSourcePages(sourcePages);
			
			if (t instanceof ISourceTileAccepter)
				((ISourceTileAccepter)t).setSourceTiles(sourceTiles);
		}
	}
}	// end SourceToolManager class
