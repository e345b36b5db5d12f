/*
 * Turns one image submission into a queued job. submitOemJob converts crop, magnification,
 * rotation and flip values into JobSettings, ColorCorrection and PSSettings objects.
 * submitOemJobRequest then copies the image into a job directory under the printer path and can
 * run a colour-correction command. It then calls createOemJobFile, which writes the request file
 * line by line with a PrintWriter. Because the job is marked as a fast request, the request is
 * finished by submitOemJobRequest only after it has renamed the job to the request file's base
 * name.
 */
package onyx.queueagent.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.Misc;
import onyx.queueagent.util.Rotate;
import onyx.queueagent.util.localization.Localization;

/**
 * A job object for OEM job submissions.
 */

public class OemJobObject extends JobObject
{

    /**
     * The printer, name and localization are all handled by the JobObject constructor; this
     * subclass adds no state of its own.
     */
    public OemJobObject(PrinterObject printer, String name, Localization loc)
    {
        super(printer, name, loc);
    }

    /**
     * Sets this objects status.
     * @param strStatus the status
     */
    public void setStatus(String strStatus)
    {
        // Finds the index of the first job type whose text occurs anywhere in strStatus, stopping
        // at that first match.
        int jobNdx = -1;
        for(int i=0; i<JobObject.getJobTypes().length; i++)
        {
            if (strStatus.indexOf(JobObject.getJobTypes()[i]) != -1)
            {
                jobNdx = i;
                break;
            }
        }
        // The status number comes from getWorkDirStatus(), whatever text was passed in.
        setStatusNum(getWorkDirStatus());
    }


//////////////////////////////////////////////////////////////////////////////
//  Create/Submit Job Methods
//////////////////////////////////////////////////////////////////////////////
    /** Creates a file for a given request.
     * @param networkdir the directory to create request in
     * @param jobName the name of single file/sequence
     */

    private FileOutputStream getOemRequestFile(String networkdir, String jobName)
    {
        // Passes null as the third argument, so OEM requests use getRequestFile's behaviour for
        // that case.
        return getRequestFile(networkdir, jobName, null);
    }

