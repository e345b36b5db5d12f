package onyx.printer;

/**
 * The progress of a print job, as the print services report it while the job runs.
 */
public interface PrintSettings
{
    /**
     * The percentage is a double; no range is enforced by this interface.
     */
    public double getCompletedPercent();

    public void setCompletedPercent(double percent);

    public long getRemainingMilliseconds();

    public void setRemainingMilliseconds(long milliseconds);
}
