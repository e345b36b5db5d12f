package onyx.framework.undomanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Stack;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.AbstractToolBar;

import unnamed.Listener;

/**
 * Resource key group used to look up the button texts and tooltip formats.
 */
@LanguageResourceKey("framework/undomanager")

/**
 * Controller for the undo/redo capabilities of the software.  Handles multiple lists of undo/redo commands
 * to support having different undo/redo queues for each document currently open.
 *
 */
public class UndoManager implements ActionListener {

	/**
	 * Stores the undo commands for a given application state, the owner is an object that represents
	 * the current state of the application when the command can be executed, for instance, it may be a document.
	 */
	private HashMap<Object, Stack<ICommand>> undoMap;

	/**
	 * Stores the redo commands for a given application state, the owner is an object that represents
	 * the current state of the application when the command can be executed, for instance, it may be a document.
	 */
	private HashMap<Object, Stack<ICommand>> redoMap;

	/**
	 * Singleton instance of this class.
	 */
	private static UndoManager undoManager;

	/**
	 * We keep a button that controls the undo so that it can be controlled by the class
	 * and added to all relavent GUI components.
	 */
	private AbstractToolBar.ToolbarButton undoButton;

	/**
	 * We keep a button that controls the redo so that it can be controlled by the class
	 * and added to all relavent GUI components.
	 */
	private AbstractToolBar.ToolbarButton redoButton;

	/**
	 * Format string with one %s for the command name.
	 */
	private String undoString;

	private String redoString;

	/**
	 * Whether or not undo is supported; when false, added commands are executed without being recorded.
	 */
	private boolean undoSupported;

	/**
	 * The maximum number of undo levels that the application state will support, this constraint is applied
	 * to the undo stack of each individual application state.
	 */
	private int maxUndoLevels = Integer.MAX_VALUE;

	/**
	 * The current active object, see description for undo and redo map.
	 */
	private Object activeOwner;

