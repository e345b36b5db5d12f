/*
 * Produces preview and print images either by ripping a file through the RipManager or by
 * transforming a given source image, and hands each one back as a Future. getPreviewImage and
 * getPrintImage submit a job to one single-thread executor, so jobs run one at a time in
 * submission order. Each job reads the options and settings stored by setPrintOptions and then
 * applies scale, rotation, crop and label in applyPrintOptions. setPrintOptions must be called
 * before either getter, because the jobs use the options without a null check. When ImageInfo
 * gives no size, the size of the first ripped image is cached and used to size later rip requests.
 */
package onyx.mediamanager.process;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.media.jai.PlanarImage;

import onyx.core.labels.ImageLabelUtil;
import onyx.core.labels.SourceImageLabel;
import onyx.core.printer.PrinterSettings;
import onyx.core.process.RipManager;
import onyx.core.process.RipRequest;
import onyx.core.process.RipStatus;
import onyx.core.source.ImageInfo;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.core.sourceimage.Magnification;
import onyx.core.sourceimage.PixelScaleSourceImage;
import onyx.core.sourceimage.RotateFlipSourceImage;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.RotateFlip;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.PageSize;
import onyx.repository.SystemRepository;
import onyx.security.provider.ProviderFactory;

/**
 * Wraps a File and returns a Future which returns a SourceImage
 */
public class ImageProducer {

  /**
   * Fallback rip width and height in pixels for when neither a known image size nor a rip size is
   * available; it is read from an application property and is 256 if that property is unset.
   */
  private final static int STUB_SIZE = OnyxAppHelper.getIntProperty(MainMenuButtonInfo.A_B_C_D(""), 256);

  private final ExecutorService executor;
  /**
   * Guards options and settings so that a rip job reads a matching pair written by
   * setPrintOptions.
   */
  private final Object lock;
  private final File file;
  /**
   * Not final. For a file it starts from ImageInfo and may be null, and it is then filled from the
   * first ripped image; for a given image it stays null.
   */
  private ImageDimension imageSize;
  private final ISourceImage image;
  private PrintSettings settings;
  private PrintOptions options;
  private RipStatus.Listener statusListener;
  private Dimension ripSize;

  public ImageProducer(File file) {
    if (file == null)
      throw new IllegalArgumentException(MainMenuButtonInfo.A_B_C_D(""));
    executor = Executors.newSingleThreadExecutor();
    lock = new Object();
    this.file = file;
    imageSize = ImageInfo.getSize(file);
    image = null;
    statusListener = null;
  }

  public ImageProducer(ISourceImage image) {
    executor = Executors.newSingleThreadExecutor();
    lock = new Object();
    this.file = null;
    this.image = image;
    statusListener = null;
    if (this.image == null)
      throw new IllegalArgumentException(MainMenuButtonInfo.A_B_C_D(""));
  }

  public File getFile() {
    return file;
  }

  public void setRipSize(Dimension dim) {
    ripSize = dim;
  }

  /**
   * Which job is queued depends only on the constructor used: a file producer rips, and an image
   * producer transforms the given image.
   */
  public Future<ISourceImage> getPreviewImage() {
    if (file != null) {
      return executor.submit(new RipImageCallable(true));
    } else if (image != null) {
      return executor.submit(new ImageDecoratorCallable(true));
    } else
      throw new UnsupportedOperationException(MainMenuButtonInfo.A_B_C_D(""));
  }

  public Future<ISourceImage> getPrintImage() {
    if (file != null) {
      return executor.submit(new RipImageCallable(false));
    } else if (image != null) {
      return executor.submit(new ImageDecoratorCallable(false));
    } else
      throw new UnsupportedOperationException(MainMenuButtonInfo.A_B_C_D(""));
  }

  public void setPrintOptions(PrintOptions options, PrintSettings settings) {
    synchronized (lock) {
      this.options = options;
      this.settings = settings;
    }
  }

  public void setStatusListener(RipStatus.Listener listener) {
    this.statusListener = listener;
  }

