/*
 * Drives an Ioline cutter through a port. open builds a coordinate transform from the cut file's
 * rotation and, when the port can answer, from mark positions the cutter reports, then sends the
 * job's settings. cut walks layers, paths and segments, maps each end point through that transform
 * and writes it as a move or line command. close sends a final command and releases the port. The
 * transform and the port-open flag are shared state, so open must run before any cut and close
 * after the last one.
 */
package onyx.cutters.ioline;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.StringTokenizer;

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
import onyx.core.util.ByteString;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.UnitConvert;

/**
 * This class operates the Ioline Smartrac cutter.
 */
public class IolineCutterDriver implements ICutterDriver
{
  /**
   * Every write and read goes through the BufferedPort wrapper built in the constructor, never
   * through the port passed in.
   */
  private IPort port;
  
  /**
   * Must be an IolineCutJobSetting by the time open runs, since open casts it to read its list of
   * settings.
   */
  private ICutterSetting jobSettings;
  private ICutterSetting layerSettings;
  private ICutterSetting cutterSettings;
  
  /**
   * Set by handleInterrupt when any step is interrupted; nothing in this class clears it again.
   */
  private boolean interrupted;
  /**
   * Tracks whether this driver currently holds the port open, so cleanup closes it at most once
   * and the failed handshake in open can mark it closed.
   */
  private boolean isPortOpen;
  
  /**
   * Read by open both for the rotation transform and for deciding which file mark counts as each
   * corner; set it before open, because a transform already built does not change.
   */
  private Rotate rotation = Rotate.ROTATE_0;

  /**
   * Null until open runs; built there as rotation, then the three-mark scaling, then a
   * translation, and applied to every segment end point in cut.
   */
  private AffineTransform xform;
  
	public IolineCutterDriver( IPort port, ICutterSetting jobSettings )
	{
		this.port = new BufferedPort( port );
		this.jobSettings = jobSettings;
		interrupted = false;
		isPortOpen = false;
	}

	public void loadCutterSettings( ICutterSetting settings ) throws CutterSettingException
	{
		this.cutterSettings = settings;
	}

	public void loadJobSettings( ICutterSetting settings ) throws CutterSettingException
	{
		this.jobSettings = settings;
	}

	public void loadLayerSettings( ICutterSetting settings ) throws CutterSettingException
	{		
		this.layerSettings = settings;
	}
	
	public void setRotation( Rotate rotation )
	{
		this.rotation = rotation;		
	}

