/*
 * Holds the stub, preview and print versions of one image, each an ISourceImage at the stored
 * size, built either from a file or from another ISourceImage's planar image and cut file. The
 * stub and preview file loads are handed to a Worker together with the caller's response, while
 * the print file load runs on the calling thread and calls the response itself. The optional RGB
 * flag chooses which JAISourceImage constructor every file load uses.
 */
package onyx.core.sourceimage;

import java.io.File;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;

public class ImageLoader {
	private transient ISourceImage stubSourceImage = null;
	private transient ISourceImage previewSourceImage = null;
	private transient ISourceImage printSourceImage = null;

	private ImageDimension size;
	/**
	 * Null means no colour mode was given, so file loads use the JAISourceImage constructor
	 * without the RGB argument; once set by the second constructor or setRGB, the flag is passed
	 * to every file load.
	 */
	private Boolean isRGB = null;

	public ImageLoader(ImageDimension size) {
		this.size = size;
	}

	/**
	 * Only drops the references; unlike the remove-and-dispose helpers it neither disposes the
	 * images nor marks their files for deletion.
	 */
	public void clearOutImages() {
		this.stubSourceImage = null;
		this.previewSourceImage = null;
		this.printSourceImage = null;
	}

	public ImageLoader(ImageDimension size, boolean rgb) {
		this(size);
		isRGB = new Boolean(rgb);
	}

	public void setRGB(boolean rgb) {
		isRGB = rgb;
	};

	public boolean hasStubImage() {
		return stubSourceImage != null;
	}

	public boolean hasPreviewImage() {
		return previewSourceImage != null;
	}

	public boolean hasPrintImage() {
		return printSourceImage != null;
	}

	/**
	 * Does nothing when the file is missing. Before loading, the preview slot is disposed and
	 * cleared; a failed load is logged with the file's path and leaves the stub slot holding its
	 * earlier value.
	 */
	public void loadStubFile(final File file, IResponse response) {
		new Worker(new IWorkMessage() {

			@Override
			public void performWork(Worker worker) {
				if (file.exists()) {
					removeAndDisposePreviewImage();
					try {
						if (isRGB != null)
							stubSourceImage = new JAISourceImage(file, isRGB.booleanValue(), size);
						else
							stubSourceImage = new JAISourceImage(file, size);
					} catch (JAISourceImageException e) {
						ErrorLog.getInstance().logError(AboutTab.A_B_C_D("Vpdbia'th*genj/jz~x*5") + file.getAbsolutePath());
					}
				}
			}

		}, response);
	}

	/**
	 * Wraps the other image's planar image and cut file in a new JAISourceImage at this loader's
	 * size; the previous stub is replaced without being disposed.
	 */
	public void loadStubImage(ISourceImage file) {
		stubSourceImage = new JAISourceImage(file.getPlanarImage(), size, file.getCutFile());
	}

	/**
	 * Same flow as loadStubFile, but it fills the preview slot after disposing the old preview.
	 */
	public void loadPreviewFile(final File file, IResponse response) {
		new Worker(new IWorkMessage() {
			@Override
			public void performWork(Worker worker) {
				if (file.exists()) {
					removeAndDisposePreviewImage();
					try {
						if (isRGB != null)
							previewSourceImage = new JAISourceImage(file, isRGB.booleanValue(), size);
						else
							previewSourceImage = new JAISourceImage(file, size);
					} catch (JAISourceImageException e) {
						ErrorLog.getInstance().logError(AboutTab.A_B_C_D("Vpdbia'th*genj/jz~x*5") + file.getAbsolutePath());
					}
				}
			}

		}, response);
	}

	public void loadPreviewImage(ISourceImage file) {
		previewSourceImage = new JAISourceImage(file.getPlanarImage(), size, file.getCutFile());
	}

	/**
	 * Runs directly on the caller's thread and catches any Throwable, so response.respond() is
	 * reached whether the file is missing, loads or fails.
	 */
	public void loadPrintFile(final File file, IResponse response) {
		if (file.exists()) {
			removeAndDisposePrintImage();
			try {
				if (isRGB != null)
					this.printSourceImage = new JAISourceImage(file, isRGB.booleanValue(), size);
				else
					this.printSourceImage = new JAISourceImage(file, size);
			} catch (Throwable e) {
				ErrorLog.getInstance().logError(AboutTab.A_B_C_D("Vpdbia'th*genj/jz~x*5") + file.getAbsolutePath());
			}
		}
		response.respond();
	}

	public void loadPrintImage(ISourceImage file) {
		printSourceImage = new JAISourceImage(file.getPlanarImage(), size, file.getCutFile());
	}

	public ISourceImage getStubSourceImage() {
		return stubSourceImage;
	}

	public ISourceImage getPreviewSourceImage() {
		return previewSourceImage;
	}

	public ISourceImage getPrintSourceImage() {
		return printSourceImage;
	}

	/**
	 * Marks the image's backing file, if any, for deletion when the JVM exits, releases the image
	 * and clears the slot so hasPreviewImage and getPreviewSourceImage report it absent.
	 */
	private void removeAndDisposePreviewImage() {
		if (previewSourceImage != null) {
			File previewSourceImageFile = previewSourceImage.getFile();
			if (previewSourceImageFile != null) {
				previewSourceImageFile.deleteOnExit();
			}
			previewSourceImage.dispose();
			previewSourceImage = null;
		}
	}

	private void removeAndDisposePrintImage() {
		if (printSourceImage != null) {
			File printSourceImageFile = printSourceImage.getFile();
			if (printSourceImageFile != null) {
				printSourceImageFile.deleteOnExit();
			}
			printSourceImage.dispose();
			printSourceImage = null;
		}
	}

	/**
	 * Releases the preview and print images when the loader is collected; the stub image is not
	 * disposed here.
	 */
	@Override
	protected void finalize() throws Throwable {
		removeAndDisposePreviewImage();

		removeAndDisposePrintImage();

		super.finalize();
	}
}
