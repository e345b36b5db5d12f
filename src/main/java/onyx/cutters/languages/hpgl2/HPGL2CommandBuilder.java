/*
 * Static helpers that build cutter command blocks as new ByteString values. Each block starts from
 * a text code passed through DMPL.SettingFactory.A_B_C_D, optionally followed by numbers and the
 * shared Terminator. Most commands come in pairs: a bare form that returns only the code, and an
 * overload that appends arguments built by PointEntry or Integer.toString. The isTerminated flags
 * let a caller chain several pieces with add and append one Terminator at the end. No state is
 * shared between calls apart from the constant Terminator.
 */
package onyx.cutters.languages.hpgl2;

import java.awt.Point;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;

public class HPGL2CommandBuilder
{
    /** 
     * The block terminator character 
     */
    public static final ByteString Terminator = new ByteString( DMPL.SettingFactory.A_B_C_D( "<" ) );

    /*
        DEVICE CONTROL COMMANDS
    */

    
    // Begin plot
    public static ByteString BeginPlot()
    {
        // The bare form has no terminator, so the overload below can append a point right after
        // the code.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "CR" ) );
    }   
    
    public static ByteString BeginPlot( int x1, int y1, boolean isTerminated )
    {
        // For example, BeginPlot(100, 200, true) gives the code, "100", the separator, "200" and
        // then Terminator. There is no leading separator because PointEntry is called with first
        // set to true. With false, the caller must terminate the block later.
        if( isTerminated )
            return BeginPlot().add( PointEntry( x1, y1, true ) ).add( Terminator );
        else
            return BeginPlot().add( PointEntry( x1, y1, true ) );
    }
    
    // Digitize point command
    public static ByteString DigitizePoint()
    {
        // Unlike BeginPlot and the pen commands, these argument-free queries append Terminator at
        // once, so each one is a complete block by itself.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "ER" ) ).add( Terminator );
    }
    