  public void open( CutFile cutFile ) throws IOException, CutterException, InterruptedException
  {    
    try	{
      xform = CutFileUtils.calculateRotateTransform( rotation, cutFile );

      // Corners are chosen relative to the rotation, so the same physical mark can be top-left
      // under one rotation and another corner under a different one.
      CutRegMark topLeft = CutFileUtils.getTopLeftMark( cutFile, rotation );
      CutRegMark topRight = CutFileUtils.getTopRightMark( cutFile, rotation );
      CutRegMark bottomLeft = CutFileUtils.getBottomLeftMark( cutFile, rotation );
			CutRegMark bottomRight = CutFileUtils.getBottomRightMark( cutFile, rotation );

    	// The port is opened only after the transform and marks are found, so a failure in those
    	// steps leaves nothing to close.
    	port.open();
    	isPortOpen = true;
    	
			port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")));
	    
	    // Length is the vertical span from the top-left to the bottom-left mark and width the
	    // horizontal span to the top-right mark, each cast to whole millimetres before conversion;
	    // a 254 mm span is sent as 10000.
	    int iLength = convertToIolineUnits((int) (bottomLeft.getY() - topLeft.getY()));
	    int iWidth = convertToIolineUnits((int) (topRight.getX() - topLeft.getX()));
			    
			// Length goes out before width, the same y-before-x order used for every coordinate
			// this driver writes.
			port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")+iLength+","+iWidth+'@'));
	    
	    // Get response
            if(port.isBiDirectional())
            {
                // Only a bidirectional port can answer, so otherwise the measurement and
                // correction are skipped and xform stays the rotation alone.
                ByteString response = new ByteString(port.read());
                // On an unexpected first reply the driver sends one more command, closes the port
                // and clears isPortOpen before throwing, so a later close does not close it again.
                if(! response.toString().equals(IolineBoundedRangeSetting$1.A_B_C_D(""))) {
                    port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")));
                    port.close();
                    isPortOpen = false;
                    throw new CutterException(IolineCutter.getString(IolineBoundedRangeSetting$1.A_B_C_D("")));
                }
                port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")));
                response = new ByteString(port.read());
                
                String responseString = response.toString();
                
                // The last two characters of the reply are not part of the values
                String maxPath = responseString.substring(0, responseString.length() - 2);
                // The reply must hold at least eight numeric tokens, two skipped values then three
                // y,x pairs; with fewer, nextToken throws before xform is touched.
                StringTokenizer st = new StringTokenizer(maxPath, IolineBoundedRangeSetting$1.A_B_C_D(""));
                
                // The first two values are skipped; the measured marks follow as y,x pairs
                Point p1, p2, pl;
                try {
    	            // These two values are converted only so a non-numeric token is caught; their
    	            // results are dropped.
    	            convertFromIolineUnits(new Integer(st.nextToken()));
    	            convertFromIolineUnits(new Integer(st.nextToken()));
    	            
    	            // Each pair arrives y first and is converted from thousandths of an inch back
    	            // to millimetres, so 10000 becomes 254.
    	            int y = convertFromIolineUnits(new Integer(st.nextToken()));
    	            int x = convertFromIolineUnits(new Integer(st.nextToken()));
    	            p1 = new Point(x, y);
    	            
    	            y = convertFromIolineUnits(new Integer(st.nextToken()));
    	            x = convertFromIolineUnits(new Integer(st.nextToken()));
    	            p2 = new Point(x, y);
    	            
    	            y = convertFromIolineUnits(new Integer(st.nextToken()));
    	            x = convertFromIolineUnits(new Integer(st.nextToken()));
    	            pl = new Point(x, y);
                } catch (NumberFormatException e) {
                    // A non-numeric token is reported as a CutterException; the port is still open
                    // here and close releases it.
                    throw new CutterException(IolineBoundedRangeSetting$1.A_B_C_D(""));
                }
                
                // Map the file's registration marks onto the positions measured by the cutter
                xform.preConcatenate(threePoint(
                bottomRight, topRight, bottomLeft,
                p2, pl, p1
                ));

            // pNow is the offset from pl to p2; with p1 (10,20), p2 (110,20) and pl (100,0) it is
            // (10,20), and the translation works out to minus topLeft.
            Point pNow = new Point(p2.x-pl.x, p2.y-pl.y);

            AffineTransform axform = AffineTransform.getTranslateInstance(
            (p1.x-pNow.x-topLeft.x),
            (p1.y-pNow.y-topLeft.y));

            // Pre-concatenating applies this translation after the rotation and scaling already
            // held in xform.
            xform.preConcatenate(axform);
            }

            // Sent whether or not marks were measured.
            port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")));

            // The casts need jobSettings to be an IolineCutJobSetting whose collection holds only
            // IolineBoundedRangeSetting objects; an empty collection writes nothing.
            Collection<?> settings = ((IolineCutJobSetting) jobSettings).getSettings();
            if (settings.size() > 0)
            {
                // All settings go out in one write: a prefix, each setting's bytes followed by a
                // separator, then a closing string.
                ByteString string = new ByteString(IolineBoundedRangeSetting$1.A_B_C_D(""));
                for (IolineBoundedRangeSetting setting : (Collection<IolineBoundedRangeSetting>) settings)
                {
                    string.add(setting.toByteString().add(IolineBoundedRangeSetting$1.A_B_C_D("")));
                }
                string.add(IolineBoundedRangeSetting$1.A_B_C_D(""));
                port.write(string);
            }
    } catch (InterruptedException e) {
      // The interruption is recorded and rethrown; the port is left open for close to release.
      handleInterrupt();
      throw e;
    }
  }

  /**
   * Builds the linear part of the transform that maps the three given
   * registration marks onto the three measured positions.
   */
  public static AffineTransform threePoint( Point mark1, Point mark2, Point mark3,
                                            Point measured1, Point measured2, Point measured3 )
  {
    // distance is the mark1-to-mark3 span and distance1 the mark1-to-mark2 span, so mark1 must
    // differ from both. Each matrix column is a measured offset divided by a file span: marks 100
    // apart measured with offset (98, 2) give the column (0.98, 0.02).
    double distance = Point2D.distance(mark3.x, mark3.y, mark1.x, mark1.y);
    double distance1 = Point2D.distance(mark2.x, mark2.y, mark1.x, mark1.y);
    Point first = new Point(measured1.x - measured3.x, measured1.y - measured3.y);
    Point second = new Point(measured1.x - measured2.x, measured1.y - measured2.y);
    double m00 = first.x / distance;
    double m10 = first.y / distance;
    double m01 = second.x / distance1;
    double m11 = second.y / distance1;
    // The array follows AffineTransform's flat order m00, m10, m01, m11, m02, m12; the translation
    // stays zero because open adds its offset separately.
    double[] matrix = new double[6];
    matrix[0] = m00;
    matrix[1] = m10;
    matrix[2] = m01;
    matrix[3] = m11;
    matrix[4] = 0.0;
    matrix[5] = 0.0;
    return new AffineTransform(matrix);
  }

