/*
 * Writes a printable's image to a disk file as a print service and shows the write's progress in
 * Swing panels. doService and cancelService first hand themselves to the active-object delegate
 * and only run their bodies on the call where queueing reports false. doService takes the target
 * path from a file request or from a save dialog, builds a CMYK byte layout and a JAI operation
 * over the print image, then gives it to an ImageStore. An inner status listener turns ImageStore
 * messages into progress, print-settings updates and a response. The two classes share the
 * progress, timer and display-text fields; FilePrintProxy panels read them whenever the proxy
 * manager refreshes.
 */
package onyx.core.printer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.Formatter;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

import onyx.core.admin.AboutTab;
import onyx.core.requests.FilePrintServiceRequest;
import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IStatusMessage;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.media.ImageStore;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.TimeElapsed;

/**
 * A class to control a file-printing thread.
 *
 */
public class FilePrintThread implements IVisualProxyProvider, IPrintService {
    /**
     * Used by doService and cancelService to run their work through the active object rather than
     * on the caller's thread.
     */
    private final IActiveObjectDelegate activeDelegate;

    /**
     * Holds every panel made by createProxy, so one updateProxies call refreshes all of them after
     * progress or text changes.
     */
    private VisualProxyManager proxyManager;

    /**
     * Percent complete from 0 to 100, made from ImageStore's fraction times 100; reset to 0 when a
     * write starts, finishes or fails.
     */
    private float progress = 0;

    /**
     * Null until the first doService; both time estimates return their "unknown" result while it
     * is null.
     */
    private TimeElapsed timeElapsed;

    /**
     * Kept so cancelService can stop the write that is running.
     */
    private ImageStore imageStore;

    /**
     * Replaced on each doService; the status listener reads it to reach the response, state
     * listener and print settings.
     */
    private FilePrintServiceRequest request;

    /**
     * Status texts are looked up once, when the object is built.
     */
    private final String printing_to_disc = getString(AboutTab.A_B_C_D(""));
    private final String write_failed = getString(AboutTab.A_B_C_D(""));

    /**
     * Shown by every proxy; it is set to the printing text at start and keeps the failure text
     * after a failed write until the next doService.
     */
    private String display_string;

    /**
     * Cached estimate in milliseconds, reused between refreshes so the reported value changes at
     * most every 2 seconds.
     */
    private long timeRemaining;

    private long timeChecked;

    /**
     * Instantiates a new FilePrintThread
     */
    public FilePrintThread() {
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();

        proxyManager = new VisualProxyManager();
    }

