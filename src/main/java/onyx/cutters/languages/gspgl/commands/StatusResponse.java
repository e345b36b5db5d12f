/*
 * Holds the two status bytes of an acknowledged status response and exposes their bits as boolean
 * queries. The constructor checks the command and keeps the first two data bytes. Each getter then
 * reads one bit with GSPGLUtils.getBitValue, using bits 0 to 7 of the first byte and bits 0 to 7
 * of the second.
 */
package onyx.cutters.languages.gspgl.commands;

import onyx.cutters.languages.gspgl.GSPGLUtils;
import onyx.cutters.languages.gspgl.ProtocolCommand;

/**
 * Class abstracting the return of a Status Request.
 */
public class StatusResponse {
    /**
     * Set once by the constructor from data offsets 0 and 1, and never changed afterwards.
     */
    private byte statusByte1;
    private byte statusByte2;

    /**
     * The command is rejected unless it is an ACKCMD status response.
     */
    public StatusResponse(ProtocolCommand command) throws InvalidProtocolCommandException {
        if(!command.linkControlByte.isACKCMD()) throw new InvalidProtocolCommandException();
        if(!command.isStatusResponse()) throw new InvalidProtocolCommandException();
        byte[] data = command.data;
        // Two bytes are the minimum, and any bytes after offset 1 are ignored.
        if(data.length < 2) throw new InvalidProtocolCommandException();
        statusByte1 = data[0];
        statusByte2 = data[1];
    }

    public boolean isBufferFull() {
        return GSPGLUtils.getBitValue(statusByte1, 0);
    }

    public boolean abortRequested() {
        return GSPGLUtils.getBitValue(statusByte1, 1);
    }

    public boolean isOffscale() {
        return GSPGLUtils.getBitValue(statusByte1, 2);
    }

    public boolean isDataError() {
        return GSPGLUtils.getBitValue(statusByte1, 3);
    }

    public boolean isPlotterOnline() {
        return GSPGLUtils.getBitValue(statusByte1, 4);
    }

    public boolean isDataRemaining() {
        return GSPGLUtils.getBitValue(statusByte1, 5);
    }

    public boolean thetaHomeEncoderFailure() {
        return GSPGLUtils.getBitValue(statusByte1, 6);
    }

    public boolean yHomeEncoderFailure() {
        return GSPGLUtils.getBitValue(statusByte1, 7);
    }

    public boolean zHomeEncoderFailure() {
        return false;
    }

    /**
     * Numbering starts again at bit 0 of the second byte, so a bit index names a flag only
     * together with its byte.
     */
    public boolean servoPowerFailure() {
        return GSPGLUtils.getBitValue(statusByte2, 0);
    }

    public boolean xAxisRollover() {
        return GSPGLUtils.getBitValue(statusByte2, 1);
    }

    public boolean yAxisRollover() {
        return GSPGLUtils.getBitValue(statusByte2, 2);
    }

    public boolean zAxisRollover() {
        return GSPGLUtils.getBitValue(statusByte2, 3);
    }

    public boolean thetaAxisRollover() {
        return GSPGLUtils.getBitValue(statusByte2, 4);
    }

    public boolean yPlusLimitSwitchFailure() {
        return GSPGLUtils.getBitValue(statusByte2, 5);
    }

    public boolean yMinusLimitSwitchFailure() {
        return GSPGLUtils.getBitValue(statusByte2, 6);
    }

    public boolean areXandYAxisAtHome() {
        return GSPGLUtils.getBitValue(statusByte2, 7);
    }
}