  private ISourceImage applyPrintOptions(ISourceImage originalImage, Resolution imageRes, PrintSettings settings,
      PrintOptions options) {
    if (settings == null)
      return originalImage;
    double MIN_LABEL_RESOLUTION = 180.0;
    ISourceImage image = originalImage;
    ImageDimension imageSize = null;
    Magnification magnification = new Magnification(settings.getScale(), settings.getScale());
    // The scale wrapper is applied even when the factor is 1.0, using imageRes as the resolution.
    image = new PixelScaleSourceImage(image, magnification, imageRes);

    if (settings.isRotated()) {
      RotateFlip rotateFlip = new RotateFlip();
      rotateFlip.rotate();
      image = new RotateFlipSourceImage(image, rotateFlip);
    }

    if (settings.isCropped()) {
      ImageDimension imageDimension = image.getSize();
      Dimension pageSize = settings.getPageSize().getPrintableArea().getSize();
      Dimension labelPreferedSize = null;
      boolean needCrop = false;
      if (settings.isLabeled()) {
        // Reserve room for the label
        SourceImageLabel imageLabel = this.settings.getSourceImageLabel();
        imageLabel.setFontSize(6);
        imageLabel.setMode(options.getMode());
        labelPreferedSize = ImageLabelUtil.getLabelSize(imageDimension, imageLabel);
      } else {
        labelPreferedSize = new Dimension(0, 0);
      }

      // Uses the same overflow test as ImagePrintable: an axis is cut to page minus label only
      // when image plus label exceeds the printable area. For example, a 300 mm tall image on a
      // 280 mm page with a 10 mm label gives 270 mm.
      Dimension sizemm = new Dimension(imageDimension.getWidthmm(), imageDimension.getHeightmm());
      if (imageDimension.getWidthmm() + labelPreferedSize.width > pageSize.width) {
        sizemm.width = pageSize.width - labelPreferedSize.width;
        needCrop = true;
      }

      if (imageDimension.getHeightmm() + labelPreferedSize.height > pageSize.height) {
        sizemm.height = pageSize.height - labelPreferedSize.height;
        needCrop = true;
      }

      if (needCrop) {
        // Crop image
        PlanarImage piDest = JAICreator.createCropOp(image.getPlanarImage(), image.getSize(),
            new Rectangle(0, 0, sizemm.width, sizemm.height), null);
        imageSize = ImageDimension.calculateCropSize(image.getSize(), sizemm.width, sizemm.height);
        image = new JAISourceImage(piDest, imageSize);
      }
    }

    //
    // Scale before add label
    //  
    if (settings.isLabeled()) {
      if (imageRes != null) {
        double widthDpi = image.getResolution().getResX();
        double heightDpi = image.getResolution().getResY();

        // On each axis the target dpi is max(image dpi, min(imageRes, 180)), and the image is
        // upscaled only if that exceeds its current dpi. For example, a 100 dpi image with a 300
        // dpi target resolution becomes 180 dpi.
        double scaleX = Math.min(imageRes.getResX(), MIN_LABEL_RESOLUTION);
        double scaleY = Math.min(imageRes.getResY(), MIN_LABEL_RESOLUTION);
        widthDpi = Math.max(widthDpi, scaleX);
        heightDpi = Math.max(heightDpi, scaleY);
        Resolution newResolution = new Resolution(widthDpi, heightDpi);
        if (image.getResolution().getResX() < widthDpi || image.getResolution().getResY() < heightDpi) {
          // scale image          
          PlanarImage piDest = JAICreator.createScaleOp(image.getPlanarImage(), image.getResolution(), newResolution, null, null);
          imageSize = ImageDimension.calculateImageDimension(image.getSize(), piDest.getWidth(), piDest.getHeight());
          image = new JAISourceImage(piDest, imageSize);
        }
      }
      //
      // Decorate source image
      //  
      SourceImageLabel imageLabel = this.settings.getSourceImageLabel();
      imageLabel.setFontSize(6);
      imageLabel.setMode(options.getMode());
      // The label is drawn last, on the image that has already been scaled and cropped.
      image = ImageLabelUtil.getImage(image, imageLabel);
    }
    return image;
  }

  /**
   * Queues a job to rip the source file
   */
  private class RipImageCallable implements Callable<ISourceImage> {

    /**
     * When true, selects the preview resolution and the PREVIEW rip type; otherwise selects the
     * rip resolution and the PRINT type.
     */
    private final boolean previewRip;

    public RipImageCallable(boolean previewRip) {
      this.previewRip = previewRip;
    }

