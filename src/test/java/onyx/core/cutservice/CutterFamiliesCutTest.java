package onyx.core.cutservice;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.geom.Path2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import onyx.core.comm.IPort;
import onyx.core.comm.MemoryPort;
import onyx.core.comm.TCPIPPort;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.dyss.CutterSettingData;
import onyx.cutters.dyss.DYSSCutJobSetting;
import onyx.cutters.dyss.DYSSCutLayerSetting;
import onyx.cutters.dyss.DYSSCutterDriver;
import onyx.cutters.dyss.DYSSForceSetting;
import onyx.cutters.dyss.DYSSVelocitySetting;
import onyx.cutters.gcc.GCCCutJobSetting;
import onyx.cutters.gcc.GCCCutLayerSetting;
import onyx.cutters.gcc.GCCCutterDriver;
import onyx.cutters.gcc.GCCCutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.cutters.languages.hpgl2.HPGLSettingFactory;
import onyx.cutters.mimaki.MimakiCFCutterDriver;
import onyx.cutters.mimaki.MimakiCutterDriver;
import onyx.cutters.mutoh.sc.SCSeriesCutJobSetting;
import onyx.cutters.mutoh.sc.SCSeriesCutLayerSetting;
import onyx.cutters.mutoh.sc.SCSeriesCutterDriver;
import onyx.cutters.mutoh.sc.SCSeriesCutterSetting;
import onyx.cutters.mutoh.ultima.UltimaCutJobSetting;
import onyx.cutters.mutoh.ultima.UltimaCutLayerSetting;
import onyx.cutters.mutoh.ultima.UltimaCutterDriver;
import onyx.cutters.mutoh.ultima.UltimaCutterSetting;
import onyx.cutters.mutohscpro.SCPROCutterDriver;
import onyx.cutters.mutohscpro.SCProCutJobSetting;
import onyx.cutters.mutohscpro.SCProCutLayerSetting;
import onyx.cutters.mutohscpro.SCProCutterSetting;
import onyx.cutters.mutohscpro.ValueCutCutJobSetting;
import onyx.cutters.mutohscpro.ValueCutCutLayerSetting;
import onyx.cutters.mutohscpro.ValueCutCutterDriver;
import onyx.cutters.mutohscpro.ValueCutCutterSetting;
import onyx.cutters.procut.ProCutCutJobSetting;
import onyx.cutters.procut.ProCutCutLayerSetting;
import onyx.cutters.procut.ProCutCutterDriver;
import onyx.cutters.procut.ProCutCutterSetting;
import onyx.cutters.roland.camm1.CAMM1CutterDriver;
import onyx.cutters.roland.camm1pro.CAMM1ProCXCutterDriver;
import onyx.cutters.summa.P2CCutterDriver;
import onyx.cutters.summa.SummaCutterDriver;
import onyx.cutters.summa.optiscout.OptiSCOUTCutterDriver;
import onyx.cutters.summa.summa_f.SummaFCutterDriver;

/**
 * A cut request of a cut file made here goes, for each cutter family, through the cut service's driver plug-in,
 * the family's driver (made as the family's cutter makes it) and its language to a TCP listener on loopback
 * (the Summa drivers, which wait for the cutter's answer over TCP, to the one-way memory port).
 * The settings are
 * the family's defaults, as its cutter creates them; the families whose default settings look up a localized
 * string when they are made (Mimaki, Roland CAMM-1, OptiSCOUT, Summa F) cut with no settings, and DYSS with no
 * cutter setting, as the layout program's cut requests carry none. The drivers that look
 * one up themselves (Roland VersaCAMM/CJ-SJ/CAMM-1 GX, Graphtec, Gerber Odyssey) stop there and are not here;
 * nor is Zund, whose ZCC writer cannot load (it reads a hidden system property).
 */
@RunWith(Parameterized.class)
public class CutterFamiliesCutTest {

