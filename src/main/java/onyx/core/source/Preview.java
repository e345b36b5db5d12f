package onyx.core.source;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A preview panel with its display pane and tool bar.
 */
public interface Preview {

	public JComponent getDisplayPane();
	public JComponent getToolBar();
	public JPanel getPreview();
	public void reset();
	
}
