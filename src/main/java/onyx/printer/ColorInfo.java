package onyx.printer;

import java.awt.color.ColorSpace;
import java.util.ArrayList;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;

/**
 * A colour setup: how many colours (process and spot) a printer or media prints, its hi-fi mode,
 * whether it is photometric (RGB), and the definitions of its spot colours.
 */
public class ColorInfo implements Cloneable
{
    /** How a colour setup fits an ink configuration. */
    public enum Compatibility
    {
        /** The ink configuration prints the setup's process colours and has room for its spots. */
        COLOR_COMPATIBLE,
        /** The ink configuration has enough channels, but prints the colours as separations only. */
        COLOR_SEPS_ONLY,
        /** The setup has more colours than the ink configuration has channels. */
        COLOR_INCOMPATIBLE
    }

    private String name;
    /**
     * Counts all colours, spots included; the process colours are numColors minus numSpotColors.
     */
    private int numColors;
    private int numSpotColors;
    private int hiFiMode;
    private int photometric;
    /**
     * No constructor sets it, so a new setup starts disabled.
     */
    private boolean enabled;
    private ArrayList<SpotDefinition> spotDefinitions = new ArrayList<SpotDefinition>();

    public ColorInfo(int numColors, int numSpotColors, int hiFiMode, int photometric)
    {
        this("", numColors, numSpotColors, hiFiMode, photometric);
    }

    public ColorInfo(String name, int numColors, int numSpotColors, int hiFiMode, int photometric)
    {
        this.name = name;
        this.numColors = numColors;
        this.numSpotColors = numSpotColors;
        this.hiFiMode = hiFiMode;
        this.photometric = photometric;
    }

    public String getName()
    {
        return name;
    }

    public int getNumColors()
    {
        return numColors;
    }

    public void setNumColors(int numColors)
    {
        this.numColors = numColors;
    }

    public int getNumSpotColors()
    {
        return numSpotColors;
    }

    public void setNumSpotColors(int numSpotColors)
    {
        this.numSpotColors = numSpotColors;
    }

    public int getHiFiMode()
    {
        return hiFiMode;
    }

    public int getPhotometric()
    {
        return photometric;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void enable(boolean enable)
    {
        this.enabled = enable;
    }

    /**
     * @return a copy of the list of spot colour definitions
     */
    public ArrayList<SpotDefinition> getSpotDefinitions()
    {
        return new ArrayList<SpotDefinition>(spotDefinitions);
    }

    @SuppressWarnings("unchecked")
    public void setSpotDefinitions(ArrayList definitions)
    {
        this.spotDefinitions = new ArrayList<SpotDefinition>(definitions);
    }

    /**
     * Adds a spot colour definition.
     *
     * @param definition the definition
     * @param count whether the definition is a new spot colour, raising the number of spot colours
     *        and of colours by one
     */
    public void addSpotDefinition(SpotDefinition definition, boolean count)
    {
        spotDefinitions.add(definition);
        // Without count only the list changes; the colour counts stay as they are.
        if (count)
        {
            numSpotColors++;
            numColors++;
        }
    }

    /**
     * Removes a spot colour definition.
     *
     * @param definition the definition
     * @param count whether the spot colour goes with it, lowering the number of spot colours and of
     *        colours by one
     */
    public void removeSpotDefinition(SpotDefinition definition, boolean count)
    {
        // Counts drop only when the definition was in the list, so removing an absent one leaves
        // them alone.
        if (spotDefinitions.remove(definition) && count)
        {
            numSpotColors--;
            numColors--;
        }
    }

    /**
     * @return the colour space of this setup's colours
     */
    public ColorSpace getCompatibleColorSpace()
    {
        return OnxColorSpace.getCompatibleColorSpace(numColors, numSpotColors, photometric, hiFiMode);
    }

    /**
     * Tells how this setup fits an ink configuration: compatible when the configuration prints the
     * same process colours (count, hi-fi mode and photometric interpretation) and has a channel for
     * every colour; separations only when it has a channel for every colour but other process
     * colours; incompatible when it has fewer channels than the setup has colours.
     */
    public Compatibility checkCompatibility(InkConfig inkConfig)
    {
        // Take a setup of 6 colours, 2 of them spots. Against 8 channels with 4 spots, both have 4
        // process colours, so it is compatible if hi-fi mode and photometric match. Against 6
        // channels with no spots (6 process), it is separations only.
        if (numColors > inkConfig.getNumColors())
            return Compatibility.COLOR_INCOMPATIBLE;
        int process = numColors - numSpotColors;
        int inkProcess = inkConfig.getNumColors() - inkConfig.getNumSpotColors();
        if (process == inkProcess && hiFiMode == inkConfig.getHiFiMode() && photometric == inkConfig.getPhotometric())
            return Compatibility.COLOR_COMPATIBLE;
        return Compatibility.COLOR_SEPS_ONLY;
    }

    /**
     * @return a name for the next spot colour that no definition has yet, ending in a number
     */
    public String getNextSpotName()
    {
        // Starts one past the number of definitions and counts up until no definition has the
        // name; null definitions are skipped.
        int number = spotDefinitions.size() + 1;
        String candidate = AbstractCMSFile$1.A_B_C_D("") + number;
        while (hasSpot(candidate))
            candidate = AbstractCMSFile$1.A_B_C_D("") + (++number);
        return candidate;
    }

    private boolean hasSpot(String spotName)
    {
        for (SpotDefinition definition : spotDefinitions)
        {
            if (definition != null && spotName.equals(definition.getName()))
                return true;
        }
        return false;
    }

    /**
     * @return whether the other colour setup prints the same process colours in the same hi-fi mode and
     *         photometric interpretation, whatever spot colours either has
     */
    public boolean isCompatibleWithoutSpots(ColorInfo other)
    {
        return numColors - numSpotColors == other.numColors - other.numSpotColors
                && hiFiMode == other.hiFiMode && photometric == other.photometric;
    }

    @Override
    public ColorInfo clone()
    {
        try
        {
            ColorInfo copy = (ColorInfo) super.clone();
            // A new list of cloned definitions, so editing the copy's spots leaves the original's
            // alone.
            copy.spotDefinitions = new ArrayList<SpotDefinition>();
            for (SpotDefinition definition : spotDefinitions)
                copy.spotDefinitions.add(definition == null ? null : definition.clone());
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * Colour setups are equal when they print the same number of colours and spot colours in the
     * same hi-fi mode and photometric interpretation; the name and spot definitions do not count.
     */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ColorInfo))
            return false;
        ColorInfo c = (ColorInfo) o;
        return numColors == c.numColors && numSpotColors == c.numSpotColors && hiFiMode == c.hiFiMode
                && photometric == c.photometric;
    }

    @Override
    public int hashCode()
    {
        // Uses exactly the fields equals compares, so equal setups hash alike.
        return ((numColors * 31 + numSpotColors) * 31 + hiFiMode) * 31 + photometric;
    }

    @Override
    public String toString()
    {
        // Only the name; setups made with the short constructor give an empty string.
        return name;
    }
}
