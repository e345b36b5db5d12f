/*
 * Sends a cut file to the cutter through an MHGL2 language object over a buffered port. Callers
 * load settings, then call open, which opens the port, initialises the language, makes the file's
 * top-left registration mark the origin and sends the job's acceleration, force and speed. cut
 * walks the file's layers, then paths, then segments, turning each into a move or a cut. close
 * ends the job and releases the port. An InterruptedException on these paths sets the interrupted
 * flag before being rethrown.
 */
package onyx.cutters.mutoh.sc;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.cutters.languages.mhgl2.MHGL2;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class SCSeriesCutterDriver implements ICutterDriver
{
	private MHGL2 language = new MHGL2();
	private IPort port;
    /**
     * Of the three loaded settings, only jobSettings is read in this class, in open.
     */
    SCSeriesCutterSetting cutterSettings;
    SCSeriesCutJobSetting jobSettings;
    SCSeriesCutLayerSetting layerSettings;
    /**
     * Identity until open replaces it with a translation to the top-left registration mark.
     */
    private AffineTransform pointTransformer;	
	
    private boolean interrupted = false;	

   /**
    * Set only after port.open succeeds, so cleanup closes just a port this driver opened, and at
    * most once.
    */
   private boolean isPortOpen = false;	
   
   private SCSeriesCutterDriver()
   {
   		pointTransformer = new AffineTransform();
   }
   
	/**
	 * Creates the SC series cutter driver.
	 * 
	 * @param port the port to set up as.
	 */
	public SCSeriesCutterDriver(IPort port)
	{
        this();
		// Every write the language makes goes through this buffered wrapper; flush in open and
		// close pushes the buffered commands out.
		this.port = new BufferedPort(port);
	}
	
    public void loadCutterSettings(ICutterSetting cutterSettings) throws CutterSettingException
    {          
   		// A setting of any other class fails here with a ClassCastException.
   		this.cutterSettings = (SCSeriesCutterSetting)cutterSettings; 
    }

    public void loadJobSettings(ICutterSetting jobSettings) throws CutterSettingException
    {
   		this.jobSettings = (SCSeriesCutJobSetting)jobSettings; 
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.ICutterDriver#loadLayerSettings(onyx.core.cutter.ICutterSetting)
     */
    public void loadLayerSettings(ICutterSetting layerSettings) throws CutterSettingException
    {
    	this.layerSettings = (SCSeriesCutLayerSetting)layerSettings;
    }  

    
    public void setRotation(ICutterDriver.Rotate rotate)
    {
        //TODO: Implement.
    }
    
	public void open(CutFile cutfile) 
		throws IOException, CutterException, InterruptedException
	{
		try
		{ 
			port.open();			
			isPortOpen = true;
			
			language.init(port);
			
			
			CutRegMark mark = CutFileUtils.getTopLeftMark(cutfile);
			// Shifts every point so the mark becomes (0, 0); with the mark at (120, 80), a point
			// at (150, 100) is sent as (30, 20).
			pointTransformer = AffineTransform.getTranslateInstance(-mark.x,-mark.y);				
			
			// Set the global settings
	        if(jobSettings != null)
	        {	        
	        	// Skipped entirely when no job setting was loaded; otherwise sends acceleration,
	        	// force, speed and flushes them before any cut command.
	        	language.sendAccelerationSetting(jobSettings.acceleration);
		        language.sendForceSetting(jobSettings.force);
		        language.sendSpeedSetting(jobSettings.speed);
		        language.flush();
		    }
		}
		catch(InterruptedException e)
		{
			interrupted = true;
			throw e;
		}
		
	}
	
	/**
	 *  Tells the driver to start cutting.
	 *
	 *  @param cutfile the file to output
	 *  @exception IOException If there are problems accessing a port
	 *  @exception CutterException If there are problems sending the job to the port.
	 *  @exception InterruptedException If sending the job was interrupted by the user
	 */
	public void cut(CutFile cutfile) 
		throws IOException, CutterException, InterruptedException
	{
		try
		{ 
			for(CutLayer layer : cutfile.getLayers())
			{
				this.cut(layer);
			}  
		}
		catch(InterruptedException e)
		{
			interrupted = true;
			throw e;
		}
	}	

	public void cut(CutLayer layer) 
		throws IOException, CutterException, InterruptedException
	{
		try
		{ 
			for(CutPath path : layer.getPaths())
			{
			    this.cut(path);
			}    
		}
		catch(InterruptedException e)
		{
			interrupted = true;
			throw e;
		}
	
	}
	
	public void cut(CutPath path) 
		throws IOException, CutterException, InterruptedException
	{
		try
		{ 						
			// One Point is reused and overwritten for every segment.
			Point transformedPoint = new Point();
			// driverSupports reports CURVES as unsupported, so the flattened segments are always
			// used; segments that are neither MOVE_TO nor LINE_TO are skipped.
			Collection<IPathSegment> segments = (driverSupports(ICutterDriver.SupportedFeature.CURVES))?
											path.getPathSegments():path.getPathSegmentsFlattened();
			for(IPathSegment segment : segments)
			{				
			    if(segment.getSegmentType() == IPathSegment.Type.MOVE_TO)
			    {
					pointTransformer.transform(segment.getEndPoint(), transformedPoint);
					language.moveTo(transformedPoint, false); 		    	
			    }
			    else if(segment.getSegmentType() == IPathSegment.Type.LINE_TO)
			    {
					pointTransformer.transform(segment.getEndPoint(), transformedPoint); 	
			    	language.cutTo(transformedPoint, false);
			    }
			}
		}
		catch(Exception e)
		{
			// Maps the caught exception back to one of the three declared types, marking
			// interrupts first.
			if(e instanceof InterruptedException)
			{
				interrupted = true;
				throw (InterruptedException)e;
			}
			else if(e instanceof IOException)
			{
				throw (IOException)e;
			}
			else
			{
				throw (CutterException)e;
			}
		}
	}
	
	public void close()
		throws IOException, CutterException, InterruptedException
	{
		try
		{
		    language.endJob();
		    language.flush();
		}
		finally
		{
			// The port is released whether ending the job succeeds or fails.
			cleanup();
		}
	}
	
	private void cleanup() throws IOException
	{
		if(port != null && isPortOpen)
		{
			port.close();
			isPortOpen = false;
		}	
	}

   public boolean hasUI()
   {
      //We have no UI.
      return false;
   }

    public boolean driverSupports(ICutterDriver.SupportedFeature feature)
    {
        // JOBOPTIONS is the only feature reported; every other feature, including CURVES, gets
        // false.
        if(feature.equals(ICutterDriver.SupportedFeature.JOBOPTIONS)) return true;
        return false;
    }	
    
    public JComponent createProxy(UIProperty property, UIType type)
    {
        return new JPanel();
    }
   	
}
