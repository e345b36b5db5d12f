package onyx.cutters.languages.zcc;

class MethodInfo {
	public String methodName;
	public String methodColor;
	public MethodInfo next;
	public boolean used = false;

	public MethodInfo() {}
}
