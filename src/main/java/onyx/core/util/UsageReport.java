package onyx.core.util;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import onyx.printer.IMode;

/**
 * Stands in for a report of product usage (a start, a new mode, a print, a cut) to the maker's report
 * server. That server can't be had: submitting always answers FAILURE, which the programs treat as a
 * report that could not be sent.
 */
public class UsageReport
{
	public enum Result
	{
		FAILURE
	}

	/**
	 * A report of a program start.
	 */
	public UsageReport()
	{
	}

	/**
	 * Takes the values of a report and keeps none of them.
	 */
	public UsageReport(Map<String, ? extends Object> values)
	{
	}

	/**
	 * A report of a mode made or edited.
	 */
	public UsageReport(IMode mode)
	{
	}

	/**
	 * Sends the report. There is no report server, so the answer is always FAILURE.
	 */
	public Future<Result> submit()
	{
		// An already completed future, so get() returns FAILURE at once and never blocks.
		return CompletableFuture.completedFuture(Result.FAILURE);
	}
}
