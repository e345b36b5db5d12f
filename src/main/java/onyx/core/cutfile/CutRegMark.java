/*
 * A point carrying a type string; the copy constructor copies its coordinates and type.
 */
package onyx.core.cutfile;

import java.awt.Point;

public class CutRegMark extends Point{
	public String type;
	
	public CutRegMark(int x, int y, String type){
		super(x,y);
		this.type=type;
	}
	
	/*copy constructor*/
	public CutRegMark(CutRegMark reg){
		super(reg.x,reg.y);
		this.type=reg.getType();
	}


	public String getType() {
		return type;
	}

}
