package onyx.core.cutter;

/**
 * Implement this interface to create eventhandlers which trigger when a custom cut mark has changed
 */
public interface CustomCutMarkChangeListener
{
	abstract void customCutMarkChanged();
}
