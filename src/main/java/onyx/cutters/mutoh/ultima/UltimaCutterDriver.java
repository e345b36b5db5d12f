package onyx.cutters.mutoh.ultima;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.mhgl2.MHGL2;
import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LineUtils;

public class UltimaCutterDriver implements ICutterDriver{
	
	
	     private Rotate rotation = Rotate.ROTATE_0;
	     private  int LastRow;
	     private  int CurrentPattern = 1;
	     private  String [] LinePatternSettings;
	     private boolean forwardJob = false;
	     private MHGL2 language;
	     private Point priorEnd = new Point(); 
	     private IPort port ; 
	     private boolean autoForward; 
	     UltimaCutterSetting cutterSettings;
	     UltimaCutJobSetting jobSettings;
	     UltimaCutLayerSetting layerSettings;
	     Collection <ICutterSetting> jobSettingsList;
	     Collection <ICutterSetting> layerSettingsList;
	     private AffineTransform pointTransformer;
	     private boolean interrupted;
	     
	    private boolean isPortOpen;
	    private CutAlignmentMethod alignment;
		public void loadCutterSettings(ICutterSetting ics) throws CutterSettingException {
			cutterSettings = (UltimaCutterSetting)ics; 

		}
	  
		public void loadJobSettings(ICutterSetting ics)
				throws CutterSettingException {
			jobSettings = (UltimaCutJobSetting)ics;
		}

		public void loadLayerSettings(ICutterSetting ics)
				throws CutterSettingException {
			layerSettings = (UltimaCutLayerSetting)ics;
		}
		
		
		
		private UltimaCutterDriver() {
			language = new MHGL2();
			interrupted = false;
			isPortOpen = false; 
			pointTransformer = new AffineTransform();
		}
		public UltimaCutterDriver(IPort port, ICutterSetting cutterSettings, Collection<ICutterSetting> jobSettingsList, Collection<ICutterSetting> layerSettingsList,boolean autoForward) {
			this();
			if(port.type() == PortType.Folder) {
				this.port = port; 
			} else {
				this.port = new BufferedPort(port);
			}
			this.cutterSettings = (UltimaCutterSetting)cutterSettings;
			this.jobSettingsList = jobSettingsList; 
			this.layerSettingsList = layerSettingsList; 
			this.autoForward = autoForward;
		} 
		
		public void setRotation(Rotate r) {
			rotation = r;
		}
		
