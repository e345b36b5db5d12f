/*
 * Builds page nodes on BasicNamedNode, loads them with PageSizeParser.load and writes them back
 * with PageSizeParser.save. The tests check unit conversion, the printable area derived from the
 * ink boundaries, the choice of page type and a save-then-load round trip.
 */
package onyx.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.PageSize;
import onyx.printer.PageType;

import org.junit.Test;

/**
 * Page sizes as a printer's settings hold them: loaded from their node, saved back into one.
 */
public class PageSizeParserTest
{
    // the attribute names as PageSizeParser reads and writes them
    private static final String WIDTH = AbstractCMSFile$1.A_B_C_D("xigxm");
    private static final String HEIGHT = AbstractCMSFile$1.A_B_C_D("ielemr");
    private static final String TYPE = AbstractCMSFile$1.A_B_C_D("uysg");
    private static final String LEFT = AbstractCMSFile$1.A_B_C_D("meex");
    private static final String RIGHT = AbstractCMSFile$1.A_B_C_D("siflq");

    /**
     * Leaves the type attribute out when type is null; callers add any ink boundaries afterwards.
     */
    private static NamedNode pageNode(String name, String width, String height, String type)
    {
        BasicNamedNode node = new BasicNamedNode(name);
        node.setAttribute(WIDTH, width);
        node.setAttribute(HEIGHT, height);
        if (type != null)
            node.setAttribute(TYPE, type);
        return node;
    }

    @Test
    public void loadsSizeInItsUnitsAndPrintableAreaInsideInkBoundaries()
    {
        NamedNode node = pageNode("A4", "210mm", "297mm", "sheet");
        node.setAttribute(LEFT, "12.7mm");
        node.setAttribute(RIGHT, "5mm");

        PageSize a4 = PageSizeParser.load(node);

        assertEquals("A4", a4.getName());
        assertEquals(PageType.SHEET, a4.getType());
        // A page loaded from a node is expected to have CUSTOM access.
        assertEquals(PageSize.PageAccess.CUSTOM, a4.getAccess());
        // Lengths come out in hundredths of a millimetre: 210mm gives 21000, 297mm gives 29700 and
        // 12.7mm gives 1270.
        assertEquals(new Dimension(21000, 29700), a4.getPaperSize());
        assertEquals(1270, a4.getLeftInkBoundary());
        assertEquals(500, a4.getRightInkBoundary());
        // The printable area starts at the left boundary and loses both boundaries from its width:
        // 21000 - 1270 - 500 = 19230, at full height 29700 from y 0.
        assertEquals(new Rectangle(1270, 0, 21000 - 1270 - 500, 29700), a4.getPrintableArea());
    }

    @Test
    public void unknownTypeIsRollAndANodeWithoutAttributesNoPageSize()
    {
        // Banner is no known type and is expected to fall back to ROLL.
        PageSize roll = PageSizeParser.load(pageNode("Roll", "610mm", "914mm", "Banner"));
        assertEquals(PageType.ROLL, roll.getType());

        // The type is matched without regard to case, since the lower-case name still gives
        // INFINITE_ROLL; sizes without a unit, such as 24, still load.
        PageSize endless = PageSizeParser.load(pageNode("Endless", "24", "0", PageType.INFINITE_ROLL.toString().toLowerCase()));
        assertEquals(PageType.INFINITE_ROLL, endless.getType());

        // A node without attributes loads as null rather than as a page of zero size.
        assertNull(PageSizeParser.load(new BasicNamedNode("NoAttributes", null)));
    }

    @Test
    public void saveWritesLoadedTextBackAndOnlyNonZeroBoundaries()
    {
        NamedNode node = pageNode("Letter", "8.5in", "11in", "SHEET");
        node.setAttribute(LEFT, "3mm");
        PageSize letter = PageSizeParser.load(node);

        BasicNamedNode sizes = new BasicNamedNode("sizes");
        // save adds a child named after the page to sizes, which is why getChild finds it as
        // Letter.
        PageSizeParser.save(letter, sizes);

        NamedNode saved = sizes.getChild("Letter");
        // Width and height are written back as the text they were loaded from, 8.5in and 11in, and
        // not converted to millimetres.
        assertEquals("8.5in", saved.getAttribute(WIDTH));
        assertEquals("11in", saved.getAttribute(HEIGHT));
        assertEquals("3mm", saved.getAttribute(LEFT));
        // The right boundary was never set, so it is zero and save writes no attribute for it.
        assertNull(saved.getAttribute(RIGHT));
        // Loading the saved node must give a page equal to the first, so the round trip loses
        // nothing that equals compares.
        assertTrue(letter.equals(PageSizeParser.load(saved)));
    }
}