	/** name, a piece of what the square becomes in the family's language, driver, cutter/job/layer settings */
	@Parameters(name = "{0}")
	public static Collection<Object[]> families() {
		// A null driver means settingsDriver makes it from the row's settings, and a null setting
		// means none is passed.
		return Arrays.asList(new Object[][] {
			{ "gcc", "QF!760-2800<QF!2760-2800<", drv(p -> new GCCCutterDriver(p)),
				set(() -> new GCCCutterSetting(gcc())), set(() -> new GCCCutJobSetting(gcc())),
				set(() -> new GCCCutLayerSetting(gcc())) },
			{ "mimaki cf", "2805", drv(p -> new MimakiCFCutterDriver(p, null)), null, null, null },
			{ "mimaki", "QF#805-2805<QF#2805-2805<", drv(p -> new MimakiCutterDriver(p, null)), null, null, null },
			{ "mutoh sc", "QF!7000-2000<QF!7000-7000<", drv(p -> new SCSeriesCutterDriver(p)),
				set(() -> new SCSeriesCutterSetting(100, 60, 4)), set(() -> new SCSeriesCutJobSetting(100, 60, 4)),
				set(() -> new SCSeriesCutLayerSetting(100, 60, 4)) },
			{ "mutoh ultima", "QF!7000-2000<", null,
				set(() -> new UltimaCutterSetting(false, false, 100, 60, 2.5)),
				set(() -> new UltimaCutJobSetting(false, false, 100, 60, 2.5)),
				set(() -> new UltimaCutLayerSetting(false, false, 100, 60, 2.5)) },
			{ "mutoh sc pro", "QF!7000-2000<", null, set(() -> new SCProCutterSetting(100, 60, 2.4)),
				set(() -> new SCProCutJobSetting(100, 60, 2.4)), set(() -> new SCProCutLayerSetting(100, 60, 2.4)) },
			{ "mutoh valuecut", "QF!2800-800<", null, set(() -> new ValueCutCutterSetting(100, 60, 2.4)),
				set(() -> new ValueCutCutJobSetting(100, 60, 2.4)), set(() -> new ValueCutCutLayerSetting(100, 60, 2.4)) },
			{ "procut", "18,0008,000", null, set(() -> new ProCutCutterSetting()), set(() -> new ProCutCutJobSetting()),
				set(() -> new ProCutCutLayerSetting()) },
			{ "roland camm1", "QF!1000-3000<QF!3000-3000<", null, null, null, null },
			{ "roland camm1pro", "QF!5200-800<QF!5200-2800<", null, null, null, null },
			{ "optiscout", "QF!2500-7500<QF!7500-7500<", null, null, null, null },
			{ "summa f", "QF!2500-7500<QF!7500-7500<", null, null, null, null },
			{ "summa", "D2861,861 D2861,2861 ", null, null, null, null },
			{ "summa gerber", "D2861,861 D2861,2861 ", null, null, null, null },
			// HP-GL units of 0.025 mm, relative: the square's 50 mm sides are 2000 units
			{ "dyss", "QF!2000-0<QF!0-2000<", drv(p -> new DYSSCutterDriver(p)), null,
				set(() -> new DYSSCutJobSetting(dyss())), set(() -> new DYSSCutLayerSetting(dyss())) },
		});
	}

	/**
	 * Gives the lambda a target type so it can sit in an Object[] row. Set does the same for the
	 * setting suppliers.
	 */
	private static Function<IPort, ICutterDriver> drv(Function<IPort, ICutterDriver> f) {
		return f;
	}

	private static Supplier<ICutterSetting> set(Supplier<ICutterSetting> s) {
		return s;
	}

	/**
	 * Makes a new list on each call, so the three GCC settings never share one.
	 */
	private static LinkedList<HPGLSetting> gcc() {
		return new LinkedList<HPGLSetting>(Arrays.asList(HPGLSettingFactory.VELOCITY(3, 153, 60, 3, true),
				HPGLSettingFactory.FORCE(5, 600, 30, 5, true)));
	}

