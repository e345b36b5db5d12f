/*
 * Decodes one status byte into six boolean flags, one for each of bits 0 to 5. Higher bits are
 * ignored. The flags are set only in the constructor and are read through getters.
 */
package onyx.cutters.languages.hpgl2;

public class OSResponse {

	boolean isPenDown = false;
	boolean p1P2NewlyEstablished = false;
	boolean digitizedPointEntered = false;
	boolean initialized = false;
	boolean readyForData = false;
	boolean error = false;

	
	private OSResponse(){}
	
	public OSResponse(byte statusValue)
	{
		this();
		parseStatusByte(statusValue);
	}
	
	// Each flag is one bit of the status byte, bit 0 through bit 5
	private void parseStatusByte(byte statusValue){
		// Masking reads only the low bits, so a negative byte works too. For example, 0x19 (16 + 8
		// + 1) sets isPenDown, initialized and readyForData.
		if( (statusValue & 0x01) != 0 ){
			isPenDown = true;
		}
		if( (statusValue & 0x02) != 0 ){
			p1P2NewlyEstablished = true;
		}
		if( (statusValue & 0x04) != 0 ){
			digitizedPointEntered = true;
		}
		if( (statusValue & 0x08) != 0 ){
			initialized = true;
		}
		if( (statusValue & 0x10) != 0 ){
			readyForData = true;
		}
		if( (statusValue & 0x20) != 0 ){
			error = true;
		}
	}
	
	public boolean isPenDown(){
		return isPenDown;
	}
	public boolean isP1OrP2NewlyEstablished(){
		return p1P2NewlyEstablished;
	}
	public boolean isDigitizedPointEntered(){
		return digitizedPointEntered;
	}
	public boolean isInitialized(){
		return initialized;
	}
	public boolean isReadyForData(){
		return readyForData;
	}
	public boolean isError(){
		return error;
	}
}