		public void open(CutFile cutFile) throws IOException, CutterException,
		InterruptedException {
			Collection<Set<IPathSegment>> layers = new LinkedList<Set<IPathSegment>>();
			Collection<IPathSegment> segs = null;
			CutRegMark rm = null; 
			CutRegMark [] orderedRegMarks = null;
			Collection<CutRegMark> rmSingle = null;
			int rmCount = 0; 
			AffineTransform f = new AffineTransform();
			AffineTransform centerOnBed = new AffineTransform();
			f.rotate(Math.PI);
			
			int regIndex = 0;
	
			
			
			alignment = cutFile.alignment;
			
		    LinePatternSettings= new String[8];
		    
		    for(int i = 0; i<8; i++)
		    {
		    	LinePatternSettings[i] = new String();
		    }
		    
			
			Collection<CutRegMark> registrationMarks = null;
			registrationMarks = cutFile.getRegistrationMarks();
			try {
				if(port.type() == PortType.RS232) {
					port.close();
				}
				else if(port.type() == PortType.Folder) {

					String xfilename = cutFile.fileName;
					if(!xfilename.isEmpty()) {
						xfilename = xfilename.substring(Math.max(0, xfilename.indexOf('_')));
					}
					((FolderPort)port).setFile(cutFile.jobName + GerberFasTrack1000CutterType.A_B_C_D("`ME") + xfilename + GerberFasTrack1000CutterType.A_B_C_D("/rox"));
					forwardJob = true;
				}
				else if(port.type() == PortType.FILE) {
					forwardJob = true;
				}
				port.open();
				isPortOpen = true;
				
				if(alignment == CutAlignmentMethod.NONE)
				{
					Rectangle job_rect = new Rectangle();
					job_rect.x = 0;
					job_rect.y = 0;
					job_rect.width = cutFile.width_mm;
					job_rect.height = cutFile.height_mm;
					
					language.init(port);
					
					cut(cutFile, job_rect);
				}
				else if(alignment == CutAlignmentMethod.MANUAL) {
				
					CutFile cutFileInversed = cutFile.createTransformedCutFile(f);
			        CutRegMark topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
			        centerOnBed.translate(-topLeft.x, -topLeft.y);
			        cutFileInversed = cutFileInversed.createTransformedCutFile(centerOnBed);
			  
			        // determine the new top left target mark.
			        topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
					registrationMarks = cutFileInversed.getRegistrationMarks();
	
					language.init(port);
	
					if(port.type()!= PortType.Folder) {
						language.sendProgramStepSetting();
					}
					Collection<CutRegMark> collMarks = createSegmentList(registrationMarks, registrationMarks.size());
		
		
					orderedRegMarks = collMarks.toArray(new CutRegMark[0]);
					Point 		p1 	= new Point();
					Point 		p2 	= new Point();
					Rectangle rectangle = new Rectangle();
		
		 			p1.x = orderedRegMarks[1].x;
					p1.y = orderedRegMarks[1].y;
		
					p2.x = orderedRegMarks[0].x;
					p2.y = orderedRegMarks[0].y;
					
					rectangle.x = p1.x;
					rectangle.y = p1.y;
					rectangle.width =  p2.x - p1.x;
					rectangle.height =  p2.y - p1.y;
					
					if(alignment == CutAlignmentMethod.MANUAL || jobSettings.manualTargeting) {
						language.useManualAlignment(p2, p1);
					}
					if(jobSettings != null && jobSettings.laserPlotting) {
						language.enableLaser();
					}
						
					if(jobSettings != null && jobSettings.UseCutterDefault == false) {
						language.sendAccelerationSetting(jobSettings.acceleration);
						language.sendForceSetting(jobSettings.force);
						language.sendSpeedSetting(jobSettings.speed);
						if(jobSettings.Tool>0) {
							language.PenUp(true);
							language.setCuttingTool(jobSettings.Tool);
						}	
						
					} else {
						
						language.sendAccelerationSetting();
						language.sendForceSetting();
						language.sendSpeedSetting();
						if(jobSettings != null && jobSettings.Tool>0) {
							language.PenUp(true);
							language.setCuttingTool(jobSettings.Tool);
						}
					}
					
					
				if(jobSettings != null && jobSettings.Pattern == true)
				{
					
					boolean done = false;
					int i;
					double joy = 0.0;
					int tool;
					
					
					LastRow = 0;
					for(i = 0; (i < 8)&(!done) ; i++)
					{
						if(LinePatternSettings[i] == ((AbstractCutterSetting)jobSettings).getName())//the design is already loaded
						{
							done = true; 
							tool = i + 1;
						}
						else if(LinePatternSettings[i].isEmpty())//empty row available, 
						{
							done = true;
							LinePatternSettings[i] = ((AbstractCutterSetting)jobSettings).getName();
							tool = i + 1;
							CurrentPattern++;
							
						}
					}                        
				}

					cut(cutFileInversed, rectangle);
				}  else if(alignment == CutAlignmentMethod.AUTOMATIC) {
					if(port.isBiDirectional()) {
						language.checkMedia(port);
						String response = GerberFasTrack1000CutterType.A_B_C_D("");
						int status = ' ';
						int readCount = 0;
						while(response.length () != 0 && readCount < 500) {
							  response = (new ByteString(port.read ())).toString ();
							  if( Thread.currentThread ().isInterrupted ()) {
							        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
							   }
	
							   if( status == 'E')	{	
							    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
							   }
					           
							   Thread.sleep (100);
							   readCount++;
						}
					}
	
					String response = GerberFasTrack1000CutterType.A_B_C_D("");
					PortType portType = port.type();
					int status = ' ';
					int readCount = 0;
					if(!forwardJob) {
						language.initMultiframe(port, true);
						if(port.type() != PortType.Folder)
							language.sendProgramStepSetting();

						response = GerberFasTrack1000CutterType.A_B_C_D("!%#C%J'3)&+,=.?0&2%4.6'8):$<=2?0\u0001\u001b");
						if(portType == PortType.RS232) {
							regIndex = 3;
						} else {
							regIndex = 7;
						}
						if(port.isBiDirectional()) {
							
							response = GerberFasTrack1000CutterType.A_B_C_D("");

							while(status != '5' && readCount < 500) {
								  response = (new ByteString(port.read ())).toString ();
								  if(response.length() > regIndex)
									  status = response.charAt(regIndex);

								  if( Thread.currentThread().isInterrupted()) {
								        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								   }
	
								   if( status == 'E')	{	
								    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
								   }
						           
								   Thread.sleep (100); // Continue reading if there is no response. (Be careful of infinite loops.)
								   readCount++;
							  	}	
							}
					} else {
						language.initMultiframe(port, false);	
						if(port.type() != PortType.Folder)
							language.sendProgramStepSetting();
	
					}

                    int flip = 0;
					
					
					if(response.length() >= 3)
						status = response.charAt(response.length() - 3);
					else
						status = '0';

					if(status == '0')
					{
						flip = 1;
					}      	//set to flip
					else if(status == '1')
					{
						flip = 0;
					}		//don't flip
					if(port.isBiDirectional()) {
	
						if(portType != (PortType.RS232)) {
							int count = 0;
							response = GerberFasTrack1000CutterType.A_B_C_D("");
							status = ' ';
							while(count < 50) {
								  response = (new ByteString(port.read ())).toString ();
								  
								   if( Thread.currentThread().isInterrupted()) {
								        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								   }
	
								   if( status == 'E')	{	
								    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
								   }
						           
								   if(!forwardJob) {
									   Thread.sleep (100);
								   }
								   count++;
							}	
						}
					}
						
					for(CutRegMark rmm : registrationMarks) {
						rmCount++;
					}
	
	
					int markCount = rmCount;
					// number of frames
					rmCount = (rmCount-2)/2;
					CutFile cutFileInversed = null;
	
					if(flip != 0)
					{
						cutFileInversed = cutFile.createTransformedCutFile(f);
				        CutRegMark topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
				        centerOnBed.translate(-topLeft.x, -topLeft.y);
				        cutFileInversed = cutFileInversed.createTransformedCutFile(centerOnBed);
				        // determine the new top left target mark.
				        topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
						registrationMarks = cutFileInversed.getRegistrationMarks();
	
					}
					else
					{
						cutFileInversed = cutFile.createTransformedCutFile(f);
				        CutRegMark topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
				        centerOnBed.translate(-topLeft.x, -topLeft.y);
				        cutFileInversed = cutFileInversed.createTransformedCutFile(centerOnBed);
				        // determine the new top left target mark.
				        topLeft = CutFileUtils.getTopLeftMark(cutFileInversed);
						registrationMarks = cutFileInversed.getRegistrationMarks();
				        
					}
	
					
	
					language.useAutomaticMultiframeAlignment(rmCount);
	
	
					Collection<CutRegMark> collMarks = createSegmentList(registrationMarks, markCount);
	
					orderedRegMarks = collMarks.toArray(new CutRegMark[0]);
					int i =0, j=0;
				
					i=0;
				 	j=0;
				 	
					Rectangle rectangle = new Rectangle();;
					Point p1 = new Point();
					Point p2 = new Point();
	
					int theta1 = 0;
					int theta2 = 0;            
					int tx = 0;
					int ty = 0;
					int CornerX = 0;
					int CornerY = 0;
					int kx = 0;
					int ky = 0;
					int kb = 0;                       
					   int LastRecord = 0;        
						
					if(flip != 0)
					{
						for(i = rmCount-1; i >= 0; i--)
						{
							j=i*2;
							 
							
							pointTransformer.transform(orderedRegMarks[j+1], p1);
							pointTransformer.transform(orderedRegMarks[j], p2);
							theta1 = p1.x;
							ty = p1.y;
							theta2 = p2.x;
							kb = p2.y;
							tx = orderedRegMarks[j+1].x;
							CornerY = orderedRegMarks[j+1].y;
							CornerX = orderedRegMarks[j].x;
							kx = orderedRegMarks[j].y;
	
							rectangle.x = tx;
							rectangle.y = CornerY;
							rectangle.width = CornerX - tx;
							rectangle.height = kx - CornerY;
							
	
						  if( Thread.currentThread().isInterrupted()) {
						        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
							  }
	
	
					  
	
							if(i == 0)
							{
								language.stopMultiFrame(rmCount-i-1);
								LastRecord = 1;
	
							}
							else if((i+1) == rmCount)
								language.startMultiFrame();
							else
								language.normalMultiFrame(rmCount-i-1);
								language.addMultiFrameSegment(theta1, ty, theta2, kb);
	
							if(port.isBiDirectional()) {
								
								if(portType != (PortType.RS232)) {	
									if(portType != (PortType.RS232)) {
										int count = 0;
										response = GerberFasTrack1000CutterType.A_B_C_D("");
										status = ' ';
										while(count < 200) {
											  response = (new ByteString(port.read ())).toString ();
											  
											   if( Thread.currentThread().isInterrupted()) {
											        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
											   }
	
											   if( status == 'E')	{	
											    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
											   }
									           
											   if(!forwardJob) {
												   Thread.sleep (100 * rmCount);
											   }
											   count++;
										}	
									}
							}
								
							}
							
	
	
						if(jobSettings != null && jobSettings.laserPlotting) {
							language.enableLaser();
						}
						
						
						if(jobSettings != null && jobSettings.UseCutterDefault == false)
						{
							language.sendAccelerationSetting(jobSettings.acceleration);
							language.sendForceSetting(jobSettings.force);
							language.sendSpeedSetting(jobSettings.speed);
							if(jobSettings.Tool>0) {
								language.PenUp(true);
								language.setCuttingTool(jobSettings.Tool);
							}	
						}
						else
						{
							language.sendAccelerationSetting();
							language.sendForceSetting();
							language.sendSpeedSetting();
							if(jobSettings != null && jobSettings.Tool>0) {
								language.PenUp(true);
								language.setCuttingTool(jobSettings.Tool);
							}
						}
						
	
						if(jobSettings != null && jobSettings.Pattern == true)
						{
							
							boolean done = false;
							int r;
							double joy = 0.0;
							
							
							LastRow = 0;
							for(r = 0; (r < 8)&(!done) ; r++)
							{
								if(LinePatternSettings[r] == ((AbstractCutterSetting)jobSettings).getName())//the design is already loaded
								{
									done = true; 
									tx = r + 1;
								}
								else if(LinePatternSettings[r].isEmpty())//empty row available, 
								{
									done = true;
									LinePatternSettings[r] = ((AbstractCutterSetting)jobSettings).getName();
									tx = r + 1;
									CurrentPattern++;
									
								}
							}                        
						}
						cut(cutFileInversed,rectangle);
						if(LastRecord != 0)
						{                        
							language.moveToCRLF(p1, false);
						}
	
	
	
						language.endMultiFrame(rmCount-i-1);
	
	
						if(port.isBiDirectional() && portType != PortType.RS232 && LastRecord == 0) {
							
							response = GerberFasTrack1000CutterType.A_B_C_D("");
							status = ' ';
							int count = 0;
							while(status != '5' && count < 1000) {
								  response = (new ByteString(port.read ())).toString ();
								  if(response.length() > regIndex)
									  status = response.charAt(regIndex);
											  
								   if( Thread.currentThread().isInterrupted()) {
								        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								   }
	
								   if( status == 'E')	{	
								    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
								   }
						           
								   if(!forwardJob) {
									   Thread.sleep(100); // Continue reading if there is no response. (Be careful of infinite loops.)
								   }
								   
								   count++;
							  	}	
	
							}
							else {
								
								if(!forwardJob) {
									   Thread.sleep(10000);
								   }
	
							}
					}
						
					}
					else
					{
						for (i = 0; i < rmCount; i++) {
	
						j=i*2;
										
						pointTransformer.transform(orderedRegMarks[j], p1);
						pointTransformer.transform(orderedRegMarks[j+1], p2);
						
						theta2= p2.x;
						kb = p2.y;
						theta1 = p1.x;
						ty = p1.y;
						
						
						
						tx = orderedRegMarks[j].x;
						CornerX = orderedRegMarks[j].y;
						CornerY = orderedRegMarks[j+1].x;
						kx = orderedRegMarks[j+1].y;
						
						rectangle.x = CornerY;
						rectangle.y = kx;
						rectangle.width =  tx - CornerY;
						rectangle.height = CornerX - kx;
	
	  
	  
						if( Thread.currentThread().isInterrupted()) {
						        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
						  }
	
	
	
						if(i == 0)
							language.stopMultiFrame(rmCount-i-1);
						else if((i+1) == rmCount)
						{
							language.startMultiFrame();
							LastRecord =1;
						}
						else
							language.normalMultiFrame(rmCount-i-1);
							language.addMultiFrameSegment(theta2, kb, theta1, ty);
	
						if(port.isBiDirectional()) {
							
							if(portType != (PortType.RS232)) {	
								if(portType != (PortType.RS232)) {
									int count = 0;
									response = GerberFasTrack1000CutterType.A_B_C_D("");
									status = ' ';
									while(count < 200) {
										  response = (new ByteString(port.read ())).toString ();
										  
										   if( Thread.currentThread().isInterrupted()) {
										        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
										   }
	
										   if( status == 'E')	{	
										    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
										   }
								           
										   if(!forwardJob) {
											   Thread.sleep (100 * rmCount);
										   }
										   count++;
								
									}	
								}
							}
							
						}
							
	
	
						if(jobSettings != null && jobSettings.laserPlotting) {
							language.enableLaser();
						}
						
						if(jobSettings.UseCutterDefault == false) {
							language.sendAccelerationSetting(jobSettings.acceleration);
							language.sendForceSetting(jobSettings.force);
							language.sendSpeedSetting(jobSettings.speed);
							if(jobSettings.Tool>0) {
								language.PenUp(true);
								language.setCuttingTool(jobSettings.Tool);
							}
							
						} else {
							
							language.sendAccelerationSetting();
							language.sendForceSetting();
							language.sendSpeedSetting();
							if(jobSettings.Tool>0) {
								language.PenUp(true);
								language.setCuttingTool(jobSettings.Tool);
							}
						}
						
	
						if(jobSettings.Pattern == true)
						{
							
							boolean done = false;
							int r;
							double joy = 0.0;
							
							
							LastRow = 0;
							for(r = 0; (r < 8)&(!done) ; r++)
							{
								if(LinePatternSettings[r] == ((AbstractCutterSetting)jobSettings).getName())//the design is already loaded
								{
									done = true; 
									tx = r + 1;
								}
								else if(LinePatternSettings[r].isEmpty())//empty row available, 
								{
									done = true;
									LinePatternSettings[r] = ((AbstractCutterSetting)jobSettings).getName();
									tx = r + 1;
									CurrentPattern++;
									
								}
							}                        
						}
	
	
	
	
						cut(cutFileInversed,rectangle);
	
						if(LastRecord != 0)
						{
							language.moveToCRLF(p1, false);
							
						}
	
	
	
						language.endMultiFrame(rmCount-i-1);
	
	
						if(port.isBiDirectional() && portType != PortType.RS232 && LastRecord == 0) {
							
							response = GerberFasTrack1000CutterType.A_B_C_D("");
							status = ' ';
							int count = 0;
							while(status != '5' && count < 1000) {
								  response = (new ByteString(port.read ())).toString ();
								  if(response.length() > regIndex)
									  status = response.charAt(regIndex);
											  
								   if( Thread.currentThread().isInterrupted()) {
								        throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								   }
	
								   if( status == 'E')	{	
								    		throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Negkf&Dv{gy"));
								   }
						           
								   if(!forwardJob) {
									   Thread.sleep(100); // Continue reading if there is no response. (Be careful of infinite loops.)
								   }
								   
								   count++;
							  	}	
	
							}
							else {
								
								if(!forwardJob) {
									   Thread.sleep(10000);
								   }
	
							}
						}
	
	
					}
	
					if(!forwardJob) { 
						  Thread.sleep(3000 * rmCount);
					}						
				
					language.setCuttingTool(0);
		            language.endAutomaticMultiframeAlignment(rmCount);

					if(!forwardJob) { 
						   Thread.sleep(3000 * rmCount );
				   }
	
				}
			} catch (InterruptedException ex) {
				cleanup();
				interrupted = true;
				throw ex;
			}
			
		}
		
		
		public void cut(CutFile cutFile) throws IOException, CutterException,
		InterruptedException {
	
			try {
				for(CutLayer layer : cutFile.getLayers()) {
					cut(layer);
				}
			} catch (InterruptedException iex) {
				interrupted = true; 
				throw iex; 
			} 
		}
		
		
		public void cut(CutLayer layer) throws IOException, CutterException,
		InterruptedException {
			try {
				for(CutPath path : layer.getPaths()) {
					cut(path);
				}
			} catch (InterruptedException iex) {
				interrupted = true; 
				throw iex;
			}
		}
	
		
		public void cut(CutPath path) throws IOException, CutterException,
		InterruptedException {
	
	
		}
	
	
		public void cut(CutFile cutFile, Rectangle crop) throws IOException,
		CutterException, InterruptedException {
			try {
				for(CutLayer layer : cutFile.getLayers()) {
					cut(layer, crop);
				}
			} catch (InterruptedException iex) {
				interrupted = true;
				throw iex;
			}
		}
	
		
	
		public void cut(CutLayer layer, Rectangle crop) throws IOException,
		CutterException, InterruptedException {
			try {
				for(CutPath path : layer.getPaths()) {
					cut(path,crop);
					language.flush();
				}
				if(layerSettings != null && layerSettings.Pattern) {
					language.resetUserLine();
				}
	
			} catch (Exception ex) {
				if(ex instanceof  InterruptedException) {
					interrupted = true;
					throw (InterruptedException)ex ;
				}
				else if(ex instanceof IOException) {
					throw (IOException)ex;
				}
				else {
					throw (CutterException)ex;
				}
			}
		}
		
		public void cut(CutPath path, Rectangle crop) throws IOException,
		CutterException, InterruptedException {
			try {
				Point p = new Point();
				Point p2 = new Point();
				Point p3 = new Point();
				Point p4 = new Point();
				Line2D line = new Line2D.Double(p3, p4);
				Line2D intersectedLine = new Line2D.Double(p3, p4);
				
				Collection<IPathSegment> segs = driverSupports(ICutterDriver.SupportedFeature.CURVES) ? path.getPathSegments() : path.getPathSegmentsFlattened();
				
		
				for(IPathSegment seg : segs) {
					if(seg.getSegmentType() == IPathSegment.Type.LINE_TO){
	
						p = seg.getStartPoint();
						p2 = seg.getEndPoint();
						line.setLine(p.x, p.y, p2.x, p2.y);
							
						intersectedLine = cropToFrame(line, crop);
						if(intersectedLine != null){
		
							// Get rid of added precision.
							p.x = (int) intersectedLine.getX1();
							p.y = (int) intersectedLine.getY1();
							p2.x =  (int) intersectedLine.getX2();
							p2.y =  (int) intersectedLine.getY2();
			
							pointTransformer.transform(p2, p4);
	
						
							// If we have a split move, then we need to move to the start point, then cut to p2.
							if((priorEnd.x != p.x || priorEnd.y != p.y)) {
								pointTransformer.transform(intersectedLine.getP1(), p3);
								language.moveToCRLF(p3, false);
								language.cutToCRLF(p4, false);
							} else {
								// otherwise it's a continuous line, so just cut to it.
								language.cutToCRLF(p4, false);
		
							} 
							
							priorEnd = p2;
						}
					}
					
					if(!forwardJob) {
						Thread.sleep(1);
					}
					
					if( Thread.currentThread().isInterrupted()) {
						throw new InterruptedException(GerberFasTrack1000CutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
					}
	
					
				}
				
			} catch(Exception ex) {
				if(ex instanceof InterruptedException) {
					interrupted = true;
					throw (InterruptedException)ex;
				} else if(ex instanceof IOException) {
					throw(IOException) ex;
				} else {
					throw (CutterException)ex;
				}
			}
		}
	
	
		public void close() throws IOException, CutterException,
		InterruptedException {
			try {
				if(jobSettings != null && jobSettings.laserPlotting) {
					language.disableLaser();
					
				}
				
				if(alignment==CutAlignmentMethod.MANUAL || alignment==CutAlignmentMethod.NONE || (jobSettings != null && jobSettings.manualTargeting)) {
					language.endJob();
				}
				
				language.flush();
	
				
				cleanup();
				
				
				
			} catch(IOException ioex) {
				cleanup();
				
				throw (ioex);
				
			}
	
		}
	
		private void cleanup() throws IOException {
			if(port != null && port.type() == PortType.RS232) {
				port.close();
				isPortOpen = false;
			}
			if(port != null && isPortOpen) {
				port.close();
				isPortOpen = false;
			}
		}
	
	
		
		public boolean hasUI() {
			return false;
		}
	
	
		
		public boolean driverSupports(SupportedFeature feature) {
			SupportedFeature request = feature;
	
			if(request.equals(ICutterDriver.SupportedFeature.JOBOPTIONS))
				return true;
	
			return false;
		}
	
	
	
		public JComponent createProxy(UIProperty property, UIType uiType) {
			return new JPanel();
		}

	public LinkedList<CutRegMark> createSegmentList(Collection<CutRegMark> proxyRegMarks,int rmCount) throws IOException {
		  int last = rmCount;
		  CutRegMark rm_save = new CutRegMark(0, 0, GerberFasTrack1000CutterType.A_B_C_D("pp||"));
		 
		 Collection<CutRegMark> collMarks = new LinkedList<CutRegMark>();

		 for(CutRegMark rm : proxyRegMarks) {
			 last--;
			 if(last == 0) {
				 collMarks.add(rm);
				 continue;
			 }
			 if(last == rmCount-1) {
				 collMarks.add(rm);
				 continue;
			 }
			 if(last == 1 || last == (rmCount-2)) {
				 continue;
			 }
			 if(last%2!=0) {
				 rm_save = rm;
				 continue;
			 }
			 collMarks.add(rm);
			 collMarks.add(rm_save);
		 }
		 
		 return (LinkedList<CutRegMark>)collMarks;
		 
	   }
	    
		public static Line2D cropToFrame(Line2D line, Rectangle frame) {

			Point2D ul = new Point(frame.x, frame.y);
			Point2D ur = new Point(frame.x + frame.width, frame.y);
			Point2D lr = new Point(frame.x + frame.width, frame.y + frame.height);
			Point2D ll = new Point(frame.x, frame.y + frame.height);
			Point2D p = null, q = null;
			
			Point2D p1 = line.getP1();
			Point2D p2 = line.getP2();
				
			boolean s_contained = frame.contains(p1);
			boolean e_contained = frame.contains(p2);
			
			// Entire segment is in frame. Return line
			if(s_contained && e_contained) {
				return line;
			} else if(s_contained && !e_contained || !s_contained && e_contained) {
				
				// check the endpoints.
				if(line.ptSegDist(ul) == 0) {
					return s_contained ? new Line2D.Double(p1, ul) : new Line2D.Double(ul, p2);
				} else if(line.ptSegDist(ur) == 0) {
					return s_contained ? new Line2D.Double(p1, ur) : new Line2D.Double(ur, p2);
				} else if(line.ptSegDist(lr) == 0) {
					return s_contained ? new Line2D.Double(p1, lr) : new Line2D.Double(lr, p2);
				} else if(line.ptSegDist(ll) == 0) {
					return s_contained ? new Line2D.Double(p1, ll) : new Line2D.Double(ll, p2);
				} else {
				
					// Else check intersections, if any. We only should have one.
					Point edgeX = null;
					if(line.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY())) {
						edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ul, ur);
					} else if(line.intersectsLine(ur.getX(), ur.getY(), lr.getX(), lr.getY())) {
						edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ur, lr);
					} else if(line.intersectsLine(ll.getX(), ll.getY(), lr.getX(), lr.getY())) {
						edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ll, lr);
					} else if(line.intersectsLine(ul.getX(), ul.getY(), ll.getX(), ll.getY())) {
						edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ul, ll);
					}
					
