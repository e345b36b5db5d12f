/*
 * Provides a dialog for moving a cutter by hand to try out a layer setting's init, move, line and
 * end commands. Arrow buttons change the stored x and y coordinates and send one move or line
 * command for the new point through a port. The cut or move button opens the port, sends the
 * setting's init sequence and chooses whether later steps draw lines or only move. The spinner
 * sets how far each arrow step goes. Any other action writes the end sequence and closes the port
 * before the base dialog handles the event, so the port must be opened first for arrow presses to
 * send anything.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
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

public class GenericCutLayerCalibratorDialog extends BasicDialog implements ChangeListener {
    private GenericCutLayerSetting setting;
    private JPanel content;
    private JButton cutButton;
    private JButton moveButton;
    private JButton upButton;
    private JButton downButton;
    private JButton leftButton;
    private JButton rightButton;
    private JSpinner distanceSpinner;

    /**
     * Icons are loaded once for the class, with GenericCutterCalibratorDialog as the resource
     * anchor; a null result makes setupUI fall back to a button with text.
     */
    private static final ImageIcon upArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon downArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon leftArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));
    private static final ImageIcon rightArrow = ImageUtil.createImageIcon(GenericCutterCalibratorDialog.class, GenericCutJobCalibratorDialog.A_B_C_D(""));

    /**
     * Taken from the port manager or built in the constructor; it is opened and closed only inside
     * actionPerformed.
     */
    private IPort port;
    /**
     * Current coordinates passed to the setting's move and line commands; both start at 0, arrow
     * presses never take them below 0, and there is no upper bound.
     */
    private int x, y;
    /**
     * Set by the last cut or move press: true makes doAction send line commands, false makes it
     * send move commands.
     */
    private boolean penDown = false;
    /**
     * Becomes true only after open succeeds and false only after the end sequence is written and
     * the port closed; every arrow branch checks it.
     */
    private boolean portIsOpen = false;
    /**
     * Distance added or subtracted per arrow press; 1000 matches the spinner's starting value of
     * 1.0 times 1000.
     */
    private int stepSize = 1000;

    public GenericCutLayerCalibratorDialog(Component owner, boolean modal, GenericCutLayerSetting setting, PortManager portManager) {
        super(owner, modal);
        
        this.setting = setting;

        // Without a port manager, an RS232 port is created directly from the factory.
        if (portManager != null)
          this.port  = portManager.getActivePort();
        else
          this.port = IPort.Factory.getPort(PortType.RS232, GenericCutJobCalibratorDialog.A_B_C_D(""));
        
        // Nothing is sent at construction, so the first arrow press sends an absolute point
        // counted from this origin.
        this.x = 0;
        this.y = 0;

        setupUI();
    }

    private void setupUI() {
        this.setTitle(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        
        String text = HTMLWrapper.wrap(
                GenericCutJobCalibratorDialog.A_B_C_D("") + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")) + GenericCutJobCalibratorDialog.A_B_C_D("") +
                        GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")) +
                        GenericCutJobCalibratorDialog.A_B_C_D("") + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")) +
                        GenericCutJobCalibratorDialog.A_B_C_D("") + GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")) +
                        GenericCutJobCalibratorDialog.A_B_C_D("")
        );

        JLabel label = new JLabel(text);
        label.setBackground(Customizer.getInstance().getColor(GenericCutJobCalibratorDialog.A_B_C_D("")));
        label.setOpaque(true);
        label.setAlignmentY(Component.CENTER_ALIGNMENT);

        // The preferred size is padded by 30 pixels each way and then fixed as minimum and
        // maximum, so the box layouts never stretch or shrink the text label.
        Dimension textDimensions = label.getPreferredSize();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        textDimensions.width += 30;
        textDimensions.height += 30;

        label.setPreferredSize(textDimensions);
        label.setMaximumSize(textDimensions);
        label.setMinimumSize(textDimensions);

        // Runs from 0.05 to 10.0 in steps of 0.05, starting at 1.0; stateChanged scales the value
        // by 1000 into stepSize.
        SpinnerNumberModel model = new SpinnerNumberModel(1.0, 0.05, 10.0, 0.05);

        distanceSpinner = new JSpinner(model);
        distanceSpinner.addChangeListener(this);

        distanceSpinner.setAlignmentY(JSpinner.CENTER_ALIGNMENT);
        // Fixing all three sizes to the preferred size keeps the spinner from growing to fill its
        // horizontal row.
        Dimension spinnerDimensions = distanceSpinner.getPreferredSize();
        distanceSpinner.setPreferredSize(spinnerDimensions);
        distanceSpinner.setMinimumSize(spinnerDimensions);
        distanceSpinner.setMaximumSize(spinnerDimensions);


        cutButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        cutButton.addActionListener(this);
        cutButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        moveButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        moveButton.addActionListener(this);
        moveButton.setAlignmentY(JButton.CENTER_ALIGNMENT);

        // Arrow buttons are fixed at 68 by 68 pixels, whether they show an icon or the fallback
        // text.
        Dimension arrowButtonDimension = new Dimension(68, 68);

        if (upArrow != null)
          upButton = new JButton(upArrow);
        else
          upButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

        upButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        upButton.addActionListener(this);
        // The up button sits alone in the vertical content column, so it is centred with the X
        // alignment; the other three share a horizontal row.
        upButton.setAlignmentX(JButton.CENTER_ALIGNMENT);
        upButton.setPreferredSize(arrowButtonDimension);
        upButton.setMinimumSize(arrowButtonDimension);
        upButton.setMaximumSize(arrowButtonDimension);

        if (downArrow != null)
          downButton = new JButton(downArrow);
        else
          downButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

        downButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        downButton.addActionListener(this);
        downButton.setAlignmentY(JButton.CENTER_ALIGNMENT);
        downButton.setPreferredSize(arrowButtonDimension);
        downButton.setMinimumSize(arrowButtonDimension);
        downButton.setMaximumSize(arrowButtonDimension);

        if (leftArrow != null)
          leftButton = new JButton(leftArrow);
        else
          leftButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

        leftButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        leftButton.addActionListener(this);
        leftButton.setAlignmentY(JButton.CENTER_ALIGNMENT);
        leftButton.setPreferredSize(arrowButtonDimension);
        leftButton.setMinimumSize(arrowButtonDimension);
        leftButton.setMaximumSize(arrowButtonDimension);

        if (rightArrow != null)
          rightButton = new JButton(rightArrow);
        else
          rightButton = new JButton(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

        rightButton.setToolTipText(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        rightButton.addActionListener(this);
        rightButton.setAlignmentY(JButton.CENTER_ALIGNMENT);
        rightButton.setPreferredSize(arrowButtonDimension);
        rightButton.setMinimumSize(arrowButtonDimension);
        rightButton.setMaximumSize(arrowButtonDimension);

        // Layout: the text label sits beside a column holding the cut and move buttons above the
        // spinner row, followed by the up button and then a row of left, down and right.
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        leftPanel.setOpaque(false);
        leftPanel.add(cutButton);
        leftPanel.add(Box.createHorizontalGlue());
        leftPanel.add(moveButton);

        JLabel spinnerLabel = new JLabel(GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
        spinnerLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        JPanel spinnerPanel = new JPanel();
        spinnerPanel.setOpaque(false);
        spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
        spinnerPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        spinnerPanel.add(spinnerLabel);
        spinnerPanel.add(Box.createHorizontalStrut(10));
        spinnerPanel.add(distanceSpinner);

        JPanel leftWrapPanel = new JPanel();
        leftWrapPanel.setLayout(new BoxLayout(leftWrapPanel, BoxLayout.Y_AXIS));
        leftWrapPanel.setOpaque(false);
        leftWrapPanel.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        leftWrapPanel.add(leftPanel);
        leftWrapPanel.add(Box.createVerticalGlue());
        leftWrapPanel.add(spinnerPanel);

        JPanel middlePanel = new JPanel();
        middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.X_AXIS));
        middlePanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        middlePanel.setOpaque(false);
        middlePanel.add(Box.createHorizontalStrut(10));
        middlePanel.add(label);
        middlePanel.add(Box.createHorizontalStrut(10));
        middlePanel.add(leftWrapPanel);
        middlePanel.add(Box.createHorizontalStrut(10));

        JPanel arrowPanel = new JPanel();
        arrowPanel.setLayout(new BoxLayout(arrowPanel, BoxLayout.X_AXIS));
        arrowPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        arrowPanel.setOpaque(false);
        arrowPanel.add(leftButton);
        arrowPanel.add(downButton);
        arrowPanel.add(rightButton);

        content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setOpaque(false);

        content.add(Box.createVerticalStrut(10));

        content.add(middlePanel);

        content.add(Box.createVerticalStrut(10));

        content.add(upButton);

        content.add(Box.createVerticalStrut(10));

        content.add(arrowPanel);
        content.add(Box.createVerticalStrut(10));

        this.setView(content);

        this.setAcceptVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When the port is closed, an arrow click fails every test except the final else, so it is
        // handed to the superclass handler instead of moving anything.
        if (portIsOpen && e.getSource() == upButton) {
            // Decreasing moves clamp at 0: for example, y = 500 with stepSize 1000 gives 0, not
            // -500. Increasing moves are not clamped.
            y = y - stepSize > 0 ? y - stepSize : 0;
            doAction();
            return;
        } else if (portIsOpen && e.getSource() == downButton) {
            y = y + stepSize;
            doAction();
            return;
        } else if (portIsOpen && e.getSource() == leftButton) {
            x = x - stepSize > 0 ? x - stepSize : 0;
            doAction();
            return;
        } else if (portIsOpen && e.getSource() == rightButton) {
            x = x + stepSize;
            doAction();
            return;
        } else if (e.getSource() == cutButton || e.getSource() == moveButton) {
            // Pen mode changes even when the port is already open, so pressing cut or move
            // switches between drawing and moving without resending init.
            penDown = e.getSource() == cutButton;

            if (portIsOpen)
                return;

            try {
                // If open throws, portIsOpen stays false and a later press tries again; if open
                // works but the init write fails, the port stays marked open.
                port.open();
                portIsOpen = true;
                port.write(setting.getInit());
            } catch (IOException | InterruptedException ex) {
                new MessageDialog(content, GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), 0).showDialog(true);
            }
        } else {
            // Every other source ends the session: with the port open, the end sequence is written
            // and the port closed before the superclass handles the event.
            try {
                if (!portIsOpen) {
                    super.actionPerformed(e);
                    return;
                }

                port.write(setting.getEnd());
                port.close();
                portIsOpen = false;
            } catch (IOException ex) {
                new MessageDialog(content, GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), 0).showDialog(true);
            }

            super.actionPerformed(e);
        }
    }

    /**
     * Sends one absolute command for the current x and y, a line when pen mode is on and a move
     * otherwise; a write failure shows a message, but x and y keep their new values.
     */
    private void doAction() {
        try {
            ByteString bytes = null;

            if (penDown)
                bytes = setting.getLineTo(x, y);
            else
                bytes = setting.getMoveTo(x, y);

            port.write(bytes);
        } catch (IOException ex) {
            new MessageDialog(content, GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), GenericCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")), 0).showDialog(true);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == distanceSpinner) {
            SpinnerNumberModel spinnerModel = (SpinnerNumberModel) distanceSpinner.getModel();

            // Scales the spinner value by 1000, so 0.25 gives d = 250.0 and 10.0 gives 10000.0.
            double d = spinnerModel.getNumber().doubleValue() * 1000.0;
            
            // The product is appended to a string, parsed with Double.valueOf and truncated toward
            // zero by intValue.
            stepSize = Double.valueOf(GenericCutJobCalibratorDialog.A_B_C_D("") + d).intValue();
        }
    }
}
