/*
 * Lets the user jog a connected cutter by hand to calibrate it. Pressing cut or move picks
 * pen-down or pen-up mode and, the first time, opens the port and sends the setting's init
 * sequence. After that, each arrow press shifts the tracked x or y by stepSize, and doAction
 * writes a line-to or move-to command for that absolute position. The spinner sets stepSize
 * through stateChanged. Any other action source sends the end sequence, closes the port and passes
 * the event on to BasicDialog.
 */
package onyx.cutters.generic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.comm.IPort;
import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.util.ByteString;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.HTMLWrapper;
import onyx.framework.utils.ImageUtil;

public class GenericCutterCalibratorDialog extends BasicDialog
        implements ChangeListener {

    private GenericCutterSetting setting;
    private JPanel content;
    private JButton cutButton;
    private JButton moveButton;
    private JButton upButton;
    private JButton downButton;
    private JButton leftButton;
    private JButton rightButton;
    private JSpinner distanceSpinner;
    /**
     * Arrow icons are loaded once for the class; setupUI puts text on a button instead whenever
     * its icon came back null.
     */
    private static final ImageIcon upArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon downArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon leftArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon rightArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private IPort port;
    /**
     * Head position in device units as the dialog tracks it; the arrow handlers keep it from going
     * below 0 but set no upper bound.
     */
    private int x;
    private int y;
    /**
     * True after the cut button, false after the move button; doAction uses it to choose between a
     * line-to and a move-to command.
     */
    private boolean penDown;
    /**
     * Decides whether arrow presses move the head and whether ending the dialog must first send
     * the end sequence and close the port.
     */
    private boolean portIsOpen;
    /**
     * Distance for one arrow press; the starting 1000 equals the spinner's initial 1.0 scaled by
     * 1000 in stateChanged.
     */
    private int stepSize;

    public GenericCutterCalibratorDialog(
            Component parent,
            boolean modal,
            GenericCutterSetting setting,
            PortManager portman) {
        super(parent, modal);
        this.penDown = false;
        this.portIsOpen = false;
        this.stepSize = 1000;


        this.setting = setting;
        // Uses the manager's active port when a manager is given, otherwise builds an RS232 port
        // from the factory; the port is not opened until the cut or move button is pressed.
        if (portman != null) {
            this.port = portman.getActivePort();
        } else {
            this.port = IPort.Factory.getPort(PortType.RS232, GenericCutJobCalibratorDialog.A_B_C_D(""));
        }

        this.x = 0;
        this.y = 0;
        this.setupUI();
    }

    private void setupUI() {
        this.setTitle(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

        /*
         * First, construct content.
         */
        String infoText =
                HTMLWrapper.wrap(GenericCutJobCalibratorDialog.A_B_C_D("")
                + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))
                + GenericCutJobCalibratorDialog.A_B_C_D("")
                + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))
                + GenericCutJobCalibratorDialog.A_B_C_D("")
                + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))
                + GenericCutJobCalibratorDialog.A_B_C_D("")
                + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D(""))
                + GenericCutJobCalibratorDialog.A_B_C_D(""));
        JLabel info = new JLabel(infoText);
        info.setBackground(
                Customizer.getInstance().getColor(
                GenericCutJobCalibratorDialog.A_B_C_D("")));
        info.setOpaque(true);
        info.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        // The label is fixed at its preferred size plus 30 pixels in each direction, so BoxLayout
        // neither stretches nor squeezes it and the HTML text keeps a margin.
        Dimension size = info.getPreferredSize();
        info.setHorizontalAlignment(JLabel.CENTER);
        size.width += 30;
        size.height += 30;
        info.setPreferredSize(size);
        info.setMaximumSize(size);
        info.setMinimumSize(size);

        // The step is edited from 0.05 to 10.0 in 0.05 increments, which stateChanged scales to 50
        // to 10000 device units.
        SpinnerNumberModel snm = new SpinnerNumberModel(1.0, 0.05, 10.0, 0.05);
        distanceSpinner = new JSpinner(snm);
        // Every spinner change goes to stateChanged, so stepSize follows the spinner without any
        // further call.
        distanceSpinner.addChangeListener(this);
        distanceSpinner.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        size = distanceSpinner.getPreferredSize();
        distanceSpinner.setPreferredSize(size);
        distanceSpinner.setMinimumSize(size);
        distanceSpinner.setMaximumSize(size);

        cutButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        // All six buttons report to this dialog's actionPerformed, which tells them apart by event
        // source.
        cutButton.addActionListener(this);
        cutButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        moveButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        moveButton.addActionListener(this);
        moveButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        // All four arrow buttons share a fixed 68 by 68 size, so the cross stays even whether a
        // button shows an icon or text.
        Dimension arrowButtonSize = new Dimension(68, 68);
        // Up Button
        if (upArrow != null) {
            upButton = new JButton(upArrow);
        } else {
            upButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        }
        upButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        upButton.addActionListener(this);
        upButton.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        upButton.setPreferredSize(arrowButtonSize);
        upButton.setMinimumSize(arrowButtonSize);
        upButton.setMaximumSize(arrowButtonSize);
        // Down Button
        if (downArrow != null) {
            downButton = new JButton(downArrow);
        } else {
            downButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        }
        downButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        downButton.addActionListener(this);
        downButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        downButton.setPreferredSize(arrowButtonSize);
        downButton.setMinimumSize(arrowButtonSize);
        downButton.setMaximumSize(arrowButtonSize);
        // Left Button
        if (leftArrow != null) {
            leftButton = new JButton(leftArrow);
        } else {
            leftButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        }
        leftButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        leftButton.addActionListener(this);
        leftButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        leftButton.setPreferredSize(arrowButtonSize);
        leftButton.setMinimumSize(arrowButtonSize);
        leftButton.setMaximumSize(arrowButtonSize);
        // Right Button
        if (rightArrow != null) {
            rightButton = new JButton(rightArrow);
        } else {
            rightButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        }
        rightButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        rightButton.addActionListener(this);
        rightButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        rightButton.setPreferredSize(arrowButtonSize);
        rightButton.setMinimumSize(arrowButtonSize);
        rightButton.setMaximumSize(arrowButtonSize);

        // Little panel with pen down/pen up buttons.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        buttonPanel.setOpaque(false); // Draw underlying color.
        buttonPanel.add(cutButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(moveButton);

        // Label and spinner under the pen up/down buttons.
        JLabel distance = new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        distance.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        JPanel distancePanel = new JPanel();
        distancePanel.setOpaque(false);
        distancePanel.setLayout(new BoxLayout(distancePanel, BoxLayout.X_AXIS));
        distancePanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        distancePanel.add(distance);
        distancePanel.add(Box.createHorizontalStrut(10));
        distancePanel.add(distanceSpinner);

        // Container for the two areas above.
        JPanel buttonAndSpinnerPanel = new JPanel();
        buttonAndSpinnerPanel.setLayout(new BoxLayout(buttonAndSpinnerPanel, BoxLayout.Y_AXIS));
        buttonAndSpinnerPanel.setOpaque(false);
        buttonAndSpinnerPanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);
        buttonAndSpinnerPanel.add(buttonPanel);
        buttonAndSpinnerPanel.add(Box.createVerticalGlue());
        buttonAndSpinnerPanel.add(distancePanel);

        JPanel middleContainer = new JPanel();
        middleContainer.setLayout(new BoxLayout(middleContainer, BoxLayout.X_AXIS));
        middleContainer.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        middleContainer.setOpaque(false);
        middleContainer.add(Box.createHorizontalStrut(10));
        middleContainer.add(info);
        middleContainer.add(Box.createHorizontalStrut(10));
        middleContainer.add(buttonAndSpinnerPanel);
        middleContainer.add(Box.createHorizontalStrut(10));

        JPanel arrowPanel = new JPanel();
        arrowPanel.setLayout(new BoxLayout(arrowPanel, BoxLayout.X_AXIS));
        arrowPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        arrowPanel.setOpaque(false);
        arrowPanel.add(leftButton);
        arrowPanel.add(downButton);
        arrowPanel.add(rightButton);

        // The whole thing.
        content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setOpaque(false);
        content.add(Box.createVerticalStrut(10));
        content.add(middleContainer);
        content.add(Box.createVerticalStrut(10));
        // The up button sits alone on its own row above the left, down and right row, forming a
        // cross.
        content.add(upButton);
        content.add(Box.createVerticalStrut(10));
        content.add(arrowPanel);
        content.add(Box.createVerticalStrut(10));

        this.setView(content);
        this.setAcceptVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Arrow presses act only once cut or move has opened the port; before that, an arrow press
        // fails every branch and reaches the final else, which hands it to BasicDialog's handler.
        if (this.portIsOpen && ae.getSource() == this.upButton) {
            /*
             * Move up.
             */
            this.y = y - this.stepSize > 0 ? y - this.stepSize : 0;
            this.doAction();
        } else if (this.portIsOpen && ae.getSource() == this.downButton) {
            /*
             * Move down.
             */
            this.y = y + this.stepSize;
            this.doAction();
        } else if (this.portIsOpen && ae.getSource() == this.leftButton) {
            /*
             * Move left.
             */
            this.x = x - this.stepSize > 0 ? x - this.stepSize : 0;
            this.doAction();
        } else if (this.portIsOpen && ae.getSource() == this.rightButton) {
            /*
             * Move right.
             */
            this.x = x + this.stepSize;
            this.doAction();
        } else if (ae.getSource() == this.cutButton || ae.getSource() == this.moveButton) {
            /*
             * Go into appropriate pen mode.
             */
            if (ae.getSource() == this.cutButton) {
                this.penDown = true;
            } else {
                this.penDown = false;
            }

            /*
             * Open the port if necessary,
             * and send an initialization command.
             */
            if (!this.portIsOpen) {
                try {
                    this.port.open();
                    this.portIsOpen = true;
                    this.port.write(this.setting.getInit());
                } catch (IOException ex) {
                    MessageDialog md = new MessageDialog(
                            this.content,
                            GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                            GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                            JOptionPane.ERROR_MESSAGE);
                    md.showDialog(true);
                } catch (InterruptedException ex) {
                    MessageDialog md = new MessageDialog(
                            this.content,
                            GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                            GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                            JOptionPane.ERROR_MESSAGE);
                    md.showDialog(true);
                }
            }
        } else {
            // Any other source ends the session. If the port was opened, the end sequence is
            // written and the port closed before the base class handles the event. An IOException
            // here is shown in an error dialog, and the base handler still runs afterwards.
            try {
                /*
                 * Close and return.
                 */
                if (!this.portIsOpen) {
                    super.actionPerformed(ae);
                    return;
                } else {
                    this.port.write(this.setting.getEnd());
                    this.port.close();
                    this.portIsOpen = false;
                }
            } catch (IOException ex) {
                MessageDialog md = new MessageDialog(
                        this.content,
                        GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                        GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                        JOptionPane.ERROR_MESSAGE);
                md.showDialog(true);
            }
            super.actionPerformed(ae);
        }
    }

    /**
     * Builds one command for the tracked absolute x and y (line-to when the pen is down, move-to
     * otherwise) and writes it. On a write failure an error dialog is shown, and the tracked
     * position keeps the value the caller already set.
     */
    private void doAction() {
        try {
            ByteString cmd = null;
            if (this.penDown) {
                cmd = this.setting.getLineTo(this.x, this.y);
            } else {
                cmd = this.setting.getMoveTo(this.x, this.y);
            }
            this.port.write(cmd);
        } catch (IOException ex) {
            MessageDialog md = new MessageDialog(
                    this.content,
                    GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                    GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")),
                    JOptionPane.ERROR_MESSAGE);
            md.showDialog(true);
        }
    }

    /**
     * Only changes from distanceSpinner count: the value is multiplied by 1000 (0.25 becomes
     * 250.0) and stored as an int through Double.valueOf and intValue.
     */
    public void stateChanged(ChangeEvent ce) {
        if (ce.getSource() == this.distanceSpinner) {
            SpinnerNumberModel snm = (SpinnerNumberModel) this.distanceSpinner.getModel();
            double newStepSize = snm.getNumber().doubleValue();
            newStepSize *= 1000;
            this.stepSize = Double.valueOf(GenericCutJobCalibratorDialog.A_B_C_D("") + newStepSize).intValue();
        }
    }
}
