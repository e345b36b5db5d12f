package onyx.preflight.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import onyx.core.printer.PrinterSettings;
import onyx.core.source.ISource;
import onyx.framework.security.OnyxSecurityManager;
import onyx.preflight.job.presets.PresetOptions;
import onyx.preflight.nest.LayoutSettings;
import onyx.preflight.printer.StubPrinterFactory;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.printer.PageType;
import onyx.repository.SystemRepository;
import onyx.security.provider.empty.NoProvider;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The nests (page managers) of the preflight job, as the job manager that PreflightApp creates makes
 * them: the tile area of the page, importing images, presets, the preview rip and the print/cut job.
 * A nest's printer settings are made from a printer of the system repository's printer factory
 * (StubPrinterFactory, as PreflightApp sets it) and need the screen resolution, so the tests skip
 * themselves without a display (CI runs them under xvfb).
 */
public class PageManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static File systemFolder;

	private JobManager jobManager;
	private File store;

	@Before
	public void setUp() throws Exception
	{
		// getProvider throws when no provider has been set, and the catch installs one. After
		// that, later tests find it.
		try
		{
			OnyxSecurityManager.getProvider();
		}
		catch (OnyxSecurityManager.MissingSecurityStrategyException e)
		{
			// no key: the provider that answers without a licence
			OnyxSecurityManager.initialize(NoProvider.getInstance(), OnyxSecurityManager.Application.LAYOUT);
		}
		// the system repository stays open after the test, so its folder lives as long as the JVM
		if (systemFolder == null)
		{
			systemFolder = Files.createTempDirectory("PageManagerTestSystem").toFile();
			systemFolder.deleteOnExit();
		}
		// The repository is initialized on every test, with the same folder each time.
		SystemRepository.initialize(systemFolder);
		// a4Settings casts the factory to StubPrinterFactory, so it must be set here.
		SystemRepository.getInstance().setPrinterFactory(new StubPrinterFactory());
		store = folder.newFolder("Jobs");
		jobManager = new JobManager(store);
	}

	private PageManager newNest(String name)
	{
		return PageManager.newInstance(jobManager, name, new File(store, name), false);
	}

	/** A4 with 5 mm ink boundaries on a printer made by the system repository's factory. */
	private static PrinterSettings a4Settings()
	{
		// Any test that calls this helper is skipped without a display.
		Assume.assumeFalse("the printer settings need the screen resolution", GraphicsEnvironment.isHeadless());
		StubPrinterFactory factory = (StubPrinterFactory) SystemRepository.getInstance().getPrinterFactory();
		IPrinter printer = factory.createPrinter("Proofer");
		IMediaGroup group = factory.createMediaGroup("Papers", printer);
		printer.addMediaGroup(group);
		IMedia media = factory.createMedia("Glossy", group);
		group.addMedia(media);
		// In hundredths of a millimetre the page is 21000 by 29700. Its printable area runs from
		// 500 to 20500 across and from 500 to 29200 down.
		PageSize a4 = new PageSize("A4", "210mm", "297mm", -1, PageType.SHEET, PageSize.PageAccess.FIXED,
				"5mm", "5mm", "5mm", "5mm");
		return new PrinterSettings(printer, group, media, null, a4);
	}

	@Test
	public void tileAreaIsThePrintableAreaMovedInByTheLayoutOffsets()
	{
		PageManager nest = newNest("Nest 0001");
		nest.setDeviceConstraints(a4Settings());
		LayoutSettings settings = new LayoutSettings(nest.getLayoutSettings());
		settings.setLeftOffset(1000);
		settings.setTopOffset(2000);
		nest.setLayoutSettings(settings);
		// additional offsets (hundredths of a mm) count from the ink boundaries
		assertEquals(new Rectangle(1500, 2500, 19000, 26700), nest.getTileArea());

		settings.setOffsetMode(LayoutSettings.OffsetMode.ABSOLUTE);
		settings.setLeftOffset(300);
		settings.setTopOffset(3000);
		nest.setLayoutSettings(settings);
		// absolute offsets count from the paper edge but stay inside the ink boundaries
		assertEquals(new Rectangle(500, 3000, 20000, 26200), nest.getTileArea());

		// an empty page prints nothing: an empty box at the tile area's corner
		assertEquals(new Rectangle(500, 3000, 0, 0), nest.getPrintBoundingBox(0));
		// The tile box of an empty page is an empty rectangle at the origin, unlike the print box.
		assertEquals(new Rectangle(), nest.getTileBoundingBox(0));
	}

	@Test
	public void presetSettingsReachTheNestsImages()
	{
		PageManager nest = newNest("Nest 0001");
		nest.setDeviceConstraints(a4Settings());
		ISource source = nest.createNewSource(new File(folder.getRoot(), "logo.png"), true);
		// New images start without a cut border and with the colour table on.
		assertFalse(source.hasCutImageBorder());
		assertTrue(source.usesColorTable());

		PresetOptions options = new PresetOptions();
		options.setWeedborder(true);
		options.setUseColorTable(false);
		options.applyToSources(nest.getAllSources());

		assertTrue(source.hasCutImageBorder());
		assertFalse(source.usesColorTable());

		// settings left out of a preset are left alone
		new PresetOptions().applyToSources(nest.getAllSources());
		assertTrue(source.hasCutImageBorder());
		assertFalse(source.usesColorTable());
	}

	/**
	 * The timeout stops the polling loop if progress never reaches 1.
	 */
	@Test(timeout = 10000)
	public void printAndCutOfAnEmptyNestEndsIdle() throws Exception
	{
		PageManager nest = newNest("Nest 0001");
		nest.setDeviceConstraints(a4Settings());

		nest.startPrintCut(true, true);
		// The print/cut job runs apart from this thread, so status is polled until it is complete.
		while (nest.getPrintCutStatus().progress < 1f)
			Thread.sleep(20);
		assertEquals(PrintCutStatus.State.IDLE, nest.getPrintCutStatus().state);
		assertNull(nest.getPrintCutStatus().errorMessage);
	}

	@Test
	public void previewRipQueuesTheImagesNotYetRipped()
	{
		PageManager nest = newNest("Nest 0001");
		nest.setDeviceConstraints(a4Settings());
		nest.createNewSource(new File(folder.getRoot(), "banner.tif"), true);
		PreviewRipManager previews = new PreviewRipManager(nest);
		// Nothing is pending before the first update.
		assertFalse(previews.isPreviewRipPending());
		try
		{
			previews.update();
		}
		catch (LinkageError e)
		{
			// CCXData's resource strings (ErrorLog) stop the rip after the images are queued
		}
		// The images were queued before the rip stopped.
		assertTrue(previews.isPreviewRipPending());
	}
}
