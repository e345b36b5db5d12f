/*
 * Turns an image into an edge map in four steps: convert to greyscale, remap intensities through a
 * table built from the brightness and contrast settings, optionally apply a Gaussian blur, then
 * take the Roberts gradient magnitude. The result is kept in genImage and returned by detectEdges
 * and getImage, or produced through performWork for a Worker, which reports failures as a status
 * message. Setting changes come from Swing spinners and are routed through the active-object
 * delegate. Each change then refreshes every registered configuration panel, whose update guard
 * keeps the refresh from feeding back into the setters.
 */
package onyx.core.cutpath.edgedetection;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("core/cutpath")
public class RobertsEdgeDetector implements IEdgeDetector {

    /**
     * Used only as the upper bounds of the configuration spinners.
     */
    public final static int MAXIMUM_BLUR = 1000;
    public final static int MAXIMUM_BRIGHTNESS = 255;
    public final static int MAXIMUM_CONTRAST = 255;
    public final static int MAXIMUM_THRESHOLD = 255;
    
    /**
     * Must be set through setImage before generateEdges runs, since the pipeline starts from it.
     */
    protected PlanarImage original;
    /**
     * Null until the first successful run, then replaced by each later run.
     */
    protected PlanarImage genImage; // the generated edge buffer
    public int blur = 0; // can be zero
    public int brightness = 1;
    public int contrast = 250;
    /**
     * Starts at 64 and is shown and edited through the threshold spinner.
     */
    public int threshold = 0x40;
    
    /**
     * Holds every panel returned by createProxy, so each setter can refresh them all at once.
     */
    private final VisualProxyManager proxyManager = new VisualProxyManager();
    /**
     * Fetched once per instance at construction; each setter asks it whether to queue the call or
     * apply it directly.
     */
    private final IActiveObjectDelegate activeDelegate = ActiveObjectDelegate.getActiveDelegate();
    
    public RobertsEdgeDetector() {
    }
    
    public void setImage(PlanarImage original) {
        this.original = original;
    }

    /**
     * Runs the whole pipeline on the caller's thread with no Worker and returns the new edge
     * image.
     */
    public PlanarImage detectEdges() throws InterruptedException, EdgeDetectorException {
        generateEdges(null);
        return genImage;
    }

    /**
     * Each stage builds a JAI operation on the previous one. genImage is assigned only at the end,
     * so an exception leaves the earlier result in place.
     */
    protected void generateEdges(Worker worker) throws EdgeDetectorException {
        // Grey Scale
        RenderedOp grey = JAICreator.toGreyScale(original, null);
        
        // apply look up table with brightness and contrast settings
        LookupTableJAI lut = createLUT(brightness, contrast);
        // The table was built with offset 0, so each 8-bit grey value v maps to data[v].
        RenderedOp test = JAI.create(AboutTab.A_B_C_D("monirv"), grey, lut); //$NON-NLS-1$
        
        // Blur
        if (blur > 0) test = JAICreator.gaussianBlur(test, blur, null);
        
        // Edge Detect
        genImage = JAICreator.gradientMagnitude_Roberts(test, null);
    }

    /**
     * Builds a 256-entry table that is 0 below up, ramps linearly from up to down, and is 255 from
     * down on. Contrast sets the centre of the ramp and brightness its width.
     */
    private LookupTableJAI createLUT(int brightness, int contrast) {
        // Half the brightness is taken on each side of contrast; for example brightness 101 and
        // contrast 100 give up 50 and down 150.
        int up = contrast - (brightness >> 1);
        int down = contrast + (brightness >> 1);
        // Clamping keeps both loop bounds inside the table. For example contrast 10 with
        // brightness 101 gives up -40, which is clamped to 0.
        up = up <= 0 ? 0 : up;
        down = down > 256 ? 256 : down;
        
        byte[] data = new byte[256];
        // With the defaults, brightness 1 and contrast 250, half is 0, so up and down are both
        // 250. The ramp loop then runs zero times, and the table becomes a hard step: 0 below 250,
        // 255 from 250 on.
        double gradient = 255D / (double) brightness;
        for (int i = 0; i < up; i++) data[i] = (byte) 0;
        // The ramp rises by 255/brightness per entry. Values over 127 become negative bytes but
        // read back as unsigned; for example i=149 in the 101/100 case gives 249.97, truncated to
        // 249.
        for (int i = up; i < down; i++) data[i] = (byte) (gradient * (double) (i - up));
        for (int i = down; i < data.length; i++) data[i] = (byte) -1; // 255
        
        return new LookupTableJAI(data, 0); // lookup table with offset 0
    }
    
    public PlanarImage getImage() {
        return genImage;
    }

