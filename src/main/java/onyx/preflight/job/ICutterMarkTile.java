/*
 * A page tile that also exposes the cutter mark it carries.
 */
package onyx.preflight.job;

import onyx.core.cutter.ICutterMark;
import onyx.core.page.IPageTile;

/**
 * CutterMarkTile
 *
 */
public interface ICutterMarkTile extends IPageTile {
	
	ICutterMark getMark();
}
