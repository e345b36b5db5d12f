/*
 * Holds an editable copy of one job's print settings and writes changed settings as command lines
 * to a PrintWriter. update() loads every field from the JobObject between openInfo and closeInfo.
 * Each write method compares the requested value with the held one, stores it, and prints a line.
 * Most write methods print nothing when the value is unchanged, but writeRegistration and
 * writeCrop always print. writeMedia, writeCropping and writeArchive set needProcess or
 * needArchive, which writeJobState reads, so writeJobState belongs after them. writeJobPosition
 * uses the date and time strings that only update() fills.
 */
package onyx.queueagent.server;

import java.io.PrintWriter;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.util.localization.Localization;

public class JobEditObject extends OnxObject implements Cloneable {
  // private vars
  private String  config;
  private String  media;
  private double  cropWidth;
  private double  cropHeight;
  private int     copies;
  private boolean holdForOper;
  private boolean deleteSourceImage;
  private int     archiveFlag;
  private boolean registration;
  private boolean tileDottedOverlap;
  private boolean top;
  private boolean bottom;
  private boolean left;
  private boolean right;
  private boolean crop;
  private boolean cropOutline;
  private boolean printLabel;
  private boolean useLargeText;
  private boolean zeroLine;
  /**
   * Source for update() and owner of the media separator. When null, update, writeArchive,
   * writeHold, writeJobState and writeJobPosition return without output, but getLongMedia,
   * writeMedia and setConfig call getJob() without a null check.
   */
  private JobObject job;
  /**
   * Set by writeMedia and writeCropping and never cleared here, so once true it stays true for
   * later writeJobState calls.
   */
  private boolean needProcess = false;
  /**
   * Set only by writeArchive on the status-based archive transitions and, like needProcess, never
   * reset.
   */
  private boolean needArchive = false;
  private int imageSize;
  private String fileTimeStr;
  private String fileDateStr;
  private int reglines;
  /**
   * Reads false while update() runs and turns true only when it completes, so an exception in the
   * middle leaves it false.
   */
  private boolean dataFilled = false;
  // tolerance for comparing cropping values
  private static final double TOL = 0.00000001;

  public JobEditObject(Localization localization) {
    super(localization);
  }

