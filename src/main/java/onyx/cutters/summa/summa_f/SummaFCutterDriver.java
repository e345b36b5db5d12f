/*
 * Turns a CutFile into HPGL/2 command bytes and writes them to an IPort, in the order open, then
 * the cut overloads, then close. open sets the output file name when the port is a folder and
 * opens the port. It then fixes a translation from the file's bounding box, sends the first pen
 * and mode commands, and draws each registration mark as a circle. cut(CutFile) walks the layers,
 * cut(CutLayer) picks a layer setting by name and sends tool commands for it, and cut(CutPath)
 * sends one pen move per segment. Every point goes through the shared pointTransformer and is
 * written with y before x.
 */
package onyx.cutters.summa.summa_f;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Settings arrive through the constructor and the load methods; layerSettings is also reassigned
 * inside cut(CutLayer) and carries over from one layer to the next.
 */
public class SummaFCutterDriver implements ICutterDriver {
   private IPort port;
   private SummaFCutterSetting settings;
   
   /**
    * Identity until open replaces it with the bounding-box translation, so cut calls made before
    * open send untranslated coordinates.
    */
   private AffineTransform pointTransformer;

   
   	SummaFCutterSetting cutterSettings;
	SummaFCutJobSetting jobSettings;
	SummaFCutLayerSetting layerSettings;
	/**
	 * cut(CutLayer) searches layerSettingsList by setting name for each layer.
	 */
	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;
   

   /**
    * The settings argument is cast to SummaFCutterSetting, so any other ICutterSetting type throws
    * ClassCastException here.
    */
   public SummaFCutterDriver(IPort port,
                             ICutterSetting settings,
                             Collection<ICutterSetting> jobSettingsList,
                             Collection<ICutterSetting> layerSettingsList,
                             boolean editting) {
      this.port = port;
      this.cutterSettings = (SummaFCutterSetting) settings;
      this.jobSettingsList = jobSettingsList;
      this.layerSettingsList = layerSettingsList;
      
      this.pointTransformer = new AffineTransform();
   }
   /**
    * A setting of another type sets the field to null instead of keeping the old value.
    */
   @Override
	public void loadCutterSettings(ICutterSetting settings) {
		if (settings instanceof SummaFCutterSetting) {
			cutterSettings = (SummaFCutterSetting)settings;
		} else {
			cutterSettings = null;
		}
	}

	@Override
	public void loadJobSettings(ICutterSetting settings) {
		if (settings instanceof SummaFCutJobSetting) {
			jobSettings = (SummaFCutJobSetting)settings;
		} else {
			jobSettings = null;
		}	
	}

	/**
	 * A null here makes cut(CutLayer) skip its tool commands, unless a name match in that method
	 * sets the field again.
	 */
	@Override
	public void loadLayerSettings(ICutterSetting settings) {
		if (settings instanceof SummaFCutLayerSetting) {
			layerSettings = (SummaFCutLayerSetting)settings;
		} else {
			layerSettings = null;
		}	
	}  
   /**
    * Rotation is ignored; placement comes only from the bounding-box translation and the
    * y-before-x ordering.
    */
   @Override
	public void setRotation(Rotate rotation) {
	}
   