    /**
     * Does this print service.
     */
    public void doService(final PrintServiceRequest serviceRequest) {
        // If queueing succeeds, the method returns here, and the queued message calls doService
        // again later to do the work.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                doService(serviceRequest);
            }
        })) {
            return;
        }

        String fullPath;

        // A request that already carries a path is used as is; any other request needs the user to
        // pick a file.
        if (serviceRequest instanceof FilePrintServiceRequest) {
            request = (FilePrintServiceRequest)serviceRequest;
        }
        else {
            fullPath = getOutputPath();

            // Null means the dialog was cancelled or the overwrite was declined, so the state is
            // cancelled and the response sent, leaving the caller waiting on nothing.
            if (fullPath == null) {
                IResponse response = ((ServiceRequest)serviceRequest).getResponse();

                if (serviceRequest.stateListener != null) {
                    serviceRequest.stateListener.cancelState();
                }

                if (response != null) {
                    response.respond();
                }

                return;
            }

            request = new FilePrintServiceRequest(serviceRequest, fullPath);
        }

        // Display text, timer and progress are reset and the panels refreshed before any image
        // work, so they show the new job and not the last one.
        display_string = printing_to_disc;

        timeElapsed = new TimeElapsed(false);

        progress = 0;
        proxyManager.updateProxies();

        // The image is read only after a path is known, so a cancelled dialog never touches the
        // printable.
        PlanarImage def = ((PrintServiceRequest)request).printable.getPrintImage();

        // Prepare a logical image dimension from the print image
        ImageDimension idim = new ImageDimension(((PrintServiceRequest)request).printable.getPrintResolution(), new Dimension(def.getWidth(), def.getHeight()));

        // Prepare a layout for the written image
        ImageLayout layout = new ImageLayout();

        // Create a color model suitable for the CMYK data
        ColorModel colorModel = new ComponentColorModel(
            new CMYKColorSpace(), false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

        // Create a suitable layout for writing
        layout.setColorModel(colorModel);
        // The sample model uses 64 by 64 tiles that fit the opaque CMYK byte color model.
        layout.setSampleModel(colorModel.createCompatibleSampleModel(64, 64));

        // Create hints for writing
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

        // Create a cache and add a hint for it
        CacheManager.createCache(AboutTab.A_B_C_D(""), 128 * 1024 * 1024);
        
        // Tells JAI to use the cache just made, with 128 * 1024 * 1024 = 134,217,728 bytes.
        hints.add(CacheManager.getCacheHint(AboutTab.A_B_C_D("")));

        // Wrap the source image in a JAI operation
        ParameterBlockJAI pbj = new ParameterBlockJAI(AboutTab.A_B_C_D(""));

        // Use the source image
        pbj.setSource(def, 0);

        // Execute the operation
        RenderedOp src = JAI.create(AboutTab.A_B_C_D(""), pbj, hints);
        
        // The clock starts only now, so time estimates measure the write and not the setup.
        timeElapsed.startTime();
        
        // Write the image
        imageStore = new ImageStore(src, idim, new File(request.path), new IStatusListener[]{new FilePrintStatusListener()});
    }

    /**
     * Cancels this print service.
     */
    public void cancelService() {
        // Cancels through the active object as doService does, so a cancel is queued behind any
        // doService that is already queued.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                cancelService();
            }
        })) {
            return;
        }

        // Each field is checked for null because a cancel can arrive before any doService has set
        // it.
        if (imageStore != null) {
            imageStore.cancel();
        }

        if (timeElapsed != null) {
            timeElapsed.stopTime();
        }

        if (request != null && request.stateListener != null) {
            request.stateListener.cancelState();
        }
    }

    /**
     * Creates a proxy for this FilePrintThread.
     *
     * @see UIProperty
     * @see UIType
     *
     * @param prop A UIProperty for this proxy.
     * @param type The type of proxy to return.
     */
    public JComponent createProxy(UIProperty prop, UIType type) {
        // Registering the panel lets later updateProxies calls refresh it.
        return proxyManager.addProxy(new FilePrintProxy());
    }

    /**
     * Opens a save dialog in the last saved folder, or in a default folder if none is saved, and
     * returns null if the user cancels or declines to overwrite. Otherwise it stores and returns
     * the chosen path.
     */
    private String getOutputPath() {
        String defaultFolder;
        String prevSelection;
        JFileChooser fileChooser;
        String newSelection;

        defaultFolder = OnyxApp.getProperty(AboutTab.A_B_C_D(""), new File(AboutTab.A_B_C_D("")).getAbsolutePath());
        prevSelection = OnyxApp.getProperty(AboutTab.A_B_C_D(""), defaultFolder);

        fileChooser = new JFileChooser(new File(prevSelection));
        fileChooser.setSelectedFile(new File(AboutTab.A_B_C_D("")));
        
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File file) {
                // Names are lowercased so the extension match ignores case; folders stay visible
                // so the user can browse.
                return file.getName().toLowerCase().endsWith(AboutTab.A_B_C_D("")) || file.getName().toLowerCase().endsWith(AboutTab.A_B_C_D("")) || file.isDirectory();
            }
    
            public String getDescription() {
                return AboutTab.A_B_C_D("");
            }
        });

        if (fileChooser.showSaveDialog(OnyxApp.getOwningFrame()) == JFileChooser.APPROVE_OPTION) {
            // Writing over an existing file needs a yes in the confirm dialog.
            if (fileChooser.getSelectedFile().exists()) {
                ConfirmDialog confirm = new ConfirmDialog(true, PrintUtils.getString(AboutTab.A_B_C_D("")), PrintUtils.getString(AboutTab.A_B_C_D("")), false);
                
                confirm.showDialog(true);

                if (!confirm.yesPressed()) {
                    return null;
                }
            }

            newSelection = fileChooser.getSelectedFile().getPath();

            // Saved so the next dialog opens at this selection.
            OnyxApp.setProperty(AboutTab.A_B_C_D(""), newSelection);

            return newSelection;
        }
        else {
            return null;
        }
    }

    /**
     * Returns -1 if no timer exists, less than 7.5 seconds have passed, or progress is below 5%.
     * Otherwise it returns elapsed / progress * (100 - progress); for example, 20,000 ms at 25%
     * gives 20000 / 25 * 75 = 60,000 ms.
     */
    private long calculateRemainingMilliseconds() {
        if (timeElapsed == null) {
            return -1;
        }

        long currentTime = System.currentTimeMillis();

        if (((currentTime - timeElapsed.getStartTime()) < 7500) || (progress < 5.0)) {
            return -1;
        }

        double estimatedRemainingTime = (currentTime - timeElapsed.getStartTime()) / progress * (100 - progress);

        // The estimate is redone on the first call, after 2 seconds, or when the cached value is
        // not positive.
        if (timeChecked == 0 || (currentTime - timeChecked) > 2000 || timeRemaining <= 0) {
            timeChecked = currentTime;
            timeRemaining = (long)estimatedRemainingTime;
        }

        return timeRemaining;
    }

    /**
     * Gets ImageStore messages and turns them into progress, print-settings updates and the
     * response to the request.
     */
    private class FilePrintStatusListener implements IStatusListener {
        public FilePrintStatusListener() {
        }

        public void receiveStatus(IStatusMessage status) {
            if (status instanceof ImageStore.PercentDoneMessage) {
                // The message gives a fraction, so 0.42 becomes progress 42.
                progress = ((ImageStore.PercentDoneMessage)status).getPercentage() * 100;

                proxyManager.updateProxies();

                if (request != null && request.printSettings != null) {
                    // Print settings get the raw fraction, not the percent, together with the
                    // estimate, which may be -1.
                    request.printSettings.setCompletedPercent(((ImageStore.PercentDoneMessage)status).getPercentage());
                    request.printSettings.setRemainingMilliseconds(calculateRemainingMilliseconds());
                }
            }
            else if (status instanceof ImageStore.StoreFinishedMessage) {
                progress = 0;

                proxyManager.updateProxies();

                // The response is sent first, then the state listener is told the job succeeded,
                // with the response's text.
                request.getResponse().respond();

                if (request != null && request.stateListener != null) {
                    request.stateListener.finishState(true, request.getResponse().toString());
                }
            }
            else if (status instanceof ImageStore.StoreFailedMessage) {
                progress = 0;

                // The failure text stays after progress resets, so the panels show why the bar is
                // empty.
                display_string = write_failed;

                proxyManager.updateProxies();

                request.getResponse().respond();
                
                if (request != null && request.stateListener != null) {
                    request.stateListener.finishState(false, request.getResponse().toString());
                }
            }
        }
    }

    /**
     * Panel showing the status text, a 400-pixel progress bar and a time-remaining label, all
     * built from the outer object's shared fields.
     */
    private class FilePrintProxy extends JPanel implements IVisualProxy {
        private JProgressBar progressBar;
        private JLabel statusMessage;
        private JLabel remainingMessage;
        private JLabel timeMessage;

        /**
         * Each panel keeps its own estimate cache, apart from the outer one, and refreshes it
         * every 3 seconds.
         */
        private long timeRemaining;

        private long timeChecked;

        private StringBuffer stringBuffer;

        private Formatter formatter;

        private final String calculating = getString(AboutTab.A_B_C_D(""));
        private final String remaining = getString(AboutTab.A_B_C_D(""));
        private final String time_format = getString(AboutTab.A_B_C_D(""));
        private final String seconds_format = getString(AboutTab.A_B_C_D(""));

        public FilePrintProxy() {
            super();

            setOpaque(false);

            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

            progressBar = new JProgressBar();

            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            progressBar.setStringPainted(true);
            progressBar.setValue((int)progress);
            progressBar.setAlignmentX(CENTER_ALIGNMENT);

            Dimension preferredSize = progressBar.getPreferredSize();

            preferredSize.width = 400;

            progressBar.setPreferredSize(preferredSize);
            progressBar.setMaximumSize(preferredSize);
            progressBar.setMinimumSize(preferredSize);

            statusMessage = new JLabel();

            statusMessage.setAlignmentX(CENTER_ALIGNMENT);

            remainingMessage = new JLabel();

            remainingMessage.setAlignmentY(CENTER_ALIGNMENT);

            timeMessage = new JLabel();

            timeMessage.setAlignmentY(CENTER_ALIGNMENT);

            JPanel leftPane = new JPanel();

            leftPane.setOpaque(false);
            leftPane.setLayout(new BoxLayout(leftPane, BoxLayout.X_AXIS));
            leftPane.setAlignmentX(CENTER_ALIGNMENT);
            leftPane.add(remainingMessage);
            leftPane.add(timeMessage);

            JPanel rightPane = new JPanel();

            rightPane.setOpaque(false);
            rightPane.setLayout(new BoxLayout(rightPane, BoxLayout.Y_AXIS));
            rightPane.setAlignmentY(CENTER_ALIGNMENT);
            rightPane.add(Box.createVerticalStrut(10));
            rightPane.add(statusMessage);
            rightPane.add(Box.createVerticalStrut(7));
            rightPane.add(progressBar);
            rightPane.add(Box.createVerticalStrut(7));
            rightPane.add(leftPane);
            rightPane.add(Box.createVerticalGlue());

            add(rightPane);

            stringBuffer = new StringBuffer();

            formatter = new Formatter(stringBuffer);
        }

        public String getTime() {
            // The buffer is cleared so the formatter does not add to the previous call's text.
            stringBuffer.setLength(0);

            long currentTime = System.currentTimeMillis();

            // Shows the "calculating" text for the first 2 seconds or while progress is below 5%;
            // this also guards the division by progress in calculateRemainingTime.
            if (timeElapsed == null || (currentTime - timeElapsed.getStartTime()) < 2000 || (progress < 5.0)) {
                return calculating;
            }

            if (timeChecked == 0 || (currentTime - timeChecked) > 3000 || timeRemaining <= 0) {
                timeChecked = currentTime;
                timeRemaining = calculateRemainingTime(currentTime);
            }

            // Counts down between refreshes: 90,000 ms cached 1,000 ms ago gives 89,000 ms, shown
            // as 1 minute 29 seconds.
            long adjustedTimeRemaining = timeRemaining - (currentTime - timeChecked);

            // Minutes are held at zero or above; below one minute only the seconds format is used.
            long minutes = ((adjustedTimeRemaining / 1000) / 60) > 0 ? ((adjustedTimeRemaining / 1000) / 60) : 0;
            long seconds = (adjustedTimeRemaining / 1000) % 60;

            if (minutes > 0) {
                formatter.format(time_format, minutes, seconds);
            }
            else {
                formatter.format(seconds_format, seconds);
            }

            return stringBuffer.toString();
        }

        /**
         * Uses the same formula as calculateRemainingMilliseconds. It expects a non-null timer and
         * a non-zero progress, which getTime checks before calling it.
         */
        public long calculateRemainingTime(long currentTime) {
            double estimatedRemainingTime = (currentTime - timeElapsed.getStartTime()) / progress * (100 - progress);

            return (long)estimatedRemainingTime;
        }

        public JComponent getComponent() {
            return this;
        }

        public void updateProxy(Object obj) {
            // Progress is a float, so it is rounded to the nearest whole percent for the bar.
            progressBar.setValue(Math.round(progress));

            statusMessage.setText(display_string);
            remainingMessage.setText(remaining);
            timeMessage.setText(getTime());
        }
    }

    /**
     * Text lookups for both classes go through PrintUtils.
     */
    private static String getString(String resName) {
        return PrintUtils.getString(resName);
    }
}
