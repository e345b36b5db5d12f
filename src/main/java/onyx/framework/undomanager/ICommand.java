package onyx.framework.undomanager;

/**
 * Interface for commands objects.
 *
 */
public interface ICommand {
	/**
	 * UndoManager calls execute when a command is added and again on redo.
	 */
	public void execute();

	/**
	 * Called after the command moves to the redo stack.
	 */
	public void unexecute();

	public String getCommandName();
}
