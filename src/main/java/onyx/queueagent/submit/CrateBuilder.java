/*
 * Turns a loaded Crate into print jobs under a printer's directory. createJob walks every layout
 * and image: it copies each image's reference file into a scratch subdirectory of the printer
 * directory, then writes a job file beside it from the crate's media, mode and page size and the
 * image's copies, comment and size. Each job file is then renamed into the printer directory. The
 * fields keep the job id, sanitized job name and queue name of the last image handled; they stay
 * null before createJob runs or for a crate with no images.
 */
package onyx.queueagent.submit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.URI;
import java.util.Iterator;
import java.util.Properties;

import onyx.crate.Crate;
import onyx.crate.Layout;
import onyx.crate.image.IImageFile;
import onyx.crate.image.Image;
import onyx.crate.utils.CrateDimension;
import onyx.framework.utils.FileUtils;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.server.OnyxServerObject;
import onyx.queueagent.server.PrinterObject;

public class CrateBuilder {

	private Crate crate;
	private String tempName = null;
	private File extraDir, printerDir;
	private String ripQueueJobName;
	private String jobId, jobName;
	
	public CrateBuilder(Crate crate) {
		this.crate = crate;
	}
	
	/**
	 * Writes a job file for every image of the crate and moves it into the printer directory
	 */
	public void createJob()
	throws CrateException {
		if (crate == null) 
			throw new CrateException(JobShufflerDriver.A_B_C_D(""));

		// try and make sure the input directory for the RIP exists
		File inDir = OnyxServerObject.getInputDir();     
		// When the RIP input directory is unknown or missing, getOnxDir is called and its return
		// value is ignored, so only its side effects count.
		if ((inDir == null) || (!inDir.exists())) { 
			OnyxServerObject.getOnxDir();
		}   	 		
		IPrinter p = crate.getPrinter(); 
		if (p == null) 
			throw new CrateException(JobShufflerDriver.A_B_C_D("")); 

		PrinterObject pObj = OnyxServerObject.getPrinterObject(p.getName());
		printerDir = new File(pObj.getPrinterPath());

		// create the extra directory
		extraDir = new File(printerDir, JobShufflerDriver.A_B_C_D(""));
		// mkdir returns false when the directory already exists, so success is judged by
		// isDirectory below, and later calls reuse the directory.
		extraDir.mkdir();
		extraDir.deleteOnExit();
		if (!extraDir.isDirectory()) 
			throw new CrateException(JobShufflerDriver.A_B_C_D(""));


		Properties props = System.getProperties();

		StringBuilder temp = new StringBuilder();
		temp.append(props.getProperty(JobShufflerDriver.A_B_C_D(""))); 
		temp.append(props.getProperty(JobShufflerDriver.A_B_C_D("")));
		temp.append(Thread.currentThread().toString());
		// Two system properties and the current thread's description form a per-thread prefix; the
		// nanoTime added for each image separates images handled by the same thread.
		String perThreadKey = temp.toString();

		Iterator layouts = crate.getLayouts().iterator();
		while (layouts.hasNext()) {
			Layout layout = (Layout) layouts.next();

			Iterator images = layout.getImages().iterator();
			while (images.hasNext()) {
				Image image = (Image) images.next();

				String key = perThreadKey + System.nanoTime();
				// A key hashing to 255 gives "ff"; a negative hash such as -255 gives eight
				// digits, "ffffff01".
				String nanoUniq = Integer.toHexString(key.hashCode());

				this.jobName = crate.getName();
				this.jobId = crate.getJobId();
				// tempName names both the copied image and the job file, so the two stay paired in
				// the scratch directory.
				tempName = Integer.toHexString(jobName.hashCode()) + JobShufflerDriver.A_B_C_D("") + nanoUniq; 

				IImageFile ref = image.getReferenceImage();

				String refName = ref.getFile().getName();

				File jobF = new File(extraDir, tempName + JobShufflerDriver.A_B_C_D(""));
				jobF.deleteOnExit();

				try {
					IMediaGroup mg =  crate.getMediaGroup();
					IMedia media = crate.getMedia();
					IMode mode = crate.getMode(); 

					if ((mg == null) || (media == null) || (mode == null)) { 
						throw new CrateException(JobShufflerDriver.A_B_C_D(""));
					}

					URI u = printerDir.toURI();
					String nm = refName.substring(refName.lastIndexOf(JobShufflerDriver.A_B_C_D("")), refName.length());
					File targetF = new File(extraDir, tempName + nm);

					URI targetURI = targetF.toURI();

					// Relativizing against the printer directory records a path under the scratch
					// directory rather than an absolute one. For example, printer /q, scratch /q/e
					// and target /q/e/ab12.x give e/ab12.x.
					URI pathURI = u.relativize(targetURI);
					String path = pathURI.getPath();

					// The job file is written only after the image copy succeeds; a missing source
					// or a failed write goes to the else branch.
					if (ref.getFile().exists() && FileUtils.write(ref.getInputStream(), targetF)) {

						targetF.deleteOnExit();
						
						// write metadata file
						PrintStream ps = new PrintStream(jobF);
						try {
							ps.println(JobShufflerDriver.A_B_C_D(""));
							ps.println(JobShufflerDriver.A_B_C_D(""));
							ps.println(JobShufflerDriver.A_B_C_D("") + path + JobShufflerDriver.A_B_C_D(""));

							int copies = image.getCopies();
							// Copies below one are raised to one, so 0 or -3 both print as 1.
							if (copies < 1) copies = 1;
							ps.println(JobShufflerDriver.A_B_C_D("") + copies + JobShufflerDriver.A_B_C_D("")); 
							
							ps.println(JobShufflerDriver.A_B_C_D("") + cobbleMedia(mg, media) + JobShufflerDriver.A_B_C_D(""));
							ps.println(JobShufflerDriver.A_B_C_D("") +  mode.getName() + JobShufflerDriver.A_B_C_D(""));

							PageSize pS = crate.getPageSize();
							if (pS != null) {
								// Printable area values are divided by 2540, so a width of 21590
								// prints as 8.5.
								ps.println(JobShufflerDriver.A_B_C_D("") + pS.getPrintableArea().getWidth()/2540d + JobShufflerDriver.A_B_C_D(""));
								ps.println(JobShufflerDriver.A_B_C_D("") + pS.getPrintableArea().getHeight()/2540d + JobShufflerDriver.A_B_C_D(""));
							}

							String comment = image.getComment();
							if (comment != null && comment.length() > 0) {
								ps.println(JobShufflerDriver.A_B_C_D("") + comment + JobShufflerDriver.A_B_C_D(""));
							}

							CrateDimension dim = image.getSize();
							
							// scale to the declared Dimensions of the output
							if (dim != null && (dim.getWidth() > 0 || dim.getHeight() > 0)) {
								ps.println(JobShufflerDriver.A_B_C_D(""));
								ps.println(JobShufflerDriver.A_B_C_D("") + getCropString(0, 0, 1, 1) + JobShufflerDriver.A_B_C_D(""));
							
								if (dim.getWidth() > 0)
									ps.println(JobShufflerDriver.A_B_C_D("") + Double.toString(dim.getWidth()) + JobShufflerDriver.A_B_C_D(""));
								if (dim.getHeight() > 0)
									ps.println(JobShufflerDriver.A_B_C_D("") + Double.toString(dim.getHeight()) + JobShufflerDriver.A_B_C_D(""));
	
								ps.println(JobShufflerDriver.A_B_C_D(""));
							}
							
							ps.println(JobShufflerDriver.A_B_C_D(""));

							ps.print(JobShufflerDriver.A_B_C_D(""));
							
						} finally {
							ps.close();
						}


						// A reference named "photo 1.tif" becomes "photo_1" for the final job file
						// name.
						int dXfer = refName.lastIndexOf('.');
						if (dXfer != -1) {
							refName = refName.substring(0, dXfer);
						}

						//Take any spaces and put underscores instead for job folder
						refName=refName.replace(' ','_');
						jobName=FileUtils.sanitizeFileNameNoSpaces(jobName);

						File targetJobF =
							new File(printerDir, jobName + JobShufflerDriver.A_B_C_D("") + refName + '_' + jobF.getName());
						
						// The job file moves into the printer directory under a name built from
						// the job name, image name and its temporary name. The copied image stays
						// in the scratch directory that the recorded path points to.
						if (!jobF.renameTo(targetJobF)) 
							throw new CrateException(JobShufflerDriver.A_B_C_D(""));

						// The queue name is the final name up to the last occurrence of a fixed
						// marker; with several images, only the last one's remains.
						ripQueueJobName = targetJobF.getName().substring(0, 
								targetJobF.getName().lastIndexOf(JobShufflerDriver.A_B_C_D("")));

					} else
						throw new CrateException(JobShufflerDriver.A_B_C_D(""));
				}
				catch (FileNotFoundException ex) {
					throw new CrateException(JobShufflerDriver.A_B_C_D(""));
				}

			}
		}
	}
	
