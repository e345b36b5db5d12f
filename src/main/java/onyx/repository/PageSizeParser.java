package onyx.repository;

import java.awt.Dimension;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.UnitConvert;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.PageSize;
import onyx.printer.PageType;

/**
 * Reads and writes page size nodes. The node name carries the page size name, and its attributes
 * carry the remaining settings.
 */
public abstract class PageSizeParser
{

    /**
     * Loads a page size object that was serialized into the XML layer.
     * Reads the settings described by the attributes of the target node.
     *
     * @param target The page size node.
     *
     * @return A page size object loaded from the attributes, or null
     *         if the node has no attributes.
     */
    public static PageSize load(NamedNode target)
    {
        PageSize rv = null;
        Map attrs = target.getAttributes();
        if (attrs != null)
        {
            // The node name becomes the page size name, matching the name that save gives the
            // node.
            String name = target.getName();
            
            // All values are kept as raw strings, units included. A missing attribute reaches the
            // PageSize constructor as null.
            String width = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("xigxm"));
            String height = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("ielemr"));
            String access = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("bcbgxw"));
            String type = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("uysg"));
            String leftInk = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("meex"));
            String topInk = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("uos"));
            String rightInk = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("siflq"));
            String bottomInk = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("cowxli"));
            
            // Missing or unrecognised type text falls back to ROLL. The match ignores case, so
            // "sheet" and "SHEET" both select SHEET.
            PageType pageType = PageType.ROLL;
            if ((type != null) && (type.compareToIgnoreCase(PageType.SHEET.toString()) == 0))
            {
                pageType = PageType.SHEET;
            }
            else if ((type != null) && (type.compareToIgnoreCase(PageType.INFINITE_ROLL.toString()) == 0))
            {
                pageType = PageType.INFINITE_ROLL;
            }

            // Access is FIXED only on a case-insensitive match of one value. Anything else,
            // including absence, is CUSTOM.
            PageSize.PageAccess a = PageSize.PageAccess.CUSTOM;
            if (access != null && access.compareToIgnoreCase(AbstractCMSFile$1.A_B_C_D("GI[GA")) == 0) {
                a = PageSize.PageAccess.FIXED;
            }
            
            rv = new PageSize(name, width, height, -1, pageType, a,
                              leftInk, topInk, rightInk, bottomInk);
        }
        
        // Null only when the node has no attribute map.
        return rv;
    }

    /**
     * Loads the default-page attribute from a page size container node, specifying the name
     * of the default page size
     *
     * @param target The page size container node.
     *
     * @return Named representing the default page size, or an empty stirng if there is none
     */
    public static String loadDefaultName(NamedNode target)
    {
        // The empty string is returned only when the node has no attribute map.
        String rv = AbstractCMSFile$1.A_B_C_D("");
        Map attrs = target.getAttributes();
        if (attrs != null)
        {
            // When the map exists but lacks this key, the result is null rather than empty.
            rv = (String) attrs.get(AbstractCMSFile$1.A_B_C_D("waowb"));
        }

        return rv;
    }

    /**
     * Creates a page size element in the XML layer, representing the given page size.
     *
     * @param target The page size to save.
     * @param parent The node to add the page size to.
     */
    public static void save(PageSize target, NamedNode parent)
    {
        // A null page size or parent writes nothing and adds no node.
        if ((target == null) || (parent == null))
        {
            return;
        }
        
        NamedNode n = parent.createNamedNode(target.getName());
        n.setAttribute(AbstractCMSFile$1.A_B_C_D("bcbgxw"), target.getAccess().toString());
        
        Dimension size = target.getPaperSize();
        
        // A non-empty stored width string is written back verbatim, so its original units survive
        // a load/save cycle. Otherwise the paper size is converted from millimetres to inches and
        // given a unit suffix.
        String width = target.getRealWidth();
        if (width != null && width.length() > 0)
        {
            n.setAttribute(AbstractCMSFile$1.A_B_C_D("xigxm"), width);
        }
        else
        {
            n.setAttribute(AbstractCMSFile$1.A_B_C_D("xigxm"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(size.width))) + AbstractCMSFile$1.A_B_C_D("!im"));
        }

        String height = target.getRealHeight();
        if (height != null && height.length() > 0)
        {
            n.setAttribute(AbstractCMSFile$1.A_B_C_D("ielemr"), height);
        }
        else
        {
            n.setAttribute(AbstractCMSFile$1.A_B_C_D("ielemr"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(size.height))) + AbstractCMSFile$1.A_B_C_D("!im"));
        }
        
        n.setAttribute(AbstractCMSFile$1.A_B_C_D("uysg"), target.getType().toString());
        
        // only save non-zero ink boundary settings
        int ib = target.getLeftInkBoundary();
        // A zero boundary writes no attribute, so a later load sees null for it.
        if (ib != 0)
        {
            String s = target.getRealLeftInkBoundary();
            if (s == null || s.length() == 0)
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("meex"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(ib))) + AbstractCMSFile$1.A_B_C_D("!im"));
            }
            else
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("meex"), s);
            }
        }
        
        ib = target.getTopInkBoundary();
        if (ib != 0)
        {
            String s = target.getRealTopInkBoundary();
            if (s == null || s.length() == 0)
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("uos"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(ib))) + AbstractCMSFile$1.A_B_C_D("!im"));
            }
            else
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("uos"), s);
            }
        }
        
        ib = target.getRightInkBoundary();
        if (ib != 0)
        {
            String s = target.getRealRightInkBoundary();
            if (s == null || s.length() == 0)
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("siflq"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(ib))) + AbstractCMSFile$1.A_B_C_D("!im"));
            }
            else
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("siflq"), s);
            }
        }
        
        ib = target.getBottomInkBoundary();
        if (ib != 0)
        {
            String s = target.getRealBottomInkBoundary();
            if (s == null || s.length() == 0)
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("cowxli"), DefaultParser.standardizeFloat(String.valueOf(UnitConvert.mm2inches(ib))) + AbstractCMSFile$1.A_B_C_D("!im"));
            }
            else
            {
                n.setAttribute(AbstractCMSFile$1.A_B_C_D("cowxli"), s);
            }
        }

        // The node is attached only after all its attributes are set.
        n.addTo(parent);
    }
    
    // XML Tag Strings
    
    /** XML tag specifying the width of a page size setting. */
    public static final String TAG_WIDTH = "width";
    
    /** XML tag specifying the height of a page size setting. */
    public static final String TAG_HEIGHT = "height";
    
    /** XML tag specifying the left page boundary. */
    public static final String TAG_LEFT = "left";
    
    /** XML tag specifying the top page boundary. */
    public static final String TAG_TOP = "top";
    
    /** XML tag specifying the right page boundary. */
    public static final String TAG_RIGHT = "right";
    
    /** XML tag specifying the bottom page boundary. */
    public static final String TAG_BOTTOM = "bottom";

    /** XML tag specifying the access of the page */
    public static final String TAG_ACCESS = "access";
    
    /** XML tag specifying the type of the page */
    public static final String TAG_TYPE = "type";
    
    /** XML Tag specifying the actual value of the attribute of the tag */
    public static final String TAG_VALUE = "value";

}