	private static Collection<CutterSettingData> dyss() {
		return Arrays.<CutterSettingData>asList(new DYSSForceSetting(1, 30, 20, 1), new DYSSVelocitySetting(1, 60, 30, 1));
	}

	private final String family;
	private final String expected;
	private final Function<IPort, ICutterDriver> driver;
	private final ICutterSetting cutterSetting;
	private final ICutterSetting jobSetting;
	private final ICutterSetting layerSetting;

	public CutterFamiliesCutTest(String family, String expected, Function<IPort, ICutterDriver> driver,
			Supplier<ICutterSetting> cutterSetting, Supplier<ICutterSetting> jobSetting,
			Supplier<ICutterSetting> layerSetting) {
		this.family = family;
		this.expected = expected;
		// Settings are made once per row, so the request, the proxy and the driver all see the
		// same instances.
		this.cutterSetting = cutterSetting == null ? null : cutterSetting.get();
		this.jobSetting = jobSetting == null ? null : jobSetting.get();
		this.layerSetting = layerSetting == null ? null : layerSetting.get();
		// settingsDriver gets the settings already made here, not the suppliers, so it does not
		// build a second set.
		this.driver = driver != null ? driver : settingsDriver(family, this.cutterSetting, this.jobSetting,
				this.layerSetting);
	}

	/** The drivers that the cutter makes from its settings. */
	private static Function<IPort, ICutterDriver> settingsDriver(String family, ICutterSetting c, ICutterSetting j,
			ICutterSetting l) {
		// A missing setting becomes an empty list, never a list that holds null.
		Collection<ICutterSetting> jobs = j == null ? Collections.<ICutterSetting>emptyList()
				: Collections.singletonList(j);
		Collection<ICutterSetting> layers = l == null ? Collections.<ICutterSetting>emptyList()
				: Collections.singletonList(l);
		switch (family) {
		case "mutoh ultima":
			return p -> new UltimaCutterDriver(p, c, jobs, layers, false);
		case "mutoh sc pro":
			return p -> new SCPROCutterDriver(p, c, jobs, layers, false);
		case "mutoh valuecut":
			return p -> new ValueCutCutterDriver(p, c, jobs, layers, false);
		case "procut":
			// The ProCut driver takes only the job settings.
			return p -> new ProCutCutterDriver(p, jobs, false);
		case "roland camm1":
			return p -> new CAMM1CutterDriver(p, c, jobs, layers);
		case "roland camm1pro":
			return p -> new CAMM1ProCXCutterDriver(p, c, jobs, layers);
		case "summa":
			return p -> new SummaCutterDriver(p, c, jobs, layers, false);
		case "summa gerber":
			return p -> new P2CCutterDriver(p, c, jobs, layers, false);
		case "optiscout":
			return p -> new OptiSCOUTCutterDriver(p, c, jobs, layers, false);
		case "summa f":
			return p -> new SummaFCutterDriver(p, c, jobs, layers, false);
		default:
			// A row with neither a driver nor a case here fails when the test instance is built.
			throw new IllegalArgumentException(family);
		}
	}

