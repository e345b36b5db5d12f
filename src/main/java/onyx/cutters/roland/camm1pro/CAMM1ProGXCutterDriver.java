/*
 * Turns a cut file into device command bytes written to an IPort. open builds the point transform
 * from the rotation, records the registration-mark width, and sends the setup, alignment and
 * job-speed/force sequences. The cut overloads walk file, layers, paths and segments, turning each
 * point into a pen-up, pen-down or Bezier command. close parks the pen at the origin, sends the
 * closing sequences and closes the port. The transform and width offset are only set in open, so
 * setRotation and loadJobSettings must come before open, and open before any cut.
 */
package onyx.cutters.roland.camm1pro;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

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
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.roland.Roland10mmRegistrationMark;
import onyx.cutters.roland.RolandCutJobSetting;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ErrorLog;

public class CAMM1ProGXCutterDriver implements ICutterDriver
{
    /**
     * Every command goes through this port; open opens it first and close closes it last.
     */
    private IPort port;
    Collection<ICutterSetting> jobSettingsList;
    Collection<ICutterSetting> layerSettingsList;
    /**
     * Horizontal distance between the top-right and top-left registration marks, in cut-file
     * units. Stays 0 until open runs, and cut subtracts each transformed x from it, which mirrors
     * the drawing left to right.
     */
    private int widthOffset = 0;

    private RolandCutterSetting cutterSettings;
    private RolandCutJobSetting jobSettings;
    private RolandCutLayerSetting layerSettings;

    /**
     * Rotation followed by a fixed origin shift. Every segment point passes through it before
     * mirroring and unit conversion.
     */
    private AffineTransform pointTransformer;
    /**
     * Read only in open, so a later setRotation does not affect a job that is already open.
     */
    private ICutterDriver.Rotate rotation = Rotate.ROTATE_0;
    private final int numMarks;

    /**
     * Passing a cutter setting that is not a RolandCutterSetting fails here with a
     * ClassCastException.
     */
    public CAMM1ProGXCutterDriver(IPort port, ICutterSetting cutterSettings, Collection<ICutterSetting> jobSettingsList,
                                  Collection<ICutterSetting> layerSettingsList, int numMarks)
    {
        this.port = port;
        this.cutterSettings = (RolandCutterSetting) cutterSettings;
        this.jobSettingsList = jobSettingsList;
        this.layerSettingsList = layerSettingsList;
        this.pointTransformer = new AffineTransform();    // Identity by default
        this.numMarks = numMarks;
    }

    public void loadCutterSettings(ICutterSetting settings)
    {
        // Only a RolandCutterSetting replaces the stored cutter settings.
        if ( settings instanceof RolandCutterSetting )
            cutterSettings = (RolandCutterSetting)settings;
        else
            jobSettings = null;
    }

    public void loadJobSettings(ICutterSetting settings)
    {
        // Any other type, including null, clears jobSettings, and open then leaves out the speed
        // and force commands.
        if ( settings instanceof RolandCutJobSetting )
            jobSettings = (RolandCutJobSetting)settings;
        else
            jobSettings = null;
    }

    public void loadLayerSettings(ICutterSetting settings)
    {
        // Any other type, including null, clears the layer settings.
        if ( settings instanceof RolandCutLayerSetting )
            layerSettings = (RolandCutLayerSetting)settings;
        else
            layerSettings = null;
    }

    public void setRotation( ICutterDriver.Rotate rotation )
    {
        this.rotation = rotation;
    }

    public void open( CutFile cutfile ) throws IOException, CutterException, InterruptedException
    {
        port.open();
        // The transform is rebuilt on every open, replacing the identity set up by the
        // constructor.
        pointTransformer = CutFileUtils.calculateRotateTransform( rotation, cutfile );
        // Shift the origin by -500 in x and +500 in y
        pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(-500, 500));

