/*
 * Copies a bundled image resource to a file in a directory named by an application property, then
 * sends that file through a preview RIP and a print RIP. The preview result becomes the on-screen
 * image, and the print result, scaled to the rip resolution, is read one scanline at a time. The
 * constructor queues the preview rip at once. prepareToPrint starts a single print rip and holds
 * callers' responses until ripComplete answers them. Methods that change state first offer
 * themselves to the active-object delegate and return if it queues them. Every completed rip
 * refreshes the MarkProxy components through proxyManager.
 */
package onyx.core.page;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.media.jai.RenderedOp;
import javax.swing.JComponent;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.process.PreviewRIPProvider;
import onyx.core.process.PrintRIPProvider;
import onyx.core.requests.IServiceRequestModifier;
import onyx.core.requests.RipServiceRequest;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.persistence.DataTree;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.FileNameCreator;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

@LanguageResourceKey("core/page")
public abstract class RegistrationMark implements IMark {

    protected IActiveObjectDelegate activeDelegate;
    protected VisualProxyManager proxyManager;
    protected String inputResource;
    protected Resolution inputResolution;
    protected File sourceImageFile;
    protected ImageDimension sourceImageDimension;
    protected JAISourceImage previewImage;
    protected JAISourceImage printImage;
    /**
     * This is the print image scaled to the rip resolution, and getScanLine reads rows from it. It
     * stays null until a print rip has loaded.
     */
    protected RenderedOp printImageOp;
    protected int scanlineSize;
    protected BufferedImage displayImage;
    /**
     * Both proxy drawing methods multiply the screen resolution by this factor.
     */
    protected double currentZoom = 1.0d;
    /**
     * These responses wait for the print rip and are answered and cleared once the state reaches
     * COMPLETE.
     */
    protected ArrayList<IResponse> printPrepareResponses;
    /**
     * The state moves from UNPREPARED to RIPPING to COMPLETE. finishPrint or a failed print load
     * sets it back to UNPREPARED.
     */
    private PrintRipState printRipState = PrintRipState.UNPREPARED;
    private IServiceRequestModifier serviceRequestModifier;

    /**
     * This does the shared setup and is reached only through this() in the protected constructor.
     */
    private RegistrationMark(){
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        printPrepareResponses = new ArrayList<IResponse>();
        proxyManager = new VisualProxyManager();
        serviceRequestModifier = null;
        previewImage = null;
        printImage = null;
        displayImage = null;
    }

    protected RegistrationMark(String inputResource, ImageDimension sourceImageDimension, IServiceRequestModifier serviceRequestModifier){
        this();
        this.inputResource = inputResource;
        this.sourceImageDimension = sourceImageDimension;
        this.serviceRequestModifier = serviceRequestModifier;
        // The resource path is resolved against RegistrationMark's class loader and package,
        // following the rules of Class.getResourceAsStream.
        InputStream resourceStream = RegistrationMark.class.getResourceAsStream(inputResource);
        // The file name is hashCode() in hex, for example "1b6d3586".
        String simpName = Integer.toHexString(hashCode());
        sourceImageFile = new File(OnyxApp.getProperty(AboutTab.A_B_C_D("uept\\bpv")) + File.separator + simpName);
        FileUtils.write(resourceStream, sourceImageFile);
        // The preview rip starts during construction. Until ripComplete builds displayImage, the
        // proxy draws a gray box.
        ripPreviewImage();
    }

    protected ImageDimension getSizeImage(){
        return sourceImageDimension;
    }

