package onyx.cutters.languages.gspgl.commands;

import onyx.cutters.languages.gspgl.ProtocolCommand;

/**
 * Class abstracting the return of a Request Supported Features command.
 */
public class SupportedFeatureResponse {
    private byte[] featureIDBytes;
    private byte supportLevelByte;

    /**
     * Data byte 0 and 1 form the feature ID and byte 2 is the support level.
     */
    public SupportedFeatureResponse(ProtocolCommand command) throws InvalidProtocolCommandException {
        if(!command.linkControlByte.isACKCMD()) throw new InvalidProtocolCommandException();
        if(!command.isSupportedFeatureResponse()) throw new InvalidProtocolCommandException();
        
        byte[] data = command.data;
        // At least 3 data bytes are required, and any extra bytes are ignored.
        if(data.length < 3) throw new InvalidProtocolCommandException();

        featureIDBytes = new byte[2];
        featureIDBytes[0] = data[0];
        featureIDBytes[1] = data[1];
        supportLevelByte = data[2];
    }

    /**
     * Gets the two byte feature ID
     * @return The 2 byte feature ID.
     */
    public byte[] getFeatureID() {
        // Returns the stored array itself, so changes made by a caller are seen by this object.
        return featureIDBytes;
    }

    /**
     * Returns whether or not the feature is supported
     * @return True if supported, else false.
     */
    public boolean isSupported() {
        // Only a support level of 0 counts as unsupported.
        if(supportLevelByte == 0x000) return false;
        return true;
    }

    /**
     * Returns whether or not a supported feature is also available.
     * @return True if available, else false.
     */
    public boolean isAvailable() {
        // Only 0xFF counts as unavailable, so a level of 0 still reports available and should be
        // checked together with isSupported.
        if(supportLevelByte == (byte)0xFF) return false;
        return true;
    }

}