					if(edgeX != null) {
						return s_contained ? new Line2D.Double(p1, edgeX) : new Line2D.Double(edgeX, p2);
					} else {
						return null;
					}
				}
			} else if(!s_contained && !e_contained) {
		
				Collection<Point> intersectionPoints =  new TreeSet<Point>();
				
				// start by checking endpoints against the clip rectangle
				if(line.ptSegDist(ul) == 0) 
					p = ul;
				if(line.ptSegDist(ur) == 0) 
					if(p == null) p = ur; else q = ur;

				if(line.ptSegDist(lr) == 0)
					if(p == null) p = lr; else q = lr;
				if(line.ptSegDist(ll) == 0)
					if(p == null) p = ll; else q = ll;
				
				Point edgeX = null;
				// check each of the lines for intersections.
				if(line.intersectsLine(ul.getX(), ul.getY(), ur.getX(), ur.getY())) {
					edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ul, ur);
					if(edgeX != null)
						if(p == null) p = edgeX; else q = edgeX;
				} 
				if(line.intersectsLine(ur.getX(), ur.getY(), lr.getX(), lr.getY())) {
					edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ur, lr);
					if(edgeX != null)
						if(p == null) p = edgeX; else q = edgeX;

				}
				if(line.intersectsLine(ll.getX(), ll.getY(), lr.getX(), lr.getY())) {
					edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ll, lr);
					if(edgeX != null)
						if(p == null) p = edgeX; else q = edgeX;

				}
				if(line.intersectsLine(ul.getX(), ul.getY(), ll.getX(), ll.getY())) {
					edgeX = LineUtils.findSegIntersectionPoint(p1, p2, ul, ll);
					if(edgeX != null)
						if(p == null) p = edgeX; else q = edgeX;

				}
				
				if(p != null && q != null) {
					// just to be safe, order the points.
					if(p1.distance(p) < p1.distance(q)) {
						return new Line2D.Double(p, q);
					} else {
						return new Line2D.Double(q, p);
					}
				} else {
					
					return null;
				}
			} else {
				assert(1==0); // shouldn't get here.
			}
			return line;
		}

}
