/*
 * Decodes the data of an acknowledged configuration response into a machine-type code, two
 * four-byte dimension fields and a byte of flags. The constructor checks the command and copies
 * these fields once. Every getter then works only on those copies, so the getters can be called
 * any number of times in any order. Dimensions are passed through GSPGLUtils.convertFromUnits, and
 * flags are single bits read with GSPGLUtils.getBitValue.
 */
package onyx.cutters.languages.gspgl.commands;

import onyx.cutters.languages.dmpl.DMPL;
import onyx.cutters.languages.gspgl.GSPGLUtils;
import onyx.cutters.languages.gspgl.ProtocolCommand;

public class ConfigurationResponse {
    /**
     * Machine-type code taken from data offset 0, mapped to a string by getDeviceType.
     */
    private byte machTypeByte;
    /**
     * Bytes from data offsets 1 to 4, combined by getMaterialLength.
     */
    private byte[] materialLength;
    /**
     * Bytes from data offsets 5 to 8, combined by getCutAreaWidth.
     */
    private byte[] cutAreaWidth;
    /**
     * Flag byte from data offset 9, whose bits 0 to 3 back the four boolean getters.
     */
    private byte configData1;

    /**
     * The command is rejected unless its link control byte is an ACKCMD and it is a configuration
     * response.
     */
    public ConfigurationResponse(ProtocolCommand command) throws InvalidProtocolCommandException {
        if(!command.linkControlByte.isACKCMD()) throw new InvalidProtocolCommandException();
        if(!command.isConfigurationResponse()) throw new InvalidProtocolCommandException();
        byte[] data = command.data;
        // At least 11 data bytes are required, so shorter data, including an empty array, throws
        // before any field is set.
        if(data.length < 11) throw new InvalidProtocolCommandException();
        machTypeByte = data[0];
        // System.arraycopy fills new arrays, so later changes to command.data do not reach this
        // object.
        materialLength = new byte[4];
        System.arraycopy(data, 1, materialLength, 0, 4);
        cutAreaWidth = new byte[4];
        System.arraycopy(data, 5, cutAreaWidth, 0, 4);
        configData1 = data[9];
    }

