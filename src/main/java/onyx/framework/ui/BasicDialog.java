package onyx.framework.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import unnamed.Listener;


/**
 * The dialog that the screens build on: a view in the centre and a row of buttons (accept,
 * cancel, help) below it, each shown on request. The buttons and the window's close box call
 * the {@link DialogListener}; unless told otherwise the dialog then closes.
 */
public class BasicDialog extends JDialog implements ActionListener
{
	/** Where the dialog is placed when it is shown. */
	public enum WindowPosition
	{
		/** Centred on the screen. */
		CENTER,
		/** Centred over the owning window. */
		CENTERWINDOW,
		/** In the bottom right corner of the owning window. */
		BOTTOMRIGHTWINDOW
	}

	/** Answers the dialog's buttons. */
	public interface DialogListener
	{
		public void accept();

		public void cancel();

		public void help();
	}

	/** Index of the accept button for {@link #setDefaultButton(int)}. */
	public static final int ACCEPT = 0;
	/** Index of the cancel button for {@link #setDefaultButton(int)}. */
	private static final int CANCEL = 1;
	/** Index of the help button for {@link #setDefaultButton(int)}. */
	private static final int HELP = 2;

	/** The component the dialog was opened over (may be null). */
	protected Component parent;
	/** The dialog window (this dialog itself). */
	protected JDialog dialog;
	private Component view;
	private final JPanel buttonPanel;
	private JButton acceptButton;
	private final JButton cancelButton, helpButton;
	private DialogListener listener;
	private WindowPosition position = WindowPosition.CENTERWINDOW;
	private boolean disposeOnAction = true;
	private WindowListener windowListener;

	public BasicDialog()
	{
		this(null, true);
	}

	public BasicDialog(boolean modal)
	{
		this(null, modal);
	}

