/*
 * Reads and writes the option set for one logo ICC profile as a single XML element whose
 * attributes hold the values. createFromFile and createFromXML both parse a Document and hand it
 * to createFromDocument, which starts from the field defaults and overwrites only the attributes
 * present; createXMLString goes the other way. tableSize is stored three lower than its attribute
 * value and raised by three on output, so a read followed by a write keeps the number. equals and
 * hashCode work only on the option values and leave out id, name and readOnly, so profiles that
 * differ only by name compare equal.
 */
package onyx.mediamanager.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.XMLUtil;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class containing options for Logo ICC profiles
 */
public class LogoICCOptions extends ICCOptions
{
    /**
     * Defaults below stay in force whenever the matching attribute is missing from the XML; the
     * four per-ink limits start at 100 and the total at 400, the sum of those four.
     */
    public int startBlack;
    public int blackInkLimit = 100;
    public int blackType;
    public int totalInkLimit = 400;
    public int cyanInkLimit = 100;
    public int magInkLimit = 100;
    public int yellowInkLimit = 100;
    public int blackWidth;
    public boolean blackBalance;
    public boolean brightenerCorrection;
    /**
     * Unlike the boolean flags, greyBalance is kept as an int, read and written unchanged, and
     * defaults to 1.
     */
    public int greyBalance = 1;

