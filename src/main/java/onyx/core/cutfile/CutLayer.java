package onyx.core.cutfile;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;

/**
 * this class is warper class for CutPath class - backing storage for a cut layer
 *
 */
public class CutLayer implements Serializable {

	/**
	 * public constant defining the weed border cut layer
	 */
	public static final String WEED_BORDER_LAYER_NAME = "CutLayer.WEED_BORDER_LAYER_NAME";
	
	

	/* list of cut paths */
	LinkedList<CutPath> paths = new LinkedList<CutPath>();
	
	/* name of the layer */
	String name = AboutTab.A_B_C_D("");
	
	/* layer is selected */
	boolean selected;

	/* layer is moused over */
	boolean mouseOn;
	
	/* cut layer setting name*/
	private String cutlayersettingname;
	public CutLayer() {
	}

	public CutLayer(String name) {
		this();
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public String getCutLayerSettingName() {
		return this.cutlayersettingname;
	}
	
	public void setCutLayerSettingName(String name) {
		this.cutlayersettingname = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}
	
	public void setMouseOn(boolean on) {
		this.mouseOn = on;
	}
	
	public boolean isMouseOn() {
		return this.mouseOn;
	}
	
	/**
	 * True if any one path is visible; an empty layer reports not visible.
	 */
	public boolean isVisible() {
		boolean rv = false;
		
		for(CutPath cp : this.getPaths()) {
			if(cp.isVisible()) {
				rv = true;
			}
		}
		
		return rv;
	}
	
	public void setVisible(boolean visible) {
		for(CutPath cp: this.getPaths()) {
			cp.setVisible(visible);
		}
	}

	/**
	 * Builds a cut path from the given shape and adds it to the layer.
	 * Nothing is added if no cut path could be built.
	 * @param path shape to cut
	 */
	public void addPath(Shape path) {
		CutPath cp = CutPath.createPath(path);
		
		if(cp != null)
			this.addPath(cp);
	}
	
	/**
	 * Adds a cut path to the layer. Null paths are ignored.
	 * @param path path to cut
	 */
	public void addPath(CutPath path) {
		if(path != null) 
			this.paths.add(path);
	}

	/**
	 * removes a specific cut path from this layer
	 * @param pathToRemove
	 */
	public void removePath(CutPath pathToRemove) {
		if(pathToRemove != null) 
			this.paths.remove(pathToRemove);
	}

	/**
	 * retrieve the number of paths
	 * @return
	 */
	public int getPathCount() {
		return this.paths.size();
	}
	
	/**
	 * @return a COPY of the paths in this layer
	 */
	public LinkedList<CutPath> getPaths(){
		// The list is new but holds the same CutPath objects, so changes to a path still show in
		// the layer.
		return new LinkedList<CutPath>(this.paths);
	}
	
	/**
	 * @return a COPY of the visible paths in this layer
	 */
	public LinkedList<CutPath> getVisiblePaths() {
		LinkedList<CutPath> visPaths = new LinkedList<CutPath>();
		
		for(CutPath cp : this.paths) {
			if(cp.isVisible())
				visPaths.add(cp);
		}
		
		return visPaths;
	}
	
	public Rectangle calculateBoundingBox() {
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		// With no paths the result is Rectangle(MAX_VALUE, MAX_VALUE, -1-MAX_VALUE, ...), so
		// callers must check getPathCount first; the -1 start also means a layer lying wholly at
		// negative coordinates gets maxX/maxY of -1.
		int maxX = -1;
		int maxY = -1;
		
		for(CutPath cp : this.paths) {
			Rectangle r = cp.calculateBoundingBox();
			
			if(r.x < minX) {
				minX = r.x;
			}
			if(r.y < minY) {
				minY = r.y;
			}
			if(r.x+r.width > maxX) {
				maxX = r.x+r.width;
			}
			if(r.y+r.height > maxY) {
				maxY = r.y+r.height;
			}
		}
		
		// Width and height are max edge minus min edge; paths at (0,0,10,10) and (20,5,5,5) give
		// (0,0,25,10).
		return new Rectangle(minX, minY, maxX-minX, maxY-minY);
	}
	
	/**
	 * Produces a cropped version of this layer represented by a new, distinct cut layer.
	 * If no paths remain after crop, the returned collection will contain no paths 
	 * (NOT null)
	 * 
	 * @param bbox box to crop by
	 * @return a cropped version of this layer. Collection will contain no paths NOT null.
	 */
	public CutLayer cropToBox(Rectangle bbox) {
		// The copy keeps only the name; setting name, selection and visibility are not carried
		// over, and paths wholly outside the box are dropped.
		CutLayer cropped = new CutLayer(this.name);
		CutPath clippedPath = null;
		
		for(CutPath p : this.paths) {
			clippedPath = p.cropToBox(bbox);
			if(clippedPath != null) {
				cropped.addPath(clippedPath);
			}
			clippedPath = null;
		}
		
		return cropped;
	}
	
	public CutLayer translate(int dx, int dy)  {
		CutLayer clWork = null;
		CutPath cp = null;

		clWork = new CutLayer(this.name);
		
			// Each translated path gets its source's visibility copied because createPath always
			// starts a path visible.
			for(CutPath path : this.paths) {
				cp = path.translate(dx, dy);
				cp.setVisible(path.isVisible());
				clWork.addPath(cp);
			}
		return clWork;
	}
	
	/**
	 * retrieves the name of this layer -- used for display to users
	 */
	public String toString() {
		return this.getName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cutlayersettingname == null) ? 0 : cutlayersettingname.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		// Paths take part in equality and hashing, so mutating a path's selection or visibility
		// changes this layer's hash while it sits in a hash set.
		result = prime * result + ((paths == null) ? 0 : paths.hashCode());
		result = prime * result + (selected ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CutLayer other = (CutLayer) obj;
		if (cutlayersettingname == null) {
			if (other.cutlayersettingname != null)
				return false;
		} else if (!cutlayersettingname.equals(other.cutlayersettingname))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (paths == null) {
			if (other.paths != null)
				return false;
		} else if (!paths.equals(other.paths))
			return false;
		if (selected != other.selected)
			return false;
		return true;
	}
}
