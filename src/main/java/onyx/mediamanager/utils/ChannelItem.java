/*
 * Holds one ink channel's settings (number, name and alias, colour, useInkVol and linearProcess
 * values) together with the ChannelSeparation objects added to it. Each setter stores its value
 * and then, when an editor is present, marks the editor dirty and passes the step's
 * setSwatchOptions a string built from fixed pieces, the channel number, an attribute name and the
 * value. getChannelXML joins a channel header with each separation's getSeparationXML in the order
 * the separations were added.
 */
package onyx.mediamanager.utils;

import java.awt.Color;
import java.util.ArrayList;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.controls.InkRestrictionsEditor;
import onyx.mediamanager.steps.NewInkRestrictionsStep;

/**
 * A class that represents all the ChannelSeparation objects
 *
 */
public class ChannelItem {
    /**
     * May be null; then the setters only update their field, and nothing is sent to the step and
     * no dirty flag is set.
     */
    private InkRestrictionsEditor editor;
    /**
     * Receives the option strings built in setChannelAttributeValue; it is reached only when
     * editor is non-null.
     */
    private NewInkRestrictionsStep step;
    /**
     * nameAlias wins over name in getDisplayName when it is non-empty.
     */
    private String name, nameAlias;
    private Color color;
    /**
     * Kept as a String and inserted verbatim into every generated string.
     */
    private String channelNumber;
    private String useInkVol;
    private String linearProcess;
    /**
     * Separations in the order added; getChannelSeps returns this list itself, so callers share
     * it.
     */
    private ArrayList<ChannelSeparation> channelSeps;
    
    public ChannelItem(InkRestrictionsEditor editor, NewInkRestrictionsStep step, String name, String nameAlias, Color color, String number, String useInkVol, String linearProcess) {
        this.editor = editor;
        this.step = step;
        this.name = name;
        this.nameAlias = nameAlias;
        this.color = color;
        this.channelNumber = number;
        this.useInkVol = useInkVol;
        this.linearProcess = linearProcess;
        channelSeps = new ArrayList<ChannelSeparation>();
    }
    
    public Color getColor() {
        return color;
    }

    public void addChannelSep(ChannelSeparation sep) {
        channelSeps.add(sep);
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions or removals change what
     * getChannelXML writes.
     */
    public ArrayList<ChannelSeparation> getChannelSeps() {
        return channelSeps;
    }
    
    /**
     * Stores the value first, then sends it under a fixed attribute name; a null value is stored
     * and sent through the shorter form without a value part.
     */
    public void setInkVol(String value) {
        useInkVol = value;
        setChannelAttributeValue(MainMenuButtonInfo.A_B_C_D(""), value);
    }
    
    /**
     * Falls back to a fixed default string while nothing has been set.
     */
    public String getInkVol() {
        if (useInkVol == null)
            return MainMenuButtonInfo.A_B_C_D("");
        else
            return useInkVol;
    }
    
    /**
     * Same pattern as setInkVol: the field is updated even when no editor exists to receive the
     * change.
     */
    public void setLinearProcess(String value) {
        linearProcess = value;
        setChannelAttributeValue(MainMenuButtonInfo.A_B_C_D(""), value);
    }
    
    public String getLinearProcessl() {
        if (linearProcess == null)
            return MainMenuButtonInfo.A_B_C_D("");
        else
            return linearProcess;
    }

    private void setChannelAttributeValue(String name, String value) {
        if (editor != null) {
            editor.setDirty(true);
            StringBuilder options = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            // A null value takes the shorter branch, which leaves out the value and the pieces
            // around it.
            if (value != null)
                options.append(MainMenuButtonInfo.A_B_C_D("") + channelNumber + MainMenuButtonInfo.A_B_C_D("") + name + MainMenuButtonInfo.A_B_C_D("") + value + MainMenuButtonInfo.A_B_C_D(""));
            else
                options.append(MainMenuButtonInfo.A_B_C_D("") + channelNumber + MainMenuButtonInfo.A_B_C_D("") + name + MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            options.append(MainMenuButtonInfo.A_B_C_D(""));
            step.setSwatchOptions(options.toString());
        }
    }
    
    /**
     * Opens with a piece carrying the channel number and useInkVol, adds one segment per
     * separation in list order, and closes with the number again; with no separations only the
     * opening and closing pieces appear.
     */
    public String getChannelXML() {
        StringBuilder options = new StringBuilder();
        options.append(MainMenuButtonInfo.A_B_C_D("") + channelNumber + MainMenuButtonInfo.A_B_C_D("") + useInkVol + MainMenuButtonInfo.A_B_C_D(""));
        for (ChannelSeparation channel : channelSeps) {
            options.append(MainMenuButtonInfo.A_B_C_D("") + channel.getSeparationXML());
        }
        options.append(MainMenuButtonInfo.A_B_C_D("") + channelNumber + MainMenuButtonInfo.A_B_C_D(""));
        return options.toString();
    }
    
    /**
     * An alias that is null or empty falls back to name.
     */
    public String getDisplayName() {
        if (nameAlias != null && !nameAlias.isEmpty())
            return nameAlias;
        return name;
    }
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Returns the raw name, not the alias, so displays that rely on toString ignore nameAlias.
        return name;
    }

}