    /**
     * Returns null when the file is null, missing or not parseable XML, printing the parse error;
     * otherwise returns whatever createFromDocument builds, which is itself null for a wrong
     * profile type.
     */
    public static LogoICCOptions createFromFile(File file)
    {
        if(file != null && file.exists())
        {
            try
            {
                Document doc = XMLUtil.loadXML(file);
                LogoICCOptions opts = createFromDocument(doc);
                if(opts != null && opts.id == null)
                {
                    // Falls back to the file name less its last four characters for both id and
                    // name, so glossy.xml gives glossy; a file name shorter than four characters
                    // makes substring throw.
                    opts.id = file.getName().substring(0, file.getName().length() - 4);//strip the extension
                    opts.name = opts.id;
                }
                return opts;
            }
            catch(XMLUtil.XMLParsingException ex)
            {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Works like createFromFile for an in-memory string but has no file-name fallback, so id stays
     * as the document or the defaults leave it; a parse error is printed and yields null.
     */
    public static LogoICCOptions createFromXML(String xml)
    {
        try
        {
            Document doc = XMLUtil.loadXML(xml);
            return createFromDocument(doc);
        }
        catch(XMLUtil.XMLParsingException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null only when the type attribute is present and differs, ignoring case, from the
     * expected type. If the query does not match exactly one node, the defaults are returned
     * unchanged. Every numeric attribute passes through Integer.valueOf, so a non-numeric value
     * throws NumberFormatException, which neither public factory catches.
     */
    private static LogoICCOptions createFromDocument(Document doc)
    {
        LogoICCOptions toReturn = new LogoICCOptions();
        NodeList nodeList = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
        if( nodeList.getLength() == 1)
        {
            Node profNode = nodeList.item(0);
            String type = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            // a missing type attribute is accepted
            if(type != null && type.compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) != 0)
                return null;
            // id sets both id and name, so name equals id unless a localized name overrides it
            // below.
            String id = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(id != null)
            {
                toReturn.id = id;
                toReturn.name = id;
            }

            // For any locale other than US, a locale-specific attribute name is built from the
            // locale's string form; if that attribute exists, its value replaces the name taken
            // from id.
            Locale locale = OnyxApp.getRunningLocale();
            if (!locale.equals(Locale.US))
            {
                String postfix = locale.toString().replace(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
                String attributeName = MainMenuButtonInfo.A_B_C_D("") + postfix + MainMenuButtonInfo.A_B_C_D("");
                String name = XMLUtil.getAttributeValue(profNode, attributeName);

                if(name != null)
                {
                    toReturn.name = name;
                }
            }

            String readOnly = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(readOnly != null)
            {
                // Flags are stored as integers: any nonzero value, such as 2, reads as true, and
                // only 0 reads as false.
                toReturn.readOnly = Integer.valueOf(readOnly) != 0;
            }

            String startBlack = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(startBlack != null)
            {
                toReturn.startBlack = Integer.valueOf(startBlack);
            }

            String blackInk = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(blackInk != null)
            {
                toReturn.blackInkLimit = Integer.valueOf(blackInk);
            }

            String blackType = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(blackType != null)
            {
                toReturn.blackType = Integer.valueOf(blackType);
            }

            String totalInk = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(totalInk != null)
            {
                toReturn.totalInkLimit = Integer.valueOf(totalInk);
            }

            String cyanInk = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(cyanInk != null)
            {
                toReturn.cyanInkLimit = Integer.valueOf(cyanInk);
            }

            String magInk = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(magInk != null)
            {
                toReturn.magInkLimit = Integer.valueOf(magInk);
            }

            String yellowInk = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(yellowInk != null)
            {
                toReturn.yellowInkLimit = Integer.valueOf(yellowInk);
            }

            String blackWidth = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(blackWidth != null)
            {
                toReturn.blackWidth = Integer.valueOf(blackWidth);
            }

            String blackBalance = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(blackBalance != null)
            {
                toReturn.blackBalance = Integer.valueOf(blackBalance) != 0;
            }

            String inputProfileSize = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(inputProfileSize != null)
            {
                // inputProfileSize is inherited and handled as a 0/1 flag like the other booleans.
                toReturn.inputProfileSize = Integer.valueOf(inputProfileSize) != 0;
            }

            String brightenerCorrection = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(brightenerCorrection != null)
            {
                toReturn.brightenerCorrection = Integer.valueOf(brightenerCorrection) != 0;
            }

            String greyBalance = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(greyBalance != null)
            {
                toReturn.greyBalance = Integer.valueOf(greyBalance);
            }

            String tableSize = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(tableSize != null)
            {
                // Shifted down by three: an attribute of 17 stores 14, and createXMLString adds
                // the three back to write 17.
                toReturn.tableSize = Integer.valueOf(tableSize) - 3;
            }

            String profileVersion = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(profileVersion != null)
            {
                toReturn.iccProfileVersion = Integer.valueOf(profileVersion);
            }

            String gamutMapping = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(gamutMapping != null)
            {
                toReturn.gamutMapping = Integer.valueOf(gamutMapping);
            }
            
            String viewLightSource = XMLUtil.getAttributeValue(profNode, MainMenuButtonInfo.A_B_C_D(""));
            if(viewLightSource != null)
            {
                toReturn.viewLightSource = Integer.valueOf(viewLightSource);
            }
        }
        return toReturn;
    }

    /**
     * Builds one element from fixed leading text, one attribute per map entry and fixed closing
     * text. The map is a HashMap, so the order of attributes in the output is not fixed, though
     * the set written is. Booleans go out as 1 or 0, matching how createFromDocument reads them
     * back. id and name are not among the written values.
     */
    @Override
    public String createXMLString()
    {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), readOnly ? 1 : 0);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), startBlack);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), blackInkLimit);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), blackType);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), totalInkLimit);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), cyanInkLimit);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), magInkLimit);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), yellowInkLimit);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), blackWidth);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), blackBalance ? 1 : 0);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), inputProfileSize ? 1 : 0);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), brightenerCorrection ? 1 : 0);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), greyBalance);
        // Restores the offset removed in createFromDocument; a stored 14 is written as 17.
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), tableSize + 3);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), iccProfileVersion);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), gamutMapping);
        attributes.put(MainMenuButtonInfo.A_B_C_D(""), viewLightSource);

        StringBuilder toReturn = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
        toReturn.append(MainMenuButtonInfo.A_B_C_D(""));
        toReturn.append(MainMenuButtonInfo.A_B_C_D(""));
        // Each entry's name and value are wrapped in the same fixed pieces of text; values are
        // appended by string conversion, so an int 100 appears as 100.
        for(String att : attributes.keySet())
        {
            Object value = attributes.get(att);
            toReturn.append(MainMenuButtonInfo.A_B_C_D("") + att + MainMenuButtonInfo.A_B_C_D("") + value + MainMenuButtonInfo.A_B_C_D(""));
        }
        toReturn.append(MainMenuButtonInfo.A_B_C_D(""));
        toReturn.append(MainMenuButtonInfo.A_B_C_D(""));
        return toReturn.toString();
    }

    /**
     * Builds a fresh instance field by field instead of calling super.clone, so the copy carries
     * id, name and readOnly as well as every option field this class reads or writes.
     */
    @Override
    public LogoICCOptions clone()
    {
        LogoICCOptions toReturn = new LogoICCOptions();
        toReturn.name = this.name;
        toReturn.id = this.id;
        toReturn.readOnly = this.readOnly;

        toReturn.startBlack = this.startBlack;
        toReturn.blackInkLimit = this.blackInkLimit;
        toReturn.blackType = this.blackType;
        toReturn.totalInkLimit = this.totalInkLimit;
        toReturn.cyanInkLimit = this.cyanInkLimit;
        toReturn.magInkLimit = this.magInkLimit;
        toReturn.yellowInkLimit = this.yellowInkLimit;
        toReturn.blackWidth = this.blackWidth;
        toReturn.blackBalance = this.blackBalance;
        toReturn.inputProfileSize = this.inputProfileSize;
        toReturn.brightenerCorrection = this.brightenerCorrection;
        toReturn.greyBalance = greyBalance;
        toReturn.tableSize = this.tableSize;

        toReturn.gamutMapping = this.gamutMapping;
        toReturn.iccProfileVersion = this.iccProfileVersion;
        toReturn.viewLightSource = this.viewLightSource;
        return toReturn;
    }

    /**
     * Combines the same 16 option fields that equals compares, each step multiplying by 31. It
     * uses 1231 and 1237 for true and false, as Boolean.hashCode does. id, name and readOnly are
     * left out, so equal objects always hash alike.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (blackBalance ? 1231 : 1237);
        result = prime * result + blackInkLimit;
        result = prime * result + blackType;
        result = prime * result + blackWidth;
        result = prime * result + (brightenerCorrection ? 1231 : 1237);
        result = prime * result + cyanInkLimit;
        result = prime * result + gamutMapping;
        result = prime * result + greyBalance;
        result = prime * result + iccProfileVersion;
        result = prime * result + (inputProfileSize ? 1231 : 1237);
        result = prime * result + magInkLimit;
        result = prime * result + startBlack;
        result = prime * result + tableSize;
        result = prime * result + totalInkLimit;
        result = prime * result + viewLightSource;

        result = prime * result + yellowInkLimit;
        return result;
    }

    /**
     * Requires exactly the same class, so a subclass instance never equals a LogoICCOptions; then
     * compares the option values one by one and stops at the first difference.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;

        LogoICCOptions logoICCOptions = (LogoICCOptions)obj;

        if(blackBalance != logoICCOptions.blackBalance)
            return false;
        if(blackInkLimit != logoICCOptions.blackInkLimit)
            return false;
        if(blackType != logoICCOptions.blackType)
            return false;
        if(blackWidth != logoICCOptions.blackWidth)
            return false;
        if(brightenerCorrection != logoICCOptions.brightenerCorrection)
            return false;
        if(cyanInkLimit != logoICCOptions.cyanInkLimit)
            return false;
        if(gamutMapping != logoICCOptions.gamutMapping)
            return false;
        if(greyBalance != logoICCOptions.greyBalance)
            return false;
        if(iccProfileVersion != logoICCOptions.iccProfileVersion)
            return false;
        if(inputProfileSize != logoICCOptions.inputProfileSize)
            return false;
        if(magInkLimit != logoICCOptions.magInkLimit)
            return false;
        if(startBlack != logoICCOptions.startBlack)
            return false;
        if(tableSize != logoICCOptions.tableSize)
            return false;
        if(totalInkLimit != logoICCOptions.totalInkLimit)
            return false;
        if(viewLightSource != logoICCOptions.viewLightSource)
            return false;
        if(yellowInkLimit != logoICCOptions.yellowInkLimit)
            return false;
        return true;
    }
}