  public JobEditObject(JobObject inJob,Localization localization){
    this(localization);
    this.job = inJob;
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the same JobObject and Localization
   * references. It prints the exception and returns null if cloning is refused.
   */
  @Override
  public Object clone(){
    try{
      return super.clone();
    }catch(CloneNotSupportedException ex){
      System.out.println(ex);
      return null;
    }
  }

  /**
   * A null config, as before update has filled it from the job, counts as non-standard.
   */
  public void setConfig(String inConfig){
    // leaving the standard config resets the media separator
    if ( config != null && config.equals(localization
          .getText(JobShufflerDriver.A_B_C_D("Tvdnaeud"))) && 
          inConfig != null && 
          !inConfig
        .equals(localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud"))) )
    {
      getJob().setMediaSeparator(JobShufflerDriver.A_B_C_D("!"));
    }
    
    config = inConfig;
  }

  public String getConfig(){
    return config;
  }

  public void setMedia(String inMedia){
    media = inMedia;
  }

  public String getMedia(){
    return media;
  }

  /**
   * When config is non-null and differs from the localized reference text, builds media plus the
   * job's separator plus config between two fixed marker strings. Otherwise it returns media
   * alone.
   */
  private String getLongMedia(){
    if(config != null && !config.equals(localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud")))){
      return media + getJob().getMediaSeparator() + JobShufflerDriver.A_B_C_D("\\") + config + JobShufflerDriver.A_B_C_D("^");
    }else{
      return media;
    }
  }

  /**
   * True only for a non-null config equal to the localized reference text. A null config from
   * before update() counts as non-standard.
   */
  private boolean isStandardConfig(){
    if(config == null){
      return false;
    }else if(config != null && !config.equals(localization.getText(JobShufflerDriver.A_B_C_D("Tvdnaeud")))){
      return false;
    }else{
      return true;
    }
  }

  public void setCopies(int inCopies){
    copies = inCopies;
  }

  public int getCopies(){
    return copies;
  }

  public double getCropWidth(){
    return cropWidth;
  }

  public void setCropWidth(double inCropWidth){
    cropWidth = inCropWidth;
  }

  public double getCropHeight(){
    return cropHeight;
  }

  public void setCropHeight(double inCropHeight){
    cropHeight = inCropHeight;
  }

  public void setHoldForOper(boolean inStatus){
    holdForOper = inStatus;
  }

  public boolean getHoldForOper(){
    return holdForOper;
  }

  public void setDeleteSourceImage(boolean inStatus){
    deleteSourceImage = inStatus;
  }

  public boolean getDeleteSourceImage(){
    return deleteSourceImage;
  }

  public void setArchiveFlag(int inValue){
    archiveFlag = inValue;
  }

  public int getArchiveFlag(){
    return archiveFlag;
  }

  public void setRegistration(boolean inStatus){
    registration = inStatus;
  }

  public boolean getRegistration(){
    return registration;
  }

  public void setTileDottedOverlap(boolean inStatus){
    tileDottedOverlap = inStatus;
  }

  public boolean getTileDottedOverlap(){
    return tileDottedOverlap;
  }

  public void setTop(boolean inStatus){
    top = inStatus;
  }

  public boolean getTop(){
    return top;
  }

  public void setBottom(boolean inStatus){
    bottom = inStatus;
  }

  public boolean getBottom(){
    return bottom;
  }

  public void setLeft(boolean inStatus){
    left = inStatus;
  }

  public boolean getLeft(){
    return left;
  }

  public void setRight(boolean inStatus){
    right = inStatus;
  }

  public boolean getRight(){
    return right;
  }

  public void setCrop(boolean inStatus){
    crop = inStatus;
  }

  public boolean getCrop(){
    return crop;
  }

  public void setCropOutline(boolean inStatus){
    cropOutline = inStatus;
  }

  public boolean getCropOutline(){
    return cropOutline;
  }

  public void setPrintLabel(boolean inStatus){
    printLabel = inStatus;
  }

  public boolean getPrintLabel(){
    return printLabel;
  }

  public void setUseLargeText(boolean inStatus){
    useLargeText = inStatus;
  }

  public boolean getUseLargeText(){
    return useLargeText;
  }

  public void setZeroLine(boolean inStatus){
    zeroLine = inStatus;
  }

  public boolean getZeroLine(){
    return zeroLine;
  }

  public void setJob(JobObject inJob){
    job = inJob;
  }

  public JobObject getJob(){
    return job;
  }

  public int getReglines(){
	return reglines;
  }

  public int getImageSize(){
    return imageSize;
  }

  public String getFileTimeStr(){
    return fileTimeStr;
  }

  public String getFileDateStr(){
    return fileDateStr;
  }

  public boolean getDataFilled(){
    return dataFilled;
  }

  /**
   * Builds newLongMedia the same way getLongMedia does, but uses only a null check on inConfig.
   * Example: the held config is the reference text, media is "A", and the call passes "A" with
   * another config; the long forms differ, but the second check returns, so nothing is written.
   */
  public void writeMedia(PrintWriter pw, String inMedia, String inConfig){
    String newLongMedia;
    if(inConfig == null){
      newLongMedia = inMedia;
    }else{
      newLongMedia = inMedia + getJob().getMediaSeparator() + JobShufflerDriver.A_B_C_D("\\") + inConfig + JobShufflerDriver.A_B_C_D("^");
    }
    if(getLongMedia().equals(newLongMedia)){
      return;
    }else{
      if(isStandardConfig() && getMedia().equals(inMedia)){
        return;
      }
    }
    // The separator reset in setConfig happens after newLongMedia was built, so the printed line
    // still uses the old separator.
    needProcess = true;
    setMedia(inMedia);
    setConfig(inConfig);
    pw.println(JobShufflerDriver.A_B_C_D("!RqkkrLcmal,x.-") + newLongMedia + JobShufflerDriver.A_B_C_D("#\"\u0080"));
    return;
  }

  /**
   * No output when the held flag already matches, which also holds for the similar boolean writers
   * below.
   */
  public void writeLabelFlag(PrintWriter pw, boolean inValue){
    if(printLabel == inValue)
      return;
    setPrintLabel(inValue);
    if(inValue)
      pw.println(JobShufflerDriver.A_B_C_D("!RqkkrKgkmgNamj0l2#4j"));
    else
      pw.println(JobShufflerDriver.A_B_C_D("!RqkkrKgkmgNamj0l2$4j"));
    return;
  }
  
  public void writeUseLargeText(PrintWriter pw, boolean inValue){
    if(useLargeText == inValue)
      return;
    setUseLargeText(inValue);
    if(inValue)
      pw.println(JobShufflerDriver.A_B_C_D("!RqkkrKgkmgYfxl0l2$4j"));
    else
      pw.println(JobShufflerDriver.A_B_C_D("!RqkkrKgkmgYfxl0l2#4j"));
    return;
  }
  
  /**
   * Picks the value from the requested registration and the held crop flag: on with crop gives 1,
   * on without crop gives 3, off with crop gives 2, off without crop gives 0. It prints even when
   * nothing changed. The result depends on whether writeCrop ran first.
   */
  public void writeRegistration(PrintWriter pw, boolean inValue){
    int regVal;
    if(inValue){  // we're turning registration on
      if(crop){  // crop is on
        regVal = 1;
      }else{  // crop is off
        regVal = 3;
      }
    }else{  // we're turning registration off
      if(crop){  // crop is on
        regVal = 2;
      }else{
        regVal = 0;
      }
    }
    setRegistration(inValue);
    pw.println(JobShufflerDriver.A_B_C_D("!TheImic|*r,") + regVal + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  public void writeTileDottedOverlap(PrintWriter pw, boolean inValue){
    if(tileDottedOverlap == inValue)
      return;
    setTileDottedOverlap(inValue);
    if(inValue)
      pw.println(JobShufflerDriver.A_B_C_D("!OugwjhxM|l}Yf}afw{4p6(8f"));
    else
      pw.println(JobShufflerDriver.A_B_C_D("!OugwjhxM|l}Yf}afw{4p6'8f"));
    return;
  }
  
  /**
   * The printed value ignores inValue and comes from the held cropOutline, registration and
   * zeroLine. Example: cropOutline true, registration true, zeroLine true gives 1+2=3.
   * Registration false drops bit 1 whatever zeroLine is.
   */
  public void writeCrop(PrintWriter pw, boolean inValue){
    // bit 0: crop outline, bit 1: zero line with registration
    int regVal = 0;
    if(cropOutline){
      regVal += 0x01;
    }
    if(registration){
      if(zeroLine){
        regVal += 0x02;
      }
    }
    setCrop(inValue);
    pw.println(JobShufflerDriver.A_B_C_D("!CqmuKtteaeo-w/") + regVal + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  public void writeCopies(PrintWriter pw, int inValue){
    if(copies == inValue){
      return;
    }
    setCopies(inValue);
    pw.println(JobShufflerDriver.A_B_C_D("!PxoHkwon{+q-") + inValue + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  public void writeDeleteSourceImage(PrintWriter pw, boolean inValue){
    if(deleteSourceImage == inValue){
      return;
    }
    setDeleteSourceImage(inValue);
    if(inValue)
      pw.println(JobShufflerDriver.A_B_C_D("!IpcdaFlnie\u007f}.v0\"2p"));
    else
      pw.println(JobShufflerDriver.A_B_C_D("!IpcdaFlnie\u007f}.v0!2p"));
    return;
  }
  
  /**
   * needArchive becomes true when a job with status 8 gets a non-zero flag, or a job with status
   * 10 gets any flag other than 1. In every non-returning case the flag is stored and printed.
   */
  public void writeArchive(PrintWriter pw, int inValue){

    if(archiveFlag == inValue){
      return;
    }else if (job == null){
      return;
    }else if( ( inValue != 0 && job.getStatusNum() == 8 )
        ||( inValue != 1 && job.getStatusNum() == 10 ) ){
      needArchive = true;
    }
    setArchiveFlag(inValue);
    pw.println(JobShufflerDriver.A_B_C_D("!AqammqcOflm-w/") + inValue + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  /**
   * Skips output only when both dimensions are within TOL. Example: held width 10.0 and requested
   * 10.000000005 differ by 5e-9, which is at most 1e-8, so the width counts as equal. Any one
   * dimension past TOL writes both.
   */
  public void writeCropping(PrintWriter pw, double inWidth, double inHeight){
    if(Math.abs(cropWidth - inWidth) <= TOL
        && Math.abs(cropHeight - inHeight) <= TOL)
      return;
    needProcess = true;
    setCropWidth(inWidth);
    setCropHeight(inHeight);
    pw.println(JobShufflerDriver.A_B_C_D("!Cqmuvpjp*r"));
    pw.println(JobShufflerDriver.A_B_C_D("!\"Vkaro(t*") + inWidth + JobShufflerDriver.A_B_C_D("!}"));
    pw.println(JobShufflerDriver.A_B_C_D("!\"Kgncot)s+") + inHeight + JobShufflerDriver.A_B_C_D("!}"));
    pw.println(JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  /**
   * Prints 63 for a hold and 0 for no hold.
   */
  public void writeHold(PrintWriter pw, boolean inValue){
    if(holdForOper == inValue){
      return;
    }else if(job == null){
      return;
    }
    setHoldForOper(inValue);
    pw.println(JobShufflerDriver.A_B_C_D("!JnpaDkgp{+q-") + (inValue ? 63 : 0) + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  /**
   * May print two lines: an archive line if needArchive is set, then one of two state lines. The
   * first state line needs needProcess and a positive imageSize; imageSize stays 0 until update()
   * runs.
   */
  public void writeJobState(PrintWriter pw){
    if(job == null){
      return;
    }
    if(needArchive){
      pw.println(JobShufflerDriver.A_B_C_D("!LnbXrhtn*r,/") + job.getName() + JobShufflerDriver.A_B_C_D("#\"!") + job.getUser() + JobShufflerDriver.A_B_C_D("#\"Drhnprn*x"));
    }
    if(needProcess && imageSize > 0){
      pw.println(JobShufflerDriver.A_B_C_D("!LnbXrhtn*r,/") + job.getName() + JobShufflerDriver.A_B_C_D("#\"!") + job.getUser() + JobShufflerDriver.A_B_C_D("#\"srlgdu|*x"));
    }else{
      pw.println(JobShufflerDriver.A_B_C_D("!LnbXrhtn*r,/") + job.getName() + JobShufflerDriver.A_B_C_D("#\"!") + job.getUser() + JobShufflerDriver.A_B_C_D("#\"srnls(v"));
    }
    return;
  }
  
  /**
   * fileDateStr and fileTimeStr are null before update(), and string concatenation then prints
   * them as "null".
   */
  public void writeJobPosition(PrintWriter pw){
    if(job == null){
      return;
    }
    pw.println(JobShufflerDriver.A_B_C_D("!LnbUkvo}aff-w/.") + job.getName() + JobShufflerDriver.A_B_C_D("#\"!") + job.getUser() + JobShufflerDriver.A_B_C_D("#\"EkiaSofm+") + fileDateStr + JobShufflerDriver.A_B_C_D("!") + fileTimeStr + JobShufflerDriver.A_B_C_D("!}"));
    return;
  }
  
  /**
   * Copies raw values into fields and locals while the job info is open, then derives the flags
   * after closeInfo. config is assigned directly, bypassing setConfig and its separator reset.
   */
  public void update(){
    if(job == null)
      return;
    job.openInfo();
    dataFilled = false;
    config = job.getConfig();
    media = job.getShortMedia();
    copies = job.getCopies();
    reglines = job.getReglines();
    int co = job.getCropOutline();
    int odo = job.getOverlapDrawThrough();
    int odm = job.getOverlapDrawThroughMask();
    int plf = job.getPrintLabelFlag();
    int pls = job.getPrintLabelSize();
    cropWidth = job.getWidth();
    cropHeight = job.getHeight();
    imageSize = job.getImageSize();
    fileTimeStr = job.getFileTimeStr();
    fileDateStr = job.getFileDateStr();
    if(job.getHoldFlags() != 0x00){
      setHoldForOper(true);
    }else{
      setHoldForOper(false);
    }
    if(job.getDeleteSourceImage() != 0x00){
      setDeleteSourceImage(true);
    }else{
      setDeleteSourceImage(false);
    }
    setArchiveFlag(job.getArchiveFlag());
    job.closeInfo();
    // reglines 1 gives registration and crop; 2 gives crop only; 3 gives registration only, since
    // crop needs exactly 1 or 2.
    if((reglines & 0x01) != 0x00){
      setRegistration(true);
    }else{
      setRegistration(false);
    }
    if(reglines == 0x01 || reglines == 0x02){
      setCrop(true);
    }else{
      setCrop(false);
    }
    if((co & 0x01) == 0x01){
      setCropOutline(true);
    }else{
      setCropOutline(false);
    }
    // Must run after registration is set above, because zeroLine needs registration as well as bit
    // 1 of the crop outline value.
    if(registration && (co & 0x02) == 0x02){
      setZeroLine(true);
    }else{
      setZeroLine(false);
    }
    if(odo > 0){
      setTileDottedOverlap(true);
    }else{
      setTileDottedOverlap(false);
    }
    // Inverted bits: a set mask bit turns the edge off. Example: odm 0x05 gives top false and left
    // false, while bottom and right stay true.
    if((odm & 0x01) == 0x01){
      setTop(false);
    }else{
      setTop(true);
    }
    if((odm & 0x02) == 0x02){
      setBottom(false);
    }else{
      setBottom(true);
    }
    if((odm & 0x04) == 0x04){
      setLeft(false);
    }else{
      setLeft(true);
    }
    if((odm & 0x08) == 0x08){
      setRight(false);
    }else{
      setRight(true);
    }
    // Also inverted: any positive print label flag turns printLabel off.
    if(plf > 0){
      setPrintLabel(false);
    }else{
      setPrintLabel(true);
    }
    if(pls > 0){
      setUseLargeText(true);
    }else{
      setUseLargeText(false);
    }
    dataFilled = true;
    return;
  }
}
