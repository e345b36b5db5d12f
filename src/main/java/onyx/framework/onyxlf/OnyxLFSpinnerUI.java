/*
 * Builds a JSpinner from two text-labelled JButtons and an editor, added with constraint keys from
 * Listener.A_B_C_D. Every spinner using this UI shares two static ArrowButtonHandler instances,
 * one per direction. A left press records the spinner under the button and starts a repeat timer.
 * Each tick or button action commits the editor and steps the value. A release stops the timer and
 * clears the record.
 */
package onyx.framework.onyxlf;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

import unnamed.Listener;

public class OnyxLFSpinnerUI extends BasicSpinnerUI {
	private JButton nextButton;
	private JButton previousButton;

	/**
	 * Static, so the spinner field inside each handler holds whichever spinner the latest press
	 * came from.
	 */
	private static final ArrowButtonHandler nextButtonHandler = new ArrowButtonHandler(true);
	private static final ArrowButtonHandler previousButtonHandler = new ArrowButtonHandler(false);

	public static ComponentUI createUI(JComponent c) {
		return new OnyxLFSpinnerUI();
	}

	/**
	 * Skips null, for example when createEditor yields no editor.
	 */
	private void maybeAdd(Component c, String s) {
		if(c != null)
			spinner.add(c, s);
	}

	public void installUI(JComponent c) {
		spinner = (JSpinner)c;
		installDefaults();
		installListeners();
		// The casts need the create methods to return JButtons; a subclass returning another
		// Component would throw ClassCastException here.
		nextButton = (JButton) createNextButton();
		previousButton = (JButton) createPreviousButton();
		maybeAdd(nextButton, Listener.A_B_C_D(""));
		maybeAdd(previousButton, Listener.A_B_C_D(""));
		maybeAdd(createEditor(), Listener.A_B_C_D(""));
		// Runs after the children are added, so they take on the spinner's enabled flag.
		updateEnabledState();
		installKeyboardActions();
	}

	protected void installDefaults() {
		spinner.setLayout(createLayout());
		LookAndFeel.installBorder(spinner, Listener.A_B_C_D(""));
	}

	protected Component createPreviousButton() {
		JButton b = new JButton(Listener.A_B_C_D(""));
		b.addActionListener(previousButtonHandler);
		b.addMouseListener(previousButtonHandler);
		return b;
	}

	public JButton getPreviousButton() {
		return previousButton;
	}

	protected Component createNextButton() {
		JButton b = new JButton(Listener.A_B_C_D(""));
		b.addActionListener(nextButtonHandler);
		b.addMouseListener(nextButtonHandler);
		return b;
	}

	public JButton getNextButton() {
		return nextButton;
	}

	private void updateEnabledState() {
		updateEnabledState(spinner, spinner.isEnabled());
	}

	/**
	 * Recurses depth-first into each child Container, so nested components, such as those inside
	 * the editor, get the same flag.
	 */
	void updateEnabledState(Container c, boolean enabled) {
		for(int counter = c.getComponentCount() - 1; counter >= 0; counter--) {
			Component child = c.getComponent(counter);
			child.setEnabled(enabled);
			if(child instanceof Container)
				updateEnabledState((Container)child, enabled);
		}

	}

	/**
	 * Only condition 1 yields a map, read from UIManager; every other condition returns null.
	 */
	private InputMap getInputMap(int condition) {
		if(condition == 1) {
			return (InputMap) UIManager.get(Listener.A_B_C_D(""));
		} 
		return null;
	}

	private static class ArrowButtonHandler extends MouseAdapter implements ActionListener {
		final Timer autoRepeatTimer;
		final boolean isNext;
		JSpinner spinner;

		ArrowButtonHandler(boolean isNext) {
			super();
			this.spinner = null;
			this.isNext = isNext;
			// The handler is its own timer listener: after 300 ms, actionPerformed runs every 60
			// ms until release.
			this.autoRepeatTimer = new Timer(60, this);
			autoRepeatTimer.setInitialDelay(300);
		}

		private JSpinner eventToSpinner(AWTEvent e) {
			Object src;
			// Climbs the parent chain from the event source and returns the first JSpinner found,
			// or null if none is found.
			for(src = e.getSource(); (src instanceof Component) && !(src instanceof JSpinner);)
				src = ((Component)src).getParent();

			return (src instanceof JSpinner) ? (JSpinner)src : null;
		}

		/**
		 * Does nothing unless a spinner was recorded by mousePressed and not yet cleared by
		 * mouseReleased.
		 */
		public void actionPerformed(ActionEvent e) {
			if(spinner != null) {
				try {
					// Committing first makes a value typed into the editor the base for the step.
					// A parse failure or rejected value triggers the look and feel's error
					// feedback instead of a step.
					spinner.commitEdit();
					Object value = isNext ? spinner.getNextValue() : spinner.getPreviousValue();
					// A null next or previous value, such as at a model bound, leaves the value
					// unchanged.
					if(value != null)
						spinner.setValue(value);
				} catch(IllegalArgumentException | ParseException iae) {
					UIManager.getLookAndFeel().provideErrorFeedback(spinner);
				}
			}
		}

		public void mousePressed(MouseEvent e) {
			// Only left presses on an enabled button record the spinner and start repeating.
			if(SwingUtilities.isLeftMouseButton(e) && e.getComponent().isEnabled()) {
				spinner = eventToSpinner(e);
				autoRepeatTimer.start();
			}
		}

		public void mouseReleased(MouseEvent e) {
			autoRepeatTimer.stop();
			spinner = null;
		}
	}
}
