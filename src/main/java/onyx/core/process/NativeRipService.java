/*
 * Runs one rip request through the native engine and returns the rendered pages as source images.
 * process() creates a RipObject, schedules a polling task on the shared executor that reports
 * progress to listeners, passes the XML bytes from getRipInstructions to startRIP, and then closes
 * the rip and stops polling. It then collects output files with getRipFiles and loads each one,
 * reading the colour space from the request's mode. Status reaches listeners only through
 * updateRIPStatus, which is called both from the polling thread and from process(). cancel() does
 * nothing until process() has assigned ripObject.
 */
package onyx.core.process;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import onyx.core.admin.AboutTab;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.FloodFillSettings;
import onyx.core.source.colormanagement.ICCProfile;
import onyx.core.source.colormanagement.PureHues;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.monitoring.DebugMonitor;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileNameCreator;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.impl.basic.BasicPrinterFactory;

/**
 * NativeRipService.java
 * <p/>
 * The NativeRipService is an implementation of RIPService which does the
 * work of breaking down a request for rip and feeding it to the native
 * rip engine.
 */
@LanguageResourceKey("core/process")
public class NativeRipService implements IRipService, RipObject.RIPStatusMonitor {

    /**
     * One scheduler thread is shared by every instance, so status polls from concurrent rips take
     * turns on it. Each process() call cancels its own task and purges the queue when it finishes.
     */
    private static final ScheduledThreadPoolExecutor statusUpdateExecutor = new ScheduledThreadPoolExecutor(1, new PriorityThreadFactory(Thread.NORM_PRIORITY, AboutTab.A_B_C_D("")));
    private final RipRequest ripRequest;
    private final Vector<RipStatus.Listener> listeners;
    /**
     * Becomes true only after cancelRIP returns without throwing. process() reads it so that a
     * RIPException caught after a successful cancel is not logged.
     */
    private boolean cancelled;
    /**
     * Assigned at the start of process() and read by cancel() and by the polling task, so cancel()
     * before any process() call finds null.
     */
    private RipObject ripObject;

    /**
     * With scheduleWithFixedDelay the 250 ms runs from the end of one poll to the start of the
     * next, which gives at most about four updates a second.
     */
    private static final int STATUS_UPDATE_DELAY = 250;  // num ms to delay between status events

    /**
     * Instantiates a new NativeRipService with the specific RipRequest
     * source.
     *
     * @param ripRequest The RipRequest source for the specific rip.
     */
    public NativeRipService(RipRequest ripRequest) {
        this.ripRequest = ripRequest;
        this.listeners = new Vector<RipStatus.Listener>();
        this.cancelled = false;
    }

