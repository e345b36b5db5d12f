package onyx.framework.sampleapplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import onyx.framework.controls.trees.FileTree;

/**
 * The sample application's tree page: the framework's file tree (folders only) of this machine.
 */
public class TreeSample extends JPanel
{
	public TreeSample()
	{
		super(new BorderLayout());
		setAlignmentX(Component.LEFT_ALIGNMENT);
		JScrollPane scroll = new JScrollPane(new FileTree(true, false, false));
		// Sets only the preferred size. The centre of the BorderLayout stretches it with the
		// panel.
		scroll.setPreferredSize(new Dimension(400, 300));
		add(scroll, BorderLayout.CENTER);
	}
}
