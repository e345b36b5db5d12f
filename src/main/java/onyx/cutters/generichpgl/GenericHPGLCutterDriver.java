package onyx.cutters.generichpgl;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * an implementation of a driver that does straight HP-GL cutting.
 */

public class GenericHPGLCutterDriver implements ICutterDriver {

    private GenericHPGLCutterSetting cutterSettings;
    private GenericHPGLCutJobSetting jobSettings;
    private GenericHPGLCutLayerSetting layerSettings;

    private AffineTransform pointTransformer;
    private Point lastPoint;

    private IPort port;
    boolean isPortOpen;
    boolean interrupted;

    /**
     * Creates a GenericHPGLCutterDriver with the given IPort.
     *
     * @param port the IPort to communicate over.
     */
    public GenericHPGLCutterDriver( IPort port ) {
        cutterSettings = null;
        this.port = new BufferedPort( port );
        pointTransformer = new AffineTransform();
        isPortOpen = false;
        interrupted = false;
        lastPoint = new Point( 0, 0 );
    }

    /**
     * This method loads the cutter settings.
     *
     * @param settings the settings to load onto the cutter.  Uses them to generate HPGL instructions.
     * @throws CutterSettingException if the settings have a problem (perhaps an invalid value is encountered)
     */
    public void loadCutterSettings( ICutterSetting settings ) throws CutterSettingException {
        cutterSettings = (GenericHPGLCutterSetting) settings;
    }

    /**
     * This method loads the job settings.
     *
     * @param settings the settings to load onto the cutter.  Uses them to generate HPGL instructions.
     * @throws CutterSettingException if the settings have a problem (perhaps an invalid value is encountered)
     */
    public void loadJobSettings( ICutterSetting settings ) throws CutterSettingException {
        jobSettings = (GenericHPGLCutJobSetting) settings;
    }

    /**
     * This method loads the layer settings.
     *
     * @param settings the settings to load onto the cutter.  Uses them to generate HPGL instructions.
     * @throws CutterSettingException if the settings have a problem (perhaps an invalid value is encountered)
     */
    public void loadLayerSettings( ICutterSetting settings ) throws CutterSettingException {
        layerSettings = (GenericHPGLCutLayerSetting) settings;
    }

    /**
     * This method handles the Rotate settings.  At this time, GenericHPGLCutter does not support rotation.
     *
     * @param rotation ignored.
     */
    public void setRotation( Rotate rotation ) {
        return;
    }

    /**
     * Opens a job.  Does not do anything to confirm this, but gives an initial setup method that may be used in
     * addition to loadJobSettings.  Also fixes the job to a new origin point.  Generic HPGL does not
     * have a reliable origin that the user may be counted on to actually define in the application.
     *
     * @param file the CutFile containing the information needed to cut the job.
     * @throws java.io.IOException if access issues crop up on the port.
     * @throws onyx.core.cutter.exceptions.CutterException
     *                             if error conditions arise during cutting.
     */
    public void open( CutFile file ) throws IOException, CutterException, InterruptedException {
        try {
            port.open();
            isPortOpen = true;
            port.write( HPGL2CommandBuilder.Initialize() );
            port.write( HPGL2CommandBuilder.PlotRelative( true ) );

            // Generic HPGL has no absolute origin.  Fix the newly cut job at origin (0, 0)
            Point origin = CutFileUtils.getTopLeftMark( file );
            pointTransformer = AffineTransform.getTranslateInstance( -origin.x, -origin.y );
            if( cutterSettings != null ) {
                Iterator<HPGLSetting> settingIt = cutterSettings.getSettings().iterator();
                HPGLSetting currentSetting;
                while( settingIt.hasNext() ) {
                    currentSetting = settingIt.next();
                    port.write( currentSetting.toByteString() );

                }
            }

        } catch( IOException io ) {
            interrupted = true;
            throw io;
        }
    }

    private void cleanup() throws IOException {
        if( port != null ) {
            if( isPortOpen ) {
                port.close();
                isPortOpen = false;
            }
        }
    }

    /**
     * This method actually cuts, layer by layer.  It takes a CutFile, and cuts every CutPath.
     *
     * @param file the CutFile to cut.
     * @throws java.io.IOException  if certain streams become unavailable.
     * @throws onyx.core.cutter.exceptions.CutterException
     *                              on error conditions from the cutter.
     * @throws InterruptedException on thread interruption.
     */
    public void cut( CutFile file ) throws IOException, CutterException, InterruptedException {
        Iterator<CutLayer> it = file.getLayers().iterator();
        while( it.hasNext() ) {
            CutLayer layer = it.next();
            cut( layer );
        }
    }

