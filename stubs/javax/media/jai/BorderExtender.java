// Stand-in for JAI's BorderExtender: the kind of border added around an image (zero, constant, copy,
// reflect, wrap).
package javax.media.jai;

public abstract class BorderExtender implements java.io.Serializable {

	public static final int BORDER_ZERO = 0;
	public static final int BORDER_CONST = 1;
	public static final int BORDER_COPY = 2;
	public static final int BORDER_REFLECT = 3;
	public static final int BORDER_WRAP = 4;

	private final int type;

	BorderExtender(int type) {
		this.type = type;
	}

	public static BorderExtender createInstance(int extenderType) {
		if (extenderType < BORDER_ZERO || extenderType > BORDER_WRAP) {
			throw new IllegalArgumentException("unknown border type " + extenderType);
		}
		if (extenderType == BORDER_CONST) {
			throw new IllegalArgumentException("a constant border needs its values: use BorderExtenderConstant");
		}
		return new BorderExtender(extenderType) {
			private static final long serialVersionUID = 1L;
		};
	}
}
