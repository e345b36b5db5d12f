/*
 * Shows a list of tools as buttons, with the active tool's UI beside them, and lets a tool be
 * moved into its own window. ToolManager holds the tool list and returns a ToolManagerUI panel
 * when createProxy is asked for UI_TOOLMANAGER. Each panel builds one ToolRecord, with its
 * ToolButton, per tool and tracks which tool is active. A plain click on a button makes that tool
 * active, and a Ctrl-press opens an UndockedToolFrame that marks the record undocked until its
 * window closes. Every change of active or docked state ends in updateProxy, which rebuilds the
 * panel's children from scratch.
 */
package onyx.framework.tools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class ToolManager implements IVisualProxyProvider {
	/**
	 * createProxy compares against this exact instance with ==, so only this object yields the
	 * tool panel.
	 */
	public static final UIProperty UI_TOOLMANAGER = new UIProperty(Listener.A_B_C_D(""));
	
	private VisualProxyManager proxyManager;
	private LinkedList<ITool> toolList;
	
	@SuppressWarnings("unused")
	private ToolManager() {
		proxyManager = new VisualProxyManager();
		toolList = new LinkedList<ITool>();
	}
	
	/**
	 * The tools are copied into toolList in iteration order, which is the button order and decides
	 * which tool starts active. The collection must not be empty, because each ToolManagerUI takes
	 * its first element with getFirst.
	 */
	public ToolManager(Collection<ITool> tools) {
		this();
		toolList.addAll(tools);
	}

	/**
	 * Any other property gives a new empty JPanel; type is not read.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		if(property == UI_TOOLMANAGER) {
			return proxyManager.addProxy(new ToolManagerUI());
		}
		return new JPanel();
	}

	/**
	 * Demo entry point: six labelled tools in a 400 by 700 window that exits the program on close.
	 */
	public static void main(String[] args) {
		LinkedList<ITool> list = new LinkedList<ITool>();
		
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.RED));
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.BLUE));
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.CYAN));
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.YELLOW));
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.GREEN));
		list.add(new LabelTool(Listener.A_B_C_D(""), Color.WHITE));
		
		ToolManager manager = new ToolManager(list);
		JFrame frame = new JFrame(Listener.A_B_C_D(""));
		frame.add(manager.createProxy(UI_TOOLMANAGER, UIType.UI_NORMAL));
		
		frame.setSize(400, 700);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * One rendered tool panel. It walks the enclosing manager's toolList on every rebuild, so
	 * toolList and toolRecords must hold the same tools; a tool with no record would make
	 * toolRecords.get return null.
	 */
	private class ToolManagerUI extends JPanel implements IVisualProxy, ActionListener, MouseListener {
		private HashMap<ITool, ToolRecord> toolRecords;
		private ITool activeTool;
		/**
		 * Set for the whole of updateProxy so that actionPerformed ignores events that arrive
		 * during a rebuild.
		 */
		boolean updating = false;

		public ToolManagerUI() {
			super();

			toolRecords = new HashMap<ITool, ToolRecord>();
			setLayout(new StackedBorderLayout());

			// Records are keyed by the tool's equals and hashCode, so a tool listed twice ends up
			// with the record made last, shared by both entries.
			for(ITool tool : toolList) {
				ToolRecord record = new ToolRecord(tool);
				toolRecords.put(tool, record);
			}

			// The first tool starts active, and an empty list throws NoSuchElementException here.
			// The constructor adds no children, so the panel stays empty until updateProxy first
			// runs.
			activeTool = toolList.getFirst();
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * obj is not read. An undocked tool keeps its record, but its button is disabled and left
		 * out, and the tool UI is added only while the active tool is docked.
		 */
		public void updateProxy(Object obj) {
			updating = true;
			removeAll();
			// Buttons up to and including the active tool go in one region, the rest in another
			boolean hit = false;
			// Example: with tools A, B and C and B active, A and B take the first constraint and C
			// takes the second.
			for(ITool tool : toolList) {
				ToolRecord record = toolRecords.get(tool);
				if(record.isDocked()) {
					record.button.setEnabled(true);
					if(!hit) {
						add(record.button, Listener.A_B_C_D(""));				
					}
					else {
						add(record.button, Listener.A_B_C_D(""));				
					}
				} else {
					record.button.setEnabled(false);
				}
				if(tool == activeTool) {
					hit = true;
				}
			}
			if(activeTool != null && toolRecords.get(activeTool).isDocked()) {
				add(activeTool.getToolUI(), Listener.A_B_C_D(""));
			}
			validate();
			repaint();
			updating = false;
		}

		/**
		 * Finds the record whose button fired and makes its tool active; a source that matches no
		 * button changes nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if(updating) {
				return;
			}
			for(ITool tool : toolList) {
				ToolRecord record = toolRecords.get(tool);
				if(record.button == e.getSource()) {
					activeTool = record.tool;
					updateProxy(null);
					break;
				}
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		// Ctrl-press on a tool button undocks that tool into its own frame
		public void mousePressed(MouseEvent e) {
			for(ITool tool : toolList) {
				ToolRecord record = toolRecords.get(tool);
				if(record.button == e.getSource()) {
					// A press without Ctrl does nothing here; selection then comes from the
					// button's action event.
					if(e.isControlDown()) {
						// This names the inner UndockedToolFrame below, which shadows the
						// top-level class of the same name. Its constructor marks the record
						// undocked and rebuilds the panel before activeTool is moved, so
						// updateProxy runs a second time below.
						new UndockedToolFrame(tool);
						// If the undocked tool was active, the first still-docked tool in list
						// order takes over; if none is left, activeTool stays on the undocked tool
						// and updateProxy shows no tool UI.
						if(tool == activeTool) {
							for(ITool other : toolList) {
								ToolRecord rec2 = toolRecords.get(other);
								if(rec2.isDocked()) {
									activeTool = other;
									break;
								}
							}
						}
						updateProxy(null);
						break;
					}
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * The button's content is a label with the tool name, plus an icon when the resource
		 * loads, pushed to the left by horizontal glue.
		 */
		private class ToolButton extends JButton {
			public final ITool tool;
			public ToolButton(ITool tool) {
				super();

				this.tool = tool;

				JLabel label = new JLabel();
				label.setText(tool.getToolName());

				// getClass() is called on the button, so the resource is looked up against
				// ToolButton's class.
				ImageIcon icon = ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D(""));
				if(icon != null) {
					label.setIcon(icon);
					label.setIconTextGap(25);
				}
 				JPanel panel = new JPanel();
 				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
 				panel.setOpaque(false);
 				panel.add(label);
 				panel.add(Box.createHorizontalGlue());
 				
 				add(panel);
			}
		}
		
		/**
		 * Pairs a tool with its button and docked flag. The UI registers itself as both action and
		 * mouse listener on the button, so clicks select and Ctrl-presses undock; every record
		 * starts docked.
		 */
		private class ToolRecord {
			public final ITool tool;
			public final ToolButton button;
			private boolean docked;

			public ToolRecord(ITool tool) {
				super();

				this.tool = tool;
				button = new ToolButton(tool);
				button.addActionListener(ToolManagerUI.this);
				button.addMouseListener(ToolManagerUI.this);
				docked = true;
			}

			public boolean isDocked() {
				return docked;
			}

			public void setDocked(boolean docked) {
				this.docked = docked;
			}
		}

		private class UndockedToolFrame extends JFrame {
			private final ITool tool;

			public UndockedToolFrame(final ITool tool) {
				this.tool = tool;
				toolRecords.get(tool).setDocked(false);
				// If getToolUI returns the same component each time, adding it here takes it out
				// of the docked panel, because a Swing component has only one parent.
				add(tool.getToolUI());
				// Closing the frame docks the tool again
				addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						super.windowClosing(e);

						// activeTool is not changed, so the re-docked tool's UI is shown only if
						// that tool is, or later becomes, the active one.
						toolRecords.get(tool).setDocked(true);
						updateProxy(null);
					}
				});
				setSize(100, 200);
				setVisible(true);
				updateProxy(null);
			}
		}
	}
}