    public String getDeviceType() {
        String deviceType;
        // Each listed code passes one fixed string to the same DMPL.SettingFactory call, and that
        // call's result is returned; any other code takes the default branch.
        switch(machTypeByte) {
        // The cast is needed because 0x80 is beyond the signed byte range, and (byte)0x80 is -128,
        // the value a byte with only the high bit set holds.
        case (byte)0x80:
            deviceType = DMPL.SettingFactory.A_B_C_D("SERGWTDD");
            break;
        case (byte)0x81:
            deviceType = DMPL.SettingFactory.A_B_C_D("PF\\QXA`(&*?4-EAMY");
            break;
        case (byte)0x82:
            deviceType = DMPL.SettingFactory.A_B_C_D("SERGWTDD");
            break;

        case (byte)0x10:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS47");
            break;
        case (byte)0x11:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS4<");
            break;
        case (byte)0x12:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS[");
            break;
        case (byte)0x13:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS47%VKS\\");
            break;
        case (byte)0x14:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS[$UJTU");
            break;


        case (byte)0x20:
            deviceType = DMPL.SettingFactory.A_B_C_D("MC6$X]VTNE");
            break;


        case (byte)0x30:
            deviceType = DMPL.SettingFactory.A_B_C_D("IS47W");
            break;
        case (byte)0x31:
            deviceType = DMPL.SettingFactory.A_B_C_D("IS675X");
            break;
        case (byte)0x32:
            deviceType = DMPL.SettingFactory.A_B_C_D("IS4<W");
            break;
        case (byte)0x33:
            deviceType = DMPL.SettingFactory.A_B_C_D("IS47%VKS\\");
            break;
        case (byte)0x34:
            deviceType = DMPL.SettingFactory.A_B_C_D("IS675&WL^[");
            break;

        case (byte)0x40:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS675");
            break;

        case (byte)0x41:
            deviceType = DMPL.SettingFactory.A_B_C_D("HS675&WL^[");
            break;

        case (byte)0x50:
            deviceType = DMPL.SettingFactory.A_B_C_D("TYRXBI'41");
            break;
        // This label is the int constant 80 + 1 = 81 (0x51), which fits in a byte; the 0x52 + 0x01
        // label below is likewise 83 (0x53).
        case (byte)0x50 + 0x01:
            deviceType = DMPL.SettingFactory.A_B_C_D("TYRXBI'41#");
            break;

        case (byte)0x52:
            deviceType = DMPL.SettingFactory.A_B_C_D("TRQKKR'41");
            break;
        case (byte)0x52 + 0x01:
            deviceType = DMPL.SettingFactory.A_B_C_D("TRQKKR'41#");
            break;

        case (byte)0x54:
            deviceType = DMPL.SettingFactory.A_B_C_D("HEQBBX'VH]_O_.HGZ");
            break;

        case (byte)0x55:
            deviceType = DMPL.SettingFactory.A_B_C_D("FPFRFTDV");
            break;


        case (byte)0x60:
            deviceType = DMPL.SettingFactory.A_B_C_D("BFUCKRHAN*YEZZL^1&+l'#");
            break;
        case (byte)0x61:
            deviceType = DMPL.SettingFactory.A_B_C_D("BFUCKRHAN*YEZZL^1&#$");
            break;
        case (byte)0x62:
            deviceType = DMPL.SettingFactory.A_B_C_D("O/D");
            break;
        case (byte)0x63:
            deviceType = DMPL.SettingFactory.A_B_C_D("O/D");
            break;
        case (byte)0x64:
            deviceType = DMPL.SettingFactory.A_B_C_D("BFUCKRHAN*YEZZL^1(#$");
            break;
        case (byte)0x65:
            deviceType = DMPL.SettingFactory.A_B_C_D("SC#GKCUG_MY");
            break;
        case (byte)0x66:
            deviceType = DMPL.SettingFactory.A_B_C_D("EIPGKWPIG*9<=");
            break;
        case (byte)0x67:
            deviceType = DMPL.SettingFactory.A_B_C_D("TAARB&38=");
            break;
        case (byte)0x68:
            deviceType = DMPL.SettingFactory.A_B_C_D("TAARB&381");
            break;
        case (byte)0x70:
            deviceType = DMPL.SettingFactory.A_B_C_D("FPUKXMJJ)%+;:.HBTZ");
            break;
        case (byte)0x71:
            deviceType = DMPL.SettingFactory.A_B_C_D("FPUKXMJJ)%+9=.HBTZ");
            break;
        default:
            deviceType = DMPL.SettingFactory.A_B_C_D("");
        }
        return deviceType;
    }

    public int getMaterialLength() {
        // The bytes are passed to shiftByte with positions 3, 2, 1 and 0 in array order and the
        // results are OR-ed, so data offset 1 gets position 3.
        int value = GSPGLUtils.shiftByte(materialLength[0],3)
                    | GSPGLUtils.shiftByte(materialLength[1],2)
                    | GSPGLUtils.shiftByte(materialLength[2],1)
                    | GSPGLUtils.shiftByte(materialLength[3],0);
        return GSPGLUtils.convertFromUnits(value);
    }

    public int getCutAreaWidth() {
        // Combined as in getMaterialLength, with data offset 5 at position 3 and offset 8 at
        // position 0.
        int value = GSPGLUtils.shiftByte(cutAreaWidth[0],3)
                    | GSPGLUtils.shiftByte(cutAreaWidth[1],2)
                    | GSPGLUtils.shiftByte(cutAreaWidth[2],1)
                    | GSPGLUtils.shiftByte(cutAreaWidth[3],0);
        return GSPGLUtils.convertFromUnits(value);
    }

    public boolean isPinchWheelUp() {
        return GSPGLUtils.getBitValue(configData1, 0);
    }

    public boolean isSkewControlOn() {
        return GSPGLUtils.getBitValue(configData1, 1);
    }

    public boolean isMaterialLoaded() {
        return GSPGLUtils.getBitValue(configData1, 2);
    }

    public boolean isMiddlePinchWheelOnLeftEdge() {
        return GSPGLUtils.getBitValue(configData1, 3);
    }
}
