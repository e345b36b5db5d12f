/*
 * Lays out buttons in one row or column with BoxLayout, gives them a common size, and forwards
 * their clicks to one parent listener. resizeComponent grows a shared target Dimension to the
 * widest preferred width it has seen and applies it to buttons, and a strut separates consecutive
 * buttons. actionPerformed turns clicks on the standard OK, Cancel and Help buttons into new
 * events that carry this panel as source and the button constant as id. Other events pass through
 * unchanged.
 */
package onyx.framework.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

import unnamed.Listener;

@LanguageResourceKey("framework/controls")
public class ButtonPanel extends TransPanel implements ActionListener {
	private ActionListener parentListener;
	private int layoutDirection;
	private boolean opaque = true;
	/**
	 * Target button size: its width only grows, and its height is set once, by the first component
	 * measured.
	 */
	private Dimension maxBtnDim;
	private int hGap;
	private int vGap;

	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	public static final int OK_BUTTON = 0;
	public static final int CANCEL_BUTTON = 1;
	public static final int HELP_BUTTON = 2;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;		
	
	public ButtonPanel(ActionListener parentListener) {
		this(parentListener, VERTICAL);								
	}
	
	public ButtonPanel(ActionListener parentListener, int layoutDirection) {
		// Delegates with a 5-pixel horizontal gap and a 3-pixel vertical gap between buttons.
		this(parentListener, layoutDirection, 5, 3);
		this.parentListener = parentListener;
		this.layoutDirection = layoutDirection;

		maxBtnDim = new Dimension(0,0);

		setLayoutDirection(layoutDirection);
	}
	public ButtonPanel(ActionListener parentListener, 
										int layoutDirection, int hGap, int vGap)																{
		this.parentListener = parentListener;
		this.layoutDirection = layoutDirection;
		this.hGap = hGap;
		this.vGap = vGap;
	
		maxBtnDim = new Dimension(0,0);
		
		setLayoutDirection(layoutDirection);								
	} 
	
	public void setLayoutDirection(int direction) {
		// Any value other than the two constants falls back to VERTICAL; for example, 7 becomes
		// VERTICAL.
		if ((direction < VERTICAL) || (direction > HORIZONTAL)) {
			direction = VERTICAL;
		}
		
		layoutDirection = direction;

		if (direction == HORIZONTAL)
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		else
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	}
	public void setOpaqueButtons(boolean opaque) {
		this.opaque = opaque;
		if (okButton != null)
			okButton.setOpaque(opaque);
		if (cancelButton != null)
			cancelButton.setOpaque(opaque);
		if (helpButton != null)
			helpButton.setOpaque(opaque);
	}
	/**
	 * Buttons are added in OK, Cancel, Help order, and a second call creates new buttons, with the
	 * fields then referring only to the newest ones.
	 */
	public void addStandardButtons(boolean ok, boolean cancel, boolean help) {
		if (ok == true) {
			okButton = new JButton(getString(Listener.A_B_C_D("")));
			okButton.setFocusable(false);
			okButton.setOpaque(opaque);
			addButton(okButton);
		}
		if (cancel == true) {
			cancelButton = new JButton(getString(Listener.A_B_C_D("damabj")));
			cancelButton.setFocusable(false);
			cancelButton.setOpaque(opaque);
			addButton(cancelButton);
		}
		if (help == true) {
			helpButton = new JButton(getString(Listener.A_B_C_D("ieot")));
			helpButton.setFocusable(false);
			helpButton.setOpaque(opaque);
			addButton(helpButton);
		}
	}
	public void enableStandardButtons(int whichButton, boolean enable) {
		switch (whichButton) {
			case OK_BUTTON:
				if (okButton != null)
					okButton.setEnabled(enable);
				break;
			case CANCEL_BUTTON:
				if (cancelButton != null)
					cancelButton.setEnabled(enable);
				break;
			case HELP_BUTTON:
				if (helpButton != null)
					helpButton.setEnabled(enable);
				break;			
		}
	}
	/**
	 * Sends every component, struts included, through resizeComponent, so a non-button can widen
	 * the target too, but only JButtons get resized.
	 */
	public Component add(Component comp) {
		resizeComponent(comp);
		return super.add(comp);
	}
	public void addButton(JButton button) {
		ActionListener[] listeners = button.getActionListeners();
		boolean doAdd = true;
		// Checking existing listeners keeps the panel from being registered twice, which would
		// forward each click twice.
		if ((listeners != null) && (listeners.length > 0)) {
			for (ActionListener listener : listeners) {
				if (listener == this) {
					doAdd = false;
					break;
				}
			}
		}
			
		if (doAdd == true)
			button.addActionListener(this);
		
		resizeComponent(button);

		// The separating strut goes before the button only when something is already present, so
		// the first button has no leading gap.
		if (this.getComponentCount() != 0) {
			if (layoutDirection == HORIZONTAL)
				add(Box.createHorizontalStrut(hGap));
			else
				add(Box.createVerticalStrut(vGap));
		}
		super.add(button);
				
	}
	private void resizeComponent(Component comp) {
		if (maxBtnDim.height == 0)
			maxBtnDim.height = comp.getPreferredSize().height;

		if (comp.getPreferredSize().width > maxBtnDim.width) {
			maxBtnDim.width = comp.getPreferredSize().width;			
			// Widens the JButtons among all but the last component currently in the panel.
			for (int i=0; i<(this.getComponentCount() - 1); i++) {
				Component btn = this.getComponent(i);
				if (btn instanceof JButton) {
					btn.setPreferredSize(maxBtnDim);
					btn.setMaximumSize(maxBtnDim);
					btn.setMinimumSize(maxBtnDim);
					btn.setSize(maxBtnDim);
				}
			}
		}
		if (comp instanceof JButton) {
			comp.setPreferredSize(maxBtnDim);
			comp.setMaximumSize(maxBtnDim);
			comp.setMinimumSize(maxBtnDim);
			comp.setSize(maxBtnDim);
		}						
	}
	public void addButton(String btnName) {
		JButton button = new JButton(btnName);
		button.setFocusable(false);
		addButton(button);		
	}
	public void addStrut(int margin) {
		if (layoutDirection == HORIZONTAL)
			add(Box.createHorizontalStrut(margin));
		else
			add(Box.createVerticalStrut(margin));
	}	
	public void actionPerformed(ActionEvent e) {
		// Standard buttons are matched by identity, and the new event carries the button constant
		// as its id, so the parent can tell them apart with getID.
		if (e.getSource() == okButton) {
			ActionEvent actionEvent = new ActionEvent(this, OK_BUTTON, Listener.A_B_C_D(""));
			parentListener.actionPerformed(actionEvent);
		}
		else if (e.getSource() == cancelButton) {
			ActionEvent actionEvent = new ActionEvent(this, CANCEL_BUTTON, Listener.A_B_C_D(""));
			parentListener.actionPerformed(actionEvent);
		}
		else if (e.getSource() == helpButton) {
			ActionEvent actionEvent = new ActionEvent(this, HELP_BUTTON, Listener.A_B_C_D(""));
			parentListener.actionPerformed(actionEvent);
		}
		else {
			// Events from buttons added by name or passed in directly are forwarded unchanged,
			// with the original button as source.
			parentListener.actionPerformed(e);
		}
	}
	//----------------------------------------------------
	public static String getString(final String resourceKey) {
		return ResourceProvider.Factory.getInstance().getString(ButtonPanel.class, resourceKey);
	}
}
