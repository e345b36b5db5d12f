/*
 * Turns a cut file into a byte stream for a cutter reached through a port. open builds the
 * coordinate transform: a rotation, then a shift that puts the top-left registration mark at (14,
 * 14). It then opens the port and writes a header made from the job settings and the span between
 * the marks. The cut overloads walk file, layers, paths and segments, writing one command per
 * segment through that transform, and close writes a trailer and releases the port. open must run
 * before any cut call because it sets xform, and isPortOpen keeps cleanup from closing the port
 * twice.
 */
package onyx.cutters.mimaki;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MimakiCFCutterDriver implements ICutterDriver {
   
   /**
    * The constructor wraps the given port in a BufferedPort, so every write in this class goes
    * through that wrapper.
    */
   private IPort port;
   private MimakiCFCutterSetting cutterSettings;
   private MimakiCFCutJobSetting jobSettings;
   private MimakiCFCutLayerSetting layerSettings;
   /**
    * True from a successful port.open() in open until the first cleanup; it keeps a second close
    * from reaching the port.
    */
   private boolean isPortOpen;
   private Rotate rotation = Rotate.ROTATE_0;
   /**
    * Multiplier from file coordinates to cutter units, applied with truncation by convertToUnits.
    */
   private static final double CONVERSION_FACTOR = 0.4d;
   /**
    * Built in open and used by every cut(CutPath) call; it stays null until open has run.
    */
   private AffineTransform xform;
   
   public MimakiCFCutterDriver(IPort port, ICutterSetting driverOptions) {
      this.port = new BufferedPort(port);
      
      // Only options that pass this type test are kept as job settings. Anything else, including
      // null, leaves jobSettings null, so open skips the settings block and close sends the second
      // trailer, unless loadJobSettings supplies settings later.
      if(driverOptions != null && driverOptions instanceof MimakiCutJobSetting) {
         jobSettings = (MimakiCFCutJobSetting)driverOptions;
      }
      else {
         jobSettings = null;
      }
      
      isPortOpen = false;
   }
   
   /**
    * The cast is unchecked, so a setting of another type fails here with ClassCastException.
    */
   public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException {
      this.cutterSettings = (MimakiCFCutterSetting) settings;
   }

   public void loadJobSettings(ICutterSetting settings) throws CutterSettingException {
      this.jobSettings = (MimakiCFCutJobSetting) settings;
   }

   public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException {
      this.layerSettings = (MimakiCFCutLayerSetting) settings;
   }

   public void setRotation(Rotate r) {
      this.rotation = r;
   }

   public void open(CutFile cf) throws IOException, CutterException, InterruptedException {
      try {
         // A null transform from CutFileUtils means no rotation is needed, so the identity
         // transform is used instead.
         xform = CutFileUtils.calculateRotateTransform(rotation, cf);
         
         if(xform == null)
            xform = new AffineTransform();
         
         CutAlignmentMethod align = cf.alignment;
         CutRegMark topLeft = CutFileUtils.getTopLeftMark(cf, rotation);
         CutRegMark topRight = CutFileUtils.getTopRightMark(cf, rotation);
         CutRegMark bottomLeft = CutFileUtils.getBottomLeftMark(cf, rotation);
         
         // Width and length are distances between marks in file units, e.g. top-left at x 100 and
         // top-right at x 1100 give width 1000, sent later as 400 cutter units.
         int width = topRight.x - topLeft.x;
         int length = bottomLeft.y - topLeft.y;
         
         // preConcatenate applies this shift after the rotation, so a rotated point equal to the
         // top-left mark ends at (14, 14), e.g. with top-left (100, 50) a point at (600, 50) ends
         // at (514, 14).
         AffineTransform bleedTransform = AffineTransform.getTranslateInstance(-topLeft.x + 14, -topLeft.y + 14);
         xform.preConcatenate(bleedTransform);
         
         // The port is opened only after the mark lookups, so a failure there leaves nothing to
         // close; the flag is set right after so close and cleanup know the port is open.
         port.open();
         isPortOpen = true;
         
         // The header starts with this fixed string, the blocks below append to it, and the whole
         // header goes out in one write.
         ByteString bs = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D(""));
         
         // The settings block is sent only for automatic alignment with job settings loaded;
         // otherwise the header is just the first string.
         if(align == CutAlignmentMethod.AUTOMATIC && jobSettings != null) {
            // With software detection the HPGLSetting strings come first, then length and width in
            // cutter units separated by a comma, e.g. length 2000 and width 1000 give 800,400;.
            if(jobSettings.doSoftwareMarkDetect()) {
               for(HPGLSetting hpgl: jobSettings.getSettings()) {
                  bs.add(hpgl.toByteString());
               }
            
               bs.add(MimakiCFCutJobSetting$1.A_B_C_D("") + Integer.toString(convertToUnits(length)) + 
                      ',' + Integer.toString(convertToUnits(width)) + ';');
               bs.add(MimakiCFCutJobSetting$1.A_B_C_D(""));
            }
            else {
               // Without software detection the settings sit between two fixed strings, and the
               // span is padded by 25 file units before scaling and separated by a space, e.g.
               // length 2000 gives 2025 * 0.4 = 810.
               bs.add(MimakiCFCutJobSetting$1.A_B_C_D(""));
               
               for(HPGLSetting hpgl: jobSettings.getSettings()) {
                  bs.add(hpgl.toByteString());
               }
               bs.add(MimakiCFCutJobSetting$1.A_B_C_D(""));
               
               bs.add(MimakiCFCutJobSetting$1.A_B_C_D("") + 
                      Integer.toString(convertToUnits(length + 25)) + ' ' + 
                      Integer.toString(convertToUnits(width + 25)) + ';');
               
            }
         }
         
         port.write(bs);
      }
      catch(InterruptedException e) {
         // handleInterrupt runs before the exception is rethrown, so the caller still sees the
         // interruption.
         handleInterrupt();
         throw e;
      }
   }

   private void handleInterrupt() throws IOException, CutterException, InterruptedException {
      
   }

   /**
    * Cuts every path of every layer in file order through cut(CutLayer) and cut(CutPath).
    */
   public void cut(CutFile cf) throws IOException, CutterException, InterruptedException {
      try {
         for(CutLayer layer: cf.getLayers()) {
            cut(layer);
         }
      }
      catch(InterruptedException e) {
         handleInterrupt();
         throw e;
      }
   }

   public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
      try {
         for(CutPath path: layer.getPaths()) {
            cut(path);
         }
      }
      catch(InterruptedException e) {
         handleInterrupt();
         throw e;
      }
   }

   public void cut(CutPath path) throws IOException, CutterException, InterruptedException {
      try {
         ByteString byteString = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D(""));
      
         Collection<IPathSegment> segments = null;
         
         // driverSupports always answers true for CURVES here, so curves reach the loop as cubic
         // segments rather than flattened lines.
         if(driverSupports(SupportedFeature.CURVES)) {
            segments = path.getPathSegments();
         }
         else {
            segments = path.getPathSegmentsFlattened();
         }
         
         for(IPathSegment segment: segments) {
            Point p = segment.getEndPoint();
            // Point holds integers, so AffineTransform rounds each transformed coordinate to the
            // nearest whole number before scaling.
            xform.transform(p, p);
            
            // Move and line commands carry y before x, each scaled by 0.4, e.g. a transformed
            // point (250, 100) is sent as 40 then 100.
            int y = convertToUnits(p.y);
            int x = convertToUnits(p.x);
            
            if(segment instanceof MoveToSegment) {
               byteString = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("") + y
                     + MimakiCFCutJobSetting$1.A_B_C_D("") + x
                     + MimakiCFCutJobSetting$1.A_B_C_D(""));
            }
            else if(segment instanceof LineToSegment) {
               byteString = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("") + y
                     + MimakiCFCutJobSetting$1.A_B_C_D("") + x
                     + MimakiCFCutJobSetting$1.A_B_C_D(""));
            }
            else if(segment instanceof CubicToSegment) {
               // The start point and both control points go through the same transform and scaling
               // as the end point, and PointEntry writes each as x then y, e.g. (100, 40) for
               // (250, 100).
               Point startPoint = segment.getStartPoint();
               Point ctrlPt1 = segment.getFirstControlPoint();
               Point ctrlPt2 = segment.getSecondControlPoint();
               
               xform.transform(startPoint, startPoint);
               xform.transform(ctrlPt1, ctrlPt1);
               xform.transform(ctrlPt2, ctrlPt2);
               
               String vec = MimakiCFCutJobSetting$1.A_B_C_D("") +
                  PointEntry(convertToUnits(startPoint),true) +
                  PointEntry(convertToUnits(ctrlPt1),false) +
                  PointEntry(convertToUnits(ctrlPt2),false) +
                  PointEntry(convertToUnits(p),false) +
                  MimakiCFCutJobSetting$1.A_B_C_D("");
               byteString = new ByteString(vec);
            }
            
            // Each segment's command is written as soon as it is built rather than collected for
            // the whole path.
            port.write(byteString.getBytes());
         }
      }
      catch(Exception e) {
         // Checked exceptions are rethrown with their declared types, so callers can tell an
         // interruption from an I/O failure; only interruptions run handleInterrupt.
         if(e instanceof InterruptedException) {
            handleInterrupt();
            throw (InterruptedException)e;
         }
         else if(e instanceof IOException) {
            throw (IOException)e;
         }
         else {
            throw (CutterException)e;
         }
      }
   }

   public void close() throws IOException, CutterException, InterruptedException {
      try {
         // The trailer follows the same software mark detection choice made in open; with no job
         // settings the second string is sent.
         if(jobSettings != null && jobSettings.doSoftwareMarkDetect()) {
            port.write(new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("")).getBytes());
         }
         else {
            port.write(new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("")).getBytes());
         }
         
         
         // cleanup runs on success and, in the catch below, after an IOException, so in both cases
         // the port is closed before close returns or rethrows.
         cleanup();
      }
      catch(IOException e) {
         cleanup();
         throw e;
      }
   }

   /**
    * Closes only a port that open opened and then resets the flag, so a second call does nothing.
    */
   private void cleanup() throws IOException {
      if(port != null && isPortOpen) {
         port.close();
         isPortOpen = false;
      }
   }

   public boolean hasUI() {
      return false;
   }

   /**
    * Only CURVES and JOBOPTIONS are reported as supported; every other feature gets false.
    */
   public boolean driverSupports(SupportedFeature f) {
      if(f.equals(SupportedFeature.CURVES)) {
         return true;
      }
      else if(f.equals(SupportedFeature.JOBOPTIONS)) {
         return true;
      }
      return false;
   }

   /**
    * hasUI is false, and any request for a proxy gets an empty panel.
    */
   public JComponent createProxy(UIProperty feature, UIType type) {
      return new JPanel();
   }
   
   // Scales file coordinates to cutter units.
   private int convertToUnits(int i) {
      // The cast truncates toward zero, e.g. 3 becomes 1.2 and then 1, and -3 becomes -1.
      return (int)((double)i * CONVERSION_FACTOR);
   }
   
   /**
    * Returns a new scaled Point and leaves the argument unchanged.
    */
   private Point convertToUnits(Point p) {
      return new Point(convertToUnits(p.x),convertToUnits(p.y));
   }
   
   /**
    * Builds one coordinate pair for a curve command: a separator unless first is true, then x,
    * another separator and y, e.g. (100, 40) as a later point gives separator, 100, separator, 40.
    */
   private static ByteString PointEntry(Point p, boolean first) {
      ByteString bs = new ByteString(10);
      if(!first)
         bs.add(MimakiCFCutJobSetting$1.A_B_C_D(""));
      bs.add(Integer.valueOf(p.x).toString());
      bs.add(MimakiCFCutJobSetting$1.A_B_C_D(""));
      bs.add(Integer.valueOf(p.y).toString());
      
      return bs;
   }
}