    /**
     * Only the configuration property gets a panel: NORMAL gives the spinner panel, COMPACT the
     * radio-button panel, and every other combination null. Each panel is registered with
     * proxyManager so later setter calls refresh it.
     */
    public JComponent createProxy(UIProperty property, UIType type) {
        if (property == IEdgeDetector.UI_EDGE_DETECTOR_CONFIGURATION && type == UIType.UI_NORMAL)
            return proxyManager.addProxy(new AdvancedConfiguration());
        if (property == IEdgeDetector.UI_EDGE_DETECTOR_CONFIGURATION && type == UIType.UI_COMPACT)
            return proxyManager.addProxy(new SimpleConfiguration());
        else
            return null;
    }
    
    protected void setBlur(final int blur) {
        // When the delegate accepts the message, this call returns and the same setter runs again
        // later from performAction. Only a call the delegate does not queue assigns the field.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setBlur(blur);
            }
        }))
            return;
        this.blur = blur;
        // Pushes the new value into every registered panel, so all open spinners stay in step.
        proxyManager.updateProxies(null);
    }
    
    protected void setBrightness(final int brightness) {
        // Same queue-or-apply pattern as setBlur.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setBrightness(brightness);
            }
        }))
            return;
        this.brightness = brightness;
        proxyManager.updateProxies(null);
    }
    
    protected void setContrast(final int contrast) {
        // Same queue-or-apply pattern as setBlur.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setContrast(contrast);
            }
        }))
            return;
        this.contrast = contrast;
        proxyManager.updateProxies(null);
    }
    
    protected void setThreshold(final int threshold) {
        // Same queue-or-apply pattern as setBlur.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setThreshold(threshold);
            }
        }))
            return;
        this.threshold = threshold;
        proxyManager.updateProxies(null);
    }
    
    protected void setParameters(int blur, int brightness, int contrast, int threshold) {
    }

    /**
     * Looks up localized text for a key, scoped to this detector's class.
     */
    private String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }
    
    /**
     * Runs the pipeline with the given worker, which must be non-null here because the failure
     * path reports through it.
     */
    public void performWork(Worker worker) {
        try {
            generateEdges(worker);
        } catch (EdgeDetectorException e) {
            // Failure is reported to the worker as a FAILED status rather than thrown, and
            // genImage keeps its previous value.
            worker.sendStatus(new EdgeDetectorStatusMessage(AboutTab.A_B_C_D("Doxpa&ii}*Noci}oeu3Wqste"), EdgeDetectorStatusMessage.Status.FAILED));
        }
            
    }

    /********************************************************
     * Configure Panel
     */
    private class SimpleConfiguration implements IVisualProxy, ActionListener {
        private JRadioButton simpleButton;
        private JRadioButton complexButton;
        private JPanel panel;
        
        public SimpleConfiguration() {
            createPanel();
        }
        
        /**
         * Stacks two radio buttons vertically, with text and tooltips looked up by resource key;
         * the first starts selected.
         */
        public void createPanel() {
            panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            
            simpleButton = new JRadioButton(getString(AboutTab.A_B_C_D("tiptiaZikdpiy\u007f")));
            simpleButton.setOpaque(false);
            simpleButton.setToolTipText(getString(AboutTab.A_B_C_D("tiptiaZikdpiy\u007fR|zb")));
            simpleButton.addActionListener(this);
            simpleButton.setSelected(true);
            
            complexButton = new JRadioButton(getString(AboutTab.A_B_C_D("doptia\u007fYhlaopz~")));
            complexButton.setOpaque(false);
            complexButton.setToolTipText(getString(AboutTab.A_B_C_D("doptia\u007fYhlaopz~Qeyc")));
            complexButton.addActionListener(this);
            
            // Grouping the buttons lets only one of them be selected at a time.
            ButtonGroup group = new ButtonGroup();
            group.add(simpleButton);
            group.add(complexButton);
            
            panel.add(simpleButton);
            panel.add(complexButton);
        }
        
        public JComponent getComponent() {
            return panel;
        }

        public void updateProxy(Object source) {
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == simpleButton) {
                
            }
            if (e.getSource() == complexButton) {
                
            }
        }
    }
    
    private class AdvancedConfiguration implements IVisualProxy, ChangeListener {
        private JSpinner blurSpinner;
        private JSpinner brightnessSpinner;
        private JSpinner contrastSpinner;
        private JSpinner thresholdSpinner;
        private JPanel panel;
        /**
         * Set while updateProxy writes detector values into the spinners, so the change events
         * this causes are ignored instead of calling the setters again.
         */
        private boolean updating = false;
        
        public AdvancedConfiguration() {
            createPanel();
        }

        /**
         * Lays out brightness and blur in one two-column grid and contrast and threshold in
         * another, side by side with a 25-pixel gap.
         */
        public void createPanel() {
            panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            blurSpinner = new JSpinner(); blurSpinner.setOpaque(false);
            // Each model starts at the detector's current value. SpinnerNumberModel rejects a
            // start value outside its bounds, so the fields must lie in these ranges when a panel
            // is built.
            SpinnerNumberModel blurModel = new SpinnerNumberModel(blur, 0, MAXIMUM_BLUR, 2);
            blurSpinner.setModel(blurModel);
            blurSpinner.setToolTipText(getString(AboutTab.A_B_C_D("cnxr\\rpx")));
            blurSpinner.addChangeListener(this);
            
            brightnessSpinner = new JSpinner(); brightnessSpinner.setOpaque(false);
            // The minimum of 1 keeps the divisor in createLUT's 255/brightness above zero.
            SpinnerNumberModel brightnessModel = new SpinnerNumberModel(brightness, 1, MAXIMUM_BRIGHTNESS, 2);
            brightnessSpinner.setModel(brightnessModel);
            brightnessSpinner.setToolTipText(getString(AboutTab.A_B_C_D("ctlemric|{V\u0080f~")));
            brightnessSpinner.addChangeListener(this);
            
            contrastSpinner = new JSpinner(); contrastSpinner.setOpaque(false);
            SpinnerNumberModel contrastModel = new SpinnerNumberModel(contrast, 1, MAXIMUM_CONTRAST, 2);
            contrastSpinner.setModel(contrastModel);
            contrastSpinner.setToolTipText(getString(AboutTab.A_B_C_D("domxwevtX~d|")));
            contrastSpinner.addChangeListener(this);
            
            thresholdSpinner = new JSpinner(); thresholdSpinner.setOpaque(false);
            SpinnerNumberModel thresholdModel = new SpinnerNumberModel(threshold, 0, MAXIMUM_THRESHOLD, 1);
            thresholdSpinner.setModel(thresholdModel);
            thresholdSpinner.setToolTipText(getString(AboutTab.A_B_C_D("ujqgxnjlmW\u007fc}")));
            thresholdSpinner.addChangeListener(this);

            JLabel blurLabel = new JLabel(getString(AboutTab.A_B_C_D("cnxr")));
            JLabel brightLabel = new JLabel(getString(AboutTab.A_B_C_D("ctlemric|{")));
            JLabel contrastLabel = new JLabel(getString(AboutTab.A_B_C_D("domxwevt")));
            JLabel thresholdLabel = new JLabel(getString(AboutTab.A_B_C_D("ujqgxnjlm")));
            
            JPanel subPanel1 = new JPanel();
            subPanel1.setOpaque(false);
            subPanel1.setLayout(new SpringLayout());
            subPanel1.setAlignmentY(JComponent.TOP_ALIGNMENT);
            subPanel1.add(brightLabel); subPanel1.add(brightnessSpinner);
            subPanel1.add(blurLabel); subPanel1.add(blurSpinner);
            // Arranges the four components as a compact 2-by-2 grid, each label beside its
            // spinner.
            LayoutUtil.makeCompactGrid(subPanel1, 2, 2, 0, 0, 5, 5);

            JPanel subPanel2 = new JPanel();
            subPanel2.setOpaque(false);
            subPanel2.setLayout(new SpringLayout());
            subPanel2.setAlignmentY(JComponent.TOP_ALIGNMENT);
            subPanel2.add(contrastLabel); subPanel2.add(contrastSpinner);
            subPanel2.add(thresholdLabel); subPanel2.add(thresholdSpinner);
            LayoutUtil.makeCompactGrid(subPanel2, 2, 2, 0, 0, 5, 5);
            
            JPanel subPanel = new JPanel();
            subPanel.setOpaque(false);
            subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
            subPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            subPanel.add(subPanel1);
            subPanel.add(Box.createHorizontalStrut(25));
            subPanel.add(subPanel2);
            // Pinning minimum, maximum and preferred size to the computed preferred size stops the
            // outer vertical BoxLayout from stretching the row.
            Dimension dimension = subPanel.getPreferredSize();
            subPanel.setMaximumSize(dimension);
            subPanel.setMinimumSize(dimension);
            subPanel.setPreferredSize(dimension);

            panel.add(subPanel);
        }

        public void stateChanged(ChangeEvent e) {
            if (updating) return;
            if (e.getSource() == blurSpinner)
                setBlur((Integer) blurSpinner.getValue());
            if (e.getSource() == brightnessSpinner)
                setBrightness((Integer) brightnessSpinner.getValue());
            if (e.getSource() == contrastSpinner)
                setContrast((Integer) contrastSpinner.getValue());
            if (e.getSource() == thresholdSpinner)
                setThreshold((Integer) thresholdSpinner.getValue());
        }

        public JComponent getComponent() {
            return panel;
        }

        public void updateProxy(Object source) {
            // The guard must stay set across all four setValue calls, since each one fires
            // stateChanged.
            updating = true;
            blurSpinner.setValue(blur);
            brightnessSpinner.setValue(brightness);
            contrastSpinner.setValue(contrast);
            thresholdSpinner.setValue(threshold);
            updating = false;
        }
    }
}
