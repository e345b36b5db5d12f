/*
 * Contour-tracing work message: it takes an image with its resolution, has a generate step, and
 * exposes the resulting cut paths.
 */
package onyx.core.cutpath.contourtrace;

import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import onyx.core.cutfile.CutPath;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.utils.Resolution;

public interface IContourTrace extends IWorkMessage 
{
	public void setImage(PlanarImage image, Resolution resolution);
	
	public void generate();

	public LinkedList<CutPath> getPaths();
}
