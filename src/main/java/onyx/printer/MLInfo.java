package onyx.printer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import onyx.framework.utils.NameValuePair;

/**
 * The multi-level (ink level) information of an ink configuration: for each channel present, its
 * alias, colour (CIELab and RGB), opacity, and its levels as name and target address pairs.
 */
public class MLInfo implements Cloneable
{
    /** The colour of a channel. */
    public enum ChannelType
    {
        CYAN, MAGENTA, YELLOW, BLACK, RED, GREEN, BLUE, ORANGE, SPOT
    }

    /** One channel (ink) of the configuration. */
    public class Channel
    {
        /**
         * Channel is an inner class, so every channel belongs to one MLInfo; its constructor is
         * package-private.
         */
        private final ChannelType type;
        private final String name;
        private String alias;
        /**
         * An empty array means not set; the setters always store three values.
         */
        private String[] cieLab = new String[0];
        private String[] rgb = new String[0];
        private Double opacity;

        Channel(ChannelType type, String name)
        {
            this.type = type;
            this.name = name;
        }

        public ChannelType getType()
        {
            return type;
        }

        public String getName()
        {
            return name;
        }

        /** @return the alias the user gave the channel, else its name */
        public String getLocalizedName()
        {
            // An empty alias counts as no alias.
            return (alias != null && alias.length() > 0) ? alias : name;
        }

        public String getAlias()
        {
            return alias;
        }

        public void setAlias(String alias)
        {
            this.alias = alias;
        }

        /** @return L, a and b as text, or an empty array if not set */
        public String[] getCIELab()
        {
            // Returns a copy, so a caller cannot change the stored values.
            return cieLab.clone();
        }

        public void setCIELab(String l, String a, String b)
        {
            this.cieLab = new String[] { l, a, b };
        }

        /** @return red, green and blue as text, or an empty array if not set */
        public String[] getRGB()
        {
            return rgb.clone();
        }

        public void setRGB(String r, String g, String b)
        {
            this.rgb = new String[] { r, g, b };
        }

        /** @return the opacity, or null if not set */
        public Double getOpacity()
        {
            return opacity;
        }

        /**
         * The field is a Double so that null can mean unset; this setter takes a double, so once
         * set, the opacity cannot be cleared here.
         */
        public void setOpacity(double opacity)
        {
            this.opacity = opacity;
        }
    }

    /**
     * The channels are per instance, not static. Channel keeps Object's identity equals and
     * hashCode, so a channel taken from another MLInfo is never found in this one's map.
     */
    public final Channel CYAN = new Channel(ChannelType.CYAN, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel MAGENTA = new Channel(ChannelType.MAGENTA, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel YELLOW = new Channel(ChannelType.YELLOW, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel BLACK = new Channel(ChannelType.BLACK, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel RED = new Channel(ChannelType.RED, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel GREEN = new Channel(ChannelType.GREEN, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel BLUE = new Channel(ChannelType.BLUE, AbstractCMSFile$1.A_B_C_D(""));
    public final Channel ORANGE = new Channel(ChannelType.ORANGE, AbstractCMSFile$1.A_B_C_D(""));
    /**
     * Each spot channel's name ends with its number, 1 to 12.
     */
    public final Channel SPOT_1 = spot(1);
    public final Channel SPOT_2 = spot(2);
    public final Channel SPOT_3 = spot(3);
    public final Channel SPOT_4 = spot(4);
    public final Channel SPOT_5 = spot(5);
    public final Channel SPOT_6 = spot(6);
    public final Channel SPOT_7 = spot(7);
    public final Channel SPOT_8 = spot(8);
    public final Channel SPOT_9 = spot(9);
    public final Channel SPOT_10 = spot(10);
    public final Channel SPOT_11 = spot(11);
    public final Channel SPOT_12 = spot(12);

    /** The channels present, in the order their data was set, with their levels. */
    private final LinkedHashMap<Channel, ArrayList<NameValuePair>> channelData =
        new LinkedHashMap<Channel, ArrayList<NameValuePair>>();

    /** @return all channels, in a fixed order */
    private Channel[] allChannels()
    {
        // Any channel field left out of this list is not copied by clone, because clone pairs
        // channels by their index here.
        return new Channel[] { CYAN, MAGENTA, YELLOW, BLACK, RED, GREEN, BLUE, ORANGE, SPOT_1, SPOT_2, SPOT_3,
            SPOT_4, SPOT_5, SPOT_6, SPOT_7, SPOT_8, SPOT_9, SPOT_10, SPOT_11, SPOT_12 };
    }

    /**
     * @return a copy with its own channels, holding the same channel settings and levels
     */
    @Override
    public MLInfo clone()
    {
        // A new MLInfo comes with its own channels; super.clone would leave the final channel
        // fields pointing at this instance's channels.
        MLInfo copy = new MLInfo();
        Channel[] from = allChannels();
        Channel[] to = copy.allChannels();
        for (int i = 0; i < from.length; i++)
        {
            to[i].alias = from[i].alias;
            to[i].cieLab = from[i].cieLab.clone();
            to[i].rgb = from[i].rgb.clone();
            to[i].opacity = from[i].opacity;
        }
        // Walking channelData in its own order keeps the present channels of the copy in the same
        // order.
        for (Channel channel : channelData.keySet())
        {
            for (int i = 0; i < from.length; i++)
            {
                // Matched by identity, to find the copy's channel at the same index.
                // setChannelData copies the list, but the NameValuePair entries are shared.
                if (from[i] == channel)
                    copy.setChannelData(to[i], channelData.get(channel));
            }
        }
        return copy;
    }

    private Channel spot(int number)
    {
        return new Channel(ChannelType.SPOT, AbstractCMSFile$1.A_B_C_D("") + number);
    }

    /**
     * Sets the levels of a channel, which makes the channel present.
     */
    public void setChannelData(Channel channel, List<NameValuePair> levels)
    {
        // Stores a copy of the list, so later changes to the caller's list have no effect here.
        // Setting a channel that is already present keeps its first position in the order. A null
        // list throws NullPointerException.
        channelData.put(channel, new ArrayList<NameValuePair>(levels));
    }

    /**
     * @return the levels of the channel, or null if the channel is not present
     */
    public ArrayList<NameValuePair> getChannelData(Channel channel)
    {
        // Returns the stored list itself, so changes made through it change this info.
        return channelData.get(channel);
    }

    /**
     * @return the channels present, in the order their data was set
     */
    public ArrayList<Channel> getChannelsPresent()
    {
        return new ArrayList<Channel>(channelData.keySet());
    }

    /**
     * @return the name of the level at the index of the channel's levels
     */
    public String getLevelName(Channel channel, int level)
    {
        // Throws NullPointerException if the channel is not present, and IndexOutOfBoundsException
        // if the level is out of range.
        return channelData.get(channel).get(level).getName();
    }
}