	public BasicDialog(Component parent, boolean modal)
	{
		// With no parent the owner is OnyxApp's owning frame. A Frame or Dialog parent is the
		// owner itself; any other parent gives its window.
		super(ownerOf(parent));
		this.parent = parent;
		// Subclasses reach this same dialog through the field.
		this.dialog = this;
		setModal(modal);

		// the look and feel's own (localized) option pane texts
		acceptButton = new JButton(UIManager.getString(Listener.A_B_C_D("")));
		cancelButton = new JButton(UIManager.getString(Listener.A_B_C_D("")));
		// Falls back to a fixed text when the look and feel has no help text.
		helpButton = new JButton(UIManager.getString(Listener.A_B_C_D("")) != null
				? UIManager.getString(Listener.A_B_C_D("")) : Listener.A_B_C_D(""));
		// All three buttons start hidden; callers show the ones they want.
		acceptButton.setVisible(false);
		cancelButton.setVisible(false);
		helpButton.setVisible(false);

		acceptButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonPanel.add(acceptButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// The window does not close by itself, so the close box takes the same cancel path as the
		// cancel button, including disposeOnAction.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// Once a window listener is set, the close box no longer cancels; that listener
				// handles closing.
				if (windowListener == null)
					doCancel();
			}
		});
	}

	/** Answers the accept, cancel and help buttons. */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == acceptButton)
			doAccept();
		else if (source == cancelButton)
			doCancel();
		else if (source == helpButton && listener != null)
			listener.help();
	}

	private static Window ownerOf(Component parent)
	{
		if (parent == null)
			return OnyxApp.getOwningFrame();
		if (parent instanceof Frame || parent instanceof Dialog)
			return (Window) parent;
		return SwingUtilities.getWindowAncestor(parent);
	}

	/** The accept button was pressed: tell the listener and close if asked to. */
	private void doAccept()
	{
		// The listener runs before dispose, so it can still read what the view holds.
		if (listener != null) listener.accept();
		if (disposeOnAction) dispose();
	}

	/** The cancel button or close box was pressed: tell the listener and close if asked to. */
	private void doCancel()
	{
		if (listener != null) listener.cancel();
		if (disposeOnAction) dispose();
	}

	/** Puts the component in the centre of the dialog. */
	public void setView(Component view)
	{
		if (this.view != null)
			getContentPane().remove(this.view);
		this.view = view;
		if (view != null)
			getContentPane().add(view, BorderLayout.CENTER);
	}

	public void setListener(DialogListener listener)
	{
		this.listener = listener;
	}

	public void setPosition(WindowPosition position)
	{
		this.position = position;
	}

	public void setAcceptVisible(boolean visible)
	{
		acceptButton.setVisible(visible);
	}

	public void setCancelVisible(boolean visible)
	{
		cancelButton.setVisible(visible);
	}

	public void setHelpVisible(boolean visible)
	{
		helpButton.setVisible(visible);
	}

	public void enableAcceptButton(boolean enabled)
	{
		acceptButton.setEnabled(enabled);
	}

	public void enableCancelButton(boolean enabled)
	{
		cancelButton.setEnabled(enabled);
	}

	public void enableHelpButton(boolean enabled)
	{
		helpButton.setEnabled(enabled);
	}

	/** Puts the given button in place of the accept button; it accepts the dialog. */
	public void setAcceptButton(JButton button)
	{
		// The new button takes the old one's place in the row. Its own visibility and text are
		// kept; the old button's hidden state is not carried over.
		int index = buttonPanel.getComponentZOrder(acceptButton);
		buttonPanel.remove(acceptButton);
		acceptButton.removeActionListener(this);
		acceptButton = button;
		acceptButton.addActionListener(this);
		buttonPanel.add(acceptButton, index);
		buttonPanel.revalidate();
	}

	/** Adds a further button to the row of buttons. */
	public void addButton(JButton button)
	{
		// Added buttons are not hooked to this dialog, and actionPerformed ignores them; callers
		// give them their own listeners.
		buttonPanel.add(button);
		buttonPanel.revalidate();
	}

	public void setHelpText(String text)
	{
		helpButton.setText(text);
	}

	/** The dialog window itself. */
	public JDialog getDialog()
	{
		return this;
	}

	public void setAcceptText(String text)
	{
		acceptButton.setText(text);
	}

	public void setCancelText(String text)
	{
		cancelButton.setText(text);
	}

	/** Whether the dialog closes itself after accept or cancel (the default) or leaves it to the listener. */
	public void setDisposeOnAction(boolean dispose)
	{
		this.disposeOnAction = dispose;
	}

	/** Makes the button with the given index (accept 0, cancel 1, help 2) the one Enter presses. */
	public void setDefaultButton(int index)
	{
		// Any index other than 1 or 2 selects the accept button.
		JButton button = (index == CANCEL) ? cancelButton : (index == HELP) ? helpButton : acceptButton;
		getRootPane().setDefaultButton(button);
	}

	public void setButtonPanelColor(Color color)
	{
		buttonPanel.setBackground(color);
	}

	/** Shows the look's option pane icons on the accept and cancel buttons, or none. */
	public void setIconsOnButtons(boolean icons)
	{
		acceptButton.setIcon(icons ? UIManager.getIcon(Listener.A_B_C_D("")) : null);
		cancelButton.setIcon(icons ? UIManager.getIcon(Listener.A_B_C_D("")) : null);
	}

	/** Lets the given listener take the window events in place of the default close (cancel). */
	public void setWindowListener(WindowListener windowListener)
	{
		// The previous listener is removed first, so only one is attached at a time.
		if (this.windowListener != null)
			removeWindowListener(this.windowListener);
		this.windowListener = windowListener;
		if (windowListener != null)
			addWindowListener(windowListener);
	}

	public void setCloseOperation(int operation)
	{
		setDefaultCloseOperation(operation);
	}

	/** Places the dialog as its position says. */
	public void setWindowPosition()
	{
		place(parent);
	}

	/** Shows (packed and placed) or hides the dialog. */
	public void showDialog(boolean show)
	{
		if (show)
		{
			// Pack before placing, because place centres by getSize, which is zero before the
			// first pack.
			pack();
			place(parent);
		}
		setVisible(show);
	}

	/** Shows or hides the dialog, placed over the given component. */
	public void showDialog(Component over, boolean show)
	{
		if (show)
		{
			pack();
			place(over);
		}
		setVisible(show);
	}

	private void place(Component over)
	{
		// A Window is used as given and any other component uses its window. Null uses the
		// dialog's owner.
		Window owner = (over == null) ? getOwner() : ((over instanceof Window) ? (Window) over
				: SwingUtilities.getWindowAncestor(over));
		Dimension size = getSize();
		// With no owner, or one that is not on screen, every position falls back to the screen
		// centre.
		if (position == WindowPosition.CENTER || owner == null || !owner.isShowing())
		{
			// Maximum window bounds leave out taskbars. For example, a 1920x1040 area at 0, 0 puts
			// a 400x300 dialog at 760, 370.
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
		}
		else if (position == WindowPosition.BOTTOMRIGHTWINDOW)
		{
			Rectangle bounds = owner.getBounds();
			// The dialog's right and bottom edges meet the owner's, so a dialog larger than the
			// owner sticks out to the left and above.
			setLocation(bounds.x + bounds.width - size.width, bounds.y + bounds.height - size.height);
		}
		else
			setLocationRelativeTo(owner);
	}
}
