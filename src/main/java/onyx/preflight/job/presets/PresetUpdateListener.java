/*
 * Callback, with no arguments, for when presets have been updated.
 */
package onyx.preflight.job.presets;

public interface PresetUpdateListener 
{
  public void presetsUpdated();
}
