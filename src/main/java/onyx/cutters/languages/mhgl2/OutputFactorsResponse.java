/*
 * Turns a device reply into a conversion factor, 1.0 or 0.4, by checking the reply's leading text.
 */
package onyx.cutters.languages.mhgl2;

import onyx.cutters.languages.dmpl.DMPL;

public class OutputFactorsResponse {
  
  double conversionFactor;
  
  public OutputFactorsResponse( byte data[] ) {
    // new String uses the platform default charset; any reply not starting with the prefix gives
    // 0.4.
    if( ( new String( data ) ).startsWith( DMPL.SettingFactory.A_B_C_D( "" ) ) )
      conversionFactor = 1.0;
    else
      conversionFactor = 0.4;
  }
  
  public double getConversionFactor() {
    return conversionFactor;
  }
  
}
