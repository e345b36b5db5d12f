package onyx.cutters.languages.gspgl;

/**
 * A tool of a GSPGL (Gerber) cutter, selected by its tool byte ({@link PlotDataBuilder#ToolSelect}).
 * Tools are made by {@link GSPGL.ToolFactory}.
 */
public class GSPGLTool {

	/** The key of the tool's name. */
	private String name;
	private byte toolByteValue;

	GSPGLTool(String name, byte toolByteValue) {
		this.name = name;
		this.toolByteValue = toolByteValue;
	}

	public String getName() {
		return GSPGL.getString(name);
	}

	public byte getToolByteValue() {
		return toolByteValue;
	}

	@Override
	public boolean equals(Object o) {
		// Equal by tool byte only; the name key plays no part.
		return o instanceof GSPGLTool && ((GSPGLTool) o).toolByteValue == toolByteValue;
	}

	@Override
	public int hashCode() {
		// The byte itself, consistent with equals; negative bytes give negative hashes.
		return toolByteValue;
	}
}
