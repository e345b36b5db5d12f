package onyx.framework.utils.fparse;

import java.io.Serializable;
import java.util.Comparator;

/**
* Comparator used by the grammar tree. It never reports two items
* as equal, so no item is dropped as a duplicate on insert.
*/

class FParseComparator implements Comparator<Object>, Serializable 
{
    private static final FParseComparator  instance = new FParseComparator();

	/* private constructor force use of the static getInstance method */
	private FParseComparator()
	{
	}

	public final static FParseComparator getInstance()
	{
	    return instance;
	}
	/*
    * Called for each item added to the tree
    */
	public int compare(Object o1, Object o2) 
	{
		return -1;
	}
    }
// end of class FParseComparator
