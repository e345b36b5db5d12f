package onyx.cutters.languages.gspgl.commands;

import java.awt.Point;

import onyx.cutters.languages.gspgl.GSPGLUtils;
import onyx.cutters.languages.gspgl.ProtocolCommand;

/**
 * Class abstracting the return of a Request Current Position command.
 */
public class PositionResponse {
    private byte[] xPositionData;
    private byte[] yPositionData;

    /**
     * Parses the acknowledged position reply: bytes 0-3 hold X and bytes 4-7 hold Y.
     */
    public PositionResponse(ProtocolCommand command) throws InvalidProtocolCommandException {
        if(!command.linkControlByte.isACKCMD()) throw new InvalidProtocolCommandException();
        if(!command.isPositionResponse()) throw new InvalidProtocolCommandException();
        
        byte[] data = command.data;
        // Replies shorter than 8 bytes are rejected so both 4-byte copies stay in range.
        if(data.length < 8) throw new InvalidProtocolCommandException();

        xPositionData = new byte[4];
        yPositionData = new byte[4];
        System.arraycopy(data,0,xPositionData,0,4);
        System.arraycopy(data,4,yPositionData,0,4);
    }

    /**
     * Convert the byte array into a single integer value describing the position in usable units.
     * @return A point with the x and y positions.
     */
    public Point getPosition() {
        // Each axis is combined with byte 0 as the most significant, then converted by
        // convertFromUnits.
        int xValue = GSPGLUtils.shiftByte(xPositionData[0],3)
                    | GSPGLUtils.shiftByte(xPositionData[1],2)
                    | GSPGLUtils.shiftByte(xPositionData[2],1)
                    | GSPGLUtils.shiftByte(xPositionData[3],0);
        int yValue = GSPGLUtils.shiftByte(yPositionData[0],3)
                    | GSPGLUtils.shiftByte(yPositionData[1],2)
                    | GSPGLUtils.shiftByte(yPositionData[2],1)
                    | GSPGLUtils.shiftByte(yPositionData[3],0);

        // The Point is built with the converted xValue as its first argument and the converted
        // yValue as its second.
        return new Point(GSPGLUtils.convertFromUnits(xValue),GSPGLUtils.convertFromUnits(yValue));
    }

}
