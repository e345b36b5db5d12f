package onyx.cutters.languages.gspgl;

/**
 * Makes the tools of the GSPGL cutters. The tool bytes are this stand-in's numbering (the product names none):
 * the initialization tool (BOMB) is 0, the pen 1, the knife 2.
 */
public class GSPGL$ToolFactory {

	public static GSPGLTool BOMB() {
		return new GSPGLTool("BOMB", (byte) 0);
	}

	public static GSPGLTool PEN() {
		return new GSPGLTool("PEN", (byte) 1);
	}

	public static GSPGLTool KNIFE() {
		return new GSPGLTool("KNIFE", (byte) 2);
	}
}
