package onyx.cutters.mutohscpro;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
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
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.mhgl2.MHGL2;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LineUtils;

public class SCPROCutterDriver implements ICutterDriver
{
	private MHGL2 language;

	private IPort port;

	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;

	SCProCutterSetting cutterSettings;
	SCProCutJobSetting jobSettings;
	SCProCutLayerSetting layerSettings;
	
	// Flag that is set to true once the cut has been interrupted.
	private boolean interrupted;
	
	// Flag to keep track of whether the port was open from the driver, so it can clean up
	// in the event of an error or interruption
	private boolean isPortOpen;

	private ICutterDriver.Rotate rotation;

	// declare variables for use by SCPRO code
	private int LastRow;
	private int CurrentPattern;
	private String[] LinePatternSettings;
	private AffineTransform pointTransformer;
	private boolean forwardJob;
	private Point priorEnd;
	private boolean autoForward;
	private CutAlignmentMethod alignment;
	
	private SCPROCutterDriver()
	{
		rotation = ICutterDriver.Rotate.ROTATE_0;
		CurrentPattern = 1;
		forwardJob=false;
		priorEnd = new Point();
		language = new MHGL2();
		interrupted = false;
		isPortOpen = false;
		pointTransformer = new AffineTransform();
	}
	
	public SCPROCutterDriver(IPort port, ICutterSetting settings,
			Collection<ICutterSetting> jobSettingsList,
			Collection<ICutterSetting> layerSettingsList, boolean autoForward)
	{
		this();
		
		if(port.type() == PortType.Folder)
			this.port = port;
		else
			this.port = new BufferedPort(port);

		this.cutterSettings = (SCProCutterSetting) settings;
		this.jobSettingsList = jobSettingsList;
		this.layerSettingsList = layerSettingsList;
		
		this.autoForward = autoForward;

	}	
	
	@Override
	public void loadCutterSettings(ICutterSetting cs)
			throws CutterSettingException
	{
		this.cutterSettings = (SCProCutterSetting) cs;
	}

	@Override
	public void loadJobSettings(ICutterSetting cs)
			throws CutterSettingException
	{
		this.jobSettings = (SCProCutJobSetting) cs;
	}

	@Override
	public void loadLayerSettings(ICutterSetting cs)
			throws CutterSettingException
	{
		this.layerSettings = (SCProCutLayerSetting) cs;
	}

	@Override
	public void setRotation(Rotate rot)
	{
		this.rotation = rot;
	}