	/** Marks at the corners of a 200 x 100 mm job, a 50 mm square and a curved path. */
	static CutFile cutFile() {
		CutFile f = new CutFile();
		f.jobName = "job";
		f.fileName = "job_1.xml";
		f.defaultJobSetting = "default";
		f.alignment = CutAlignmentMethod.NONE;
		// In cut file units of 0.01 mm, 20000 x 10000 is the 200 x 100 mm job.
		f.width_mm = 20000;
		f.height_mm = 10000;
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 0, "m"));
		f.addRegistrationMark(new CutRegMark(0, 10000, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 10000, "m"));
		CutLayer l = new CutLayer("cut");
		// The square runs from 2000 to 7000 on both axes, so its sides are 50 mm.
		l.addPath(CutPath.createPath(new LinkedList<Point>(Arrays.asList(new Point(2000, 2000), new Point(7000, 2000),
				new Point(7000, 7000), new Point(2000, 7000), new Point(2000, 2000)))));
		// A cubic from (9000,2000) to (15000,8000), added as a shape, so each driver also has to
		// handle a curve.
		Path2D.Double curve = new Path2D.Double();
		curve.moveTo(9000, 2000);
		curve.curveTo(12000, 2000, 15000, 5000, 15000, 8000);
		l.addPath(curve);
		f.addLayer(l);
		return f;
	}

	/** Collects what the cutter is sent, over any number of connections. */
	static class Listener implements Runnable {
		final ServerSocket server;
		final ByteArrayOutputStream received = new ByteArrayOutputStream();

		Listener() throws IOException {
			// A backlog of 5 lets a driver open several connections in a row.
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		}

		public void run() {
			try {
				while (true) {
					// Connections are read one after another and appended in order. Each one is
					// read until the sender closes it.
					try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) > 0) {
							// Locked because the test thread reads received, possibly before this
							// thread has ended if the join times out.
							synchronized (received) {
								received.write(b, 0, n);
							}
						}
					}
				}
			} catch (IOException closed) {
				// listener closed
			}
		}
	}

	/**
	 * The cutter as the cut service sees it: its driver, on the test's port, and its settings. Every family's
	 * own cutter stops while it is made, at ErrorLog (a hidden string stops it), which its setting and port
	 * managers call when they load and save: this proxy stands for it.
	 */
	private ICutter cutter(final IPort port) {
		// Only the methods listed are answered. Any other call throws, with the method's name, so
		// a new call from the plug-in fails the test visibly.
		return (ICutter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ICutter.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "createDriver":
						return driver.apply(port);
					case "getCutJobSettings":
						// Lists like settingsDriver's: empty when the row has no setting.
						return jobSetting == null ? Collections.emptyList() : Collections.singletonList(jobSetting);
					case "getCutLayerSettings":
						return layerSetting == null ? Collections.emptyList() : Collections.singletonList(layerSetting);
					case "getCutLayerSetting":
						return layerSetting;
					case "getCutterSetting":
						return cutterSetting;
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}

	@Test(timeout = 30000)
	public void cutJobReachesThePort() throws Exception {
		Listener listener = new Listener();
		Thread t = new Thread(listener);
		t.start();
		// the Summa drivers wait up to two minutes for the cutter's answer on a TCP port: they get the one-way
		// memory port
		MemoryPort memory = new MemoryPort();
		// "summa", "summa gerber" and "summa f" match here and use the memory port. "optiscout"
		// does not match and goes over TCP.
		boolean tcp = !family.startsWith("summa");
		IPort port = tcp ? new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(),
				listener.server.getLocalPort()) : memory;

		// The request carries the same setting instances that the proxy returns.
		CutRequest request = new CutRequest("job", cutFile(), cutter(port), cutterSetting, jobSetting, layerSetting,
				ICutterDriver.Rotate.ROTATE_0);
		final LinkedList<Exception> failures = new LinkedList<Exception>();
		// doCut reports failures to the listener instead of throwing, so they are collected and
		// asserted empty below.
		boolean done = new DriverCutServicePlugin().doCut(request, new ICutStatusListener() {
			public void handleCutException(Exception exception) {
				failures.add(exception);
			}

			public void cutStatusUpdated(float percentComplete) {
			}
		});
		// Gives the listener time to drain the last connection. Closing the server then ends its
		// accept loop, and join waits at most 5 s.
		Thread.sleep(200);
		listener.server.close();
		t.join(5000);

		byte[] bytes = tcp ? listener.received.toByteArray() : memory.getWriteBufferBytes();
		// ISO-8859-1 maps every byte to one char, so any output decodes and contains() compares
		// byte for byte.
		String sent = new String(bytes, StandardCharsets.ISO_8859_1);
		assertTrue(done);
		assertTrue(failures.toString(), failures.isEmpty());
		assertTrue(family + " sent " + sent, sent.contains(expected));
	}
}
