package onyx.cutters.languages.dmpl;

/**
 * A tool of a DMPL cutter, selected by its tool number.
 */
public class DMPLTool {

	/** The tools, with the number by which the cutter selects them. */
	public enum Type {
		/**
		 * The numbers are not contiguous (5 is skipped), so ordinal() must never stand in for the
		 * tool number.
		 */
		BALLPOINT(0), DRAG_KNIFE(1), POUNCER(2), TANGENTIAL_KNIFE(3), T_DRAG_KNIFE(4), FLEX_CUT(6);

		private final int number;

		private Type(int number) {
			this.number = number;
		}
	}

	private Type type;

	public DMPLTool(Type type) {
		this.type = type;
	}

	/**
	 * One new tool per type, in the same order; an empty array gives an empty array.
	 */
	public static DMPLTool[] getTools(Type[] types) {
		DMPLTool[] tools = new DMPLTool[types.length];
		for (int i = 0; i < types.length; i++) {
			tools[i] = new DMPLTool(types[i]);
		}
		return tools;
	}

	/** The value of the tool setting, the tool's number. */
	public String getToolCommand() {
		return Integer.toString(type.number);
	}

	/** The name of the tool shown to the user. */
	public String getToolName() {
		return DMPL.getString(type.name());
	}

	@Override
	public String toString() {
		return getToolName();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash go by type only, so two tools of the same type are interchangeable in
		// sets and maps.
		return o instanceof DMPLTool && ((DMPLTool) o).type == type;
	}

	@Override
	public int hashCode() {
		return type.hashCode();
	}
}
