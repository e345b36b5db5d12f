/*
 * Builds the byte sequences for MHGL2 device commands through static factory methods, each
 * returning a new ByteString for the caller to send. Most methods start from a fixed prefix
 * produced by DMPL.SettingFactory.A_B_C_D. They then append optional numbers as decimal text and
 * end with TERMINATOR. The multiframe targeting methods instead end their lines with carriage
 * return and line feed pairs. addMultiframeTargetPositions appends to a command the caller already
 * holds. The class keeps no state, so calls may come in any order; MHGL2SpeedSetting and
 * MHGL2ForceSetting reach it through VelocitySelect and ForceSelect.
 */
package onyx.cutters.languages.mhgl2;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;

public class MHGL2CommandBuilder {

  /**
   * Shared by every builder that ends a command with it; the builders only pass it as an argument
   * to add on their own new ByteString and never add to it.
   */
  public static final ByteString TERMINATOR = new ByteString ( DMPL.SettingFactory.A_B_C_D( "<" ) );
  /**
   * Carriage return byte; the multiframe builders always follow it with a line feed (0x0a), so
   * each of their lines ends in CR LF.
   */
  public static final byte OUTPUT_TERMINATOR = (byte)0x0d;

  // Output commands
  public static ByteString OutputHardClipLimit() {
    // The output queries take no arguments: each is a fixed prefix followed by TERMINATOR.
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }
  public static ByteString OutputActualPenStatus() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }
  public static ByteString OutputCommandPenStatus() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }
  public static ByteString OutputFactors() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }  
  public static ByteString OutputIdentification() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }
  
  // Initialization & configuration commands
  public static ByteString Initialize() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }
  public static ByteString InitializeCRLF() {
    // Same shape as Initialize, but a CR LF pair (0x0d 0x0a) follows the terminator, so the
    // command also ends a line.
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR ).add( (byte)0x0d ).add( (byte)0x0a );
  }
  public static ByteString SetOrigin() {
    return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
  }  
  public static ByteString SelectPen( Integer pen ) {
    // Starts from the int constructor and adds the prefix as a separate step; a null pen leaves
    // the number out, and pen 3 gives the prefix, "3" with no leading space, then TERMINATOR.
    ByteString command = new ByteString ( 5 );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( pen != null )
      command.add ( pen.toString() );
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString Page( Integer i ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // A null i sends the bare command; otherwise ' ' + i.toString() concatenates to text, so i = 2
    // adds " 2" before the terminator.
    if( i != null ) 
      command.add ( ' ' + i.toString() );
    command.add ( TERMINATOR );
    return command;
  } 
  public static ByteString PageForUltima( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // j is only looked at when i is present, so PageForUltima(null, 4) yields the same bytes as
    // PageForUltima(null, null); i = 1 and j = 4 add " 1,4" before the terminator.
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  } 
  /**
   * Same optional-argument pattern as PageForUltima. MHGL2SpeedSetting passes j as null, so a
   * speed of 20 becomes the prefix, " 20", then TERMINATOR.
   */
  public static ByteString VelocitySelect( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  /**
   * No-argument form: prefix and TERMINATOR only, with no number.
   */
  public static ByteString VelocitySelect() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString VelocitySelect( Double i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      // Double.toString writes the number, so 2.5 gives " 2.5" and a whole value such as 3.0 still
      // gives " 3.0", not " 3".
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  /**
   * The Integer, no-argument and Double forms mirror the three VelocitySelect overloads: i is
   * optional and j is only written after i.
   */
  public static ByteString AccelerationSelect( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString AccelerationSelect() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString AccelerationSelect( Double i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  /**
   * MHGL2ForceSetting calls this with j null, so a force of 80 becomes the prefix, " 80", then
   * TERMINATOR.
   */
  public static ByteString ForceSelect( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }

  public static ByteString ForceSelect() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( TERMINATOR );
    return command;
  }  
  /**
   * ForceSetting and both ForceFSSelect forms repeat the optional i, then j pattern, differing
   * only in their starting prefix.
   */
  public static ByteString ForceSetting( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString ForceFSSelect( Integer i, Integer j ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    if( i != null ) {
      command.add ( ' ' + i.toString() );
      if( j != null )
        command.add ( ',' + j.toString() );
    }
    command.add ( TERMINATOR );
    return command;
  }
  public static ByteString ForceFSSelect() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( TERMINATOR );
    return command;
  }

  public static ByteString ToolOffsetSelect( Double i ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // No null check here, unlike the other builders: a null i throws NullPointerException at
    // i.toString(), so callers wanting no argument must use the no-argument overload.
    command.add ( ' ' + i.toString() );
    command.add ( TERMINATOR );
    return command;
  }

  public static ByteString ToolOffsetSelect() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( TERMINATOR );
    return command;
  }
  
  // Target programming commands
  public static ByteString LaserSetting( boolean enableLaser ) {
    // Each branch returns a fixed prefix and TERMINATOR with no argument; only the flag decides
    // which prefix is used.
    if( enableLaser ) {
      return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
    } else {
      return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
    }
  }
  public static ByteString ManualTargeting( int x1, int y1, int x2, int y2 ) {
    // ManualTargeting and AutomaticTargeting differ only in their starting prefix; both hand the
    // four coordinates to addTargetPositions.
    return addTargetPositions( new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ), x1, y1, x2, y2 );
  }  
  public static ByteString AutomaticTargeting( int x1, int y1, int x2, int y2 ) {
    return addTargetPositions( new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ), x1, y1, x2, y2 );
  }
  private static ByteString addTargetPositions( ByteString command, int x1, int y1, int x2, int y2 ) {
    // Writes x1, y1, x2, y2 in that order, each after its own prefix, as decimal text from string
    // concatenation, so a negative value keeps its minus sign. A comma follows the first three
    // values but not y2, and TERMINATOR closes the command. The passed command is extended in
    // place and returned.
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + x1 + ',' );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + y1 + ',' );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + x2 + ',' );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + y2 );
    command.add ( TERMINATOR );
    return command;
  }
  
  public static ByteString AutomaticMultiframeTargeting( int margin ) {
    ByteString command = new ByteString( DMPL.SettingFactory.A_B_C_D( "" ) );
    // The first line ends with CR LF right after the prefix. The margin line then holds its
    // prefix, the margin as decimal text and the same A_B_C_D("<") text TERMINATOR is built from,
    // then another CR LF. For example, margin 5 puts "5" between the prefix and that terminator
    // text.
    command.add( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add( DMPL.SettingFactory.A_B_C_D( "" ) + margin + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    return command;
  }
  
  public static ByteString MultiframeStartSegment() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // A fixed header line followed by two CR LF pairs, giving a blank line, then one more prefix
    // with no line end after it.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY=6" ) ).add ( (byte)0x0d ).add ( (byte)0x0a ).add ( (byte)0x0d ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) );
    return command;
  }
  
  public static ByteString MultiframeStartSegmentVC() {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // Builds from the same calls as MultiframeStartSegment.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY=6" ) ).add ( (byte)0x0d ).add ( (byte)0x0a ).add ( (byte)0x0d ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) );
    return command;
  }
  
  public static ByteString MultiframeNormalSegment( int segment ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // The header line carries segment + 1, while the trailing part carries segment itself followed
    // by a fixed suffix, so segment 2 writes 3 in the header and 2 after the blank line. No line
    // end follows the suffix.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY" ) + ( segment + 1 ) + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + segment + DMPL.SettingFactory.A_B_C_D( "-2/4" ) );
    return command;
  }
  
  public static ByteString MultiframeNormalSegmentVC( int segment ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // Unlike MultiframeNormalSegment, the header here uses segment without the + 1, so segment 2
    // writes 2 in both places.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY" ) + segment + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + segment + DMPL.SettingFactory.A_B_C_D( "-2/4" ) );
    return command;
  }
  
  public static ByteString MultiframeStopSegment( int segment ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // Same layout and numbering as MultiframeNormalSegment (header segment + 1, trailing segment),
    // but with a different fixed suffix.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY" ) + ( segment + 1 ) + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + segment + DMPL.SettingFactory.A_B_C_D( "-2/3" ) );
    return command;
  }
  
  public static ByteString MultiframeStopSegmentVC( int segment ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // Stop-segment layout with segment unchanged in the header, as in MultiframeNormalSegmentVC.
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAIT\\^LZY" ) + segment + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + segment + DMPL.SettingFactory.A_B_C_D( "-2/3" ) );
    return command;
  }
  
  public static ByteString MultiframeSegmentEnd( int segment ) {
    ByteString command = new ByteString( DMPL.SettingFactory.A_B_C_D( "" ) );
    // After the prefixes comes a blank line (two CR LF pairs), then a line numbered segment + 1
    // with the terminator text, then another blank line. Segment 0 therefore writes 1.
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add( OUTPUT_TERMINATOR ).add( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    command.add ( DMPL.SettingFactory.A_B_C_D( "ASHEJAITNHO" ) + ( segment + 1 ) + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a ).add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    return command;
  }
  
  public static ByteString addMultiframeTargetPositions( ByteString command, int x2, int y2 ) {
    // Appends x2 and y2 to the caller's command, each after its own prefix, with no separator,
    // terminator or line end of its own. The same command object is returned.
    command.add( DMPL.SettingFactory.A_B_C_D( "-" ) + x2 );
    command.add( DMPL.SettingFactory.A_B_C_D( "-" ) + y2 );
    return command;
  }
  
  public static ByteString endAutomaticMultiframeTargeting ( int b ) {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    // Writes one line holding b and the terminator text, ended by CR LF; the VC form below writes
    // only its prefix and a CR LF.
    command.add ( DMPL.SettingFactory.A_B_C_D( "" ) + b + DMPL.SettingFactory.A_B_C_D( "<" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    return command;
  }
  
  public static ByteString endAutomaticMultiframeTargetingVC () {
    ByteString command = new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) );
    command.add ( OUTPUT_TERMINATOR ).add ( (byte)0x0a );
    return command;
  }
  
  // Program step command
  public static ByteString ProgramStep( boolean programStep ) {
    // As in LaserSetting, the flag only picks which fixed prefix goes before TERMINATOR.
    if( programStep ) {
      return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
    } else {
      return new ByteString ( DMPL.SettingFactory.A_B_C_D( "" ) ).add ( TERMINATOR );
    }
  }
  
}
