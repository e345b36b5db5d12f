/*
 * Builds a ProfileInformation from a NamedNode tree by reading up to five optional child sections
 * in turn: ratings, per-category DeltaE statistics, gamut values, round-trip statistics and a list
 * of color matches. Each section is looked up by a child name returned from
 * AbstractCMSFile$1.A_B_C_D, and a missing section or attribute leaves that part of the result
 * unset. Ratings and color matches are handed to ProfileRatingsParser.load and
 * ColorMatchParser.load, and numbers are read through DefaultParser.
 */
package onyx.repository;

import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorMatch;
import onyx.printer.DeltaE;
import onyx.printer.GamutInfo;
import onyx.printer.ProfileInformation;
import onyx.printer.ProfileRating;

/**
 * Holds only string constants and one static method, so it needs no instance.
 */
public class ProfileInformationParser {
    
    public static final String TAG_PROFILE_INFORMATION = "ProfileInformation";
    
    private static final String TAG_COLOR_MATCHING = "Color Matching";
    private static final String TAG_DELTA_E_STATS = "DeltaE Stats";
    private static final String TAG_GAMUT_INFO = "Gamut Info";
    private static final String TAG_ROUNDTRIP_STATS = "Roundtrip Stats";
    
    private static final String TAG_COUNT = "Count";
    private static final String TAG_LESS_THAN_2 = "LessThan2";
    private static final String TAG_LESS_THAN_5 = "LessThan5";
    private static final String TAG_LESS_THAN_10 = "LessThan10";
    private static final String TAG_MINIMUM = "Minimum";
    private static final String TAG_MAXIMUM = "Maximum";
    private static final String TAG_AVERAGE = "Average";
    
    
    /**
     * Returns null only for a null node; otherwise it always returns a new ProfileInformation
     * whose sections are filled independently, so a missing section never affects the others.
     */
    public static ProfileInformation load(NamedNode node) {
        
        if (node == null) return null;
        
        ProfileInformation pi = new ProfileInformation();
        
        // The whole ratings child is delegated; a null from ProfileRatingsParser leaves pi's
        // ratings untouched.
        NamedNode childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("QtnfnjdVj~dfl\u007f"));
        
        if (childNode != null) {
            
            ProfileRating rating = ProfileRatingsParser.load(childNode);
            
            if (rating != null) {
                pi.setProfileRatings(rating);
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("EeoxfA'U}i\u007fy"));
        
        if (childNode != null) {
            
            // One child is looked up per DeltaE.Category by its getXmlName, so categories with no
            // child node are skipped.
            DeltaE.Category[] categories = DeltaE.Category.values();
            
            if (categories != null) {
                
                for (DeltaE.Category cat : categories) {
                    
                    NamedNode catNode = childNode.getChild(cat.getXmlName());
                    
                    if (catNode != null) {
                        
                        String attribute = catNode.getAttribute(AbstractCMSFile$1.A_B_C_D("MerqQnhj;"));
                        
                        // All five attributes are required: the first missing or empty one skips
                        // this whole category via continue, so no partly filled DeltaE is stored.
                        // For example, a category node with every value except the average yields
                        // no DeltaE for that category.
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        double lessThan2 = DefaultParser.parseDouble(attribute);
                        
                        attribute = catNode.getAttribute(AbstractCMSFile$1.A_B_C_D("MerqQnhj>"));
                        
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        double lessThan5 = DefaultParser.parseDouble(attribute);
                        
                        attribute = catNode.getAttribute(AbstractCMSFile$1.A_B_C_D("MerqQnhj::"));
                        
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        double lessThan10 = DefaultParser.parseDouble(attribute);
                        
                        attribute = catNode.getAttribute(AbstractCMSFile$1.A_B_C_D("Doxnq"));
                        
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        // The count is parsed as an int, while the other four values are doubles.
                        int count = DefaultParser.parseInt(attribute);
                        
                        attribute = catNode.getAttribute(AbstractCMSFile$1.A_B_C_D("Bxhrfcd"));
                        
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        double average = DefaultParser.parseDouble(attribute);
                        
                        // Count and average are passed before the three lessThan values, which is
                        // not the order they were read in.
                        pi.setDeltaE(cat, new DeltaE(
                                cat,
                                count,
                                average,
                                lessThan2,
                                lessThan5,
                                lessThan10
                            ));
                    }
                }
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Hapwq&Pjog"));
        
        if (childNode != null) {
            
            // Gamut values are keyed by each GamutInfo constant's getTag; a constant is added only
            // when its child exists and carries a non-empty attribute.
            GamutInfo[] gis = GamutInfo.values();
            
            if (gis != null) {
                
                for (GamutInfo gi : gis) {
                    
                    NamedNode giNode = childNode.getChild(gi.getTag());
                    
                    if (giNode != null) {
                        
                        String attribute = giNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
                        
                        if (attribute == null || attribute.length() <= 0) continue;
                        
                        pi.addGamutInfo(gi, DefaultParser.parseDouble(attribute));
                    }
                }
            }
        }
        
        // Unlike the DeltaE block, the three round-trip values are independent: a missing one
        // skips only its own setter.
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Soxnaruoy*Z\u0080nz~"));
        
        if (childNode != null) {
            
            NamedNode minNode = childNode.getChild(AbstractCMSFile$1.A_B_C_D("Nimkjql"));
            
            if (minNode != null) {
                
                String attribute = minNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
                
                if (attribute != null && attribute.length() > 0) {
                    pi.setMinRoundTrip(DefaultParser.parseDouble(attribute));
                }
            }
            
            // The variable minNode is reused here for the maximum child and below for the average
            // child.
            minNode = childNode.getChild(AbstractCMSFile$1.A_B_C_D("Na{kjql"));
            
            if (minNode != null) {
                
                String attribute = minNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
                
                if (attribute != null && attribute.length() > 0) {
                    pi.setMaxRoundTrip(DefaultParser.parseDouble(attribute));
                }
            }
            
            minNode = childNode.getChild(AbstractCMSFile$1.A_B_C_D("Bxhrfcd"));
            
            if (minNode != null) {
                
                String attribute = minNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
                
                if (attribute != null && attribute.length() > 0) {
                    pi.setAverageRoundTrip(DefaultParser.parseDouble(attribute));
                }
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Doomw&Lg}kccck"));
        
        if (childNode != null) {
            
            // Every child of this section goes to ColorMatchParser.load in iteration order, and
            // null results are dropped. The list is set even when empty, so a present but
            // childless section gives an empty list rather than leaving the data unset.
            ArrayList<ColorMatch> colorMatches = new ArrayList<ColorMatch>();
            Collection<NamedNode> cmNodes = childNode.getChildren();
            
            if (cmNodes != null) {
                
                for (NamedNode node2 : cmNodes) {
                    
                    ColorMatch cm = ColorMatchParser.load(node2);
                    
                    if (cm != null) colorMatches.add(cm);
                }
            }
            
            pi.setColorMatchData(colorMatches);
        }
        
        return pi;
    }
}
