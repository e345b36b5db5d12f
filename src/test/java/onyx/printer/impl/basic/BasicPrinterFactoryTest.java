/*
 * Checks BasicPrinterFactory installed as the printer factory of a SystemRepository rooted in a
 * temporary folder. Each test gets the factory through systemFactory and builds printers, media
 * groups and media from it. The tests then check the parent links, name decoding, copying a group
 * through the repository's factory, lookup and defaults of page sizes, and when a media's colour
 * setup makes it editable.
 */
package onyx.printer.impl.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.printer.PageType;
import onyx.repository.IPrinterFactory;
import onyx.repository.SystemRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The printer factory of the system repository builds the printer, media group and media chain the
 * programs work on (modes are left out: a BasicMode needs the screen resolution, so a display).
 */
public class BasicPrinterFactoryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * SystemRepository is a single shared instance, so each test re-initialises it on a new
     * folder. The factory is read back from the repository, so the object the test uses is the
     * repository's factory.
     */
    private IPrinterFactory systemFactory() throws Exception
    {
        File root = folder.newFolder("System");
        SystemRepository.initialize(root);
        SystemRepository.getInstance().setPrinterFactory(new BasicPrinterFactory());
        return SystemRepository.getInstance().getPrinterFactory();
    }

    @Test
    public void factoryBuildsTheChainAndCopiesGroupsThroughIt() throws Exception
    {
        IPrinterFactory factory = systemFactory();
        // The %20 in the name is decoded, so getName gives "Proof Printer".
        IPrinter printer = factory.createPrinter("Proof%20Printer");
        IMediaGroup group = factory.createMediaGroup("Papers", printer);
        // Creating a group or media takes its parent, but the test still adds each one explicitly;
        // getAllMedias and the lookups by name below work on these added children.
        printer.addMediaGroup(group);
        IMedia media = factory.createMedia("Glossy", group);
        group.addMedia(media);

        assertEquals("Proof Printer", printer.getName());
        assertTrue(printer.isActive());
        assertSame(group, media.getMediaGroup());
        assertSame(printer, group.getPrinter());
        // getAllMedias gathers the media across all of the printer's groups; here that is one.
        assertEquals(1, printer.getAllMedias().size());
        assertSame(media, printer.getMediaGroup("Papers").getMedia("Glossy"));

        // copying a group makes the new one through the system repository's factory
        group.copy("Papers Copy");
        IMediaGroup copy = printer.getMediaGroup("Papers Copy");
        assertNotNull(copy);
        assertTrue(copy instanceof BasicMediaGroup);
        assertSame(printer, copy.getPrinter());
        assertEquals(2, printer.getMediaGroups().size());
    }

    @Test
    public void pageSizesAreFoundIgnoringCaseAndTheFirstIsTheDefault() throws Exception
    {
        IPrinter printer = systemFactory().createPrinter("Printer");
        PageSize a4 = new PageSize("A4", "210mm", "297mm", -1, PageType.SHEET, PageSize.PageAccess.FIXED,
                                   null, null, null, null);
        PageSize roll = new PageSize("Roll 44", "44in", "60in", -1, PageType.ROLL, PageSize.PageAccess.FIXED,
                                     null, null, null, null);
        printer.addPageSize(a4);
        printer.addPageSize(roll);
        // Disabling the page size removes it from the enabled list but not from the printer.
        printer.enablePageSize(a4, false);

        // The lower-case name finds "Roll 44", so the lookup ignores case.
        assertSame(roll, printer.getPageSize("roll 44"));
        // The first page size added stays the default even after it is disabled.
        assertSame(a4, printer.getDefaultPageSize());
        assertFalse(printer.isEnabledPageSize(a4));
        // Only the roll is left enabled.
        assertEquals(1, printer.getEnabledPageSizes().size());
    }

    @Test
    public void mediaIsEditableOnlyWithAColourSetupThePrinterHas() throws Exception
    {
        IPrinterFactory factory = systemFactory();
        IPrinter printer = factory.createPrinter("Printer");
        IMediaGroup group = factory.createMediaGroup("Group", printer);
        IMedia media = factory.createMedia("Media", group);

        // CMYK with two spot colours: its process colours are a setup the printer has
        media.setColorInfo(new ColorInfo(6, 2, 0, 0));
        // Passing true makes editability depend on whether the printer has the media's colour
        // setup.
        assertTrue(media.isEditable(true));

        // nine process colours: no setup of the printer matches
        media.setColorInfo(new ColorInfo(9, 0, 0, 0));
        assertFalse(media.isEditable(true));
        // Passing false makes the same media editable even though no setup of the printer matches.
        assertTrue(media.isEditable(false));
    }
}