    /**
     * This method actually cuts, path by path.  It takes a CutLayer, and cuts each CutPath.
     *
     * @param layer the CutLayer to cut.
     * @throws java.io.IOException  if certain streams become unavailable.
     * @throws onyx.core.cutter.exceptions.CutterException
     *                              on error conditions from the cutter.
     * @throws InterruptedException on thread interruption.
     */
    public void cut( CutLayer layer ) throws IOException, CutterException, InterruptedException {
        Iterator<CutPath> it = layer.getPaths().iterator();
        while( it.hasNext() ) {
            CutPath path = it.next();
            cut( path );
        }
    }

    /**
     * This method actually cuts, segment by segment.  It handles the MoveToSegment and the LineToSegment.
     *
     * @param path the CutPath to cut.
     * @throws java.io.IOException  if certain streams become unavailable.
     * @throws onyx.core.cutter.exceptions.CutterException
     *                              on error conditions from the cutter.
     * @throws InterruptedException on thread interruption.
     */
    public void cut( CutPath path ) throws IOException, CutterException, InterruptedException {

        try {
            ByteString command = new ByteString( 256 );
            IPathSegment segment;
            Point currentPoint = new Point();

            Iterator<IPathSegment> pathIterator = null;
            if( driverSupports( SupportedFeature.CURVES ) ) {
                pathIterator = path.getPathSegments().iterator();
            } else pathIterator = path.getPathSegmentsFlattened().iterator();
            while( pathIterator.hasNext() ) {
                segment = pathIterator.next();

                if( segment instanceof MoveToSegment ) {
                    pointTransformer.transform( segment.getEndPoint(), currentPoint );
                    if( cutterSettings != null ) {
                        currentPoint = cutterSettings.convertPoint( currentPoint );
                    }
                    command.add( HPGL2CommandBuilder.PenUp( convertToUnits( currentPoint.x - lastPoint.x ), convertToUnits( currentPoint.y - lastPoint.y ) ) );
                    lastPoint = new Point( currentPoint.x, currentPoint.y );
                } else if( segment instanceof LineToSegment ) {
                    pointTransformer.transform( segment.getEndPoint(), currentPoint );
                    if( cutterSettings != null ) {
                        currentPoint = cutterSettings.convertPoint( currentPoint );
                    }
                    command.add( HPGL2CommandBuilder.PenDown( convertToUnits( currentPoint.x - lastPoint.x ), convertToUnits( currentPoint.y - lastPoint.y ) ) );
                    lastPoint = new Point( currentPoint.x, currentPoint.y );
                }
                command.add( HPGL2CommandBuilder.Terminator );
                port.write( command.getBytes() );
                command.clear();
            }
        } catch( IOException t ) {
            interrupted = true;
            throw t;
        }
    }

    /**
     * This method finishes off the CutFile.  It raises the pen, plots back to the origin and closes the port.
     * The port is also closed when writing fails.
     *
     * @throws java.io.IOException  if certain streams become unavailable.
     * @throws onyx.core.cutter.exceptions.CutterException
     *                              on error conditions from the cutter.
     * @throws InterruptedException on thread interruption.
     */
    public void close() throws IOException, CutterException, InterruptedException {
        try {
            port.write( HPGL2CommandBuilder.PenUp().add( HPGL2CommandBuilder.Terminator ) );
            port.write( HPGL2CommandBuilder.PlotAbsolute( 0, 0 ).add( HPGL2CommandBuilder.Terminator ) );
            cleanup();
        } catch( IOException e ) {
            cleanup();
            throw e;
        }
    }

    /**
     * This method reports back to the UI if it has UI components.  It doesn't.
     *
     * @return false
     */
    public boolean hasUI() {
        return false;
    }

    /**
     * This method reports back supported features.  At this time, it only supports job options.
     *
     * @return true if JOBOPTIONS are asked for, false otherwise.
     */
    public boolean driverSupports( SupportedFeature feature ) {
        if( feature.equals( SupportedFeature.JOBOPTIONS ) ) {
            return true;
        }
        return false;
    }

    /**
     * This method creates a UI proxy.  However, since this driver has no UI components, it returns an empty JPanel.
     *
     * @param interfaceName is unused.
     * @param type          is unused.
     * @return an empty JPanel.
     */
    public JComponent createProxy( UIProperty interfaceName, UIType type ) {
        return new JPanel();
    }

    // Scales a plotter-unit distance down by a factor of 2.5.
    private static int convertToUnits( int pixels ) {
        return (int) ((pixels / 2.5));
    }

}
