package onyx.core.printer;

import com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam;
import com.sun.media.imageioimpl.common.BogusColorSpace;
import com.sun.media.imageioimpl.common.SimpleCMYKColorSpace;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;
import com.sun.media.imageioimpl.plugins.tiff.TIFFStreamMetadata;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.printservice.IPrintServicePlugin;
import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.util.UsageReport;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.media.jai.TIFFIIOMetadataAdapter;
import onyx.framework.persistence.DataTree;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileNameCreator;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.printer.IMediaGroup;
import onyx.printer.exception.PrintException;

/** 
 * This PrintPlugin sends the job to a {@link PrintBridge} described by a
 * DataTree, followed by the raster data of the print image.
 */
public class NativePrintServicePlugin implements IPrintServicePlugin {
    private static ExecutorService executor;
    static {
        executor = Executors.newCachedThreadPool(new PriorityThreadFactory(Thread.NORM_PRIORITY, 
                AboutTab.A_B_C_D("")));
    }
    private IPrintStatusListener listener;
    private volatile Thread runningThread;
    private LinkedList<RasterDataProducer> workQueue;
    private LinkedList<Future<RasterData> > consumptionQueue;
    private final AtomicBoolean cancelled;
    // how many data chunks can be retrieved from RIP queue simultaneously
    private static final int MAX_CONSUMABLES = DefaultParser.parseIntDefault(
        OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")), 2);
    
    
    /** Creates a new instance of NativePrintServicePlugin */
    public NativePrintServicePlugin() {
        workQueue = new LinkedList<RasterDataProducer>();
        consumptionQueue = new LinkedList<Future<RasterData> >();
        runningThread = null;
        cancelled = new AtomicBoolean(false);
    }
    
    //-------------------------------------------------------------------------
    //
    // Implementation of IPrintServicePlugin
    //
    //-------------------------------------------------------------------------
    
    /**
     * Starts a print with a given set of parameters represented by a 
     * {@link PrintRequest}
     * @param request A {@link PrintRequest} defining the parameters for
     * the print.
     * @return true if the print was finished without errors
     * @throws java.lang.InterruptedException If the print is cancelled
     */
    public boolean doPrint(final PrintRequest request) 
    throws InterruptedException {
        if(request == null) {
            throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
        }
        runningThread = Thread.currentThread();
        PlanarImage img = request.printImage.getPlanarImage();
        createWork(img);
        
        float totalWork = workQueue.size();
        float doneWork = 0.0f;
        // create the context associated with the requested print service.
        PrintBridge bridge = PrintBridge.createPrintObject(request.printer.getName());
        if(bridge == null) {
            return false;
        }
        
        boolean success = false;
        boolean errorOccured = false;
        String dotCount = AboutTab.A_B_C_D("");
        try {
            bridge.start(createNativeDataTree(request, img));
            doProgressNotification(doneWork/totalWork);
            while(!workQueue.isEmpty() || !consumptionQueue.isEmpty()) {
                while(submitWork()) {
                    // initial job submission
                }
                // remove data that is ready for printing
                errorOccured = !consumeWork(bridge);
                if(!errorOccured) {
                    doneWork++;
                    doProgressNotification(doneWork/totalWork);
                } else {
                    break;
                }
            }
            // submit a usage report when printing directly
            if(!errorOccured && 
               PrintMethod.getAppPrintMethod() == PrintMethod.PRINT_DIRECT) {
                String printerName = request.printer.getDeviceName();
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(AboutTab.A_B_C_D(""), printerName);
                UsageReport report = new UsageReport(data);
                report.submit();
            }
        } catch(SecurityException sx) {
            // the print is cancelled
            errorOccured = true;
        } catch(PrintException ex) {
            doErrorNotification(ex);
            errorOccured = true;
        } catch(InterruptedException ix) {
            // the print is cancelled
            errorOccured = true;
            throw ix;
        }
        finally {
            success = !errorOccured;
            if(success) {
                bridge.finish();
                if(request.calcInkUsageEnabled) {
                    dotCount = bridge.getDotCount();
                }
            } else {
                bridge.cancel();
            }
            bridge.destroy();
        }
        return success;
    }
    
   
    private void createWork(PlanarImage img) {
        int tw = img.getTileHeight();
        int tx = img.getMinTileX();
        int ty = img.getMinTileY();
        int numTx = img.getNumXTiles();
        
        Rectangle body = new Rectangle(img.tileXToX(tx), img.tileYToY(ty), numTx*img.getTileWidth(), tw);
        final Rectangle bounds = img.getBounds();
        while(body.intersects(bounds) && !Thread.currentThread().isInterrupted()) {
            Rectangle actual = body.intersection(bounds);
            workQueue.addLast( new RasterDataProducer(img, actual) );
            body.translate(0, body.height);
        }
    }
    
    /**
     * Waits on the first element in the consumptionQueue to finish executing
     * and then sends the data of the element to the {@link PrintBridge}
     * @param bridge The context to write to
     * @return true if the everything went 'OK'
     * @throws java.lang.InterruptedException when the print job was interrupted to abort
     */
    private boolean consumeWork(PrintBridge bridge) throws InterruptedException, PrintException {
        if(Thread.currentThread() != null) {
            if(Thread.currentThread().isInterrupted() || cancelled.get()) {
                return false;
            }
        }
        assert( !consumptionQueue.isEmpty() );
        
        RasterData rd = null;
        try {
            rd = consumptionQueue.removeFirst().get();
        } catch (ExecutionException ex) {
            // producer failed. nothing to do
            return false;
        }
        bridge.processArray(rd.getData(), rd.getNumScanlines());
        return true;
    }
    
    /**
     * Takes the first element from the work queue and submits it to the 
     * executor service
     * @return true if an element has been moved from work queue to consumption
     * queue. 
     */
    private boolean submitWork() {        
        if( Thread.currentThread().isInterrupted() || cancelled.get() ) {
            return false;
        }
        
        try {
            if(consumptionQueue.size() >= MAX_CONSUMABLES) {
                return false;
            } else {
                if(workQueue.isEmpty()) {
                    return false;
                }
                consumptionQueue.addLast(executor.submit(workQueue.getFirst()));
                workQueue.removeFirst();
            }
        } catch(RejectedExecutionException ex) {
            // Ok to ignore
            return false;
        }
        
        return true;
    }
    
    /**
     * Cancels the running print by interrupting its thread.
     */
    public void cancelPrint() {
        if(runningThread != null) {
            runningThread.interrupt();
        }
        cancelled.set(true);
    }
    
    /**
     * PrinStatusListener is used for feedback when a PrintException is 
     * thrown or a request (page) has been printed.
     * @param printStatusListener A reference to <code>IPrintStatusListener</code>
     * @see IPrintServicePlugin#registerListener(IPrintStatusListener) 
     */
    public void registerListener(IPrintStatusListener printStatusListener) {
        this.listener = printStatusListener;
    }
    
    //-------------------------------------------------------------------------
    //
    // Helper functions
    //
    //-------------------------------------------------------------------------
    
    /**
     * Builds a DataTree describing a print request.
     * @param request the print request
     * @param img the image to be printed
     * @return the generated DataTree
     */
    private static DataTree createNativeDataTree(PrintRequest request, PlanarImage img) {                
        DataTree tree = new DataTree(AboutTab.A_B_C_D(""));
        tree.addNode(AboutTab.A_B_C_D(""), request.printer.getName());
        
        if(!request.mediaGroup.getName().equalsIgnoreCase(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME))
        {
            tree.addNode(AboutTab.A_B_C_D(""), request.mediaGroup.getName());
            tree.addNode(AboutTab.A_B_C_D(""), request.media.getName());
        } else {
            tree.addNode(AboutTab.A_B_C_D(""), request.media.getName());
        }
        
        tree.addNode(AboutTab.A_B_C_D(""), request.mode.getName());

        if(request.pageSize!=null) {
            tree.addNode(AboutTab.A_B_C_D(""), request.pageSize.getName());
        }
        
        
        String overrideTitleProperty = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
        if(overrideTitleProperty != null && 
           overrideTitleProperty.equals(AboutTab.A_B_C_D(""))) {
            
            tree.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
            try {
                File app_data_folder = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")));
                File onyx_data_folder = new File(app_data_folder, AboutTab.A_B_C_D(""));
                String guid = onyx_data_folder.getCanonicalPath();
                tree.addNode(AboutTab.A_B_C_D(""),guid );
            } catch (IOException ex) {
                ErrorLog.getInstance().logError(Arrays.toString(ex.getStackTrace()));
            }
        } else {
           tree.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
        }
        
        boolean RipQueue = PrintMethod.getAppPrintMethod().equals(PrintMethod.RIP_QUEUE);
        tree.addNode(AboutTab.A_B_C_D(""), Boolean.valueOf(RipQueue).toString());
        
        if(RipQueue) {
            String title = request.jobName + AboutTab.A_B_C_D("");
            tree.addNode(AboutTab.A_B_C_D(""), title);
        } else {
            if(request.previewImage != null) {
                PlanarImage conpyImage = JAICreator.convertToRGB(request.previewImage.getPlanarImage(), null);
                
                // write the preview image to the data folder
                File previewFile = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("")) +
                        File.separator + FileNameCreator.getUniqueID(request.jobName) + AboutTab.A_B_C_D(""));
                writePreview(conpyImage, request.previewImage.getSize(), previewFile);

                tree.addNode(AboutTab.A_B_C_D(""), previewFile.getAbsolutePath());
            }
        }
        if(request.jobName == null) {
            tree.addNode(AboutTab.A_B_C_D(""),
                    Customizer.getInstance().getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D(""));
        }else{
            tree.addNode(AboutTab.A_B_C_D(""), request.jobName);
        }
        tree.addNode(AboutTab.A_B_C_D(""), String.valueOf(request.printImage.getSize().getWidthmm()));
        tree.addNode(AboutTab.A_B_C_D(""), String.valueOf(request.printImage.getSize().getHeightmm()));
        
