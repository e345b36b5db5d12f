package onyx.preflight.nest.tools;

import javax.swing.JComponent;

import onyx.core.util.ITool;

/**
 * Interface for tools that manipulate objects on a nesting page.
 */
public interface INestTool extends ITool {

    /**
     * Validates UI or anything that may need revalidation when the tool is
     * used.
     */
    public void updateTool();

    /**
     * Retrieves UI for tool (i.e. popup window or tool bar component
     * implementation.)
     *
     * @return component control for tool
     */
    public JComponent getToolUI();
}
