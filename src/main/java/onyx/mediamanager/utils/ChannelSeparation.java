/*
 * Ties one separation level of an ink channel to four number spinners (start, max, end,
 * transition) and reports each user edit as an option string. The constructor builds the spinners
 * on clipping models and registers this object as their change listener. setValues loads values
 * with the listener detached so loading sends nothing, and with init true it also records them for
 * resetSwatchOptions. stateChanged, setChannelAttribute and resetSwatchOptions each mark the
 * editor dirty, pass a string to the step's setSwatchOptions and then ask the editor to redraw its
 * graph, while getSeparationXML reads the four current spinner values into one string.
 */
package onyx.mediamanager.utils;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.controls.spinners.OnyxSpinner;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.InkRestrictionsEditor;
import onyx.mediamanager.steps.NewInkRestrictionsStep;

/**
 * A class that represents an ink channel separation in the Ink Restrictions Editor
 *
 */
public class ChannelSeparation implements ChangeListener {
    private String name;
    private String channel;
    /**
     * Compared against a fixed string in setLimitedEnabled and written into every generated
     * string.
     */
    private String level;
    /**
     * Which of the four spinners may ever be enabled; setEnabled ANDs each flag with its argument,
     * and the max, end and transition flags also switch null display.
     */
    private boolean start, max, end, transition;
    private OnyxSpinner startSpinner, maxSpinner, endSpinner, transitionSpinner;
    private InkRestrictionsEditor editor;
    private NewInkRestrictionsStep step;
    /**
     * Values from the last setValues call with init true; resetSwatchOptions sends these, and they
     * stay 0.0 until such a call.
     */
    private double initMax, initStart, initEnd, initTransition;
    
    public ChannelSeparation(InkRestrictionsEditor editor, NewInkRestrictionsStep step, String name, String channel, String level, boolean start, boolean max, boolean end, boolean transition) {
        this.step = step;
        this.editor = editor;
        this.name = name;
        this.channel = channel;
        this.level = level;
        
        this.start = start;
        this.max = max;
        this.end = end;
        this.transition = transition;
        
        // A throwaway integer spinner used only to measure a preferred size; its width is raised
        // to at least 53 so all four spinners share one fixed size.
        OnyxSpinner tmp = new OnyxSpinner(new SpinnerNumberModel(0, 0, 255, 1));
        
        Dimension prefSize = tmp.getPreferredSize();
        prefSize.width = Math.max(53, prefSize.width);
        
        // Ranges: start and max run 0.0 to 1.0, end 0.0 to 2.0, transition 0.1 to 10.0; each
        // starts at its lower bound.
        startSpinner = createSpinner(prefSize, 0.0d, 1.0d, 0.01d);
        startSpinner.setEditor(new JSpinner.NumberEditor(startSpinner, MainMenuButtonInfo.A_B_C_D("")));
        startSpinner.setEnabled(start);

        maxSpinner = createSpinner(prefSize, 0.0d, 1.0d, 0.01d);
        maxSpinner.setEditor(new JSpinner.NumberEditor(maxSpinner, MainMenuButtonInfo.A_B_C_D("")));
        maxSpinner.setEnabled(max);
        maxSpinner.setNullDisplay(!max);
        
        endSpinner = createSpinner(prefSize, 0.0d, 2.0d, 0.01d);
        endSpinner.setEditor(new JSpinner.NumberEditor(endSpinner, MainMenuButtonInfo.A_B_C_D("")));
        endSpinner.setEnabled(end);
        endSpinner.setNullDisplay(!end);
        
        // No NumberEditor format is set here, so this spinner keeps its default editor.
        transitionSpinner = createSpinner(prefSize, 0.1d, 10.0d, 0.1d);
        transitionSpinner.setEnabled(transition);
        transitionSpinner.setNullDisplay(!transition);
    }
    
