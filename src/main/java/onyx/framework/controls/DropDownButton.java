/*
 * Makes a split button: a JButton with a strip of dropWidth pixels on its right that holds a
 * separator line and an arrow icon. A press inside that strip, or anywhere when the whole surface
 * is in use, calls the abstract performDownAction. A release in the main part calls the listeners
 * kept in this class's own list. Mouse motion tracks whether the pointer is over the strip, and
 * paint uses that to choose the arrow image. The right margin is widened by dropWidth so the
 * button's text and icon stay clear of the strip.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public abstract class DropDownButton extends JButton implements MouseMotionListener, MouseListener
{
    /**
     * The arrow icon's width plus ARROW_SPACING (8) on each side, or 0 if the icon could not be
     * loaded. Example: a 7-pixel icon gives 23.
     */
    protected int dropWidth;
    protected ImageIcon arrowIconOn;
    protected ImageIcon arrowIconOff;
    protected static final int ARROW_SPACING = 8;
    protected static final int LINE_HEIGHT = 10;
    /**
     * This is the look-and-feel's text shift for buttons. paint adds it to the line and arrow
     * while the button is pressed, so they move with the text.
     */
    private int shiftOffset;
    protected boolean mouseOn;
    protected boolean drawVerticalLine;
    protected boolean drawDropArrow;
    protected boolean useEntireButtonSurface;
    /**
     * Listeners are kept here instead of in JButton's list. addActionListener is overridden and
     * never calls super, so they are called only from mouseReleased.
     */
    protected Vector<ActionListener> actionListener;
    protected Insets defaultInsets;
    
    public DropDownButton() {
        this.configure();
    }
    
    public DropDownButton(final Icon icon) {
        super(icon);
        this.configure();
    }
    
    public DropDownButton(final String s) {
        super(s);
        this.configure();
    }
    
    public DropDownButton(final Action action) {
        super(action);
        this.configure();
    }
    
    public DropDownButton(final String s, final Icon icon) {
        super(s, icon);
        this.configure();
    }
    
    private void configure() {
        this.drawVerticalLine = true;
        this.drawDropArrow = true;
        this.useEntireButtonSurface = false;
        this.mouseOn = false;
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        // JButton(Action) calls addActionListener during the super constructor, before configure
        // runs. That call may already have created the list, so it must not be replaced here.
        if (this.actionListener == null) {
            this.actionListener = new Vector<ActionListener>();
        }
        this.shiftOffset = new DropDownButtonUI().getTextShiftOffset();
        this.arrowIconOn = ImageUtil.createImageIcon(DropDownButton.class, Listener.A_B_C_D("jmdebw*eheieTjby\u007fOtbg{bIxx5ls{"));
        this.arrowIconOff = ImageUtil.createImageIcon(DropDownButton.class, Listener.A_B_C_D("jmdebw*eheieTjby\u007fOtbg{bIx\u0080}6mtz"));
        this.dropWidth = 0;
        if (this.arrowIconOff != null && this.arrowIconOff.getImage() != null && this.arrowIconOff.getImage().getWidth(null) != 0) {
            this.dropWidth = this.arrowIconOff.getImage().getWidth(null) + 8 + 8;
        }
        this.defaultInsets = this.getMargin();
        // The margin is widened only by dropWidth. defaultInsets keeps the unwidened margin so
        // setDrawDropArrow can restore it.
        this.setMargin(new Insets(this.defaultInsets.top, this.defaultInsets.left, this.defaultInsets.bottom, this.defaultInsets.right + this.dropWidth));
    }
    
    public void setDrawVerticalLine(final boolean drawVerticalLine) {
        this.drawVerticalLine = drawVerticalLine;
        // The line is turned off whenever the arrow is hidden, so the line never shows without the
        // arrow.
        if (!this.drawDropArrow) {
            this.drawVerticalLine = false;
        }
        this.repaint();
    }
    
    public void setDrawDropArrow(final boolean drawDropArrow) {
        // The margin changes only when the arrow setting actually changes, so calling this twice
        // with true does not add dropWidth twice. The line is then reset to follow the arrow.
        if (drawDropArrow != this.drawDropArrow) {
            if (drawDropArrow) {
                this.setMargin(new Insets(this.defaultInsets.top, this.defaultInsets.left, this.defaultInsets.bottom, this.defaultInsets.right + this.dropWidth));
            }
            else {
                this.setMargin(this.defaultInsets);
            }
        }
        this.drawVerticalLine = drawDropArrow;
        this.drawDropArrow = drawDropArrow;
        this.repaint();
    }
    
    public void setUseEntireButtonSurface(final boolean useEntireButtonSurface) {
        this.useEntireButtonSurface = useEntireButtonSurface;
    }
    
    protected abstract void performDownAction();
    
    public void paint(final Graphics graphics) {
        super.paint(graphics);
        final Graphics2D graphics2D = (Graphics2D)graphics;
        final int width = this.getWidth();
        final int height = this.getHeight();
        final ButtonModel model = this.getModel();
        int shiftOffset = 0;
        // The shift applies only while the model is both armed and pressed, which is the same
        // condition under which the button moves its text.
        if (model.isArmed() && model.isPressed()) {
            shiftOffset = this.shiftOffset;
        }
        if (this.drawVerticalLine) {
            Color color = Color.BLACK;
            if (!model.isEnabled()) {
                color = Color.GRAY;
            }
            graphics2D.setColor(color);
            graphics2D.drawLine(width - this.dropWidth + shiftOffset, height / 2 - 5 + shiftOffset, width - this.dropWidth + shiftOffset, height / 2 + 5 + shiftOffset);
            graphics2D.setColor(Color.LIGHT_GRAY);
            graphics2D.drawLine(width - this.dropWidth + shiftOffset + 1, height / 2 - 5 + shiftOffset, width - this.dropWidth + shiftOffset + 1, height / 2 + 5 + shiftOffset);
        }
        if (this.drawDropArrow) {
            // Both a disabled button and a hovered strip show the "on" arrow. Otherwise the "off"
            // arrow is shown, 8 pixels into the strip and centred vertically.
            if (!model.isEnabled()) {
                if (this.arrowIconOn != null) {
                    graphics2D.drawImage(this.arrowIconOn.getImage(), width - this.dropWidth + 8 + shiftOffset, height / 2 - this.arrowIconOn.getIconHeight() / 2 + shiftOffset, this);
                }
            }
            else if (this.mouseOn) {
                if (this.arrowIconOn != null) {
                    graphics2D.drawImage(this.arrowIconOn.getImage(), width - this.dropWidth + 8 + shiftOffset, height / 2 - this.arrowIconOn.getIconHeight() / 2 + shiftOffset, this);
                }
            }
            else if (this.arrowIconOff != null) {
                graphics2D.drawImage(this.arrowIconOff.getImage(), width - this.dropWidth + 8 + shiftOffset, height / 2 - this.arrowIconOff.getIconHeight() / 2 + shiftOffset, this);
            }
        }
    }
    
    public void mouseDragged(final MouseEvent mouseEvent) {
        final int width = this.getWidth();
        // The pointer is over the strip only when it is strictly right of width - dropWidth. This
        // test matches the one in mousePressed.
        if (mouseEvent.getPoint().x > width - this.dropWidth) {
            this.mouseOn = true;
            this.repaint();
        }
        else {
            this.mouseOn = false;
            this.repaint();
        }
    }
    
    public void mouseMoved(final MouseEvent mouseEvent) {
        final int width = this.getWidth();
        if (mouseEvent.getPoint().x > width - this.dropWidth) {
            this.mouseOn = true;
            this.repaint();
        }
        else {
            this.mouseOn = false;
            this.repaint();
        }
    }
    
    public void addActionListener(final ActionListener actionListener) {
        // This can run from JButton's constructor, before configure, so the list is created here
        // if needed. Adding the same listener twice is ignored.
        if (this.actionListener == null) {
            this.actionListener = new Vector<ActionListener>();
        }
        if (!this.actionListener.contains(actionListener)) {
            this.actionListener.add(actionListener);
        }
    }
    
    public void removeActionListener(final ActionListener actionListener) {
        this.actionListener.remove(actionListener);
    }
    
    public void mouseClicked(final MouseEvent mouseEvent) {
    }
    
    public void mousePressed(final MouseEvent mouseEvent) {
        if (!this.isEnabled()) {
            return;
        }
        final int width = this.getWidth();
        // A press in the strip opens the drop-down only while the arrow is shown. With
        // useEntireButtonSurface, a press anywhere does.
        if (mouseEvent.getPoint().x > width - this.dropWidth && this.drawDropArrow) {
            mouseEvent.consume();
            this.performDownAction();
        }
        else if (this.useEntireButtonSurface) {
            mouseEvent.consume();
            this.performDownAction();
        }
    }
    
    public void mouseReleased(final MouseEvent mouseEvent) {
        // A release outside the button, as after dragging off it, fires nothing.
        if (!this.isEnabled() || !this.contains(mouseEvent.getPoint())) {
            return;
        }
        final int width = this.getWidth();
        // Listeners fire for releases strictly left of the strip, or anywhere when the whole
        // surface is in use or no arrow is shown. A release at exactly x = width - dropWidth fires
        // nothing, and a press there does not open the drop-down either.
        if (mouseEvent.getPoint().x < width - this.dropWidth || this.useEntireButtonSurface || !this.drawDropArrow) {
            mouseEvent.consume();
            for (final ActionListener actionListener : this.actionListener) {
                actionListener.actionPerformed(new ActionEvent(this, 500, Listener.A_B_C_D("")));
            }
        }
    }
    
    public void mouseEntered(final MouseEvent mouseEvent) {
    }
    
    public void mouseExited(final MouseEvent mouseEvent) {
        this.mouseOn = false;
        this.repaint();
    }
}