    /**
     * Creates a file for a submit job request
     */
    private synchronized void createOemJobFile(PrinterObject printer,String orient,
        String jobName, JobSettings jobsettings, PSSettings psSettings)
    {
        FileOutputStream fOut;
        // With no printer there is no path to write to, so nothing is created and the request is
        // not finished.
        if (printer == null) {
            return;
        }
        // A non-null orient that differs from this localized text sends the request into a
        // subdirectory named after orient; null or the matching text uses the printer path itself.
        if(orient != null && !orient.equals(getNewLocalization().getText(JobShufflerDriver.A_B_C_D("Eeecrjs")))) {
            fOut = getOemRequestFile(printer.getPrinterPath() + JobShufflerDriver.A_B_C_D("]") + orient, jobName);
        }
        else {
            fOut = getOemRequestFile(printer.getPrinterPath(), jobName);
        }
        // If the request file could not be opened, the method returns without writing anything or
        // finishing the request.
        if(fOut == null) {
            return;
        }

        PrintWriter pw = new PrintWriter(fOut);
        pw.println(JobShufflerDriver.A_B_C_D("PEP]OkeYOago-w"));
        pw.println(JobShufflerDriver.A_B_C_D("!LnbXastbhny-w"));
        // The crop block is written only for a non-null crop that is not the default; its values
        // appear in width, height, then left, top, right, bottom order.
        if(jobsettings.getCrop() != null && ! jobsettings.getCrop().isDefault())
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"Brlvwogo+q"));
            pw.println(JobShufflerDriver.A_B_C_D("!\"#Unbsp)s+")     + jobsettings.getCrop().getWidth() + JobShufflerDriver.A_B_C_D("!}"));
            pw.println(JobShufflerDriver.A_B_C_D("!\"#Lbmbp}*r,")     + jobsettings.getCrop().getHeight() + JobShufflerDriver.A_B_C_D("!}"));
            pw.println(JobShufflerDriver.A_B_C_D("!\"#Bl~'})")  +
                jobsettings.getCrop().getLeft() + JobShufflerDriver.A_B_C_D("!") +
                jobsettings.getCrop().getTop() + JobShufflerDriver.A_B_C_D("!") +
                jobsettings.getCrop().getRight() + JobShufflerDriver.A_B_C_D("!") +
                jobsettings.getCrop().getBottom() + JobShufflerDriver.A_B_C_D("!}"));
            pw.println(JobShufflerDriver.A_B_C_D("!\"\u0080"));
        }

        pw.println(JobShufflerDriver.A_B_C_D("!\"LofcdXj~c,x.-") + jobsettings.getImageName() + JobShufflerDriver.A_B_C_D("#\"\u0080"));

        // A copy count of zero or less writes no copies line.
        if(jobsettings.getNumCopies() > 0)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"MwjGjxbmz,x.") + jobsettings.getNumCopies() + JobShufflerDriver.A_B_C_D("!}"));
        }

        // Each optional line below is emitted only when its setting is present: a non-null colour
        // path or media, a set holds override, or a maximum size above 0.0.
        if (jobsettings.getColorPath() != null)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"BmikuXj~c,x.")  + jobsettings.getColorPath() + JobShufflerDriver.A_B_C_D("!}"));
        }
        if (jobsettings.getMedia() != null)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"SrnlsKnndk-w/.")  + jobsettings.getMedia() + JobShufflerDriver.A_B_C_D("#\"\u0080"));
        }
        if (jobsettings.getOverrideServerHolds())
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"KmibAljoz,x.@>)2p"));
        }
        if (jobsettings.getPrintMaxX() > 0.0)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"SrnlsKjrS,x.") +  jobsettings.getPrintMaxX() + JobShufflerDriver.A_B_C_D("!}"));
        }
        if (jobsettings.getPrintMaxY() > 0.0)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"SrnlsKjrT,x.") +  jobsettings.getPrintMaxY() + JobShufflerDriver.A_B_C_D("!}"));
        }
        // This marker line is written whenever psSettings is given, even if the PS section further
        // down is skipped.
        if(psSettings != null)
        {
            pw.println(JobShufflerDriver.A_B_C_D("!\"Wgjvkg}m+q->?@#\"#$!6l"));
        }

        pw.println(JobShufflerDriver.A_B_C_D("!}"));

        // The PS section is written only if at least one of three things is true: the page differs
        // from SET_BY_FILE, the rotation differs from DEG_0, or the magnification differs from
        // 1.0. Inside the section, each value line is then written only when that value is
        // non-default or nonzero.
        if(psSettings != null &&
            (psSettings.getPsPage() != PSPage.SET_BY_FILE ||
             psSettings.getPsRotate() != PSRotate.DEG_0 ||
             psSettings.getPsMag() != 1.0
            )
        )
        {
            pw.println(JobShufflerDriver.A_B_C_D("!RRQbrsogoz,x"));
            if(psSettings.getPsMag() != 0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQJeb(t*") + psSettings.getPsMag() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsPage() != PSPage.SET_BY_FILE) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQUebc)s+") + psSettings.getPsPage().getValue() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsRotate() != PSRotate.DEG_0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQWksg}m+q-") + psSettings.getPsRotate().getValue() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsMoveX() !=0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQJkqcQ*r,")+psSettings.getPsMoveX() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsMoveY() !=0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQJkqcR*r,")+psSettings.getPsMoveY() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsPgSclX() != 0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQUcVeeR+q-") + psSettings.getPsPgSclX() + JobShufflerDriver.A_B_C_D("!}"));
            }
            if(psSettings.getPsPgSclY() != 0) {
                pw.println(JobShufflerDriver.A_B_C_D("!\"SQUcVeeQ+q-") + psSettings.getPsPgSclY() + JobShufflerDriver.A_B_C_D("!}"));
            }
            pw.println(JobShufflerDriver.A_B_C_D("!}"));
        }
        pw.println(JobShufflerDriver.A_B_C_D("~"));

        // checkError flushes the writer and reports whether any earlier write failed; a failure is
        // only printed, and the file is still closed and may still be finished.
        if(pw.checkError()) {
            System.out.println(localization.getText(JobShufflerDriver.A_B_C_D("SetwbwsC{|fz")));
        }
        // Closing the PrintWriter also closes the underlying FileOutputStream.
        pw.close();
        // Fast requests are finished by the caller instead, which lets submitOemJobRequest rename
        // the job first.
        if(! getFastRequest()) {
            finishRequest(getRequestFileName());
        }
    }

    /**
     * Creates and nexuses a OemJobObject for a job with image name and job settings
     * @param printer the printer to submit the job to
     */
    public static synchronized OemJobObject submitOemJob(String jobName, String imagefile,
        PrinterObject printer,String orient, String media,
        double startX,double startY, double magnification, double left, double top,
        double right, double bottom, double maxX, double maxY,
        Rotate rotate, boolean flip, int copies,
        int cyanpct, int magentapct, int yellowpct, int contrast, int brightness, int saturation,
        boolean needtoScan, boolean overridesHolds)
    {
        // When no scan is needed, no job, file or copy is made and null is returned.
        if (! needtoScan) {
            return null;
        }
        JobSettings jobsettings = null;
        double cropWidth;
        double cropHeight;
        double imageWidth;
        double imageHeight;
        double posX;
        double posY;
        PSRotate psRotate = PSRotate.DEG_0;

        // Example: left=2, right=10, top=4, bottom=12 gives an 8 by 8 crop.
        cropWidth = right - left;
        cropHeight = bottom - top;

        // Image width/height as oriented after the rotation
        imageWidth = startX;
        imageHeight =startY;
        // A 90 or 270 degree turn swaps the extents: startX=8 and startY=10 become width 10 and
        // height 8.
        if(rotate == Rotate.ROTATE_90 || rotate == Rotate.ROTATE_270)
        {
            imageWidth = startY;
            imageHeight = startX;
        }
        // magnification is a divisor here and below, so it must be nonzero. With left=2 and
        // magnification 2, posX is -1. With rotated height 8, top=4, crop height 8 and
        // magnification 2, posY = -8*(1-12/16) = -2. With no vertical crop, posY stays 0.
        posX = -left/magnification;
        posY = 0;
        if(cropHeight != 0.0) {
            posY = - imageHeight * (1 - (top+cropHeight)/(imageHeight*magnification));
        }

        // An all-zero edge pair means no crop on that axis, so the full magnified rotated extent
        // is used. This happens after posY, which therefore still saw a zero crop height.
        if(left == 0.0 && right == 0.0) {
            cropWidth = imageWidth * magnification;
        }
        if(top == 0.0 && bottom == 0.0) {
            cropHeight = imageHeight * magnification;
        }
        //compute xPageScaleFactor, yPageScaleFactor against the unrotated size
         imageWidth = startX;
         imageHeight =startY;

        double xPageScaleFactor = ( (cropWidth / magnification) - imageWidth) / imageWidth;
        double yPageScaleFactor = ( (cropHeight / magnification) - imageHeight) / imageHeight;
        //compute page rotation
        if (!flip) {
            if(rotate == Rotate.ROTATE_0)
            {
                psRotate = PSRotate.DEG_0;
            }
            else if(rotate == Rotate.ROTATE_90)
            {
                psRotate = PSRotate.DEG_90;
            }
            else if(rotate == Rotate.ROTATE_180)
            {
                psRotate = PSRotate.DEG_180;
            }
            else if(rotate == Rotate.ROTATE_270)
            {
                psRotate = PSRotate.DEG_270;
            }
        }
        else {
            if(rotate == Rotate.ROTATE_0)
            {
                psRotate = PSRotate.DEG_0_FLIP;
            }
            else if(rotate == Rotate.ROTATE_90)
            {
                psRotate = PSRotate.DEG_90_FLIP;
            }
            else if(rotate == Rotate.ROTATE_180)
            {
                psRotate = PSRotate.DEG_180_FLIP;
            }
            else if(rotate == Rotate.ROTATE_270)
            {
                psRotate = PSRotate.DEG_270_FLIP;
            }
        }
        jobsettings = new JobSettings(null, copies,
            new Crop(0,0,1,1,cropWidth, cropHeight),
            null, media, maxX, maxY,overridesHolds);
        ColorCorrection colorCorrection = new ColorCorrection(cyanpct,magentapct,
            yellowpct,contrast,brightness,saturation);
        // Magnification is passed as a percentage change: magnification 2 becomes 100, and 1
        // becomes 0.
        return submitOemJobRequest(jobName, imagefile, printer, jobsettings,
            orient, colorCorrection,
            new PSSettings(PSPage.SET_BY_FILE, psRotate, (magnification-1)*100,
            posX, posY, xPageScaleFactor, yPageScaleFactor));
    }

    /**
     * Creates and nexuses a OemJobObject for a job with image name and job settings
     * @param printer the printer to submit the job to
     * @param jobsettings the job settings
     */

    private static synchronized OemJobObject submitOemJobRequest(String jobName,
        String imagefile,PrinterObject printer,
        JobSettings jobsettings, String orient,
        ColorCorrection colorCorrection, PSSettings psSettings)
    {
        String dir = null;
        // The directory is chosen by the same orient test as createOemJobFile, with one more path
        // component appended.
        if(orient != null && !orient.equals(getNewLocalization().getText(JobShufflerDriver.A_B_C_D("Eeecrjs")))) {
            dir = printer.getPrinterPath() + JobShufflerDriver.A_B_C_D("]") + orient + JobShufflerDriver.A_B_C_D("]E{xwe");
        }
        else {
            dir = printer.getPrinterPath() + JobShufflerDriver.A_B_C_D("]E{xwe");
        }
        File fTmp = new File(dir);
        // mkdir creates only the last directory level, and its result is not checked.
        if(! fTmp.isDirectory()) {
            fTmp.mkdir();
        }

        File fImage =new File(imagefile);
        File fImageCopy = new File(dir+JobShufflerDriver.A_B_C_D("]")+fImage.getName());
        OemJobObject job =  new OemJobObject(printer,fImage.getName(),
            JobObject.getNewLocalization());
        // The initial job name is the image file name without its extension.
        job.setName(Misc.stripOffExt(job.getName()));
        // Marking the request fast stops createOemJobFile from finishing it, so the rename below
        // happens first.
        job.setFastRequest(true);
        // Copy the image to the image file
        // if image name is bad, rename and use in new name in settings
        String imagename = job.getNewFileName(dir,fImage.getName());
        String jobNameWithoutExt = Misc.stripOffExt(imagename);
        if(!jobNameWithoutExt.equals(job.getName())) {
            job.setName(jobNameWithoutExt);
            jobsettings.setImageName(imagename);
            fImageCopy = new File(dir+JobShufflerDriver.A_B_C_D("]")+imagename);
        } else {
            jobsettings.setImageName(imagename);
        }

        try
        {
            // A failed copy is only printed, and the request file is still written.
            Misc.copyFile(fImage,fImageCopy);
        } catch (IOException ex)
        {
            System.out.println(JobShufflerDriver.A_B_C_D("Doxpa&ii}*je}u/jz~x>"));
            ex.printStackTrace();
        }
        // Null or default correction clears any colour path, so createOemJobFile writes no colour
        // line.
        if(colorCorrection == null || colorCorrection .isDefault()) {
            jobsettings.setColorPath(null);
        } else {
            if(colorCorrection != null) {
                // A missing colour path gets a fixed default name, which getNewFileName then turns
                // into the file name actually used in dir.
                if(jobsettings.getColorPath() == null) {
                    jobsettings.setColorPath(JobShufflerDriver.A_B_C_D("doomw,tel"));
                }
                String colorImageName = job.getNewFileName(dir,jobsettings.getColorPath());
                jobsettings.setColorPath(colorImageName);
                String colorImageFullPath = dir + JobShufflerDriver.A_B_C_D("]") + colorImageName;
                String colorEXEcommand = ServerPath.getInstance().getServerDir() +  JobShufflerDriver.A_B_C_D("]CqgfrdSLK");
                // The external command receives the colour image path, then cyan, magenta and
                // yellow, then contrast, brightness and saturation, each joined by fixed
                // separators.
                Misc.runCommand(colorEXEcommand + JobShufflerDriver.A_B_C_D("!$") + colorImageFullPath +JobShufflerDriver.A_B_C_D("#\"<5%") +
                    colorCorrection.getCyan() + JobShufflerDriver.A_B_C_D("!")+colorCorrection.getMagenta() + JobShufflerDriver.A_B_C_D("!") +
                    colorCorrection.getYellow() + JobShufflerDriver.A_B_C_D("!87$") +colorCorrection.getContrast() + JobShufflerDriver.A_B_C_D("!") +
                    colorCorrection.getBrightness() + JobShufflerDriver.A_B_C_D("!") + colorCorrection.getSaturation());
            }
        }
        // Without an explicit job name, the request file is named after the job.
        if(jobName == null) {
            jobName = job.getName();
        }
        job.createOemJobFile(printer,orient,jobName, jobsettings, psSettings);
        // From here on the job is known by the request file's base name, and only after that is
        // the request finished.
        job.setName(new File(job.getRequestFileName()).getName());
        job.finishRequest(job.getRequestFileName());

        return job;
    }

//////////////////////////////////////////////////////////////////////////////
}