    /**
     * This does nothing if the request or the modifier is null. For RIP requests it runs the
     * modifier first and then adds the pixel size, the source path and a result path to the
     * request's tree. For example, a width of 20 mm at 300 dpi becomes about 236 pixels.
     */
    public void modifyServiceRequest(ServiceRequest request) {
        if(request == null || serviceRequestModifier == null){
            return;
        }
        final RipServiceRequest ripRequest = request instanceof RipServiceRequest? (RipServiceRequest)request : null;
        serviceRequestModifier.modifyServiceRequest(request);
        if (ripRequest != null) {
            DataTree dt = ripRequest.getTree();
            if(ripRequest.ripType == RipServiceRequest.RipType.PREVIEW){
                // Preview requests are sized at screen resolution, and other requests at the
                // modifier's rip resolution. String concatenation turns the pixel count into the
                // node's text value.
                dt.addNode(AboutTab.A_B_C_D("xigxm"), AboutTab.A_B_C_D("") +
                        Resolution.getScreenResolution().mm2PixelsX(sourceImageDimension.getWidthmm()));
                dt.addNode(AboutTab.A_B_C_D("ielemr"), AboutTab.A_B_C_D("") +
                        Resolution.getScreenResolution().mm2PixelsY(sourceImageDimension.getHeightmm()));
            }else{
                dt.addNode(AboutTab.A_B_C_D("xigxm"), AboutTab.A_B_C_D("") +
                        serviceRequestModifier.getRipResolution().mm2PixelsX(
                                        sourceImageDimension.getWidthmm()));
                dt.addNode(AboutTab.A_B_C_D("ielemr"), AboutTab.A_B_C_D("") +
                        serviceRequestModifier.getRipResolution().mm2PixelsY(
                                sourceImageDimension.getHeightmm()));
            }
            // The RIP reads the resource file that the constructor extracted.
            dt.addNode(AboutTab.A_B_C_D("jpswq[aoem"), sourceImageFile.getAbsolutePath());
            // The result file goes into the same directory under a unique ID made from the source
            // file name. ripComplete reads this node back to load the output.
            String sourceResultImageFilePath = OnyxApp.getProperty(AboutTab.A_B_C_D("uept\\bpv"))
                                + File.separator + FileNameCreator.getUniqueID(new File(sourceImageFile.getName()))
                                + AboutTab.A_B_C_D("/vlfc");
            dt.addNode(AboutTab.A_B_C_D("puwtrrZbbfp"), sourceResultImageFilePath);
        }
    }

    public CutFile getCutData() {
        CutFile cut_file = new CutFile();
        // The cut data holds a single registration mark at the origin.
        CutRegMark mark = new CutRegMark(0, 0, AboutTab.A_B_C_D("Pp||"));
        cut_file.addRegistrationMark(mark);
        return cut_file;
    }

    public Dimension getSize() {
        ImageDimension sizeImage = getSizeImage();
        // The size is in whole millimetres, not pixels.
        return new Dimension(sizeImage.getWidthmm(), sizeImage.getHeightmm());
    }

    /**
     * This needs a completed print rip so that printImageOp is set. Any row at or past the image
     * height returns a zero-length array as the end marker. If no buffer is passed, one is
     * allocated as width times data elements per pixel, for example 2362 × 3 = 7086.
     */
    public byte[] getScanLine(int scanlineNumber, Resolution scanlineResolution, byte[] line) {
        if (scanlineNumber >= printImageOp.getHeight()) {
            return new byte[0]; //End of data.
        }

        Rectangle rect = new Rectangle(0, scanlineNumber, printImageOp.getWidth(), 1);
        Raster raster = printImageOp.getData(rect);
        Rectangle rasterBounds = raster.getBounds();
        if(line == null) {
            line = new byte[rasterBounds.width * rasterBounds.height * raster.getSampleModel().getNumDataElements()];
        }
        raster.getDataElements(rasterBounds.x, rasterBounds.y, rasterBounds.width, rasterBounds.height, line);
        return line;
    }

    public void initScanlines(int startScanLine, Resolution destinationResolution){

    }

    /**
     * Only the stored zoom changes, and it takes effect when a proxy next paints.
     */
    public void setZoom(final double zoom){
        if(activeDelegate.queueActiveMethod(new IActiveMessage(){
            public void performAction() {
                setZoom(zoom);
            }
        })) return;
        currentZoom = zoom;
    }

    public double getZoom(){
        return currentZoom;
    }

