package onyx.queueagent.server;

/**
 * Groups the settings for a job
 */
public class JobSettings
{
    private Crop crop;
    private String imageName;
    private String colorPath;
    private int numCopies;
    private String media;
    private boolean overrideServerHolds;
    double printMaxX;
    double printMaxY;
    
    /**
     * @param imageName - The <code>String</code> path for the image file
     * @param numCopies - <code>int</code> for the number of copies that you want
     * @param crop
     * @param colorPath
     * @param media
     * @param printMaxX
     * @param printMaxY
     * @param overrideServerHolds
     */
   public JobSettings(String imageName, int numCopies, Crop crop, String colorPath, String media, double printMaxX, double printMaxY, boolean overrideServerHolds) {
	   // Setters are used so every constructor stores values the same way.
	   setCrop(crop);
       setMedia(media);
       setImageName(imageName);
       setColorPath(colorPath);
       setNumCopies(numCopies);
       setOverrideHolds(overrideServerHolds);
       setPrintMaxX(printMaxX);
       setPrintMaxY(printMaxY);
   }
   
   /**
    * @param imageName - The <code>String</code> path for the image file
    * @param numCopies - <code>int</code> for the number of copies that you want
    * @param crop
    * @param colorPath
    * @param media
    */
   public JobSettings(String imageName, int numCopies, Crop crop, String colorPath, String media)
   {
	   // Print limits default to 0 and server holds are not overridden.
	   this(imageName, numCopies, crop, colorPath, media, 0, 0, false);
   }
   
   /**
    * @param imageName - The <code>String</code> path for the image file
    * @param numCopies - <code>int</code> for the number of copies that you want
    * @param crop
    * @param colorPath
    */
   public JobSettings(String imageName, int numCopies, Crop crop, String colorPath){
       // Media defaults to null.
       this(imageName, numCopies, crop, colorPath, null);
   }
   
   /**
    * @param imageName - The <code>String</code> path for the image file
    * @param numCopies - <code>int</code> for the number of copies that you want
    * @param crop
    */
   public JobSettings(String imageName, int numCopies, Crop crop){
       // Color path defaults to null.
       this(imageName, numCopies, crop, null);
   }
   
   /**
    * @param imageName - The <code>String</code> path for the image file
    * @param numCopies - <code>int</code> for the number of copies that you want
    */
   public JobSettings(String imageName, int numCopies){
       // Crop defaults to null.
       this(imageName, numCopies, null);
   }
   
   /**
    * @param imageName - The <code>String</code> path for the image file
    */
   public JobSettings(String imageName){
       // Copies default to 0; callers must set a count if 0 is not wanted.
       this(imageName, 0);
   }

    /**
     * Gets the Crop object
     * @return <code>Crop</code>
     * @see onyx.queueagent.server.Crop
     */
    public Crop getCrop() {
        return crop;
    }

    /**
     * Sets the <code>Crop</code> object for the job
     * @param crop - <code>Crop</code> object to set for the job 
     * @see onyx.queueagent.server.Crop
     */
    public void setCrop(Crop crop) {
        this.crop = crop;
    }

    public String getImageName()
    {
        return imageName;
    }

    public void setImageName(String imageName)
    {
        this.imageName = imageName;
    }

    public String getColorPath()
    {
        return colorPath;
    }

    public void setColorPath(String colorPath)
    {
        this.colorPath = colorPath;
    }

    public int getNumCopies()
    {
        return numCopies;
    }

    public void setNumCopies(int numCopies)
    {
        this.numCopies = numCopies;
    }
    
    public String getMedia(){
        return media;
    }
    
    public void setMedia(String media){
        this.media = media;
    }
    
    public boolean getOverrideServerHolds(){
        return overrideServerHolds;
    }
    
    public void setOverrideHolds(boolean overrideServerHolds){
        this.overrideServerHolds = overrideServerHolds;
    }
    
    /**
     * @return the printMaxX
     */
    public double getPrintMaxX()
    {
        return printMaxX;
    }

    /**
     * @param printMaxX the printMaxX to set
     */
    public void setPrintMaxX(double printMaxX)
    {
        this.printMaxX = printMaxX;
    }

    /**
     * @return the printMaxY
     */
    public double getPrintMaxY()
    {
        return printMaxY;
    }

    /**
     * @param printMaxY the printMaxY to set
     */
    public void setPrintMaxY(double printMaxY)
    {
        this.printMaxY = printMaxY;
    }
}