        CutRegMark topLeftMark = CutFileUtils.getTopLeftMark( cutfile, rotation );
        CutRegMark bottomLeftMark = CutFileUtils.getBottomLeftMark( cutfile, rotation );
        CutRegMark topRightMark = CutFileUtils.getTopRightMark( cutfile, rotation );

        // Example: marks at x 200 and 10200 give a widthOffset of 10000, so a transformed x of 200
        // is sent as 10000 before conversion.
        widthOffset = topRightMark.x - topLeftMark.x;

        ByteString s = new ByteString( 256 );
        // Opening sequence: two fixed strings, each preceded by byte 27, with byte 10 ending the
        // line.
        s.add( 27 ).add( Roland10mmRegistrationMark.A_B_C_D("F") ).add( 27 ).add( Roland10mmRegistrationMark.A_B_C_D("&-42824`IZAH-`L]VF") ).add( 10 );
        port.write( s );
        s.clear();

        // No alignment so don't do anything
        if( cutfile.alignment != CutAlignmentMethod.NONE )
        {
            s.add( Roland10mmRegistrationMark.A_B_C_D("ARIP%BJ(L\\F\\BM]E1$#$9('(5") );
            // Width and height between the marks go out as decimal device units. Example: 10000
            // across becomes 4000 after convertToUnits, followed by the separator string.
            s.add( Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(topRightMark.x - topLeftMark.x) ).add( Roland10mmRegistrationMark.A_B_C_D("-") );
            s.add( Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(bottomLeftMark.y - topLeftMark.y)).add( Roland10mmRegistrationMark.A_B_C_D("-") );
            // Bytes 4 and 10 close the alignment block.
            s.add( 4 );
            s.add( 10 );
            port.write( s );
            s.clear();
        }

        // Sent whether or not alignment was used. The buffer was cleared above, so only this line
        // goes out.
        s.add( Roland10mmRegistrationMark.A_B_C_D("ARIP%AITN\\+HNDJ[RWX/XU\\[`V*") ).add( 10 );
        port.write( s );

