package onyx.core.cutservice;

import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.function.BiFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import onyx.core.comm.IPort;
import onyx.core.comm.TCPIPPort;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterType;
import onyx.cutters.gcc.GCCCutterDriver;
import onyx.cutters.gcc.GCCCutterType;
import onyx.cutters.generic.GenericCutterDriver;
import onyx.cutters.generic.GenericCutterType;
import onyx.cutters.generichpgl.GenericHPGLCutterDriver;
import onyx.cutters.generichpgl.GenericHPGLCutterType;
import onyx.cutters.gerber.OdysseyCutterDriver;
import onyx.cutters.gerber.OdysseyCutterType;
import onyx.cutters.ioline.IolineCutterDriver;
import onyx.cutters.ioline.IolineSmarTracCutterType;
import onyx.cutters.mimaki.MimakiCFCutterDriver;
import onyx.cutters.mimaki.MimakiCFCutterType;
import onyx.cutters.mimaki.MimakiCG130FXCutterType;
import onyx.cutters.mimaki.MimakiCutterDriver;
import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.cutters.mutoh.sc.SCSeriesCutterDriver;
import onyx.cutters.mutohscpro.SCPROCutterDriver;
import onyx.cutters.mutohscpro.SCPROCutterType;
import onyx.cutters.mutohscpro.ValueCutCutterDriver;
import onyx.cutters.mutohscpro.ValueCutCutterType;
import onyx.cutters.procut.ProCutCutterDriver;
import onyx.cutters.procut.ProCutCutterType;
import onyx.cutters.roland.camm1.CAMM1CutterDriver;
import onyx.cutters.roland.camm1.CAMM1CutterType;
import onyx.cutters.roland.camm1pro.CAMM1ProCXCutterDriver;
import onyx.cutters.roland.camm1pro.CAMM1ProCutterType;
import onyx.cutters.roland.camm1pro.CAMM1ProGXCutterDriver;
import onyx.cutters.roland.camm1pro.CAMM1ProGXCutterType;
import onyx.cutters.roland.cjsj.RolandCJSJCutterDriver;
import onyx.cutters.roland.cjsj.RolandCJSJCutterType;
import onyx.cutters.roland.versacamm.RolandVSCutterType;
import onyx.cutters.roland.versacamm.VersaCAMMCutterDriver;
import onyx.cutters.summa.P2CCutterDriver;
import onyx.cutters.summa.SummaCutterDriver;
import onyx.cutters.summa.gerber.P2C600CutterType;
import onyx.cutters.summa.optiscout.OptiSCOUTCutterDriver;
import onyx.cutters.summa.optiscout.OptiSCOUTCutterType;
import onyx.cutters.summa.summa.SummaSignD750CutterType;
import onyx.cutters.summa.summa_f.SummaFCutterDriver;
import onyx.cutters.summa.summa_f.SummaFCutterType;

/**
 * A cut request of a cut file made here goes, for each cutter family, through the cut service's driver plug-in,
 * the family's driver and its language to a TCP listener on loopback. The cutter is the family's own, made by
 * its cutter type; only its port is the loopback one (the cutters pick their port from their saved port
 * settings).
 */
@RunWith(Parameterized.class)
public class CutterFamiliesCutTest {

