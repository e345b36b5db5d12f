package onyx.framework.media.jai.operator;

/**
 * this is the opengl render settings, the parameter
 * used by the opengl render operation
 */
public class OpenGLRenderSettings {
	public OpenGLRenderSettings(){

	}
}
