/*
 * Builds a ProfileRating from a NamedNode by reading up to six child nodes, one each for six
 * ProfileRating.Category values, each carrying a numeric attribute. The six blocks are identical
 * apart from the child name and category. Each runs on its own, so a missing child leaves only its
 * own category unset.
 */
package onyx.repository;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ProfileRating;

/**
 * Holds only constants and one static method, so no instance is needed.
 */
public class ProfileRatingsParser {
    
    public static final String TAG_FINE_ART = "Fine Art";
    public static final String TAG_CAD = "CAD";
    public static final String TAG_SIGNAGE = "Signage";
    public static final String TAG_POP = "POP";
    public static final String TAG_PROOFING = "Proofing";
    public static final String TAG_PHOTOGRAPHIC = "Photographic";
    public static final String TAG_PROFILE_RATINGS = "ProfileRatings";
   
    /**
     * Returns null only when node is null; otherwise the object is returned even if none of the
     * children exist, so callers get a ProfileRating with no rating set by this method rather than
     * null.
     */
    public static ProfileRating load(NamedNode node) {
        
        if (node == null) return null;
        
        ProfileRating pr = new ProfileRating();
        
        // Each block looks up its child by a name from AbstractCMSFile$1.A_B_C_D and reads the
        // attribute named by another such call; later blocks repeat this for the other categories.
        NamedNode childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Gimg%Eut"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            // An absent or empty attribute skips setRating entirely. A present attribute always
            // leads to a setRating call, with -1.0 passed as the default argument to
            // parseDoubleDefault.
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.FINE_ART, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("DAG"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.CAD, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Tifnfcd"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.SIGNAGE, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("QOS"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.POP, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Qtnmcmia"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.PROOFING, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        childNode = node.getChild(AbstractCMSFile$1.A_B_C_D("Qjnxlcugybdi"));
        
        if (childNode != null) {
            
            String attribute = childNode.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            
            if (attribute != null && attribute.length() > 0) {
                pr.setRating(ProfileRating.Category.PHOTOGRAPHIC, 
                             DefaultParser.parseDoubleDefault(attribute, -1.0));
            }
        }
        
        return pr;
    }
}