    /**
     * If the print rip is COMPLETE, the response is answered at once. If it is UNPREPARED, the
     * state becomes RIPPING, a print rip starts and the response is queued. If it is RIPPING, the
     * response is only queued, so callers share a single rip.
     */
    public void prepareToPrint(final IResponse response){
        if(activeDelegate.queueActiveMethod(new IActiveMessage(){
            public void performAction() {
                prepareToPrint(response);
            }
        })) return;
        if(printRipState == PrintRipState.COMPLETE){
            response.respond();
        }else if(printRipState == PrintRipState.UNPREPARED){
            printRipState = PrintRipState.RIPPING;
            ripPrintImage();
            printPrepareResponses.add(response);
        }else if(printRipState == PrintRipState.RIPPING){
            printPrepareResponses.add(response);
        }
    }

    /**
     * The print file is only marked for deletion when the JVM exits. Resetting the state makes the
     * next prepareToPrint rip again.
     */
    public void finishPrint(){
        if(activeDelegate.queueActiveMethod(new IActiveMessage(){
            public void performAction() {
                finishPrint();
            }
        })) return;
        if(printImage != null){
            File printImageFile = printImage.getFile();
            if(printImageFile != null){
                printImageFile.deleteOnExit();
            }
        }
        printRipState = PrintRipState.UNPREPARED;
    }

    /**
     * The request's response sends that same request back to ripComplete.
     */
    protected void ripPreviewImage(){
        final RipServiceRequest request = new RipServiceRequest(null, getString(AboutTab.A_B_C_D("sefkxrug}affTap~|")),
                RipServiceRequest.RipType.PREVIEW, null);
        request.setResponse(new IResponse(){
            public void respond() {
                ripComplete(request);
            }
        });
        // This must run before requestRip so that the tree already holds the sizes and paths.
        modifyServiceRequest(request);
        PreviewRIPProvider.getInstance().requestRip(request);
    }

    /**
     * This does the same as ripPrintImage's preview counterpart, but with the PROCESS type and the
     * print provider.
     */
    protected void ripPrintImage(){
        final RipServiceRequest request = new RipServiceRequest(null, getString(AboutTab.A_B_C_D("sefkxrug}affTap~|")),
                RipServiceRequest.RipType.PROCESS, null);
        request.setResponse(new IResponse(){
            public void respond() {
                ripComplete(request);
            }
        });
        modifyServiceRequest(request);
        PrintRIPProvider.getInstance().requestRip(request);
    }

    /**
     * Called when a request created by ripPreviewImage or ripPrintImage is complete.
     * 
     * @param request the finished rip request
     */
    protected void ripComplete(final RipServiceRequest request){
        if(activeDelegate.queueActiveMethod(new IActiveMessage(){
            public void performAction() {
                ripComplete(request);
            }
        })) return;
        DataTree tree = request.getTree();
        // This local name hides the field. It is the RIP's result file taken from the tree, not
        // the extracted resource.
        File sourceImageFile = new File(tree.getNodeValue(AboutTab.A_B_C_D("puwtrrZbbfp")));

        try{
            if(request.isPreview()){
                previewImage = new JAISourceImage(sourceImageFile, sourceImageDimension);
                createDisplayImage();
            }else{
                printImage = new JAISourceImage(sourceImageFile, sourceImageDimension);
                Resolution ripResolution = serviceRequestModifier.getRipResolution();
                // These are the same pixel sizes that modifyServiceRequest put into the print
                // request.
                int width = ripResolution.mm2PixelsX(getSizeImage().getWidthmm());
                int height = ripResolution.mm2PixelsY(getSizeImage().getHeightmm());
                //Scale
                printImageOp = JAICreator.createScaleOp(printImage.getPlanarImage(),
                        width, height, null, null);
                // This is the row length in data elements, for example 2362 pixels × 3 elements =
                // 7086.
                scanlineSize =  printImageOp.getWidth()*printImageOp.getSampleModel().getNumDataElements();
                printRipState = PrintRipState.COMPLETE;
            }
        }catch(JAISourceImageException ex){
            // A failed print load leaves waiting responses queued; the next prepareToPrint rips again
            if(!request.isPreview()){
                printRipState = PrintRipState.UNPREPARED;
            }
        }
        
        // Waiting responses are answered only once the print rip has completed.
        if(!request.isPreview() && printRipState == PrintRipState.COMPLETE){
            for(IResponse response : printPrepareResponses){
                response.respond();
            }
            // Clearing the list means each response is answered only once.
            printPrepareResponses.clear();
        }
        // Proxies repaint after every rip, whether it is preview or print, loaded or failed.
        proxyManager.updateProxies();
    }

