package onyx.crate;

import java.util.ArrayList;
import java.util.Collection;

import onyx.crate.image.Image;
import onyx.crate.utils.CrateDimension;

import org.w3c.dom.Node;

public class Layout extends CrateObject
{
	/** The name of the Layout */
	private String name;
	
	/** The id of the Layout */
	private String id;
	
	/** The Dimension of the Layout */
	private CrateDimension size;
	
	/** Collection of Images that are on the Layout */
	private Collection<Image> images = new ArrayList<Image>();
	
	public Layout()
		{ super(); }

	/**
	 * Sets the Layout name
	 * @param name Name of the Layout
	 */
	public void setName(String name)
		{ this.name = name; }
	
	/**
	 * Getter for the Name of the Layout
	 * @return String representing the name of the Layout
	 */
	public String getName()
		{ return(name); }
	
	/**
	 * Sets the Layouts ID
	 * @param id ID of the Layout
	 */
	public void setId(String id)
		{ this.id = id; }
	
	/**
	 * Gets the Layout ID
	 * @return String representing the id of the layout
	 */
	public String getId()
		{ return(id); }
	
	/**
	 * Sets the Size of the layout
	 * @param size
	 */
	public void setSize(CrateDimension size)
		{ this.size = size; }
	
	/**
	 * Gets the size of the Layout
	 * @return
	 */
	public CrateDimension getSize()
		{ return(size); }
	
	/**
	 * Adds an Image to the Layout
	 * @param image Image to add to the Layout
	 * @return boolean True on success
	 */
	public boolean addImage(Image image)
		{ return(images.add(image)); }

	/**
	 * Sets the Images for the Layout
	 * @param images Images for the Layout
	 */
	public void setImages(Collection<Image> images)
		{ this.images = images; }
	
	/**
	 * Getter for the Images in the Layout
	 * @return Collection<Image>
	 */
	public Collection<Image> getImages()
		{ return(images); }
	
	/**
	 * Removes an Image from the Layout
	 * @param image Image to remove from the Layout
	 * @return boolean True on success
	 */
	public boolean removeImage(Image image)
		{ return(images.remove(image)); }
	
	/**
	 * ToString for the Layout
	 * @return String The Layout as a String
	 */
	@Override
	public String toString()
		{ return(indentString(0)); }

	/**
	 * ToString for the Layout, indent level given
	 * @param spaces Spaces for the indent level
	 * @return String The Layout as a String with indent level
	 */
	public String indentString(int spaces)
	{
		String space = Crate.decode("");
		for(int x = 0; x < spaces; x++)
			space = space + Crate.decode("");
		
    StringBuilder str = new StringBuilder();
		str.append(space + Crate.decode("") + getName() + Crate.decode("") );
		str.append(space + Crate.decode("") + getId() + Crate.decode(""));
		str.append(space + Crate.decode("") + getSize() + Crate.decode(""));
		
		if(getData().size() > 0)
		{
			str.append(space + Crate.decode(""));
			for(Object data : getData())
				if(data instanceof Node)
					str.append(space + Crate.decode("") + ((Node)data).getNamespaceURI() + Crate.decode("") + ((Node)data).getNodeName() + Crate.decode(""));
		}
		
		for(Image image : getImages()) 
			str.append(image.indentString(spaces + 2));
		
		return(str.toString());
	}
}