   @Override
   public void open(CutFile file) throws IOException, CutterException, InterruptedException {
      // For a folder port the job name becomes the file name: text up to and including the first
      // underscore is dropped, and so is everything from the first dot on. For example,
      // "12_job.svg" gives "job", and a fixed extension is then appended.
      if (port.type() == PortType.Folder) {
         String fileName = file.fileName;
         
         // An empty name skips the trimming, so the path is the extension alone.
         if(!fileName.isEmpty()) {
            int idx = fileName.indexOf('_');
            if(idx >= 0)
               fileName = fileName.substring(idx+1);
            idx = fileName.indexOf('.');
            if(idx >= 0)
               fileName = fileName.substring(0,idx);
         }
		 
         String filePath = fileName + AristoCutterType.A_B_C_D("/O[F");
         FolderPort fp = (FolderPort)port;
         fp.setFile(filePath);
      }

      // The port is opened only after a folder port has been given its file path.
      port.open();

      Rectangle bounds = file.calculateBoundingBox(true);
      // Shifts the drawing so the bounding box corner lands at (500, 500). With bounds at x=1200,
      // y=800 the translation is (-700, -300), so the point (1200, 800) maps to (500, 500).
      pointTransformer = AffineTransform.getTranslateInstance(-(bounds.x - 500), -(bounds.y - 500));
      
      // The setup commands are collected in one buffer and written with a single call.
      ByteString cmdBF = new ByteString(1024);

      //Initialization commands
      cmdBF.add(AristoCutterType.A_B_C_D("<OsxnWFI^^2"));
      
      // Select pen number
      cmdBF.add(HPGL2CommandBuilder.SelectPen(99));
      cmdBF.add(HPGL2CommandBuilder.Terminator);
      
      String mpinit = AristoCutterType.A_B_C_D("sefofxn");
      String mcinit = AristoCutterType.A_B_C_D("1.305");
      
      cmdBF.add(AristoCutterType.A_B_C_D("MP") + mpinit);
      cmdBF.add(HPGL2CommandBuilder.Terminator);
      cmdBF.add(AristoCutterType.A_B_C_D("MC") + mcinit);
      cmdBF.add(HPGL2CommandBuilder.Terminator);

      port.write(cmdBF);
      
      Point transformedPnt = new Point(0,0);
      
      //Draw registration marks
      for (CutRegMark regMark : file.getRegistrationMarks()) {
         pointTransformer.transform(regMark, transformedPnt);
         // Moves the start point 250 units along y so the pen starts on the edge of the circle.
         transformedPnt.y += 250;

         ByteString command = HPGL2CommandBuilder.PenUp(convertToUnits(transformedPnt.y), convertToUnits(transformedPnt.x))
            .add(HPGL2CommandBuilder.Terminator);
         port.write(command.getBytes());
         command = HPGL2CommandBuilder.PenDown()
            .add(HPGL2CommandBuilder.Terminator);
         port.write(command.getBytes());
         // Each arc is centred on the mark's own transformed point, given y first (the shifted y
         // minus 250), and four arcs of -90 degrees together trace a full circle of radius 250.
         command = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(transformedPnt.y) - 250, convertToUnits(transformedPnt.x), -90);
         port.write(command.getBytes());
         command = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(transformedPnt.y) - 250, convertToUnits(transformedPnt.x), -90);
         port.write(command.getBytes());
         command = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(transformedPnt.y) - 250, convertToUnits(transformedPnt.x), -90);
         port.write(command.getBytes());
         command = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(transformedPnt.y) - 250, convertToUnits(transformedPnt.x), -90);
         port.write(command.getBytes());
      }
   }

   @Override
   public void cut(CutPath cutPath) throws IOException, CutterException {
      // driverSupports returns false for CURVES, so isCubic is false and the flattened segment
      // list is the one used.
      boolean isCubic = driverSupports(ICutterDriver.SupportedFeature.CURVES);
      
      Point transformedPnt = new Point(0, 0);
      
      //Iterate over segments of path
      Collection<IPathSegment> segments = isCubic ? cutPath.getPathSegments() : cutPath.getPathSegmentsFlattened();
      // Each segment becomes one command followed by the terminator: a MoveTo lifts the pen, a
      // LineTo cuts, and a CubicTo sends a Bezier through its three points.
      for (IPathSegment segment : segments) {         
         
         if (segment instanceof MoveToSegment) {
            Point endPt = segment.getEndPoint();
            pointTransformer.transform(endPt, transformedPnt);
            
            // Coordinates go out y first, the same as for the registration marks.
            ByteString command = HPGL2CommandBuilder.PenUp(convertToUnits(transformedPnt.y), convertToUnits(transformedPnt.x))
               .add(HPGL2CommandBuilder.Terminator);
            port.write(command.getBytes());
         } else
         
         if (segment instanceof LineToSegment) {
            Point endPt = segment.getEndPoint();
            pointTransformer.transform(endPt, transformedPnt);
            
            ByteString command = HPGL2CommandBuilder.PenDown(convertToUnits(transformedPnt.y), convertToUnits(transformedPnt.x))
               .add(HPGL2CommandBuilder.Terminator);
            port.write(command.getBytes());
         } else
             
         if (segment instanceof CubicToSegment) {
            Point p1 = segment.getFirstControlPoint();
            Point p2 = segment.getSecondControlPoint();
            Point p3 = segment.getEndPoint();
            
            pointTransformer.transform(p1, p1);
            pointTransformer.transform(p2, p2);
            pointTransformer.transform(p3, p3);
            
            // convertToUnits(Point) swaps x and y on each point, so the Bezier also receives
            // y-first coordinates.
            ByteString command = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(p1), 
                                                                    convertToUnits(p2), 
                                                                    convertToUnits(p3))
               .add(HPGL2CommandBuilder.Terminator);
            port.write(command.getBytes());
         }
      }
   }

   @Override
   public void cut(CutLayer cutLayer) throws IOException, CutterException {
     // for cut jobs
			String cutLayerSetting = cutLayer.getCutLayerSettingName();
			// Looks for the setting whose name equals the layer's setting name, ignoring case, and
			// the last match wins. A layer with a null name, or with no match, keeps whatever
			// layerSettings held before, from loadLayerSettings or from an earlier layer.
			for (ICutterSetting setting : layerSettingsList) {  
				if (cutLayerSetting != null && cutLayerSetting.equalsIgnoreCase(setting.getName())) {
					// These two names match a setting but leave layerSettings null, so no tool
					// commands are sent for that layer.
					if (cutLayerSetting.equals(AristoCutterType.A_B_C_D("Namwfj*Dn\u0080dij.^kef|~tg"))) {
						layerSettings = null;
						continue;
					} else if (cutLayerSetting.equals(SummaCutter.getString(AristoCutterType.A_B_C_D("namwfjZun~\u007fcckRbr}x")))) {
						layerSettings = null;
						continue;
					}
					layerSettings = (SummaFCutLayerSetting) setting;
				}
			}	
     
		// When no setting applies, the tool block is skipped but the layer's paths are still cut.
		if (layerSettings != null) {
			
			ByteString cmdBF = new ByteString(1024);
			
			String MpInput = null;
			String McInput = null;
			int Pen_no=0;

			// toolSelected values 1 to 11 each choose a pen number and two parameter strings; for
			// example, tool 2 selects pen 19. Any other value falls through to pen 0.
			switch(layerSettings.toolSelected) {
			
				case 1:
					MpInput = AristoCutterType.A_B_C_D("Etde%Oioom");
					McInput = AristoCutterType.A_B_C_D("1.172*7");
					Pen_no = 1;
					break;
				
				case 2:
					MpInput = AristoCutterType.A_B_C_D("Duw$Lqs(Dhdnj");
					McInput = AristoCutterType.A_B_C_D("35805*7");
					Pen_no = 19;
					break;
					
				case 3:
					MpInput = AristoCutterType.A_B_C_D("Lirq%Gtt}aem-Gagwu");
					McInput = AristoCutterType.A_B_C_D("1.30714");
					Pen_no = 20;
					break;
				
				case 4:
					MpInput = AristoCutterType.A_B_C_D("Dthcxmia)_cojb");					
					McInput = AristoCutterType.A_B_C_D("29406=8,?>");
					Pen_no = 21;
					break;
				
				case 5:
					MpInput = AristoCutterType.A_B_C_D("Psbkijhtbhn,hdhjv");
					McInput = AristoCutterType.A_B_C_D("49/374+3=");
					Pen_no = 22;
					break;
				
				case 6:
					MpInput = AristoCutterType.A_B_C_D("W-Bwq&33");
					McInput = AristoCutterType.A_B_C_D("2:70637,>:");
					Pen_no = 32;
					break;
				
				case 7:
					MpInput = AristoCutterType.A_B_C_D("W-Bwq&68");
					McInput = AristoCutterType.A_B_C_D("2860642,:@>");
					Pen_no = 33;
					break;
				
				case 8:
					MpInput = AristoCutterType.A_B_C_D("W-bwq&56'=");
					McInput = AristoCutterType.A_B_C_D("244087+7>:");
					Pen_no = 34;
					break;
				
				case 9:
					MpInput = AristoCutterType.A_B_C_D("W-Bwq&83");
					McInput = AristoCutterType.A_B_C_D("295036+7:");
					Pen_no = 35;
					break;
				
				case 10:
					MpInput = AristoCutterType.A_B_C_D("W-Bwq&7");
					McInput = AristoCutterType.A_B_C_D("27/8)568");
					Pen_no = 36;
					break;
				
				case 11:
					MpInput = AristoCutterType.A_B_C_D("Soxxbx");
					McInput = AristoCutterType.A_B_C_D("358076@,:<3");
					Pen_no = 37;
					break;
					
				default:
					MpInput = AristoCutterType.A_B_C_D("Qem");
					McInput = AristoCutterType.A_B_C_D("334045+6=");
					Pen_no = 0;
					break;
			}
			
			// The pen is selected first, then the MP and MC lines follow, each ending with the
			// terminator, in the same order open uses.
			cmdBF.add(HPGL2CommandBuilder.SelectPen(Pen_no));
			cmdBF.add(HPGL2CommandBuilder.Terminator);
			cmdBF.add(AristoCutterType.A_B_C_D("MP") + MpInput);
			cmdBF.add(HPGL2CommandBuilder.Terminator);
			cmdBF.add(AristoCutterType.A_B_C_D("MC") + McInput);
			cmdBF.add(HPGL2CommandBuilder.Terminator);

			port.write(cmdBF);
			}
			// Paths are cut after the tool commands, so they run with the tool that was just
			// chosen.
			for (CutPath cutPath : cutLayer.getPaths()) {
				cut(cutPath);
			}
   }

   @Override
   public void cut(CutFile cutFile) throws IOException, CutterException {
      // Layers are processed in the file's order, and each one may switch tools before its paths
      // are cut.
      for (CutLayer cutLayer : cutFile.getLayers()) {
         cut(cutLayer);
      }
   }

   @Override
   public void close() throws IOException, CutterException, InterruptedException {
      // Lifts the pen at (0, 0), passed straight to the command builder without the translation,
      // and then closes the port.
      port.write(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator));
      if (port != null)
         port.close();
   }

   @Override
   public boolean hasUI() {
		   return false;
	}

   @Override
   public boolean driverSupports(SupportedFeature feature) {
      // Only multi-layer settings, cut layers and layer options are reported as supported; curves
      // are not, which is why cut(CutPath) flattens its paths.
      if (feature == SupportedFeature.MULTILAYERSETTINGS)
          return true;		
      else if (feature == SupportedFeature.CUTLAYER)
    	 	return true;
      else if (feature == SupportedFeature.LAYEROPTIONS)
  	  	return true;
      else
         return false;
   }
   @Override
   public JComponent createProxy(UIProperty uiProperty, UIType uiType) {
	   // An empty panel is returned, consistent with hasUI reporting false.
	   return new JPanel();
   }

   /**
    * Returns the value unchanged, so translated coordinates are sent as they are.
    */
   private int convertToUnits(int simpleUnit) { return simpleUnit; }
   /**
    * Returns a new Point with x and y swapped; for example, (500, 750) becomes (750, 500),
    * matching the y-first order of the int calls.
    */
   private Point convertToUnits(Point pnt) { return new Point(convertToUnits(pnt.y), convertToUnits(pnt.x)); }
}