    /**
     * This copies the preview into an image of the same size and transparency from
     * ImageUtil.createOnscreenImage, drawn with an identity transform. It returns if no preview
     * has loaded.
     */
    private void createDisplayImage(){
        if(previewImage == null){
            return;
        }
        BufferedImage image = previewImage.getBufferedImage();
        BufferedImage properImage = ImageUtil.createOnscreenImage(image.getWidth(),
                image.getHeight(), image.getTransparency());
        properImage.createGraphics().drawImage(image, new AffineTransform(), null);
        displayImage = properImage;
    }

    /**
     * This component paints from the enclosing mark's displayImage, currentZoom and size.
     */
    private class MarkProxy extends JComponent implements IVisualProxy{
        public JComponent getComponent() {
            return this;
        }

        public void updateProxy(Object value) {
            repaint();
        }

        @Override
        public void paintComponent(Graphics g){
            Graphics2D g2 = (Graphics2D)g;
            // The gray box shows until a preview has loaded into displayImage.
            if(displayImage == null){
                drawBox(g2);
            }else{
                drawStub(g2);
            }
        }

        /**
         * This fills a half-transparent gray box (alpha 128) the size of the mark at screen
         * resolution times zoom, then outlines it in black. Subtracting 1 keeps the outline inside
         * the area, so a 50-pixel width draws columns 0 to 49.
         */
        private void drawBox(Graphics2D g2){
            ImageDimension dim = getSizeImage();
            g2.setColor(new Color(128, 128, 128, 128));
            Resolution screenResolution = Resolution.getScreenResolution();
            Resolution res = screenResolution.getScaledInstance(currentZoom, currentZoom);
            int x_width = res.mm2PixelsX( dim.getWidthmm() );
            int y_width = res.mm2PixelsY( dim.getHeightmm() );
            Rectangle rect = new Rectangle(0, 0, x_width-1, y_width-1);
            g2.fill( rect );
            g2.setColor( Color.BLACK );
            g2.draw( rect );
        }

        /**
         * Draws the display image scaled to the mark size at the current zoom.
         * @param g2 The graphics context to draw on
         */
        protected void drawStub(Graphics2D g2){
            ImageDimension dim = getSizeImage();
            Resolution screenResolution = Resolution.getScreenResolution();
            Resolution res = screenResolution.getScaledInstance
                    (currentZoom, currentZoom);
            Image scaledImage = null;
            // The image is rescaled on every paint so it matches the current zoom.
            if(displayImage != null){
                scaledImage = displayImage.getScaledInstance
                    (res.mm2PixelsX(dim.getWidthmm()),
                    res.mm2PixelsY(dim.getHeightmm()), Image.SCALE_DEFAULT);
            }
            if(scaledImage != null) g2.drawImage(scaledImage, 0, 0, null);
        }
    }

    /**
     * Each new proxy is registered with proxyManager, so updateProxies repaints every one of them.
     */
    public JComponent createProxy(UIProperty uip, UIType ui) {
        return proxyManager.addProxy(new MarkProxy());
    }

    /**
     * The string is looked up in RegistrationMark's localized resources.
     */
    private String getString(String key){
        return ResourceProvider.Factory.getInstance().getString(RegistrationMark.class, key);
    }

}