    // Initialize
    public static ByteString Initialize()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "JP" ) ).add( Terminator );
    }
    
    // Initialize
    public static ByteString Initialize( int mirrorValue )
    {
        // mirrorValue is joined to the code by string concatenation, so 3 becomes the digit "3"
        // directly after the code, with no separator.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "JP" ) + mirrorValue ).add( Terminator );
    }
    
    // Output Digitized point and pen status
    public static ByteString OutputDigitizedPointAndPenStatus()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PF" ) ).add( Terminator );
    }
    
    // Output Error
    public static ByteString OutputError()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PE" ) ).add( Terminator );
    }
    
    public static ByteString OutputHardClipLimits()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PJ" ) ).add( Terminator );
    }
       
    // Output Identification
    public static ByteString OutputIdentification()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PI" ) ).add( Terminator );
    }
    
    // Output Status
    public static ByteString OutputStatus()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PS" ) ).add( Terminator );
    }
    
       
    


   /*
        VECTOR GENERATION COMMANDS
   */
   
    public static ByteString PointEntry( Point p, boolean first )
    {
        // This only unpacks p.x and p.y, so a null Point throws NullPointerException here.
        return PointEntry( p.x, p.y, first );
    }
    
    // Point Entry
    public static ByteString PointEntry( int x, int y, boolean first )
    {
        ByteString s = new ByteString( 10 );

        // With first set to false, the separator goes in front, so entries can be joined into one
        // coordinate list; BezierAbsolute relies on this for its second and third points.
        if( !first )
            s.add ( DMPL.SettingFactory.A_B_C_D( "-" ) );

        // Integer.toString keeps a minus sign. For example, x = -5 and y = 7 give "-5", the
        // separator, then "7".
        s.add( ( new Integer( x ) ).toString() );
        s.add( DMPL.SettingFactory.A_B_C_D( "-" ) );
        s.add( ( new Integer( y ) ).toString() );

        return s;
    }
    
    // Page Size
    public static ByteString PageSize( int x, int y, boolean isTerminated  )
    {
        // Both branches put the size point directly after the code; they differ only in the
        // trailing Terminator.
        if( !isTerminated )
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QS#" ) ).add( PointEntry( x, y, true ) );

        else
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QS#" ) ).add( PointEntry( x, y, true ) ).add( Terminator );
    }
    
    // Plot Absolute
    public static ByteString PlotAbsolute(  )
    {
	return new ByteString( DMPL.SettingFactory.A_B_C_D( "QA" ) );
    }
    
    public static ByteString PlotAbsoluteCRLF(){
    	// The values 13 and 10 are appended through add(int) in place of Terminator.
    	return new ByteString( DMPL.SettingFactory.A_B_C_D( "QA" ) ).add( 13 ).add( 10 );
    }
    
    // Plot Absolute
    public static ByteString PlotAbsolute( int x, int y )
    {
	// No terminator is added; the caller must append one, or more data, afterwards.
	return PlotAbsolute().add( PointEntry( x, y, true ) );
    }
    
    // Plot Relative
    public static ByteString PlotRelative( boolean isTerminated )
    {
	if( isTerminated )
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QT" ) ).add( Terminator );
        else
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QT" ) );
    }
    
    // Pen Down
    public static ByteString PenDown( )
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "QF" ) );
    }
    
    // Pen Down
    public static ByteString PenDown( int x, int y )
    {
        // This form puts the string derived from "!" between the code and the point, while
        // PenDownNS writes the point straight after the code.
        return PenDown().add( DMPL.SettingFactory.A_B_C_D( "!" ) ).add( PointEntry( x, y, true ) );
    }
    
    // Pen Down
    public static ByteString PenDownNS( int x, int y )
    {
        return PenDown().add( PointEntry( x, y, true ) );
    }
    
    // Pen Up
    public static ByteString PenUp( )
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "QU" ) );
    }
    
    // Pen Up
    public static ByteString PenUp( int x, int y )
    {
        // This mirrors PenDown(x, y): the string derived from "!" comes before the point, and
        // PenUpNS below leaves it out.
        return PenUp().add( DMPL.SettingFactory.A_B_C_D( "!" ) ).add( PointEntry( x, y, true ) );
    }
    
    // Pen Up
    public static ByteString PenUpNS( int x, int y )
    {
        return PenUp().add( PointEntry( x, y, true ) );
    }
    
    // Bezier Absolute
    public static ByteString BezierAbsolute(Point p1, Point p2, Point p3)
    {
        // The three points form one list: p1 without a leading separator, then p2 and p3 each
        // prefixed by one. This gives six numbers in the order p1x, p1y, p2x, p2y, p3x, p3y, with
        // no terminator.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "C\\#" ) ).add( PointEntry( p1, true ) ).add( PointEntry( p2, false ) ).add( PointEntry( p3, false ) );
    }
    
    // Bezier Relative
   public static ByteString BezierRelative(Point p1, Point p2, Point p3)
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "CT#" ) ).add( PointEntry( p1, true ) ).add( PointEntry( p2, false ) ).add( PointEntry( p3, false ) );
    }
    
 
    /*
        CARTEL OPERATIONS
    */
    
    // Select Pen
    public static ByteString SelectPen()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "TR" ) );
    }
    
    // Select Tool
    public static ByteString SelectPen( int toolIdx )
    {
        // toolIdx is appended as bare decimal digits, with no separator and no terminator.
        return SelectPen().add( ( new Integer( toolIdx ) ).toString() );
    }
    
    // Select Speed
    public static ByteString VelocitySelect( boolean isTerminated )
    {
        ByteString ret = new ByteString( DMPL.SettingFactory.A_B_C_D( "WS" ) );
        if( isTerminated )
            ret.add( Terminator );

        return ret;
    }
    
    // Select Speed
    public static ByteString VelocitySelect( int toolIdx, boolean isTerminated )
    {
        // The inner call uses false so the number lands between the code and Terminator. Passing
        // isTerminated through would put Terminator before the number.
        ByteString ret = VelocitySelect( false ).add( ( new Integer( toolIdx ) ).toString() );
        if( isTerminated )
            ret.add( Terminator );

        return ret;
    }
    
    // Select Force
    public static ByteString ForceSelect( boolean isTerminated )
    {
        ByteString ret = new ByteString( DMPL.SettingFactory.A_B_C_D( "GS" ) );
        if( isTerminated )
            ret.add( Terminator );

        return ret;
    }
    
    // Select Force
    public static ByteString ForceSelect( int toolIdx, boolean isTerminated )
    {
        // Same layout as VelocitySelect: the code, then the decimal toolIdx, then Terminator only
        // when requested.
        ByteString ret = ForceSelect( false ).add( ( new Integer( toolIdx ) ).toString() );
        if( isTerminated )
            ret.add( Terminator );

        return ret;
    }
    
    // Tool Check
    public static ByteString ToolCheck()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "TQ" ) );
    }
    
    // Tool Check
    public static ByteString ToolCheck( int toolIdx )
    {
        return ToolCheck().add( ( new Integer( toolIdx ) ).toString() );
    }

    // Foil Cut
    public static ByteString FoilCut()
    {
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "GC" ) );
    }
    
    // Vacuum Control
    public static ByteString VacuumControl( boolean turnOn )
    {   
        // turnOn only chooses between two fixed codes; no number is appended and there is no
        // terminator.
        if( turnOn )
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QD106" ) );
        else
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QD105" ) );
    }
    
    // Vacuum Direction
    public static ByteString VacuumDirection( boolean moveUp )
    {   
        // moveUp chooses one of two fixed code strings; neither is terminated.
        if( moveUp )
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QS405" ) );
        else
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "QD406" ) );
    }
    
    // Park heads
    public static ByteString ParkHeads( )
    {   
            return new ByteString( DMPL.SettingFactory.A_B_C_D( "[V3" ) );
    }
    
    // Overcut Distance
    public static ByteString OvercutDistance( int overcutDistance )
    {
        // The distance is concatenated as decimal text and the block is terminated.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "PX" ) + overcutDistance).add( Terminator );
    }

    public static ByteString ArcAbsolute( int x1, int y1, int sweep ) 
    {
        // The inner chain runs first: point, separator plus sweep, then Terminator, and the code
        // is prepended. For example, (10, 20, 90) gives the code, "10", separator, "20",
        // separator, "90", then Terminator.
        return new ByteString( DMPL.SettingFactory.A_B_C_D( "BA" ) ).add( PointEntry( x1, y1, true ).add( DMPL.SettingFactory.A_B_C_D( "-" ) + sweep ).add( Terminator ) );
    }
    
}