	@Override
	public void open(CutFile file) throws IOException, CutterException,
			InterruptedException
	{
		LinkedList<CutRegMark> SegmentCoords = new LinkedList<CutRegMark>();
		CutRegMark[] CoordArray = null;
		int pointCount=0;
		// index of the "media present" indicator in the cutter's status reply
		int iMediaIndex = 0;
		String MediaSensorStatus = "";
		AffineTransform PreserveTransform = new AffineTransform();
		AffineTransform normalize = new AffineTransform();
		// rotate the file by 180 degrees first
		PreserveTransform.rotate(Math.PI);

		int TempReg=0;
		int k;
		
		alignment = file.alignment;
		
		LinePatternSettings = new String[8];
		for(int i=0;i<8;i++)
			LinePatternSettings[i]= new String();

		Collection<CutRegMark> origRegMarks = file.getRegistrationMarks();

		try
		{
			/* First, send the setup info */
			if (port.type() == PortType.RS232)
			{
				// forcibly reset the serial port
				port.close();
			}
			else if (port.type() == PortType.Folder)
			{
				// use the filename from the cutfile, starting at its first underscore
				String folderFileName = file.fileName;
				if (!folderFileName.isEmpty()
						&& (folderFileName.indexOf('_') >= 0))
				{
					folderFileName = folderFileName.substring(folderFileName
							.indexOf('_'));
				}

				((FolderPort) port).setFile(file.jobName + KONACutterType.A_B_C_D("`ME")
						+ folderFileName + KONACutterType.A_B_C_D("/rox"));
				forwardJob = true;
			}

			this.port.open();
			isPortOpen = true;
			
			// if no multiframe alignment needed, use default alignment
			if(alignment == CutAlignmentMethod.NONE)
			{
				// set up a rectangle to cut the whole file as the frame
				Rectangle cutRect = new Rectangle();
				cutRect.x = 0;
				cutRect.y = 0;
				// Note: We assume here that the cut file is already normalized 
				// to the top-left corner.
				cutRect.width = file.width_mm;
				
				cutRect.height = file.height_mm;

				language.init(port);
				cut(file,cutRect);
				
			}
			else if(alignment == CutAlignmentMethod.MANUAL)
			{
				// Loop, set the multi-frame alignment, draw the line.
				CutFile rotatedFile = file.createTransformedCutFile(PreserveTransform);
				// and also normalize the cutfile to the top-left corner
				CutRegMark r = CutFileUtils.getTopLeftMark(rotatedFile);
				normalize.translate(-r.x, -r.y);
				rotatedFile = rotatedFile.createTransformedCutFile(normalize);
				
				r = CutFileUtils.getTopLeftMark(rotatedFile);
				Collection<CutRegMark> tempC = rotatedFile.getRegistrationMarks();
				
				language.init(port);
				if(port.type() != PortType.Folder)
				{
					language.sendProgramStepSetting();
				}
				
				Iterator<CutRegMark> iter = tempC.iterator();
				pointCount=0;
				
				// make a list of the regmarks
				SegmentCoords = createSegmentList(tempC, tempC.size());
				CoordArray = SegmentCoords.toArray(new CutRegMark[0]);
				k=0;
				Point p1 = new Point();
				Point p0 = new Point();
				Rectangle cutRect = new Rectangle();
					
				// reuse the name pointCount for total number of reg marks
				pointCount=0;
				while(iter.hasNext())
				{
					iter.next();
					pointCount++;
				}
				
				for(k=((pointCount-2)/2)-1; k >= 0;k--)
				{
					// Note: The reg marks coordinates and the frame coordinates
					// are swapped since the language considers the left rather
					// than the top as the alignment point
					
					// Reverse the order - go from the last segment to the first
					TempReg = (k * 2);
					p1.x = CoordArray[TempReg+1].x;
					p1.y = CoordArray[TempReg+1].y;
					p0.x = CoordArray[TempReg].x;
					p0.y = CoordArray[TempReg].y;
				
					cutRect.x = p1.x;
					cutRect.y = p1.y;

					cutRect.width = p0.x - p1.x;
					cutRect.height = p0.y - p1.y;
					
					if(alignment == CutAlignmentMethod.MANUAL)
					{
						// go back to the start, reposition and then come back
						language.useManualAlignment(p0, p1);
					}
				
					cut(rotatedFile, cutRect);
				}
			}
			else if(alignment == CutAlignmentMethod.AUTOMATIC)
			{
				// the 2000PRO video warning
				if(port.isBiDirectional())
				{
					language.checkMedia(port);
					int iTryCount;

					// expected return value
					MediaSensorStatus = KONACutterType.A_B_C_D("");
					int pollTimeout = 500;
					int esc_char = 32;

					iTryCount = 0;
					while ((MediaSensorStatus.length() != 0) && (iTryCount < pollTimeout))
					{
						MediaSensorStatus = new ByteString(port.read()).toString();
						//if length > 0 ie "ok" or the esc code it is the video voltage warning
						if (Thread.currentThread().isInterrupted())
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
						}
						if (esc_char != 69)
						{
							Thread.sleep(100);

						}
						else
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
						}

						iTryCount++;
					}
				}
				// for the new 2000PRO command set
				MediaSensorStatus = KONACutterType.A_B_C_D("");

				if(forwardJob==false)
				{
					language.initMultiframe(port, true); //ensure that we get the current mediadetect settings
					if(port.type() != PortType.Folder)
					{
						language.sendProgramStepSetting();
					}
					// expected return value
					MediaSensorStatus = KONACutterType.A_B_C_D("!%#C%J'3)&+,=.?0&2%4.6'8):$<=2?0\u0001\u001b");

					int pollTimeout = 500;
					// for the 2000PRO text returned index of the "media present" indicator
					if(port.type() == PortType.RS232)
						iMediaIndex = 3;
					else
						iMediaIndex = 7;

					//need to find out which character is the "good" code for the MediaPresent bit
					//we don't want to continue unless the media has returned a good state
					if (port.isBiDirectional())
					{
						int iTryCount;
						char esc_char = 32;

						MediaSensorStatus = KONACutterType.A_B_C_D("");
						iTryCount = 0;
						while ((esc_char != '5') && (iTryCount < pollTimeout))
						{
							MediaSensorStatus = new ByteString(port.read()).toString();
							if(MediaSensorStatus.length() > iMediaIndex)
								esc_char = MediaSensorStatus.charAt(iMediaIndex);

							if (Thread.currentThread().isInterrupted())
							{
								throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
							}
							if (esc_char != 'E')
							{
								Thread.sleep(100);
							}
							else
							{
								throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
							}

							iTryCount++;
						}
					}
				}
				else
				{
					language.initMultiframe(port, false); //don't ensure that we get the current mediadetect settings, since we can't read them anyway
					if(port.type() != PortType.Folder)
					{
						language.sendProgramStepSetting();
					}
				}
				
				int iAlignment = 0;
				char cParameter = '0';

				if (MediaSensorStatus.length() >= 3)
					cParameter = MediaSensorStatus.charAt(MediaSensorStatus.length() - 3);

				switch (cParameter)
				{
					case '0':
						//"Forward Aligned"
						iAlignment = 1;
						break;
					case '1':
						//"Reverse Aligned"
						iAlignment = 0;
						break;
					default:
						break;
				}

				// the 2000PRO video warning
				if((port.isBiDirectional()) && (port.type()!=PortType.RS232))
				{
					int iTryCount;

					// expected return value
					MediaSensorStatus = KONACutterType.A_B_C_D("");
					int pollTimeout = 50;
					int esc_char = 32;

					iTryCount = 0;
					while (iTryCount < pollTimeout)
					{
						MediaSensorStatus = new ByteString(port.read()).toString();
						//if length > 0 ie "ok" or the esc code it is the video voltage warning
						if (Thread.currentThread().isInterrupted())
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
						}
						if (esc_char != 69)
						{
							if(forwardJob==false)
								Thread.sleep(100);

						}
						else
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
						}

						iTryCount++;
					}
				}
				
				for(CutRegMark mark : origRegMarks)
				{
					pointCount++;
				}
				
				// keep the total number of reg marks, then turn pointCount into the number of frames
				int regMarkCount = pointCount;
				pointCount = (pointCount-2)/2;
				Collection<CutRegMark> tempC;
				CutFile rotatedFile;

				// reloop and create the regmarks array...
				if(iAlignment == 1)
				{
					
					rotatedFile = file.createTransformedCutFile(PreserveTransform);
					// and also normalize the cutfile to the top-left corner
					CutRegMark r = CutFileUtils.getTopLeftMark(rotatedFile);
					normalize.translate(-r.x, -r.y);
					rotatedFile = rotatedFile.createTransformedCutFile(normalize);
					
					r = CutFileUtils.getTopLeftMark(rotatedFile);
					tempC = rotatedFile.getRegistrationMarks();
				}
				else
				{
					rotatedFile = file.createTransformedCutFile(PreserveTransform);
					// and also normalize the cutfile to the top-left corner
					CutRegMark r = CutFileUtils.getTopLeftMark(rotatedFile);
					normalize.translate(-r.x, -r.y);
					rotatedFile = rotatedFile.createTransformedCutFile(normalize);
					
					r = CutFileUtils.getTopLeftMark(rotatedFile);
					tempC = rotatedFile.getRegistrationMarks();
				}
			
				// send the number of frames for the automatic multiframe alignment
				language.useAutomaticMultiframeAlignment(pointCount);
				
				// make a list of the regmarks
				SegmentCoords = createSegmentList(tempC, regMarkCount);
				CoordArray = SegmentCoords.toArray(new CutRegMark[0]);
				k=0;
				Rectangle cutRect = new Rectangle();
				Point p0 = new Point();
				Point p1 = new Point();
				int x0 = 0;
				int y0 = 0;
				int x1 = 0;
				int y1 = 0;
				int sx0 = 0;
				int sy0 = 0;
				int sx1 = 0;
				int sy1 = 0;
				boolean lastRun = false;

				if(iAlignment == 1)
				{
					for(k=pointCount-1; k >= 0;k--)
					{
						// Note: The reg marks coordinates and the frame coordinates
						// are swapped since the language considers the left rather
						// than the top as the alignment point
					
						// Reverse the order - go from the last segment to the first
						TempReg = (k * 2);
					
						pointTransformer.transform(CoordArray[TempReg+1], p1);
						pointTransformer.transform(CoordArray[TempReg], p0);

						x0 = p1.x;
						y0 = p1.y;
						x1 = p0.x;
						y1 = p0.y;
					
						sx0 = CoordArray[TempReg+1].x;
						sy0 = CoordArray[TempReg+1].y;
						sx1 = CoordArray[TempReg].x;
						sy1 = CoordArray[TempReg].y;
					
						cutRect.x = sx0;
						cutRect.y = sy0;

						cutRect.width = sx1 - sx0;
						cutRect.height = sy1 - sy0;
					
						// test if we were interrupted by checking if the thread's interrupted flag is set
						if (Thread.currentThread().isInterrupted())
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
						}
						if(k == 0)
						{
							//stop
							language.stopMultiFrame(pointCount-k-1);
							lastRun = true;
						}
						else
						{
							if(k+1 == pointCount)
							{
								//start
								language.startMultiFrame();
							}
							else
							{
								//normal
								language.normalMultiFrame(pointCount-k-1);
							}
						}
					
						language.addMultiFrameSegment(x0, y0, x1, y1);

							// the 2000PRO video warning
							if((port.isBiDirectional()) && (port.type()!=PortType.RS232))
							{
								int iTryCount;

								// expected return value
								MediaSensorStatus = KONACutterType.A_B_C_D("");
								int pollTimeout = 200;
								int esc_char = 32;

								iTryCount = 0;
								while (iTryCount < pollTimeout)
								{
									MediaSensorStatus = new ByteString(port.read()).toString();
									//if length > 0 ie "ok" or the esc code it is the video voltage warning
									if (Thread.currentThread().isInterrupted())
									{
										throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
									}
									if (esc_char != 69)
									{
										if(forwardJob==false)
											Thread.sleep(100*pointCount);

									}
									else
									{
										throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
									}

									iTryCount++;
								}
							}

						cut(rotatedFile, cutRect);

						if(lastRun == true)
						{
							language.moveToCRLF(p1,false);
						}
						
						//assuming these are the registration marks at end of frame
						
						language.endMultiFrame(pointCount-k-1);
						
						//typically this is the time the multiframe alignment takes place
						if((port.isBiDirectional()) && (port.type()!=PortType.RS232) && (lastRun == false))
						{
							char esc_char;
							int iTryCount;

							MediaSensorStatus = KONACutterType.A_B_C_D("");

							int pollTimeout = 1000;
							//need to find out which character is the "good" code for the MediaPresent bit
							//we don't want to continue unless the media has returned a good state

							iTryCount = 0;
							esc_char = (char)32;
							
							while ((esc_char != '5') && (iTryCount < pollTimeout))
							{	
								MediaSensorStatus = new ByteString(port.read()).toString();

								if(MediaSensorStatus.length() > iMediaIndex)
									esc_char = MediaSensorStatus.charAt(iMediaIndex);

								if (Thread.currentThread().isInterrupted())
								{
									throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								}
								if (esc_char == 'E')
								{
									throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
								}
								if(forwardJob==false)
									Thread.sleep(100);
								iTryCount++;
							}
						}
						else
						{
							if(forwardJob==false)
								Thread.sleep(10000);
						}
					}
				}
				else
				{
					for(k=0; k <pointCount; k++)
					{
						// Note: The reg marks coordinates and the frame coordinates
						// are swapped since the language considers the left rather
						// than the top as the alignment point
					
						// go from the first segment to the last
						TempReg = (k * 2);
					
						pointTransformer.transform(CoordArray[TempReg], p0);
						pointTransformer.transform(CoordArray[TempReg+1], p1);

						x0 = p0.x;
						y0 = p0.y;
						x1 = p1.x;
						y1 = p1.y;
					
						sx0 = CoordArray[TempReg].x;
						sy0 = CoordArray[TempReg].y;
						sx1 = CoordArray[TempReg+1].x;
						sy1 = CoordArray[TempReg+1].y;
					
						cutRect.x = sx1;
						cutRect.y = sy1;

						cutRect.width = sx0 - sx1;
						cutRect.height = sy0 - sy1;
						
						// test if we were interrupted by checking if the thread's interrupted flag is set
						if (Thread.currentThread().isInterrupted())
						{
							throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
						}
						if(k == 0)
						{
							//stop
							language.stopMultiFrame(pointCount-k-1);
						}
						else
						{
							if(k+1 == pointCount)
							{
								//start
								language.startMultiFrame();
								lastRun = true;
							}
							else
							{
								//normal
								language.normalMultiFrame(pointCount-k-1);
							}
						}
						
						language.addMultiFrameSegment(x1, y1, x0, y0);

							// the 2000PRO video warning
							if((port.isBiDirectional()) && (port.type()!=PortType.RS232))
							{
								int iTryCount;

								// expected return value
								MediaSensorStatus = KONACutterType.A_B_C_D("");
								int pollTimeout = 200;
								int esc_char = 32;

								iTryCount = 0;
								while (iTryCount < pollTimeout)
								{
									MediaSensorStatus = new ByteString(port.read()).toString();
									//if length > 0 ie "ok" or the esc code it is the video voltage warning
									if (Thread.currentThread().isInterrupted())
									{
										throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
									}
									if (esc_char != 69)
									{
										if(forwardJob==false)
											Thread.sleep(100*pointCount);

									}
									else
									{
										throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
									}

									iTryCount++;
								}
							}

						cut(rotatedFile, cutRect);

						if(lastRun == true)
						{
							language.moveToCRLF(p0,false);
						}
						
						//assuming these are the registration marks at end of frame
						
						language.endMultiFrame(pointCount-k-1);
						
						//typically this is the time the multiframe alignment takes place
						if((port.isBiDirectional()) && (port.type()!=PortType.RS232) && (lastRun == false))
						{
							char esc_char;
							int iTryCount;

							MediaSensorStatus = KONACutterType.A_B_C_D("");

							int pollTimeout = 1000;
							//need to find out which character is the "good" code for the MediaPresent bit
							//we don't want to continue unless the media has returned a good state

							iTryCount = 0;
							esc_char = (char)32;
							
							while ((esc_char != '5') && (iTryCount < pollTimeout))
							{	
								MediaSensorStatus = new ByteString(port.read()).toString();

								if(MediaSensorStatus.length() > iMediaIndex)
									esc_char = MediaSensorStatus.charAt(iMediaIndex);

								if (Thread.currentThread().isInterrupted())
								{
									throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
								}
								if (esc_char == 'E')
								{
									throw new InterruptedException(KONACutterType.A_B_C_D("Negkf&Dv{gy"));
								}
								if(forwardJob==false)
									Thread.sleep(100);
								iTryCount++;
							}
						}
						else
						{
							if(forwardJob==false)
								Thread.sleep(10000);
						}
					}
				}
			
				if(forwardJob==false)
					Thread.sleep(3000 * pointCount);			
				
				language.setCuttingTool(0);
				language.endAutomaticMultiframeAlignment(pointCount);
				if(forwardJob==false)
					Thread.sleep(3000 * pointCount);			
			}
		}
		catch (InterruptedException e)
		{
			// close the port and mark the driver as interrupted
			this.cleanup();
			
			this.interrupted = true;
			throw e;
		}
	}

	@Override
	public void cut(CutFile file) throws IOException, CutterException,
			InterruptedException
	{
		try
		{
			for (CutLayer layer : file.getLayers())
			{
				// cut the layer
				cut(layer);
			}
		}
		catch (InterruptedException e)
		{
			this.interrupted = true;
			throw e;
		}
	}

	@Override
	public void cut(CutLayer layer) throws IOException, CutterException,
			InterruptedException
	{
		try
		{
			for (CutPath path : layer.getPaths())
			{
				cut(path);
			}
		}
		catch (InterruptedException e)
		{
			this.interrupted = true;
			throw e;
		}
	}

	@Override
	public void cut(CutPath path) throws IOException, CutterException,
			InterruptedException
	{
	}

	public void cut(CutFile file, Rectangle frame) throws IOException,
			CutterException, InterruptedException
	{

	
		try
		{
			for (CutLayer layer : file.getLayers())
			{				
				cut(layer,frame);
			}
		}
		catch (InterruptedException e)
		{
			this.interrupted = true;
			throw e;
		}
	}

	public void cut(CutLayer layer, Rectangle frame) throws IOException,
			CutterException, InterruptedException
	{

		try
		{
			int patternNumber=CurrentPattern;
			String llayername = layer.getCutLayerSettingName();
			
			for(ICutterSetting cs : layerSettingsList)
			{
				// the setting whose name matches the layer's setting name is used for this layer
				if(llayername != null && llayername.equalsIgnoreCase(cs.getName()))
					this.layerSettings = (SCProCutLayerSetting) cs;
			}
			
			if(layerSettings !=null)
			{
				if(!layerSettings.UseCutterDefault)
				{
					language.sendAccelerationSetting(layerSettings.acceleration);
					language.sendForceSetting(layerSettings.force);
					language.sendSpeedSetting(layerSettings.speed);
					if(layerSettings.Tool > 0)
					{
						language.PenUp(true);
						language.setCuttingTool(layerSettings.Tool);
					}
				}
				else
				{
					//default, use the cutter's acceleration, speed and force.
					language.sendAccelerationSetting();
					language.sendForceSetting();
					language.sendSpeedSetting();
					if(layerSettings.Tool > 0)
					{
						language.PenUp(true);
						language.setCuttingTool(layerSettings.Tool);
					}
				}
				
				if(layerSettings.Pattern)
				{
					int i=0;
					int j=0;
					double PatternLength=0;
					LastRow = 0;
					for(j=0;j<8;j++)
					{
						if(LinePatternSettings[j] == layerSettings.getName())
						{
							patternNumber = j+1; //internal pattern numbers are 1-8
							break;
						}
						else
						{
							if(LinePatternSettings[j].isEmpty())
							{
								LinePatternSettings[j]=layerSettings.getName();
								patternNumber = j+1;
								CurrentPattern++;
								break;
							}
						}
					}
					
					if(j == 8)
					{
						OnyxApp.getOwningFrame();
						new MessageDialog(null, SCPROCutter.getString(KONACutterType.A_B_C_D("nerqfcdY}gfUbmawPshaa{|Iuqu\u007fp")), SCPROCutter.getString(KONACutterType.A_B_C_D("nerqfcdYn|ye\u007f")), 2, false).showDialog(true);
						throw new CutterException(KONACutterType.A_B_C_D("Na{$Imic|*Ptpillvv"));
					}
					
					for(i=0;i<10;i++)
					{
						if((layerSettings.PatternDef[2*i] > 0) || (layerSettings.PatternDef[(2*i)+1] > 0))
						{
							LastRow = i+1;
						}
					}
					
					language.startUserLine(patternNumber);
					for(i=0;i<LastRow;i++)
					{
						language.addUserLineGaps(layerSettings.PatternDef[2*i],layerSettings.PatternDef[(2*i)+1]);
						PatternLength += layerSettings.PatternDef[2*i] + layerSettings.PatternDef[(2*i)+1];
					}
					language.endUserLine(patternNumber,PatternLength,layerSettings.PatternSpreading);
				}
				language.sendCRLF();
				language.flush();
			}
			
			for (CutPath path : layer.getPaths())
			{
				cut(path,frame);
				language.flush();
			}
			
			if((layerSettings !=null) && (layerSettings.Pattern == true))
				language.resetUserLine();
		}
		catch (Exception e)
		{
			if (e instanceof InterruptedException)
			{
				this.interrupted = true;
				throw (InterruptedException) e;
			}
			else if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			else
			{
				throw (CutterException) e;
			}
		}
	}

	public void cut(CutPath path, Rectangle frame) throws IOException, CutterException,
				InterruptedException
	{
		try
		{
			Point start = new Point();
			Point stop = new Point();
			Point sstart = new Point();
			Point sstop = new Point();
			Line2D frameLine = new Line2D.Double(sstart, sstop);
			Line2D seg = new Line2D.Double(sstart,sstop);
			int i=1;
			
			Collection<IPathSegment> segments = null;
			if (driverSupports(ICutterDriver.SupportedFeature.CURVES))
			{
				segments = path.getPathSegments();
			}
			else
			{
				segments = path.getPathSegmentsFlattened();
			}

			for (IPathSegment curSeg : segments)
			{	
				i++;
				
				if(curSeg.getSegmentType() != IPathSegment.Type.MOVE_TO)
				{	
					if(curSeg.getSegmentType() == IPathSegment.Type.LINE_TO)
					{
						//crop the line to our frame before cutting it
						stop = curSeg.getEndPoint();
						start = curSeg.getStartPoint();
						seg.setLine(start.x, (int)start.y,(int)stop.x,(int)stop.y);

						Line2D croppedSeg = SCPROCutterDriver.cropToFrame(seg,frame);
							
						if(croppedSeg != null)
						{
							start.x=(int)croppedSeg.getX1();
							start.y=(int)croppedSeg.getY1();
							stop.x = (int)croppedSeg.getX2();
							stop.y = (int)croppedSeg.getY2();
							
							pointTransformer.transform(stop, sstop);
							if((priorEnd.x == start.x) && (priorEnd.y == (int)start.y))
							{
								language.cutToCRLF(sstop,false);
							}
							else
							{
								pointTransformer.transform(croppedSeg.getP1(), sstart);
								language.moveToCRLF(sstart,false);
								language.cutToCRLF(sstop,false);
							}
							priorEnd = stop;
						}
					}
				}
				
				if(forwardJob==false)
					Thread.sleep(1);

					// test if we were interrupted by checking if the thread's interrupted flag is set
				if (Thread.currentThread().isInterrupted())
				{
					throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
				}
			}
		}
		catch (Exception e)
		{
			if (e instanceof InterruptedException)
			{
				this.interrupted = true;
				throw (InterruptedException) e;
			}
			else if (e instanceof IOException)
			{
				throw (IOException) e;
			}
			else
			{
				throw (CutterException) e;
			}
		}
	}

	@Override
	public void close() throws IOException, CutterException, InterruptedException
	{
		try
		{
			/**
			 * Ending the job is only sent for manual or no alignment;
			 * automatic alignment ends its own job in open().
			 */
			if((alignment == CutAlignmentMethod.MANUAL) || (alignment == CutAlignmentMethod.NONE))
			{
				language.endJob();
			}
			language.flush();
			this.cleanup();
		}
		catch (IOException e)
		{
			// cleanup on exception (so we don't leave the driver in an open state, if something
			// happens to the port (such as it being pulled out or unpowered, etc)
			this.cleanup();
			throw e;
		}
	}

	private void cleanup() throws IOException
	{
		if(this.port != null && port.type()==PortType.RS232)
		{
			this.port.close();
			this.isPortOpen = false;
		}

		// if we opened the port in open() but were interrupted or encountered
		// an error, close it again so another cut can be started.
		if(this.port != null && this.isPortOpen == true)
		{
			this.port.close();
			this.isPortOpen = false;
		}
		
	}
	
	@Override
	public boolean hasUI()
	{
		// driver does not have an editing UI of any kind
		return false;
	}

	@Override
	public boolean driverSupports(SupportedFeature feature)
	{
		if (feature == ICutterDriver.SupportedFeature.MULTILAYERSETTINGS)
		{
			return true;
		}
		else if (feature.equals(ICutterDriver.SupportedFeature.LAYEROPTIONS))
		{
			// use layer settings rather than section/styles
			return true;
		}
		return false;
	}

	@Override
	public JComponent createProxy(UIProperty componentKey,
			UIType returnedType)
	{
		return new JPanel();
	}

	public LinkedList<CutRegMark> createSegmentList(Collection<CutRegMark> tempC, int pointCount) throws IOException
	{
		int i=0;
		int odd;

		Collection<CutRegMark> regmarks = tempC;
			// holds the most recent odd mark, which is paired with the next even mark
			CutRegMark od = new CutRegMark(0,0,KONACutterType.A_B_C_D("pp||"));
			LinkedList<CutRegMark> thread = new LinkedList<CutRegMark>();
			
			i=pointCount;
			for(CutRegMark e : regmarks)
			{
				i--;
				if(i == 0)
				{
					thread.add(e);
				}
				else if(i == pointCount - 1)
				{
					thread.add(e);
				}
				else if(i == 1 || i == pointCount - 2)
				{
					// these marks are skipped
				}
				else
				{
					odd = i % 2;
					if(odd == 0)
					{
						//i is even: add this mark followed by the preceding odd one
						thread.add(e);
						thread.add(od);
					}
					else
					{
						//i is odd: remember the mark for the next even one
						od = e;
					}
				}
				
			}
			return thread;	
	}

	/**
	 * Crop a line segment to a specified frame. If the line segment has only one
	 * endpoint which lies outside the frame, the endpoint will be brought just to
	 * the edge of the frame, on the same relative slope as it originally was. 
	 * 
	 * If both endpoints lie outside the frame but the line still intersects the 
	 * frame, each endpoint will be brought to the point just where it intersects
	 * the frame boundaries, on the same relative slope as it originally was. This
	 * amounts to a 2D clipping operation.
	 * 
	 * It is assumed that the frame is in an unrotated, non-flipped, non-scaled state;
	 * translation is allowed.
	 * 
	 * Returns null if the line is completely outside the frame.
	 * 
	 * @param l the line to crop
	 * @param frame the frame to crop the line to
	 * @return the cropped line, or null if it lies outside the frame
	 */
	public static Line2D cropToFrame(Line2D l, Rectangle frame)
	{
		// for now, we assume that the cropping frame is not rotated (that it
		// is axis-aligned) but that it may be translated.
		
		Point2D topLeft = new Point(frame.x, frame.y);
		Point2D topRight = new Point(frame.x + frame.width, frame.y);
		Point2D bottomRight = new Point(frame.x + frame.width, frame.y + frame.height);
		Point2D bottomLeft = new Point(frame.x, frame.y + frame.height);
		
		Point2D p1 = l.getP1();
		Point2D p2 = l.getP2();
		
		boolean p1InFrame = frame.contains(p1);
		boolean p2InFrame = frame.contains(p2);

		// first, check if both points are inside the frame - if so, we're done.
		if(p1InFrame && p2InFrame)
			return l;

		// next, check if only one point is inside the frame - if so, get the endpoint of
		// the line NOT in the frame and create a new line with the in-frame point and the
		// out-of-frame endpoint replaced by a point where it intersects the frame edge.

		if((p1InFrame && !p2InFrame) || (!p1InFrame && p2InFrame))
		{
			// check for touching corners (this should never happen exactly, but just in case...)
			if(l.ptSegDist(topLeft) == 0.0)
			{
				if(p1InFrame)
					return new Line2D.Double(p1, topLeft);
				else
					return new Line2D.Double(topLeft, p2);
			}
			else if(l.ptSegDist(topRight) == 0.0)
			{
				if(p1InFrame)
					return new Line2D.Double(p1, topRight);
				else
					return new Line2D.Double(topRight, p2);
			}
			else if(l.ptSegDist(bottomRight) == 0.0)
			{
				if(p1InFrame)
					return new Line2D.Double(p1, bottomRight);
				else
					return new Line2D.Double(bottomRight, p2);
			}
			else if(l.ptSegDist(bottomLeft) == 0.0)
			{
				if(p1InFrame)
					return new Line2D.Double(p1, bottomLeft);
				else
					return new Line2D.Double(bottomLeft, p2);
			}
			else
			{
				// not touching the corners, but out of the frame.
				// find the out-of-frame endpoint and change it to the point where
				// the line crosses the frame boundaries.
			
				// There's a nifty find segment intersection point function in LineUtils
				// so we don't have to do the slope math.
				Point end = null;
				if(l.intersectsLine(topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY()))
				{
					// found a point where the line intersects the horizontal top segment
					 end = LineUtils.findSegIntersectionPoint(p1, p2, topLeft, topRight);
				}

				else if(l.intersectsLine(topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY()))
				{
					end = LineUtils.findSegIntersectionPoint(p1, p2, topRight, bottomRight);
				}
				else if(l.intersectsLine(bottomLeft.getX(), bottomLeft.getY(), bottomRight.getX(), bottomRight.getY()))
				{
					end = LineUtils.findSegIntersectionPoint(p1, p2, bottomLeft, bottomRight);
				}
				else if(l.intersectsLine(topLeft.getX(), topLeft.getY(), bottomLeft.getX(), bottomLeft.getY()))
				{
					end = LineUtils.findSegIntersectionPoint(p1, p2, topLeft, bottomLeft);
				}
				
				if(end != null)
				{
					if(p1InFrame)
						return new Line2D.Double(p1, end);
					else
						return new Line2D.Double(end, p2);
				}
				else
				{
					// no intersection with the frame edges was found
					return null;
				}
			}
		}

		// if no points are inside the frame, check if the line crosses the frame
		if(!p1InFrame && !p2InFrame)
		{
			Point end1 = null;
			Point end2 = null;
			Object preciseIntersect = null;
			TreeSet<Point> test = new TreeSet<Point>();
			// check if the line intersects the border of the frame at all
			// 1. Check for touching any of the four corners and use them for the ends (rather than intersect segment)
			
			if(l.ptSegDist(topLeft) == 0.0)
			{
				if(end1 == null)
					end1 = (Point) topLeft;
				else
					end2 = (Point) topLeft;
			}
			if(l.ptSegDist(topRight) == 0.0)
			{
				if(end1 == null)
					end1 = (Point) topRight;
				else
					end2 = (Point) topRight;
			}
			if(l.ptSegDist(bottomRight) == 0.0)
			{
				if(end1 == null)
					end1 = (Point) bottomRight;
				else
					end2 = (Point) bottomRight;
			}
			if(l.ptSegDist(bottomLeft) == 0.0)
			{
				if(end1 == null)
					end1 = (Point) bottomLeft;
				else
					end2 = (Point) bottomLeft;
			}
			
			// 2. Top edge
			if(l.intersectsLine(topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY()))
			{
				// found a point where the line intersects the horizontal top segment
				Point p = LineUtils.findSegIntersectionPoint(p1, p2, topLeft, topRight);
				if(p != null)
				{
					if(end1 == null)
						end1 = p;
					else
						end2 = p;
				}
			}
			
			// 3. Right edge
			if(l.intersectsLine(topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY()))
			{
				Point p = LineUtils.findSegIntersectionPoint(p1, p2, topRight, bottomRight);
				if(p != null)
				{
					if(end1 == null)
						end1 = p;
					else
						end2 = p;
				}
			}
			// 4. Bottom edge
			if(l.intersectsLine(bottomLeft.getX(), bottomLeft.getY(), bottomRight.getX(), bottomRight.getY()))
			{
				Point p = LineUtils.findSegIntersectionPoint(p1, p2, bottomLeft, bottomRight);
				if(p != null)
				{
					if(end1 == null)
						end1 = p;
					else
						end2 = p;
				}
			}
			// 5. Left edge
			if(l.intersectsLine(topLeft.getX(), topLeft.getY(), bottomLeft.getX(), bottomLeft.getY()))
			{
				Point p = LineUtils.findSegIntersectionPoint(p1, p2, topLeft, bottomLeft);
				// found a point where the line intersects the vertical left segment
				if(p != null)
				{
					if(end1 == null)
						end1 = p;
					else
						end2 = p;
				}
			}
			
			// if we have two entry points, return a new line representing
			// our determination of how to clip the original line so it lies
			// entirely within the frame.
			if(end1 != null && end2 != null)
			{
				// whichever point is closer to p1 goes first
				if(p1.distance(end1) < p1.distance(end2))
					return new Line2D.Double(end1, end2);
				else
					return new Line2D.Double(end2, end1);
			}
			else
			{
				return null;
			}
		}
		else
		{
			// all cases are handled above, so this should never be reached
			assert false;
		}

		// catch-all - this statement should not be reached.
		return l;
	}
}
