package onyx.preflight.job.presets;

import javax.swing.JComponent;

/**
 * A named set of settings that can be applied to images. Presets are told apart by name.
 */
public class Preset
{
	private String name;
	private String description;
	private PresetOptions presetOptions;

	public Preset(String name, String description, PresetOptions presetOptions)
	{
		this.name = name;
		this.description = description;
		this.presetOptions = presetOptions;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public PresetOptions getPresetOptions()
	{
		return presetOptions;
	}

	/**
	 * A new panel that sums up the preset's settings.
	 */
	public JComponent getSummaryUI()
	{
		return new PresetSummaryPanel(this);
	}

	/**
	 * Presets are equal by name alone, whatever their description or options, so a set keeps one
	 * preset per name; two null names are equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Preset))
			return false;
		String other = ((Preset) o).name;
		return name == null ? other == null : name.equals(other);
	}

	/**
	 * Hashes the name only, to match equals; a null name hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}
}