    /**
     * value is used both as the initial value and as the minimum of the ClipModel; all four size
     * properties get the same Dimension so layouts cannot stretch the spinner, and the listener is
     * attached from creation.
     */
    private OnyxSpinner createSpinner(Dimension size, double value, double maximum, double inc) {        
        OnyxSpinner spinner = new OnyxSpinner(new ClipModel(value, value, maximum, inc));
        spinner.setSize(size);
        spinner.setMinimumSize(size);
        spinner.setMaximumSize(size);
        spinner.setPreferredSize(size);
        spinner.addChangeListener(this);
        return spinner;
    }
    
    /**
     * A spinner whose own flag is false stays disabled whatever enabled says.
     */
    public void setEnabled(boolean enabled) {
        startSpinner.setEnabled(enabled && start);
        maxSpinner.setEnabled(enabled && max);
        endSpinner.setEnabled(enabled && end);
        transitionSpinner.setEnabled(enabled && transition);
    }
    
    /**
     * Only the max spinner can end up enabled, and only when clip is true, max is allowed and
     * level equals a fixed string; the other three are always disabled.
     */
    public void setLimitedEnabled(boolean clip) {
        startSpinner.setEnabled(false);
        maxSpinner.setEnabled(clip && max && level.equals(MainMenuButtonInfo.A_B_C_D("")));
        endSpinner.setEnabled(false);
        transitionSpinner.setEnabled(false);
    }

    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    public JSpinner getStartSpinner() {
        return startSpinner;
    }

    public JSpinner getMaxSpinner() {
        return maxSpinner;
    }

    public JSpinner getEndSpinner() {
        return endSpinner;
    }

    public JSpinner getTransitionSpinner() {
        return transitionSpinner;
    }
    
    /**
     * Each spinner's listener is removed before setValue and added back after, so loading values
     * does not call stateChanged, mark the editor dirty or send option strings; order is max,
     * start, end, transition.
     */
    public void setValues(boolean init, double maxVal, double startVal, double endVal, double transitionVal) {
        if (init) {
            this.initMax = maxVal;
            this.initStart = startVal;
            this.initEnd = endVal;
            this.initTransition = transitionVal;
        }
        maxSpinner.removeChangeListener(this);
        maxSpinner.setValue(maxVal);
        maxSpinner.addChangeListener(this);
        startSpinner.removeChangeListener(this);
        startSpinner.setValue(startVal);
        startSpinner.addChangeListener(this);
        endSpinner.removeChangeListener(this);
        endSpinner.setValue(endVal);
        endSpinner.addChangeListener(this);
        transitionSpinner.removeChangeListener(this);
        transitionSpinner.setValue((transitionVal));
        transitionSpinner.addChangeListener(this);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        // Events from an OnyxSpinner whose isChanging is true are dropped, so nothing is sent for
        // them.
        if (e.getSource() instanceof OnyxSpinner && ((OnyxSpinner)e.getSource()).isChanging())
            return;
        // Each branch sends the matched spinner's current value with its own fixed type and name
        // strings; the Double cast holds because ClipModel and setValues supply Double values.
        if (e.getSource().equals(startSpinner))
            this.setSwatchOption(MainMenuButtonInfo.A_B_C_D(""), (Double)startSpinner.getValue(), MainMenuButtonInfo.A_B_C_D(""));
        else if (e.getSource().equals(maxSpinner))
            this.setSwatchOption(MainMenuButtonInfo.A_B_C_D(""), (Double)maxSpinner.getValue(), MainMenuButtonInfo.A_B_C_D(""));
        else if (e.getSource().equals(endSpinner))
            this.setSwatchOption(MainMenuButtonInfo.A_B_C_D(""), (Double)endSpinner.getValue(), MainMenuButtonInfo.A_B_C_D(""));
        else if (e.getSource().equals(transitionSpinner))
            this.setSwatchOption(MainMenuButtonInfo.A_B_C_D(""), (Double)transitionSpinner.getValue(), MainMenuButtonInfo.A_B_C_D(""));
    }
    