	public String getQueueId() {
		return ripQueueJobName;
	}
	
	public String getJobId() {
		return jobId;
	}
	
	public String getJobName() {
		return jobName;
	}
	
	/**
	 * Builds the cropping string 
	 * @param x	start point of the crop space on the X axis
	 * @param y	start point of the crop space on the Y axis
	 * @param w	width of the cropping rectangle
	 * @param h	height of the cropping rectangle
	 */
	private static String getCropString(double x, double y, double w, double h) {
		// The four values are joined with fixed separators and none after the last, so (0, 0, 1,
		// 1) gives "0.0", "0.0", "1.0", "1.0" in order.
		String ret = Double.toString(x) + JobShufflerDriver.A_B_C_D("");
		ret += Double.toString(y) + JobShufflerDriver.A_B_C_D("");
		ret += Double.toString(w) + JobShufflerDriver.A_B_C_D("");
		ret += Double.toString(h);
		return ret;
	}
	
	/**
	 * builds the media name from the media and its group
	 */
	private static String cobbleMedia(IMediaGroup mg, IMedia media) {
		// A group named exactly by the fixed string yields the media name alone; any other group
		// name follows the media name between fixed strings.
		if (JobShufflerDriver.A_B_C_D("").equals(mg.getName())) 
			return media.getName();
		return media.getName() + JobShufflerDriver.A_B_C_D("") + mg.getName() + JobShufflerDriver.A_B_C_D("");
	}
}
