/*
 * Builds a profile information tree by hand and checks what ProfileInformationParser.load reads
 * from it. The tree has a ratings node with one child per category, a delta E node with a TOTAL
 * statistics child, and a gamut node with a TOTAL child. Ratings and gamut volumes are held as
 * text in the VALUE attribute.
 */
package onyx.repository;

import static org.junit.Assert.assertEquals;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.DeltaE;
import onyx.printer.GamutInfo;
import onyx.printer.ProfileInformation;
import onyx.printer.ProfileRating;

import org.junit.Test;

/**
 * A mode's profile information (ratings, delta E statistics, gamut volumes) read from its node.
 */
public class ProfileInformationParserTest
{
    // the node and attribute names as the parsers read them
    private static final String RATINGS = AbstractCMSFile$1.A_B_C_D("QtnfnjdVj~dfl\u007f");
    private static final String FINE_ART = AbstractCMSFile$1.A_B_C_D("Gimg%Eut");
    private static final String CAD = AbstractCMSFile$1.A_B_C_D("DAG");
    private static final String VALUE = AbstractCMSFile$1.A_B_C_D("waowb");
    private static final String DELTA_E = AbstractCMSFile$1.A_B_C_D("EeoxfA'U}i\u007fy");
    private static final String GAMUT = AbstractCMSFile$1.A_B_C_D("Hapwq&Pjog");
    /**
     * The five statistics attribute names, in the order statistics pairs values with them.
     */
    private static final String[] STATISTICS = {
        AbstractCMSFile$1.A_B_C_D("MerqQnhj;"), AbstractCMSFile$1.A_B_C_D("MerqQnhj>"),
        AbstractCMSFile$1.A_B_C_D("MerqQnhj::"), AbstractCMSFile$1.A_B_C_D("Doxnq"),
        AbstractCMSFile$1.A_B_C_D("Bxhrfcd") };

    /**
     * Makes the child through the parent's createNamedNode and attaches it with addTo. Returning
     * it lets calls nest, as in child(child(root, GAMUT), ...).
     */
    private static NamedNode child(NamedNode parent, String name)
    {
        NamedNode node = parent.createNamedNode(name);
        node.addTo(parent);
        return node;
    }

    /**
     * Pairs each value with STATISTICS by index on a TOTAL child of deltaE. Fewer than five values
     * leave the later names unset; more than five would run past STATISTICS and throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void statistics(NamedNode deltaE, String... values)
    {
        NamedNode node = child(deltaE, DeltaE.Category.TOTAL.getXmlName());
        for (int i = 0; i < values.length; i++)
            node.setAttribute(STATISTICS[i], values[i]);
    }

    @Test
    public void readsRatingsDeltaEStatisticsAndGamutVolumes()
    {
        BasicNamedNode root = new BasicNamedNode("ProfileInformation");
        NamedNode ratings = child(root, RATINGS);
        child(ratings, FINE_ART).setAttribute(VALUE, "4.5");
        child(ratings, CAD).setAttribute(VALUE, "3");
        statistics(child(root, DELTA_E), "0.6", "0.9", "1.0", "250", "1.8");
        child(child(root, GAMUT), GamutInfo.TOTAL.getTag()).setAttribute(VALUE, "512000.5");

        ProfileInformation info = ProfileInformationParser.load(root);

        assertEquals(4.5, info.getProfileRatings().getRating(ProfileRating.Category.FINE_ART), 1e-9);
        assertEquals(3.0, info.getProfileRatings().getRating(ProfileRating.Category.CAD), 1e-9);
        // POP has no node here, so its rating is expected to read as 0.
        assertEquals(0.0, info.getProfileRatings().getRating(ProfileRating.Category.POP), 1e-9);
        // Of the five values, the fourth (250) comes back as the count, the fifth (1.8) as the
        // average and the second (0.9) from getLessThan5; the first and third are not asserted.
        assertEquals(250, info.getCount(DeltaE.Category.TOTAL));
        assertEquals(1.8, info.getAverage(DeltaE.Category.TOTAL), 1e-9);
        assertEquals(0.9, info.getLessThan5(DeltaE.Category.TOTAL), 1e-9);
        assertEquals(512000.5, info.getGamutInfo(GamutInfo.TOTAL), 1e-9);
    }

    @Test
    public void deltaEStatisticsWithAValueMissingAreSkipped()
    {
        BasicNamedNode root = new BasicNamedNode("ProfileInformation");
        // With only four values the fifth statistic is missing, so the whole TOTAL entry is
        // expected to be dropped: count and average stay 0 even though 250 was given.
        statistics(child(root, DELTA_E), "0.6", "0.9", "1.0", "250");

        ProfileInformation info = ProfileInformationParser.load(root);

        assertEquals(0, info.getCount(DeltaE.Category.TOTAL));
        assertEquals(0.0, info.getAverage(DeltaE.Category.TOTAL), 1e-9);
    }
}