	@Parameters(name = "{0}")
	public static Collection<Object[]> families() {
		return Arrays.asList(new Object[][] {
			{ "generic", new GenericCutterType(), drv((c, p) -> new GenericCutterDriver(p, c.createCutterSetting())) },
			{ "generichpgl", new GenericHPGLCutterType(), drv((c, p) -> new GenericHPGLCutterDriver(p)) },
			{ "gcc", new GCCCutterType(), drv((c, p) -> new GCCCutterDriver(p)) },
			{ "gerber", new OdysseyCutterType(), drv((c, p) -> new OdysseyCutterDriver(p, c.createCutJobSetting())) },
			{ "ioline", new IolineSmarTracCutterType(), drv((c, p) -> new IolineCutterDriver(p, c.createCutterSetting())) },
			{ "mimaki cf", new MimakiCFCutterType(), drv((c, p) -> new MimakiCFCutterDriver(p, c.createCutJobSetting())) },
			{ "mimaki", new MimakiCG130FXCutterType(), drv((c, p) -> new MimakiCutterDriver(p, c.createCutJobSetting())) },
			{ "mutoh sc", new GerberFasTrack1000CutterType(), drv((c, p) -> new SCSeriesCutterDriver(p)) },
			{ "mutoh sc pro", new SCPROCutterType(), drv((c, p) -> new SCPROCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
			{ "mutoh valuecut", new ValueCutCutterType(), drv((c, p) -> new ValueCutCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
			{ "procut", new ProCutCutterType(), drv((c, p) -> new ProCutCutterDriver(p, c.getCutJobSettings(), false)) },
			{ "roland camm1", new CAMM1CutterType(), drv((c, p) -> new CAMM1CutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings())) },
			{ "roland camm1pro", new CAMM1ProCutterType(), drv((c, p) -> new CAMM1ProCXCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings())) },
			{ "roland camm1pro gx", new CAMM1ProGXCutterType(), drv((c, p) -> new CAMM1ProGXCutterDriver(p,
					c.getCutterSetting(), c.getCutJobSettings(), c.getCutLayerSettings(), 4)) },
			{ "roland cjsj", new RolandCJSJCutterType(), drv((c, p) -> new RolandCJSJCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings())) },
			{ "roland versacamm", new RolandVSCutterType(), drv((c, p) -> new VersaCAMMCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings())) },
			{ "summa", new SummaSignD750CutterType(), drv((c, p) -> new SummaCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
			{ "summa gerber", new P2C600CutterType(), drv((c, p) -> new P2CCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
			{ "optiscout", new OptiSCOUTCutterType(), drv((c, p) -> new OptiSCOUTCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
			{ "summa f", new SummaFCutterType(), drv((c, p) -> new SummaFCutterDriver(p, c.getCutterSetting(),
					c.getCutJobSettings(), c.getCutLayerSettings(), false)) },
		});
	}

	private static BiFunction<ICutter, IPort, ICutterDriver> drv(BiFunction<ICutter, IPort, ICutterDriver> f) {
		return f;
	}

	private final String family;
	private final ICutterType type;
	private final BiFunction<ICutter, IPort, ICutterDriver> driver;

	public CutterFamiliesCutTest(String family, ICutterType type, BiFunction<ICutter, IPort, ICutterDriver> driver) {
		this.family = family;
		this.type = type;
		this.driver = driver;
	}

	/** Marks at the corners of a 200 x 100 mm job, a 50 mm square and a curved path. */
	static CutFile cutFile() {
		CutFile f = new CutFile();
		f.jobName = "job";
		f.fileName = "job_1.xml";
		f.defaultJobSetting = "default";
		f.alignment = CutAlignmentMethod.NONE;
		f.width_mm = 20000;
		f.height_mm = 10000;
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 0, "m"));
		f.addRegistrationMark(new CutRegMark(0, 10000, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 10000, "m"));
		CutLayer l = new CutLayer("cut");
		l.addPath(CutPath.createPath(new LinkedList<Point>(Arrays.asList(new Point(2000, 2000), new Point(7000, 2000),
				new Point(7000, 7000), new Point(2000, 7000), new Point(2000, 2000)))));
		java.awt.geom.Path2D.Double curve = new java.awt.geom.Path2D.Double();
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
		int connections;

		Listener() throws IOException {
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		}

		public void run() {
			try {
				while (true) {
					try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
						connections++;
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) > 0) {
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

	@Test(timeout = 60000)
	public void cutJobReachesThePort() throws Exception {
		File settings = Files.createTempDirectory("cutters").toFile();
		type.useSettings(settings);
		ICutter cutter = type.createCutterInstance("cutter");
		Listener listener = new Listener();
		Thread t = new Thread(listener);
		t.start();
		IPort port = new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(), listener.server.getLocalPort());
		ICutter loopbackCutter = (ICutter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICutter.class }, (proxy, m, args) -> {
					if (m.getName().equals("createDriver")) {
						return driver.apply(cutter, port);
					}
					try {
						return m.invoke(cutter, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});

		CutRequest request = new CutRequest("job", cutFile(), loopbackCutter, cutter.createCutterSetting(),
				cutter.createCutJobSetting(), cutter.createCutLayerSetting(), ICutterDriver.Rotate.ROTATE_0);
		final LinkedList<Exception> failures = new LinkedList<Exception>();
		boolean done = new DriverCutServicePlugin().doCut(request, new ICutStatusListener() {
			public void handleCutException(Exception exception) {
				failures.add(exception);
			}

			public void cutStatusUpdated(float percentComplete) {
			}
		});
		Thread.sleep(300);
		listener.server.close();
		t.join(5000);

		String sent = new String(listener.received.toByteArray(), StandardCharsets.ISO_8859_1);
		System.out.println(family + " " + done + " " + listener.connections + " [" + sent.replaceAll("[^\\x20-\\x7e]", ".") + "]");
		assertTrue(done);
		assertTrue(family + " sent nothing", sent.length() > 0);
	}
}
