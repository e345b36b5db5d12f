/*
 * Parses a byte reply into an x and y position and a pen state, by splitting its text on delimiter
 * characters and reading the first three tokens as integers.
 */
package onyx.cutters.languages.hpgl2;

import java.awt.Point;
import java.util.StringTokenizer;

import onyx.cutters.languages.dmpl.DMPL;

public class ODResponse {

	int x,y;
	boolean isPenUp;
	
	public ODResponse(byte[] responseBytes) throws InvalidResponseException {
		
		String response = new String( responseBytes );
		// Every character of the string derived from that literal acts as a delimiter. The bytes
		// are decoded with the platform default charset.
		StringTokenizer t = new StringTokenizer(response,DMPL.SettingFactory.A_B_C_D( "-;\f\n\n\n" ) );
		
		if( t.countTokens() < 3 )
		{
			throw new InvalidResponseException();
		}
		String sx = t.nextToken();
		String sy = t.nextToken();
		String sp = t.nextToken();
		
		// A non-numeric token throws NumberFormatException, not InvalidResponseException.
		x = Integer.valueOf(sx);
		y = Integer.valueOf(sy);
		// A third token of 0 means pen up and any other integer means pen down; tokens after the
		// third are ignored.
		isPenUp = Integer.valueOf(sp).intValue() == 0;
		
		
		
	}
	
	public Point getPenLocation(){
		return new Point(x,y);
	}
	
	public boolean isPenUp() {
		return isPenUp;
	}
}
