package onyx.core.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import onyx.printer.IMode;

/**
 * A report of product usage (a start, a new mode, a print, a cut) for the maker's report server.
 * That server can't be had: submitting collects the report's values and always answers FAILURE,
 * which the programs treat as a report that could not be sent.
 */
public class UsageReport
{
	public enum Result
	{
		SUCCESS, FAILURE
	}

	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * A report of a program start.
	 */
	public UsageReport()
	{
	}

	public UsageReport(Map<String, ? extends Object> values)
	{
		if (values != null)
			this.values.putAll(values);
	}

	/**
	 * A report of a mode made or edited.
	 */
	public UsageReport(IMode mode)
	{
		if (mode != null)
		{
			values.put("mode", mode.getName());
			if (mode.getMedia() != null)
				values.put("media", mode.getMedia().getName());
		}
	}

	/**
	 * Sends the report. There is no report server, so the answer is always FAILURE.
	 */
	public Future<Result> submit()
	{
		return CompletableFuture.completedFuture(Result.FAILURE);
	}
}