    /**
     * @see onyx.core.process.IRipService#addStatusListener(RipStatus.Listener listener)
     */
    public void addStatusListener(final RipStatus.Listener listener) {
        // Null listeners are dropped here, so updateRIPStatus can call every entry without
        // checking.
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * @see onyx.core.process.IRipService#cancel()
     */
    public void cancel() {
        // No rip has started on this service yet, so there is nothing to stop.
        if (ripObject == null) {
            return;
        }
        // The flag is set after cancelRIP, not before. If cancelRIP throws, cancelled stays false
        // and a later RIPException in process() is still logged.
        try {
            ripObject.cancelRIP();
            cancelled = true;
        } catch (RIPException e) {
            ErrorLog.getInstance().logError(e.toString());
        } catch (SecurityException e) {
            ErrorLog.getInstance().logError(e.toString() + AboutTab.A_B_C_D(""));
        }
    }

    /**
     * @see onyx.core.process.IRipService#process()
     */
    public ISourceImage[] process() {
        ISourceImage[] result;
        ScheduledFuture<?> statusUpdateFuture = null;
        try {
            // The output name is built from the input file's unique ID. getRipFiles later finds
            // every page the engine wrote by matching that name's prefix.
            final String uniqueID = FileNameCreator.getUniqueID(ripRequest.getInputFile());
            final String outputPath = (OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator);
            final File ripFile = new File(outputPath + uniqueID + AboutTab.A_B_C_D(""));

            //create and run our RipObject...
            ripObject = new RipObject(this);
            // Runs on the shared executor thread, not the caller's, so listeners receive these
            // updates on that thread.
            final Runnable statusTask = new Runnable() {

                public void run() {
                    try {
                        final double[] data = ripObject.getRIPStatus();  //index 1 holds the percentage
                        if (data[1] > 0) {
                            // Converts the engine's percentage to a fraction clamped to 0..1. For
                            // example, 57.3 gives 0.573 and 150 gives 1.0. A value of zero or less
                            // goes to the IDLE branch and reports 0.
                            final float percent = Math.min(Math.max(0.0f, ((float) data[1]) / (float) 100.0), 1.0f);
                            updateRIPStatus(new RipStatus(RipStatus.State.RENDERING, percent));
                        } else {
                            updateRIPStatus(new RipStatus(RipStatus.State.IDLE, 0));
                        }
                    } catch (RIPException e) {
                        //status unavailable, skip this update
                    }
                }
            };
            // Scheduled before startRIP with no initial delay, so progress is polled while the
            // engine works. process() treats the return from startRIP as the end of the rip and
            // cancels this task right after closeRIP.
            statusUpdateFuture = statusUpdateExecutor.scheduleWithFixedDelay(statusTask, 0, STATUS_UPDATE_DELAY, TimeUnit.MILLISECONDS);

            //Start RIP
            ripObject.startRIP(getRipInstructions(ripFile));

            //RIP has terminated for whatever reason, close the stream.
            ripObject.closeRIP();

            //Stop the status update task now that the RIP has finished.
            statusUpdateFuture.cancel(true);

            //every file that looks like a rip result...
            final Collection<File> files = getRipFiles(ripFile);
            // When no matching file is found the result is null and listeners get no closing IDLE
            // status.
            if (files != null && !files.isEmpty()) {
                final Collection<ISourceImage> rips = new LinkedList<ISourceImage>();

                //obtain preferred colorspace from mode. if RGB, ripped files will also be, else CMYK.
                IMode mode = this.ripRequest.getMode();
                // A mode without SETTINGS support is rebuilt only to read its ink configuration.
                // This changes the local variable only; ripRequest keeps its original mode.
                if (!mode.isSupported(IMode.SupportedOperation.SETTINGS)) {
                    //Recreate the mode through the basic printer factory when it lacks settings support.
                    mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
                }
                boolean useRGB = false;
                // An OnxColorSpace answers isRGB itself. Any other ColorSpace counts as RGB only
                // when it is the standard sRGB space, so a linear RGB space yields false here.
                final ColorSpace colorSpace = mode.getInkConfig().getCompatibleColorSpace();
                if (colorSpace instanceof OnxColorSpace) {
                    useRGB = ((OnxColorSpace) colorSpace).isRGB();
                } else {
                    useRGB = colorSpace.isCS_sRGB();
                }

                for (File file : files) {
                    // Files that no longer exist between listing and loading are skipped.
                    if (file.exists()) {

                        try {
                            // When the request carries an original size, it is handed to the image
                            // along with the file.
                            if (ripRequest.getOriginalSize() != null) {
                                rips.add(new JAISourceImage(file, useRGB, ripRequest.getOriginalSize()));
                            } else {
                                rips.add(new JAISourceImage(file, useRGB));
                            }
                        } catch (JAISourceImageException e) {
                            // A file that fails to load is logged and skipped while the others
                            // still load. The result can therefore hold fewer images than files
                            // were found.
                            String errString = AboutTab.A_B_C_D("") + e.getLocalizedMessage();
                            // Log the error
                            ErrorLog.getInstance().logError(errString);
                        }
                        catch (Error exc) {
                            // Any Error aborts the whole load. Listeners get an ERROR status and
                            // process() returns null, which discards images already loaded.
                            RipStatus status = new RipStatus(RipStatus.State.ERROR, 0);
                            status.message = AboutTab.A_B_C_D("") + exc.getLocalizedMessage();
                            // For OutOfMemoryError a fixed message replaces the one built from the
                            // error's own message.
                            if (exc instanceof OutOfMemoryError) {
                                status.message = AboutTab.A_B_C_D("");
                            }
                            updateRIPStatus(status);
                            result = null;
                            return result; // break immediately
                        }
                    }
                }
                // IDLE at zero tells listeners that loading has ended, and comes after every file
                // has been tried.
                updateRIPStatus(new RipStatus(RipStatus.State.IDLE, 0));
                result = rips.toArray(new ISourceImage[0]);
            } else {
                result = null;
            }


        } catch (RIPException e) {
            // Both RIPException and SecurityException paths return null. Only the RIPException
            // path stays silent after a successful cancel.
            if (!cancelled) {
                ErrorLog.getInstance().logError(e.toString());
            }
            result = null;
        } catch (SecurityException e) {
            ErrorLog.getInstance().logError(e.toString() + AboutTab.A_B_C_D(""));
            result = null;
        } finally {
            // Cancelling again here covers exceptions that skip the cancel inside the try;
            // cancelling a future that is already cancelled has no effect. purge removes cancelled
            // tasks from the shared executor's queue.
            if (statusUpdateFuture != null) statusUpdateFuture.cancel(true);
            statusUpdateExecutor.purge();
        }
        return result;
    }

    /**
     * This method notify listeners with an updated RIP Status.
     *
     * @param status The status corresponding to the rip process.
     */
    public void updateRIPStatus(RipStatus status) {
        // With no listeners there is nothing to build or send.
        if (listeners.isEmpty()) {
            return;
        }

        final Iterator<RipStatus.Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            // Each listener receives the same status object, in the order it was added.
            iterator.next().ripStatusUpdated(status);
        }
    }