        assert( img.getSampleModel() instanceof PixelInterleavedSampleModel );
        tree.addNode(AboutTab.A_B_C_D(""), Integer.toString(img.getHeight()));
        tree.addNode(AboutTab.A_B_C_D(""), 
                Integer.toString(img.getWidth() * img.getSampleModel().getNumDataElements()));
        
        tree.addNode( AboutTab.A_B_C_D(""), Boolean.toString(!request.linearizationEnabled) );
        tree.addNode(AboutTab.A_B_C_D(""), Boolean.toString( !request.inkLimitingEnabled) );
        tree.addNode(AboutTab.A_B_C_D(""), Boolean.toString( !request.greyBalanceEnabled) );
        
        tree.addNode(AboutTab.A_B_C_D(""), Boolean.toString( request.calcInkUsageEnabled) );
        
        return tree;
    }
    
    /**
     * Writes a preview TIFF image of this print job to the given file,
     * replacing an existing one.
     * @param img PlanarImage for preview generation
     * @param imgSize size and resolution of the preview image
     * @param output the file to write to
     */
    private static void writePreview(PlanarImage img, ImageDimension imgSize, File output) {
        TIFFImageWriter tiffWriter = new TIFFImageWriter(new TIFFImageWriterSpi());
        if(output.exists()) {
            output.delete();
        }
        ImageOutputStream ios = null;
        try {
            ios     = ImageIO.createImageOutputStream(output);
        } catch(IOException iox) {
            return;
        }
        tiffWriter.setOutput(ios);

        TIFFImageWriteParam writeParam = new TIFFImageWriteParam(Locale.US);
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionType(AboutTab.A_B_C_D(""));
        writeParam.setTilingMode(ImageWriteParam.MODE_DISABLED);
        // builds the default metadata TIFF dir so that important properties
        // can be modified.
        IIOMetadata defaultMetadata =
                tiffWriter.getDefaultImageMetadata(new ImageTypeSpecifier(img.getColorModel(),
                img.getSampleModel()), writeParam);

        TIFFIIOMetadataAdapter tiffAdapter = new TIFFIIOMetadataAdapter(defaultMetadata);
        tiffAdapter.setBitsPerSample(img.getColorModel().getComponentSize());
        
        ColorSpace imgCS = img.getColorModel().getColorSpace();
        if(imgCS instanceof OnxColorSpace ||
                imgCS instanceof SimpleCMYKColorSpace ||
                imgCS instanceof BogusColorSpace) {
            tiffAdapter.setPhotometricInterpretation(2, AboutTab.A_B_C_D(""));
            if(!(imgCS instanceof SimpleCMYKColorSpace) && !(imgCS instanceof CMYKColorSpace)) {
                // not CMYK: the channel names are stored as ink names
                tiffAdapter.setInkSet(2, AboutTab.A_B_C_D(""));
                String[] channelNames = new String[imgCS.getNumComponents()];
                for(int i=0; i<imgCS.getNumComponents(); i++) {
                    channelNames[i] = imgCS.getName(i);
                }
                tiffAdapter.setInkNames(channelNames);
            } else {
                tiffAdapter.setInkSet(1, AboutTab.A_B_C_D(""));
            }
        }
        
        tiffAdapter.setPlanarConfiguration(
                1, AboutTab.A_B_C_D(""));
        tiffAdapter.setSoftware(AboutTab.A_B_C_D(""));
        tiffAdapter.setNumberOfInks(img.getSampleModel().getNumBands()); 
        tiffAdapter.setResolution(imgSize.getResolution().getResX(), imgSize.getResolution().getResY());
        tiffAdapter.setResolutionUnit(
                2);
        tiffAdapter.save();

        IIOImage image = new IIOImage(img, null, defaultMetadata);

        TIFFStreamMetadata streamMetadata = new TIFFStreamMetadata();
        streamMetadata.byteOrder = ByteOrder.LITTLE_ENDIAN;

        IIOMetadata dm =
                tiffWriter.convertStreamMetadata(streamMetadata,
                writeParam);
        try {
            tiffWriter.write(dm, image, writeParam);
            ios.flush();
            ios.close();
        } catch(IOException iox) {
            return;
        } finally {
            tiffWriter.abort();
            tiffWriter.dispose();
            tiffWriter.reset();
        }
    }
    
    private void doProgressNotification(float progress) {
        if(listener != null) {
            listener.printStatusUpdated(progress);
        }
    }
    
    private void doErrorNotification(PrintException ex) {
        assert(ex!=null);
        ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + ex.getLocalizedMessage());
        if(listener != null) {   
            listener.handlePrintException(ex);
        }
    }
    
    //-------------------------------------------------------------------------
    //
    // Inner classes
    //
    //-------------------------------------------------------------------------
    
    /**
     * A Producer of RasterData is a Callable whose call() method retrieves 
     * some region of a PlanarImage's data.
     */
    private static class RasterDataProducer implements Callable<RasterData> {
        private final PlanarImage img;
        private final Rectangle area;
        /**
         * Creates a new RasterDataProducer
         * @param img PlanarImage to extract data from
         * @param area Region of this image
         */
        public RasterDataProducer(PlanarImage img, Rectangle area) {
            this.img = img;
            this.area = area;
        }

        public RasterData call() throws Exception {
            Raster ras = img.getData(area);
            assert( ras.getTransferType() == DataBuffer.TYPE_BYTE );
            int scanlines = ras.getHeight();
            byte[] data = ((DataBufferByte)ras.getDataBuffer()).getData();
            return new RasterData(data, scanlines);
        }
    }
    
    /**
     * The result of a RasterDataProducer is a RasterData which in turn should
     * contain the number of raster scanlines consumed and a byte array
     */
    private static class RasterData {
        private byte[] data;
        private int numScanlines;
        
        RasterData(final byte[] data, final int numScanlines) {
            this.data = data;
            this.numScanlines = numScanlines;
        }
        
        public final byte[] getData() {
            return data;
        }
        public final int getNumScanlines() {
            return numScanlines;
        }
        public final void setNumScanlines(int numScanlines) {
            this.numScanlines = numScanlines;
        }
    }
}
