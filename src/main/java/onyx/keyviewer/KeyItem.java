/*
 * Tree node for the key viewer that holds a resource ID, a display name, an optional value and a
 * list of child items. The name is either the localized string for the resource ID or the ID
 * itself, chosen at construction by the translate flag. toString builds the label from the name,
 * any non-Boolean value and a concurrency count when one is set.
 */
package onyx.keyviewer;

import java.util.ArrayList;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * Key item class
 *
 *
 */
@LanguageResourceKey("keyviewer")
public class KeyItem
{
	protected String resourceID;
	protected String name;
	protected Object value;
    protected boolean translate;
    /**
     * -1 means no count is set; toString appends the count only when it is zero or greater.
     */
    protected int totalnumofconcurrencies = -1;

	private ArrayList<KeyItem> itemList;

	public KeyItem(String resourceID, boolean translate)
    {
		this(resourceID, translate, null);
	}

	public KeyItem(String resourceID, boolean translate, Object value)
    {
		this.resourceID = resourceID;
		// Lookup happens only here, so later language changes don't refresh name; only setName
		// replaces it.
		if (translate)
			this.name = getString(resourceID);
		else
			this.name = resourceID;
        this.translate = translate;
		this.value = value;
		itemList = new ArrayList<KeyItem>();
	}

    public String getResourceID()
    {
        return this.resourceID;
    }

	public void setName(String name)
    {
		this.name = name;
	}

	public String getName()
    {
		return this.name;
	}

    public boolean isTranslated()
    {
        return translate;
    }

	public void setValue(Object value)
    {
		this.value = value;
	}

	public Object getValue()
    {
		return this.value;
	}

	public void addKeyItem(KeyItem keyItem)
    {
		this.itemList.add(keyItem);
	}

	public void removekeyItem(KeyItem keyItem)
    {
		this.itemList.remove(keyItem);
	}

	public ArrayList<KeyItem> getKeyItems()
    {
		// Returns the internal list itself, so changes made by callers alter this item's children
		// directly.
		return this.itemList;
	}

	@Override
	public String toString()
    {
		String text = name;

		// Null and Boolean values are both left out of the label.
		if ((value != null) && !(value instanceof Boolean))
        {
			text = text + KeyDate.transform(";\"") + value;
		}
        if (totalnumofconcurrencies >= 0)
        {
			// The count is placed between two transformed separators, after the name and any
			// value.
			text = text + KeyDate.transform(")") + totalnumofconcurrencies + KeyDate.transform("*");
        }

		return text;
	}

    public void setTotalNumOfConcurrencies(int num)
    {
        this.totalnumofconcurrencies = num;
    }

    public int getTotalNumOfConcurrencies()
    {
        return this.totalnumofconcurrencies;
    }

    /**
     * Get language resource string based on resource-id.
     *
     * @param id   the resource ID.
     * @return     the corresponding string.
     */
    private static String getString(String id)
    {
        return ResourceProvider.Factory.getInstance().getString(KeyItem.class, id);
    }
}
