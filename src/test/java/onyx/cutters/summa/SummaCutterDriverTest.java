/*
 * Checks that the Summa driver can open and close an automatically aligned file with four
 * registration marks when it holds no job setting. The driver is built with null and empty setting
 * lists, and the test passes if neither call throws.
 */
package onyx.cutters.summa;

import java.util.Collections;

import org.junit.Test;

import onyx.core.comm.MemoryPort;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.ICutterSetting;

public class SummaCutterDriverTest {

	/** As after loadJobSettings with a manual setting, which sets no job setting. */
	@Test
	public void withoutJobSettingOpensAutomaticallyAlignedFile() throws Exception {
		MemoryPort port = new MemoryPort();
		SummaCutterDriver driver = new SummaCutterDriver(port, null, Collections.<ICutterSetting>emptyList(),
				Collections.<ICutterSetting>emptyList(), false);
		CutFile f = new CutFile();
		f.fileName = "job_1.xml";
		f.alignment = CutAlignmentMethod.AUTOMATIC;
		f.addRegistrationMark(new CutRegMark(0, 0, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 0, "m"));
		f.addRegistrationMark(new CutRegMark(0, 10000, "m"));
		f.addRegistrationMark(new CutRegMark(20000, 10000, "m"));
		driver.open(f);
		driver.close();
	}
}
