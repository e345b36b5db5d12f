package onyx.cutters.generic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The relative moves and cuts that a generic cutter is sent.
 */
public class GenericCutJobSettingTest
{
	@Test
	public void shortStepsAddUpToTheirScaledSum()
	{
		// scale 0.4: ten steps of 1 cut file unit make 4 device units
		GenericCutJobSetting setting = new GenericCutJobSetting(null);
		setting.getInit();
		int sum = 0;
		for (int i = 0; i < 10; i++)
		{
			String cmd = setting.getLineTo(1, 0).toString();
			// The X step is the text between the two-character command and the comma. Each step is
			// 0.4 alone; summing to 4 shows the fraction is carried, not dropped.
			sum += Integer.parseInt(cmd.substring(2, cmd.indexOf(',')));
		}
		assertEquals(4, sum);
	}
}
