/*
 * Serializes AWT colours with XStream in one of two layouts. Colours whose colour space is an
 * OnxColorSpace are written as float components, alpha and the colour-space type. Any other colour
 * is written as four integer channels. On read, the layout is chosen by whether any float-layout
 * node appeared, and the result is an OnxColor or, in one case, Color.white.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.Arrays;

import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.preflight.PreflightApp$1;

/**
 * A converter for a Java AWT Color.
 *
 */
public class ColorConverter implements Converter{

    @Override
    public void marshal(Object lObject, HierarchicalStreamWriter nWriter, MarshallingContext nContext) {
        Color lColor = (Color) lObject;

        // getComponents(null) returns a new array of the colour's components followed by alpha, so
        // its length is the component count plus one.
        if(lColor.getColorSpace() instanceof OnxColorSpace){
            float[] lColors = lColor.getComponents(null);

            for(int c = 0; c < lColors.length; c++){
                // The last element, alpha, gets a node name with no index. Each component gets a
                // name with its index appended; a four-component colour writes indexes 0 to 3 and
                // then alpha.
                if(c == lColors.length-1)
                    nWriter.startNode(PreflightApp$1.A_B_C_D(""));
                else
                    nWriter.startNode(PreflightApp$1.A_B_C_D("")+c);

                nWriter.setValue(Float.toString(lColors[c]));
                nWriter.endNode();
            }

            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            // The colour-space type is written so that unmarshal can look the space up again with
            // OnxColorSpace.getInstance.
            nWriter.setValue(Integer.toString(lColor.getColorSpace().getType()));
            nWriter.endNode();
        }
        else{
            //write out the basic RGB color:
            //red:
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            // Colours in any other colour space are written as getRed, getGreen, getBlue and
            // getAlpha, each an int from 0 to 255.
            nWriter.setValue(Integer.toString(lColor.getRed()));
            nWriter.endNode();

            //green:
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Integer.toString(lColor.getGreen()));
            nWriter.endNode();

            //blue:
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Integer.toString(lColor.getBlue()));
            nWriter.endNode();

            //opacity:
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Integer.toString(lColor.getAlpha()));
            nWriter.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader nReader, UnmarshallingContext nContext) {
        ColorSpace lCS = null;

        // There are 256 component slots, so an index above 255 throws
        // ArrayIndexOutOfBoundsException. Each integer channel stays -1 when its node is missing.
        float[] lValues = new float[256];
        float lAlpha = 0.0f;
        int lAInt = -1;
        int lRInt = -1;
        int lGInt = -1;
        int lBInt = -1;
        boolean lFloat = false;
        while(nReader.hasMoreChildren()) {
            nReader.moveDown();

            String name = nReader.getNodeName();
            // Node names here are matched case-sensitively with equals and startsWith. The first
            // three branches mark the float layout.
            if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lCS = OnxColorSpace.getInstance(Integer.valueOf(nReader.getValue()));
                lFloat = true;
            }
            else if(name.startsWith(PreflightApp$1.A_B_C_D(""))){
                // The characters from position 13 onward are parsed as the slot index. For
                // example, a name whose remaining characters are "2" fills lValues[2]. Non-numeric
                // text throws NumberFormatException.
                lValues[Integer.valueOf(name.substring(13))] = 
                        Float.valueOf(nReader.getValue());
                lFloat = true;
            }
            else if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lAlpha = Float.valueOf(nReader.getValue());
                lFloat = true;
            }
            else if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lRInt = Integer.valueOf(nReader.getValue());
            }
            else if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lGInt = Integer.valueOf(nReader.getValue());
            }
            else if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lBInt = Integer.valueOf(nReader.getValue());
            }
            else if(name.equals(PreflightApp$1.A_B_C_D(""))){
                lAInt = Integer.valueOf(nReader.getValue());
            }

            nReader.moveUp();
        }

        Color color;

        if(lFloat){
            // When float-layout nodes were read but no colour-space node was, the values read are
            // dropped and Color.white is returned.
            if(lCS == null)
                return Color.white;
            // Only the first getNumComponents values are used; a three-component space takes slots
            // 0 to 2. Slots with no node stay 0.0f.
            color = new OnxColor(lCS, Arrays.copyOfRange(lValues, 0, lCS.getNumComponents()), lAlpha);
        }
        else{
            // Integer layout: any channel whose node was missing is passed in as -1.
            color = new OnxColor(lRInt, lGInt, lBInt, lAInt);
        }

        return color;
    }

    @Override
    public boolean canConvert(Class lClass) {
        // Only Color and OnxColor exactly are claimed, because the test uses Class.equals.
        return lClass.equals(Color.class) || lClass.equals(OnxColor.class);
    }

}
