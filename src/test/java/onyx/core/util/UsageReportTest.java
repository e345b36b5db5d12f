package onyx.core.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Sending a usage report: there is no report server, so the answer is a failure.
 */
public class UsageReportTest
{
	@Test
	public void reportAnswersFailure() throws Exception
	{
		Map<String, String> values = new HashMap<String, String>();
		values.put("cutter", "model");
		assertEquals(UsageReport.Result.FAILURE, new UsageReport(values).submit().get());
	}
}