	/**
	 * Singleton class.
	 */
	private UndoManager() {
		// Starts on, so addCommand records commands for undo as well as executing them.
		undoSupported = true;

		undoMap = new HashMap<Object, Stack<ICommand>>();
		redoMap = new HashMap<Object, Stack<ICommand>>();

		undoButton = new AbstractToolBar.ToolbarButton();
		undoButton.setText(ResourceProvider.Factory.getInstance().getString(this.getClass(), Listener.A_B_C_D("vpgm")));
		undoButton.addActionListener(this);
		undoButton.setEnabled(false);

		redoButton = new AbstractToolBar.ToolbarButton();
		redoButton.setText(ResourceProvider.Factory.getInstance().getString(this.getClass(), Listener.A_B_C_D("segm")));
		redoButton.addActionListener(this);
		redoButton.setEnabled(false);

		undoString = ResourceProvider.Factory.getInstance().getString(this.getClass(), Listener.A_B_C_D("vpgm\\eftbge"));
		redoString = ResourceProvider.Factory.getInstance().getString(this.getClass(), Listener.A_B_C_D("segm\\eftbge"));
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized UndoManager getInstance() {
		if (undoManager == null) {
			undoManager = new UndoManager();
		}

		return undoManager;
	}

	/**
	 * Set the maximum number of undo levels, this will actually remove the oldest commands from each
	 * undo stack in the current undo map.
	 * 
	 * @param maxLevels
	 *            The new maximum number of undo levels.
	 */
	public void setMaxUndoLevels(int maxLevels) {
		maxUndoLevels = maxLevels;
		// Index 0 is the oldest entry in the Stack, so trimming drops the oldest commands first.
		// Redo stacks are not trimmed.
		for (Object o : undoMap.keySet()) {
			Stack<ICommand> s = undoMap.get(o);
			// A maximum of 0 or less empties every stack.
			while (s.size() > maxUndoLevels) {
				s.remove(0);
			}
		}
	}

	/**
	 * Sets the active owner and updates the undo and redo buttons to match its stacks.
	 * 
	 * @param activeObject
	 *            The new active owner.
	 */
	public void setActiveObject(Object activeObject) {
		// Null is allowed here. The lookups below then find no stacks.
		activeOwner = activeObject;

		Stack<ICommand> s = undoMap.get(activeOwner);
		if ((s == null) || (s.isEmpty())) {
			undoButton.setToolTipText(Listener.A_B_C_D(""));
			undoButton.setEnabled(false);
		} else {
			undoButton.setToolTipText(String.format(undoString, s.peek().getCommandName()));
			undoButton.setEnabled(true);
		}

		s = redoMap.get(activeOwner);
		if ((s == null) || (s.isEmpty())) {
			redoButton.setToolTipText(Listener.A_B_C_D(""));
			redoButton.setEnabled(false);
		} else {
			redoButton.setToolTipText(String.format(redoString, s.peek().getCommandName()));
			redoButton.setEnabled(true);
		}
	}

	/**
	 * Remove commands for the specified owner, used when you close an open state.
	 * 
	 * @param owner
	 *            The owner whose commands are removed.
	 */
	public void removeOwnerCommands(Object owner) {
		undoMap.remove(owner);
		redoMap.remove(owner);
	}

	/**
	 * Adds the command to the appropriate undo stack.
	 * 
	 * @param command
	 *            The command to be executed.
	 * @param owner
	 *            The owner of the command.
	 */
	public void addCommand(Object owner, ICommand command) {
		// When undo is unsupported the command still runs but is never recorded.
		if (undoSupported) {
			Stack<ICommand> s = undoMap.get(owner);
			if (s == null) {
				s = new Stack<ICommand>();
			}
			s.add(command);
			// Only one entry is dropped per add. That is enough because setMaxUndoLevels already
			// trimmed to the limit.
			if (s.size() > maxUndoLevels) {
				// Drops the oldest command. Example: limit 3 with 4 entries removes the first one
				// added.
				s.remove(0);
			}
			undoMap.put(owner, s);

			// If we add a new command, the old redo stack is no longer valid.
			redoMap.remove(owner);

			// owner must not be null, or this throws. Buttons change only for the active owner.
			if (owner.equals(activeOwner)) {
				undoButton.setToolTipText(String.format(undoString, command.getCommandName()));
				undoButton.setEnabled(true);
				// The redo tooltip is left as it was, but the button is disabled.
				redoButton.setEnabled(false);
			}
		}

		command.execute();
	}

	/**
	 * Get the state of the undoCommands for the specified owner.
	 */
	public Stack<ICommand> getUndoCommands(Object owner) {
		// Returns the live stack or null, and is not copied. Changes made to it bypass button
		// updates.
		return undoMap.get(owner);
	}

	/**
	 * Get the state of the redoCommands for the specified owner.
	 */
	public Stack<ICommand> getRedoCommands(Object owner) {
		return redoMap.get(owner);
	}

	/**
	 * Perform an undo on the current active undo command stack.
	 */
	public void undoCommand() {
		undoCommand(activeOwner);
	}

	/**
	 * Perform an undo on the undo command stack of the specified owner.
	 */
	public void undoCommand(Object owner) {
		Stack<ICommand> undoStack = undoMap.get(owner);

		if ((undoStack != null) && (!undoStack.isEmpty())) {
			// The command moves to redo before unexecute runs. If unexecute throws, the stacks
			// have still moved.
			ICommand command = undoStack.pop();
			Stack<ICommand> redoStack = redoMap.get(owner);
			if (redoStack == null) {
				redoStack = new Stack<ICommand>();
			}
			redoStack.add(command);
			redoMap.put(owner, redoStack);

			// owner must be non-null. The undoCommand() overload fails if activeOwner is null
			// while a stack exists for null.
			if (owner.equals(activeOwner)) {
				if (undoStack.size() > 0) {
					undoButton.setToolTipText(String.format(undoString, undoStack.peek().getCommandName()));
					undoButton.setEnabled(true);
				} else {
					undoButton.setToolTipText(Listener.A_B_C_D(""));
					undoButton.setEnabled(false);
				}
				redoButton.setToolTipText(String.format(redoString, command.getCommandName()));
				redoButton.setEnabled(true);
			}

			command.unexecute();
		}
	}

	/**
	 * Perform a redo on the current active redo command stack.
	 */
	public void redoCommand() {
		redoCommand(activeOwner);
	}

	/**
	 * Perform a redo on the redo command stack of the specified owner.
	 */
	public void redoCommand(Object owner) {
		Stack<ICommand> redoStack = redoMap.get(owner);

		if ((redoStack != null) && (!redoStack.isEmpty())) {
			// Pushing back onto undo does not check maxUndoLevels, so redo can take a stack past
			// the limit.
			ICommand command = redoStack.pop();
			Stack<ICommand> undoStack = undoMap.get(owner);
			if (undoStack == null) {
				undoStack = new Stack<ICommand>();
			}
			undoStack.add(command);
			undoMap.put(owner, undoStack);

			if (owner.equals(activeOwner)) {
				if (redoStack.size() > 0) {
					redoButton.setToolTipText(String.format(redoString, redoStack.peek().getCommandName()));
					redoButton.setEnabled(true);
				} else {
					redoButton.setToolTipText(Listener.A_B_C_D(""));
					redoButton.setEnabled(false);
				}
				undoButton.setToolTipText(String.format(undoString, command.getCommandName()));
				undoButton.setEnabled(true);
			}

			command.execute();
		}
	}

	/**
	 * Get the name of the next command to be undone.
	 */
	public String getUndoCommandText() {
		if (activeOwner != null) {
			Stack<ICommand> s = undoMap.get(activeOwner);
			if (s != null) {
				if (s.size() > 0) {
					return s.peek().getCommandName();
				}
			}
		}
		return Listener.A_B_C_D("");
	}

	/**
	 * Get the name of the next command to be redone.
	 */
	public String getRedoCommandText() {
		if (activeOwner != null) {
			Stack<ICommand> s = redoMap.get(activeOwner);
			if (s != null) {
				if (s.size() > 0) {
					return s.peek().getCommandName();
				}
			}
		}
		return Listener.A_B_C_D("");
	}

	public AbstractToolBar.ToolbarButton getUndoButton() {
		return undoButton;
	}

	public AbstractToolBar.ToolbarButton getRedoButton() {
		return redoButton;
	}

	public void actionPerformed(ActionEvent e) {
		// Both buttons share this listener, and act on the active owner.
		if (e.getSource() == undoButton) {
			undoCommand(activeOwner);
		} else if (e.getSource() == redoButton) {
			redoCommand(activeOwner);
		}
	}
}