    /**
     * Returns the files in the output directory that belong to the given rip file:
     * those starting with its name prefix and having the rip extension or a
     * numeric extension appended.
     */
    private static Collection<File> getRipFiles(final File file) {

        final String fileName = file.getName();
        // The prefix is everything before the last dot of the output name. Any file sharing that
        // stem is a candidate page.
        final String prefix = fileName.substring(0, fileName.lastIndexOf('.'));

        final FileFilter filter = new FileFilter() {
            public boolean accept(File file) {

                final String name = file.getName();
                // The extension is the text after the last dot, or the whole name when there is no
                // dot. For example, a name ending ".3" yields "3", which parses as an integer and
                // is accepted when the name starts with the prefix.
                final String ext = name.substring(name.lastIndexOf('.') + 1);
                boolean isInt = false;
                try {
                    Integer.parseInt(ext);
                    isInt = true;
                } catch (NumberFormatException e) {
                }
                if (name.startsWith(prefix) &&
                        (ext.equalsIgnoreCase(AboutTab.A_B_C_D("")) || isInt)) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        // Only the output file's own directory is searched, which is the output directory
        // process() built from the application property.
        final File[] files = file.getParentFile().listFiles(filter);
        final Collection<File> foundFiles = new LinkedList<File>();
        for (File aFile : files) {
            foundFiles.add(aFile);
        }
        return foundFiles;
    }

    /**
     * Builds the RIP instructions for the native engine as an XML data tree.
     *
     * @param ripFile The file to place the output of the rip in.
     * @return The serialized instructions, or null if they could not be stored.
     */
    public byte[] getRipInstructions(File ripFile) {

        // Create the datatree structure
        DataTree tree = new DataTree(AboutTab.A_B_C_D(""));
        // Nodes are added in a fixed order: printer, media group and media, mode, input path,
        // output path, a property value, and then rip width and height.
        tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getPrinter().getName());
        // A media group node is written only when the group is not the default one, compared
        // ignoring case. Media is written in both branches.
        if (!ripRequest.getMediaGroup().getName().equalsIgnoreCase(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME)) {
            tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getMediaGroup().getName());
            tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getMedia().getName());
        } else {
            tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getMedia().getName());
        }
        tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getMode().getName());
        tree.addNode(AboutTab.A_B_C_D(""), ripRequest.getInputFile().getAbsolutePath());
        tree.addNode(AboutTab.A_B_C_D(""), ripFile.getAbsolutePath());
        tree.addNode(AboutTab.A_B_C_D(""), OnyxApp.getProperty(AboutTab.A_B_C_D("")));
        final Dimension rs = ripRequest.getRipSize();

        // Width and height are written as decimal strings of the rip size in the request.
        tree.addNode(AboutTab.A_B_C_D(""), Integer.toString(rs.width));
        tree.addNode(AboutTab.A_B_C_D(""), Integer.toString(rs.height));

        // Set the options
        DataTree optionsTree = tree.createBranch(AboutTab.A_B_C_D(""));
        // Is a color table being used?
        optionsTree.addNode(AboutTab.A_B_C_D(""), Boolean.toString(ripRequest.useColorTable()));
        // What is the cut prefix
        optionsTree.addNode(AboutTab.A_B_C_D(""), ripRequest.getCutPrefix());

        // Apply the flood fill settings
        if (ripRequest.getFloodFillSettings() != null &&
                ripRequest.getFloodFillSettings().count() > 0) {
            // The flood branch is created only when settings exist and count is positive. It gets
            // one node per channel, whose name is built from the channel and whose value is built
            // from the density.
            FloodFillSettings ffs = ripRequest.getFloodFillSettings();

            DataTree floodTree = tree.createBranch(AboutTab.A_B_C_D(""));
            for (int i = 0; i < ffs.count(); i++) {
                floodTree.addNode(AboutTab.A_B_C_D("") +
                        ffs.getChannel(i), AboutTab.A_B_C_D("") +
                        ffs.getDensity(i));
            }
        }

        // Set any pages desired if only a single number exists -1 otherwise
        int pageToRip = -1;
        int[] pagesToRip = ripRequest.getPageNums();
        // Only a single page other than -1 is passed on, converted from one-based to zero-based.
        // For example, {3} becomes 2, while {1, 4}, {-1} or null leave -1.
        if (pagesToRip != null && pagesToRip.length == 1 && pagesToRip[0] != -1) {
            pageToRip = pagesToRip[0] - 1;
        }
        optionsTree.addNode(AboutTab.A_B_C_D(""), Integer.toString(pageToRip));

        // Create the color rendering branch
        CCXData ccxData = ripRequest.getCCXData();
        // Five profile slots, 0 to 4, are offered; addProfileBranch writes nothing for absent
        // slots.
        if (ccxData != null) {
            DataTree ccxBranch = tree.createBranch(AboutTab.A_B_C_D(""));
            addProfileBranch(ccxData, ccxBranch, 0);
            addProfileBranch(ccxData, ccxBranch, 1);
            addProfileBranch(ccxData, ccxBranch, 2);
            addProfileBranch(ccxData, ccxBranch, 3);
            addProfileBranch(ccxData, ccxBranch, 4);

            // Add the rendering intents
            ccxBranch.addNode(AboutTab.A_B_C_D(""), Boolean.toString(ccxData.usesEmbeddedProfile()));
            ccxBranch.addNode(AboutTab.A_B_C_D(""), Boolean.toString(ccxData.usesEmbeddedRenderIntents()));
            // Rendering intents and black point compensation are written for indices 0 and 1 only.
            ccxBranch.addNode(AboutTab.A_B_C_D(""), ccxData.getIntent(0));
            ccxBranch.addNode(AboutTab.A_B_C_D(""), ccxData.getIntent(1));
            ccxBranch.addNode(AboutTab.A_B_C_D(""), Boolean.toString(ccxData.getBPC(0)));
            ccxBranch.addNode(AboutTab.A_B_C_D(""), Boolean.toString(ccxData.getBPC(1)));
        }

        // Debug
        if (DebugMonitor.debugMonitoringEnabled()) {
            // When debug monitoring is on, the whole tree is logged before it is serialized.
            ErrorLog.getInstance().logInfo(tree.toString());
        }

        try {
            // ByteArray Dataobject
            ByteArrayDO byteArray = new ByteArrayDO();
            // Store the tree
            tree.storeDataTree(byteArray, new XMLDataTreeStrategy());
            // Return the byteArray
            return byteArray.getByteArray();
        } catch (IOException e) {
            // On a storage failure the method returns null, and process() passes that null
            // straight to startRIP.
            return null;
        }
    }

    private String getString(String key) {
        // Looks up a localized string under the resource key registered for RIPService.
        return ResourceProvider.Factory.getInstance().getString(RIPService.class, key);
    }

    /**
     * Adds the profile branch passed in to the parent branch passed in.
     *
     * @param ccxData The color rendering settings.
     * @param parent  The parent data tree.
     * @param profile The profile number.
     */
    private void addProfileBranch(CCXData ccxData, DataTree parent, int profile) {
        if (ccxData == null) {
            return;
        }

        ICCProfile profileObject = ccxData.getProfile(profile);
        // Do initial tests to make sure we should be adding
        if (profileObject == null || profileObject == ICCProfile.NoProfile) {
            return;
        }

        // Add this profile to the cc branch
        DataTree profileBranch = null;
        // Slots 0 and 1 test for the default CMYK profile, slots 2 and 3 for the default RGB
        // profile, and slot 4 for the default custom profile. A default profile writes a fixed
        // marker in place of its file path.
        switch (profile) {
            case 0:
                if (!profileObject.isNoProfile()) {
                    profileBranch = parent.createBranch(AboutTab.A_B_C_D(""));
                    if (profileObject.isDefaultCMYKProfile()) {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
                    } else {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), profileObject.getPath());
                    }
                }
                break;
            case 1:
                if (!profileObject.isNoProfile()) {
                    profileBranch = parent.createBranch(AboutTab.A_B_C_D(""));
                    if (profileObject.isDefaultCMYKProfile()) {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
                    } else {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), profileObject.getPath());
                    }
                }
                break;
            case 2:
                if (!profileObject.isNoProfile()) {
                    profileBranch = parent.createBranch(AboutTab.A_B_C_D(""));
                    if (profileObject.isDefaultRGBProfile()) {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
                    } else {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), profileObject.getPath());
                    }
                }
                break;
            case 3:
                if (!profileObject.isNoProfile()) {
                    profileBranch = parent.createBranch(AboutTab.A_B_C_D(""));
                    if (profileObject.isDefaultRGBProfile()) {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
                    } else {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), profileObject.getPath());
                    }
                }
                break;
            case 4:
                if (!profileObject.isNoProfile()) {
                    profileBranch = parent.createBranch(AboutTab.A_B_C_D(""));
                    if (profileObject.isDefaultCustomProfile()) {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
                    } else {
                        profileBranch.addNode(AboutTab.A_B_C_D(""), profileObject.getPath());
                    }
                }
                break;
        }

        // If there is no need for anything more, the branch will be null
        if (profileBranch == null) {
            return;
        }

        // Need to get the pure colors information, add these to the datastructure
        PureHues hues = profileObject.getHues();
        if (hues != null) {
            // Selected hues are collected in a fixed order from red to hifiBlue. For example, if
            // only red and white are set, a two-element array is written.
            Vector v = new Vector();
            if (hues.red) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.green) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.blue) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.cyan) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.magenta) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.yellow) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.white) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.blackGray) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.blackOnly) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.hifiOrange) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.hifiRed) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.hifiGreen) {
                v.add(AboutTab.A_B_C_D(""));
            }
            if (hues.hifiBlue) {
                v.add(AboutTab.A_B_C_D(""));
            }
            String[] selectedHues = new String[v.size()];
            // Copies the Object array into a String array because addNode receives the hues as
            // String[]. When no hue is set, an empty array is still added.
            System.arraycopy(v.toArray(), 0, selectedHues, 0, selectedHues.length);
            profileBranch.addNode(AboutTab.A_B_C_D(""), selectedHues);
        }
    }


}