        if ( jobSettings != null )
        {
            ByteString job = new ByteString( 256 );
            job.add( Roland10mmRegistrationMark.A_B_C_D("\"SW3@") );
            // Speed and force are appended as decimal text between fixed strings, in that order.
            job.add( Roland10mmRegistrationMark.A_B_C_D("WS") + jobSettings.speedValue + Roland10mmRegistrationMark.A_B_C_D("<") );
            job.add( Roland10mmRegistrationMark.A_B_C_D("\"HR") + jobSettings.forceValue + Roland10mmRegistrationMark.A_B_C_D("<") );
            port.write( job );
        }
    }

    public void cut( CutPath cutpath ) throws IOException, CutterException
    {
        // One scratch point receives the transformed result of every move and line segment.
        Point pt = new Point(0,0);

        Iterator<IPathSegment> iter;
        // driverSupports reports CURVES as unsupported, so the flattened segment list is used
        // here.
        if(driverSupports(SupportedFeature.CURVES))
            iter = cutpath.getPathSegments().iterator();
        else
            iter = cutpath.getPathSegmentsFlattened().iterator();

        while( iter.hasNext() )
        {
            IPathSegment segment = iter.next();

            if( segment instanceof MoveToSegment )
            {
                // Retrieve sources of information from segment instance
                ErrorLog.getInstance().logInfo( Roland10mmRegistrationMark.A_B_C_D("NougQk") );
                Point to = segment.getEndPoint();

                // Example: with widthOffset 4000 and a transformed point (1500, 1000), the command
                // gets x = (4000 - 1500) / 2.5 = 1000 and y = 400.
                pointTransformer.transform(to, pt);
                int y = convertToUnits( pt.y );
                // A move-to becomes a pen-up move, so the blade travels without cutting.
                ByteString s = HPGL2CommandBuilder.PenUp( convertToUnits(widthOffset - pt.x) , y ).add( HPGL2CommandBuilder.Terminator  );
                port.write( s.getBytes() );
            }
            else if( segment instanceof LineToSegment )
            {
                // Retrieve sources of information from segment instance
                ErrorLog.getInstance().logInfo( Roland10mmRegistrationMark.A_B_C_D("MimgQk") );
                Point to = segment.getEndPoint();

                pointTransformer.transform(to, pt);
                int y = convertToUnits( pt.y );
                // A line-to becomes a pen-down move to the mirrored, converted end point.
                ByteString s = HPGL2CommandBuilder.PenDown( convertToUnits(widthOffset - pt.x) , y ).add( HPGL2CommandBuilder.Terminator  );
                port.write( s.getBytes() );
            }
            else if( segment instanceof CubicToSegment )
            {
                // Retrieve sources of information from segment instance
                ErrorLog.getInstance().logInfo( Roland10mmRegistrationMark.A_B_C_D("DuqvbRj") );
                Point cp1 = segment.getFirstControlPoint();
                Point cp2 = segment.getSecondControlPoint();
                Point to = segment.getEndPoint();

                // Source and destination are the same object, so each point is overwritten with
                // its transformed position, rounded to whole units by Point.
                pointTransformer.transform(cp1, cp1);
                pointTransformer.transform(cp2, cp2);
                pointTransformer.transform(to, to);

                // All three Bezier points are mirrored against widthOffset and divided by 2.5,
                // like the move and line points.
                ByteString s = HPGL2CommandBuilder.BezierAbsolute(
                          convertToUnits(new Point(widthOffset - cp1.x, cp1.y)),
                          convertToUnits(new Point(widthOffset - cp2.x, cp2.y)),
                          convertToUnits(new Point(widthOffset - to.x, to.y)) ).add( HPGL2CommandBuilder.Terminator  );
                port.write( s.getBytes() );
            }
        }
    }

    public void cut( CutLayer cutlayer ) throws IOException, CutterException
    {
        // Iterate through each cut path
        LinkedList<CutPath> paths = cutlayer.getPaths();
        // Paths are cut in list order, each with its own pen-up move.
        for( CutPath cutpath : paths )
        {
            cut( cutpath );
        }
    }

    public void cut( CutFile cutfile ) throws IOException, CutterException
    {
        // Iterate through each cut layer
        Collection<CutLayer> layers = cutfile.getLayers();
        // Layers are sent in the collection's iteration order. open must run before this call and
        // close after it.
        for( CutLayer layer : layers )
        {
            cut( layer );
        }
    }

    public void close() throws IOException, CutterException, InterruptedException
    {
        ByteString s = new ByteString( 256 );
        // Move to 0,0 with the pen up
        port.write( HPGL2CommandBuilder.PenUp(0,0)
                  .add( HPGL2CommandBuilder.Terminator ) );

        // The same fixed first line as in open, followed below by a different final line.
        s.add( 27 ).add( Roland10mmRegistrationMark.A_B_C_D("&-42824`IZAH-`L]VF") ).add( 10);

        s.add( Roland10mmRegistrationMark.A_B_C_D("ARIP%AITN\\+HNDJ[RWX/GQFSM") ).add( 10 );
        port.write( s );
        if( port != null )
            port.close();
    }

    public boolean hasUI()
    {
        return false;
    }

    public boolean driverSupports(SupportedFeature feature)
    {
        // Job options are the only feature reported as supported.
        if(feature.equals( SupportedFeature.JOBOPTIONS ))
            return true;

        return false;
    }

    public JComponent createProxy(UIProperty uiProperty, UIType type)
    {
        // The arguments are ignored and an empty panel is returned.
        return new JPanel();
    }

    private static int convertToUnits(int pixels)
    {
        // Divides by 2.5 and truncates toward zero: 1001 gives 400 and -3 gives -1.
        return (int)(pixels / 2.5);
    }

    private Point convertToUnits(Point point)
    {
        // Converts each axis on its own, with the same truncation.
        return new Point(convertToUnits(point.x), convertToUnits(point.y));
    }
}