    /**
     * Sends the current max value with the given name, which setSwatchOption writes directly after
     * the channel.
     */
    public void setChannelAttribute(String name) {
        this.setSwatchOption(MainMenuButtonInfo.A_B_C_D(""), (Double)maxSpinner.getValue(), name);
    }
    
    /**
     * The editor is marked dirty before the string is built and the graph is refreshed only after
     * the step has the new options; value prints with Java's default double text, e.g. 1 becomes
     * 1.0 and 0.5 stays 0.5.
     */
    private void setSwatchOption(String type, double value, String name) {
        editor.setDirty(true);
        StringBuilder options = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        // channel and name are joined with no separator between them.
        options.append(MainMenuButtonInfo.A_B_C_D("") + channel + name + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D("") + level + MainMenuButtonInfo.A_B_C_D("") + type + MainMenuButtonInfo.A_B_C_D("") + value + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D("") + channel + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        step.setSwatchOptions(options.toString());
        editor.updateGraph();
    }
    
    /**
     * Sends the recorded init values in the order max, start, end, transition without touching the
     * spinners, which keep showing whatever they last held.
     */
    public void resetSwatchOptions() {
        editor.setDirty(true);
        StringBuilder options = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D("") + channel + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D("") + level + MainMenuButtonInfo.A_B_C_D("") + initMax + MainMenuButtonInfo.A_B_C_D("") + initStart + MainMenuButtonInfo.A_B_C_D("") + initEnd + MainMenuButtonInfo.A_B_C_D("") + initTransition + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D("") + channel + MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        options.append(MainMenuButtonInfo.A_B_C_D(""));
        step.setSwatchOptions(options.toString());
        editor.updateGraph();
    }
    
    /**
     * Uses the spinners' current values, not the init values, in order max, start, end,
     * transition.
     */
    public String getSeparationXML() {
        return MainMenuButtonInfo.A_B_C_D("") + level + MainMenuButtonInfo.A_B_C_D("") + ((Double)maxSpinner.getValue()) + MainMenuButtonInfo.A_B_C_D("") + ((Double)startSpinner.getValue()) + MainMenuButtonInfo.A_B_C_D("") + ((Double)endSpinner.getValue()) + MainMenuButtonInfo.A_B_C_D("") + ((Double)transitionSpinner.getValue()) + MainMenuButtonInfo.A_B_C_D("");
    }
    
    /**
     *  this class constrains the ability of the spinner to continue increasing
     *  or decreasing past the maximum and minimum values, respectively.
     *
     */
    public class ClipModel extends SpinnerNumberModel {
        /**
         * Own copies of the bounds, used for clamping in getNextValue and getPreviousValue.
         */
        private double max, min;
        
        public ClipModel(double value, double min, double max, double step) {
            super(value, min, max, step);
            this.min = min;
            this.max = max;
        }

        /* (non-Javadoc)
         * @see javax.swing.SpinnerNumberModel#getNextValue()
         */
        public Object getNextValue() {
            // Clamps to max rather than returning null as SpinnerNumberModel does past its bound,
            // so repeated clicks stop at the limit; e.g. on a 0 to 1 spinner at 0.95 with step
            // 0.01 the steps end at 1.0, and at 0.95 with step 0.1 the sum 1.05 becomes 1.0.
            double tmp = (getNumber()).doubleValue() + (getStepSize()).doubleValue();
            if (tmp > max) {
                tmp = max;
            }
            return new Double(tmp);
        }
        /* (non-Javadoc)
         * @see javax.swing.SpinnerNumberModel#getPreviousValue()
         */
        public Object getPreviousValue() {
            // Clamps to min the same way; e.g. on the transition spinner at 0.15 with step 0.1,
            // the result 0.05 becomes 0.1.
            double tmp = (getNumber()).doubleValue() - (getStepSize()).doubleValue();
            if (tmp < min) {
                tmp = min;
            }
            return new Double(tmp);
        }
    }

}
