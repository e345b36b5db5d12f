/*
 * Holds one measured point (x, y, a density and a second density reading) and parses lists of such
 * points out of an XML string. getDensityPoints loads the string, takes the first node found under
 * a fixed name as root, then looks up numbered nodes under it (a fixed name plus 0, then 1, then 2
 * and so on) and stops at the first number with no match. Each numbered node yields one list of
 * points sorted by x through compareTo, and the lists are returned in number order.
 */
package onyx.mediamanager.utils;

import java.util.ArrayList;
import java.util.Collections;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * this lightweight class represents a point (X, Y) with its density readings
 */
public class DensityPoint implements Comparable<DensityPoint> {
    private double x;
    private double y;
    private double density;
    /**
     * Set to -1 by getDensityPoints when the source attribute is absent.
     */
    private double densityStatT;
    
    public DensityPoint(double x, double y, double d, double s) {
        this.x = x;
        this.y = y;
        density = d;
        densityStatT = s;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
    
    public double getDensity() {
        return density;
    }
    
    public double getDensityStatT() {
        return densityStatT;
    }

    /**
     * Orders by x only, so two points with equal x compare as 0 whatever their y or densities;
     * Collections.sort is stable and keeps such points in input order.
     */
    public int compareTo(DensityPoint other) {
        if (x < other.getX())
            return -1;
        else if (x == other.getX())
            return 0;
        else 
            return 1;
    }
    
    /**
     * take an XML string and retrieve its DensityPoints, one sorted list per split
     */
    public static ArrayList<ArrayList<DensityPoint>> getDensityPoints(String channels) {
        // Stays empty when channels is null or empty, when no root is found, or when parsing
        // throws before any list is added.
        ArrayList<ArrayList<DensityPoint>> ans = new ArrayList<ArrayList<DensityPoint>>();
        try {
            if (channels != null && channels.length() > 0) {
                NodeList densityPoints = XMLUtil.getNodes(XMLUtil.loadXML(channels), MainMenuButtonInfo.A_B_C_D(""));
                if (densityPoints.getLength() > 0) {
                    Node root = densityPoints.item(0);
                    if(root != null) {
                        int count = 0;
                        // Numbering starts at 0; if the node for 0 is missing, no lists are
                        // produced even when higher numbers exist.
                        densityPoints = XMLUtil.getNodes(root, MainMenuButtonInfo.A_B_C_D("") + (count));
                        while(densityPoints != null && densityPoints.getLength() > 0) {
                            Node splts = densityPoints.item(0);
                            ArrayList<DensityPoint> splitPoints = new ArrayList<DensityPoint>();                            
                            NodeList children = splts.getChildNodes();
                            // Only element children whose name begins with a fixed prefix become
                            // points; text nodes and other elements are skipped.
                            for(int i=0; i < children.getLength(); i++) {
                                Node point = children.item(i);
                                if(point.getNodeType() == Node.ELEMENT_NODE) {
                                    if (point.getNodeName().startsWith(MainMenuButtonInfo.A_B_C_D(""))) {
                                        // Defaults for absent attributes: 0 for x, y and density,
                                        // -1 for the second reading.
                                        double x = 0;
                                        double y = 0;
                                        double density = 0;
                                        double dStatT = -1;
                                        
                                        NamedNodeMap nnm = point.getAttributes();
                                        Node node = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
                                        if (node != null) {
                                            String mX = node.getNodeValue();
                                            if (mX != null) {
                                                // Commas become dots so decimal commas parse, e.g.
                                                // "0,25" reads as 0.25; text that still isn't a
                                                // number throws NumberFormatException, which is not
                                                // an XMLParsingException and so propagates to the
                                                // caller.
                                                x = Double.valueOf(mX.replace(',', '.'));
                                            }
                                        }
                                        node = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
                                        if (node != null) {
                                            String mY = node.getNodeValue();
                                            if (mY != null) {
                                                y = Double.valueOf(mY.replace(',', '.'));
                                            }
                                        }
                                        node = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
                                        if (node != null) {
                                            String d = node.getNodeValue();
                                            if (d != null) {
                                                density = Double.valueOf(d.replace(',', '.'));
                                            }
                                        }
                                        node = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
                                        if (node != null) {
                                            String d = node.getNodeValue();
                                            if (d != null) {
                                                dStatT = Double.valueOf(d.replace(',', '.'));
                                            }
                                        }                           
                                        splitPoints.add(new DensityPoint(x, y, density, dStatT));
                                    }
                                }
                            }
                            // A numbered node with no matching point elements still yields a list
                            // holding one point at x 0, y 0, density 0 and reading -1, so no inner
                            // list is ever empty.
                            if (splitPoints.size() == 0) {
                                splitPoints.add(new DensityPoint(0, 0, 0, -1));
                            }
                            Collections.sort(splitPoints);
                            ans.add(splitPoints);
                            // Pre-increment moves to the next number before the lookup; the loop
                            // ends when getNodes returns null or an empty list.
                            densityPoints = XMLUtil.getNodes(root, MainMenuButtonInfo.A_B_C_D("") + (++count));                                                       
                        }
                    }
                }
            }
        } catch (XMLParsingException e) {
            // Lists added before the exception stay in ans and are returned.
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
            e.printStackTrace();
        }
        return ans;
    }
}