    @Override
    public ISourceImage call() throws Exception {
      PrintSettings printSettings;
      PrintOptions printOptions;
      // The fields are copied under the lock so the request is built from one consistent options
      // and settings pair, even if setPrintOptions runs meanwhile.
      synchronized (lock) {
        printSettings = settings;
        printOptions = options;
      }
      Resolution resolution = previewRip ? printOptions.getPreviewResolution() : printOptions.getRipResolution();
      RipRequest request = new RipRequest(previewRip ? RipRequest.Type.PREVIEW : RipRequest.Type.PRINT,
          printOptions.getPrinter(), printOptions.getMediaGroup(), printOptions.getMedia(), printOptions.getMode(), file,
          calculateRipSize(resolution), imageSize, MainMenuButtonInfo.A_B_C_D(""), new int[] { 0 }, printSettings.getUseColorTable(),
          printSettings.getProfileData(), printSettings.getFloodFillSettings());
      // The rip runs in the RipManager, and this job blocks on its future, so the executor thread
      // stays busy until the rip ends.
      Future<ISourceImage[]> rip = RipManager.getInstance().submitRequest(request, statusListener);
      ISourceImage[] sourceImage;
      ISourceImage ret = null;
      try {
        sourceImage = rip.get();
        if (sourceImage != null && sourceImage.length >= 1) {
          // Only the first returned image is used; an empty or null result leaves ret null, and
          // the job returns null.
          ret = sourceImage[0];
        }
        if (imageSize == null && ret != null) {
          // Caching the ripped size here makes the next calculateRipSize derive pixels from
          // millimetres instead of using ripSize or the stub size.
          imageSize = ret.getSize();
        }
        if (ret != null) {
          // The fields are read again here without the lock, so any options changed during the rip
          // are the ones applied.
          ret = applyPrintOptions(ret, ret.getResolution(), settings, options);
        }
      } catch (InterruptedException e) {
        // An interruption, for example from cancelling this job's future, also cancels the rip,
        // and failures inside the try return null instead of throwing.
        rip.cancel(true);
        return null;
      } catch (Exception e) {
        return null;
      }
      return ret;
    }

    /**
     * Gives the pixel size for the request: the image size in mm converted at the given
     * resolution, or else the size from setRipSize, or else a STUB_SIZE square.
     */
    private Dimension calculateRipSize(Resolution resolution) {
      if (imageSize != null) {
        int rx = resolution.mm2PixelsX(imageSize.getWidthmm());
        int ry = resolution.mm2PixelsY(imageSize.getHeightmm());
        return new Dimension(rx, ry);
      } else if (ripSize != null) {
        return ripSize;
      } else {
        return new Dimension(STUB_SIZE, STUB_SIZE);
      }
    }
  }

  private class ImageDecoratorCallable implements Callable<ISourceImage> {
    private boolean isPreview;

    public ImageDecoratorCallable(boolean isPreview) {
      this.isPreview = isPreview;
    }

    @Override
    public ISourceImage call() throws Exception {
      // Reads options and settings without the lock and with no null check, so setPrintOptions
      // must have run before this job starts.
      ISourceImage result;
      if (isPreview) {
        result = applyPrintOptions(image, options.getPreviewResolution(), settings, options);
      } else {
        result = applyPrintOptions(image, options.getRipResolution(), settings, options);
      }
      return result;
    }
  }

  /**
   * Manual test entry point. It sets up the repository, application properties and security, then
   * rips a file at scale 0.5 with labelling on, waits for the preview and then the print, and
   * displays the print image.
   */
  public static void main(String[] args) throws ExecutionException, InterruptedException, IOException,
      JAISourceImageException {
    URI target = null;
    try {
      target = new URI(MainMenuButtonInfo.A_B_C_D(""), InetAddress.getLocalHost().getHostName(), null, null);
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    SystemRepository.initialize(new File(MainMenuButtonInfo.A_B_C_D("")), target, null);
    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""),
        MainMenuButtonInfo.A_B_C_D(""));
    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""),
        MainMenuButtonInfo.A_B_C_D(""));
    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""),
        MainMenuButtonInfo.A_B_C_D(""));
    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""),
        MainMenuButtonInfo.A_B_C_D(""));
    OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
    OnyxApp.setUseDebugDLLs(true);
    
    OnyxSecurityManager.initialize(ProviderFactory.getProvider(), OnyxSecurityManager.Application.UNKNOWN);
    
    ImageProducer producer = new ImageProducer(new File(MainMenuButtonInfo.A_B_C_D("")));

    PrintSettings settings = new BasicPrintSettings(new PageSize(), false, 
        false, true, 0.5, CCXData.default_AllICCsOn, true, null, null);
    PrinterSettings settings1 = new PrinterSettings();
    PrintOptions options = new PrintOptions(settings1.getMode());
    options.setPreviewResolution(Resolution.getScreenResolution());
    producer.setPrintOptions(options, settings);
    ISourceImage preview = producer.getPreviewImage().get();
    ISourceImage image = producer.getPrintImage().get();
    ImageUtil.displayImage(image.getPlanarImage(), MainMenuButtonInfo.A_B_C_D(""));
  }
  
}