  private void handleInterrupt() throws IOException, CutterException, InterruptedException
  {
    // Only records the interruption; each caller rethrows the exception itself.
    interrupted = true;
  }

  public void cut( CutFile cutFile ) throws IOException, CutterException, InterruptedException
  {
    try {
      // Layers are cut in the order getLayers returns them, each through cut(CutLayer).
      for (CutLayer layer : cutFile.getLayers())
      {
        cut(layer);
      }
    } catch (InterruptedException e) {
      handleInterrupt();
      throw e;
    }
  }

  public void cut( CutLayer layer ) throws IOException, CutterException, InterruptedException
  {
    try {
      for (CutPath path : layer.getPaths())
      {
        cut(path);
      }
    } catch (InterruptedException e) {
      handleInterrupt();
      throw e;
    }
  }

  public void cut( CutPath path ) throws IOException, CutterException, InterruptedException
  {
    try {
      // One Point is reused as the destination for every transformed end point, so each result is
      // rounded into its integer fields.
      Point point = new Point(0, 0);
      // driverSupports reports CURVES as unsupported, so paths are always flattened before
      // sending.
      for (IPathSegment segment : driverSupports(SupportedFeature.CURVES) ? path.getPathSegments()
          : path.getPathSegmentsFlattened())
      {
        // Segments that are neither MOVE_TO nor LINE_TO write nothing.
        if (segment.getSegmentType() == IPathSegment.Type.MOVE_TO)
        {
          Point endPoint = segment.getEndPoint();
          xform.transform(endPoint, point);
          // Coordinates go out as y then x in plotter units of 1016 per inch, so 254 mm becomes
          // 10160.
          port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("") + convertToHPGLUnits(point.y)
              + ',' + convertToHPGLUnits(point.x) + ';'));
          continue;
        }
        if (segment.getSegmentType() == IPathSegment.Type.LINE_TO)
        {
          Point endPoint = segment.getEndPoint();
          xform.transform(endPoint, point);
          // The line command is assembled from two strings in one ByteString and sent in a single
          // write.
          ByteString string = new ByteString(IolineBoundedRangeSetting$1.A_B_C_D(""));
          port.write(string.add(IolineBoundedRangeSetting$1.A_B_C_D("") + convertToHPGLUnits(point.y) + ','
              + convertToHPGLUnits(point.x) + ';'));
        }
      }
    } catch (Exception e) {
      // Interrupts are recorded before being rethrown; an IOException passes through unchanged and
      // anything else is cast to CutterException.
      if (e instanceof InterruptedException)
      {
        handleInterrupt();
        throw (InterruptedException) e;
      }
      if (e instanceof IOException)
      {
        throw (IOException) e;
      }
      throw (CutterException) e;
    }
  }

  public void close() throws IOException, CutterException, InterruptedException
  {
    try {
      // If this final write fails, the port is still closed before the error is rethrown.
      port.write(new ByteString(IolineBoundedRangeSetting$1.A_B_C_D("")));
      cleanup();
    } catch (IOException e) {
      cleanup();
      throw e;
    }
  }

  private void cleanup() throws IOException
  {
    // Both checks make repeated calls harmless, so the port is closed at most once per open.
    if (port != null && isPortOpen)
    {
      port.close();
      isPortOpen = false;
    }
  }

  public boolean hasUI()
  {
    return false;
  }

  public boolean driverSupports( SupportedFeature feature )
  {
    // JOBOPTIONS is the only feature reported, so cut never receives curve segments.
    if (feature.equals(SupportedFeature.JOBOPTIONS))
    {
      return true;
    }
    return false;
  }

  public JComponent createProxy( UIProperty property, UIType type )
  {
    // Returns an empty panel for every property and type.
    return new JPanel();
  }

  // millimetres to thousandths of an inch
  private int convertToIolineUnits( int value )
  {
    // 254 mm gives 10 inches and so 10000; intValue truncates the fraction rather than rounding
    // it.
    return Double.valueOf(UnitConvert.mm2inches(value) * 1000.0).intValue();
  }

  // thousandths of an inch to millimetres
  private int convertFromIolineUnits( int value )
  {
    // Dividing by 1000.0 keeps the fraction before conversion: 10000 gives 10 inches, then 254 mm,
    // truncated.
    return Double.valueOf(UnitConvert.inches2mm(value / 1000.0)).intValue();
  }

  // millimetres to plotter units (1016 per inch)
  private int convertToHPGLUnits( int value )
  {
    return Double.valueOf(UnitConvert.mm2inches(value) * 1016.0).intValue();
  }
}
