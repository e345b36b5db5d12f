package onyx.framework.utils.fparse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.Stack;

import unnamed.Listener;

/**
 * FParse builds and houses a grammar tree for a given text file. Each FParse instance processes
 * a single file.  The FParse class also provides a means for a programmer to query the tree 
 * after it has been built. Items may be queried by either its node name(s), or value.<p>
 * 
 * If an invalid path through a tree occurs, a null will be returned.<p>
 */
public class FParse implements Serializable
{
	private String 				strFile;				// File to parse
	private FParseTokenizer 	stream;					// Tokenizer to scan file
	private BufferedReader 		reader;					// BufferedReader passed to StreamTokenizer

	private FParseTreeSet		tree;					// Net effect of tree root
	private double 				flag;					// Flag characters are found
	private int 				flagVal;				// Value of flag
    private StringBuffer        strFlag;                // Formatted string

    private FParseTreeSet		childTree;				// Next child tree
    private Stack<FParseTreeSet>			stack;					// Stack to track tree nesting{
	private boolean				leftParen;				// Flag when previous token was a {
    private Stack<Integer>				nestStack;				// Track nesting of parings
	private int					token;					// Next token to process
	private boolean				ignoreQuote;			// Ignore next quote after entry to leaf

	/**
	* FParse constructor for a named file.
	* @param strFile		File to parse
	*/
	public FParse(String strFile) 
	{
		this.strFile = strFile;
	}

	/**
	* FParse constructor.
	* @param s			Stream to parse
	*/
	public FParse(InputStream s)
	{
		strFile = Listener.A_B_C_D("");
		reader = new BufferedReader(new InputStreamReader(s));
		stream = new FParseTokenizer(reader);
		stream.wordChars('_', '_');
	}

	public void open() throws java.io.FileNotFoundException {
		if (stream != null)
			return;
		if (!(new File(strFile)).exists())
			throw new FileNotFoundException();
		FileReader fr = new FileReader(strFile);
		this.reader = new BufferedReader(fr);
		stream = new FParseTokenizer(this.reader);
		stream.wordChars('_', '_');
	}

	public void close()
	{
		if (reader == null)
			return;
		try
		{
			reader.close();
		}
		catch (java.io.IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	* Part of the parsing process.
	* @param s		Identifier to add to tree
	*/
	private void doIdentifier (String s)
	{
		leftParen = false;
		
		FParseTreeSet t = null;
		if (stack.empty()) 
		{
			if (tree == null)
				tree = new FParseTreeSet(Listener.A_B_C_D("sonx"), FParseComparator.getInstance());
			t = tree;				// This is the top of the tree
			stack.add(t);
		}
		else 
			t = stack.peek();
        
		if (stream.getQuote() || stream.getXflag()) 
		{
            ignoreQuote = false;
            char[] chVal = stream.sval.toCharArray();
            if (chVal != null && chVal.length > 0 && chVal[chVal.length-1] == '`')
            {
                chVal[chVal.length-1] = '"';
                ignoreQuote = true;
                t.addToVector(new String(chVal));
            }
            else
                t.addToVector(new String(stream.sval));
            
            stream.setQuote(false);
            stream.setXflag(false);
        }
        else 
		{
            if (s == null)
				childTree = new FParseTreeSet(new String(stream.sval), FParseComparator.getInstance());
            else
                childTree = new FParseTreeSet(new String(s), FParseComparator.getInstance());
            t.add(childTree);
            stack.add(childTree);
        }
    }

	/**
	* Part of the parsing process.
	*/
	private void parseFlag () throws java.io.IOException  
	{
		leftParen = false;
		
		flag = stream.nval;
        flagVal = (new Double(flag)).intValue();		// Truncate
		strFlag.delete(0, strFlag.length());
		strFlag.append(Integer.toString(flagVal));

        try 
		{
        	token = stream.nextToken();
           	/* if something other than a digit follows the flag, this ends up */
			/* as a word character. words and numbers are not concatonated */
			/* - only contiguous digits are accepted */
        }
		catch (java.io.IOException e)
		{
        	throw e;
        }
        
		if ((stream.ttype) == StreamTokenizer.TT_WORD)
			strFlag.append(stream.sval);
		else
			stream.pushBack();
		
		StringBuffer strTemp = new StringBuffer();
		
		if (strFlag.length() < 8)
		{
			for (int i=0; i<(8 - strFlag.length()); i++)
				strTemp.append(Listener.A_B_C_D("1"));
			
			strTemp.append(strFlag);
		}
		else
			strTemp = strFlag;
		
        if (!stack.empty())
			stack.peek().addToVector(strTemp.toString());
    }
	
	/**
    * Part of the parsing process.
    */
    private void doLeftParen() throws java.io.IOException 
	{
		if (!nestStack.empty()) 
		{
           	Integer i = nestStack.pop();
           	i = new Integer (i.intValue() +1);
           	nestStack.add(i);
       	}
		
        if (leftParen) 
		{
           	leftParen = false;
           	
    		/* find out where this token ends */
            try 
			{
               	token = stream.nextToken();     
           	}
			catch (java.io.IOException e)
			{
         		throw e;
           	}
            
			stream.pushBack();
        	Integer i = new Integer (2);    // 2nd of nested lfParen 
        	nestStack.add(i);
       	}
		else 
			leftParen = true;   // 1st of nested lfParen
	}
	
	/**
    * Part of the parsing process.
    */
    private void doRightParen() 
	{
		if (!nestStack.empty()) 
		{
			Integer i = nestStack.pop();
			i = new Integer (i.intValue() -1);
			nestStack.add(i);
		}
		
		if (nestStack.empty() && !stack.empty()) 
		{ 
			stack.pop();				// Being fail safe
		}
		else 
		{
            Integer i = null;
            if (!nestStack.empty()) 
			{
                i = nestStack.peek();
            }
            
			if (i != null && i.intValue() >= 2)
                if (!stack.empty())
					stack.pop();
                
            if (i !=null && i.intValue() == 0 && !nestStack.empty()) 
			{
            	nestStack.pop();
            }
        }
	}
	
	/**
    * Part of the parsing process.
    */
    private void doNumber () throws java.io.IOException 
	{
		double nval = stream.nval;
		leftParen = false;
		
    	try 
		{	 
	   		boolean flagSet = stream.getFlag();
			token = stream.nextToken();
			if (flagSet)
				stream.setFlag(true);         
	   	}
		catch (java.io.IOException e) 
		{
	   		throw e;
	   	}
		
		stream.pushBack();
		if (token == '{') 		// See if next is a brace following a number
			doIdentifier(Integer.toString( (int) (stream.nval)));
		else 
		{
			if (!stack.empty())
				stack.peek().addToVector(new Double(nval));
		}
	}
	
	/**
    * This drives building of the parse tree from the input file.
    * The parse tree is used to extract data as needed.
    */
    public void createTree () 
	{
		
        flag = 0;
        stack = new Stack<FParseTreeSet>();
        leftParen = false;
        nestStack = new Stack<Integer>();
        strFlag = new StringBuffer();
		
        // A read error ends parsing
    	try 
		{	 
	        do 
			{
                token = stream.nextToken();

                /* Flag characters are found. They can be either digits
				* (legitimate) or words. Also words and numbers are not
				* concatonated.
				*/
				if (stream.getFlag())
          			parseFlag();  
                else if (token == '{')
                    doLeftParen();
                else if (stream.ttype == StreamTokenizer.TT_WORD || stream.ttype == '"') 
				{
                    // Sometimes, we get quotes around empty strings, ignore
                    // double quote
                    if (stream.sval.length() !=0 || ignoreQuote == false)
                        doIdentifier(null);
                    // this handles having an empty string that has quotes ("")
					// we want to ignore the second quote
                    if (stream.sval.length() == 0 && ignoreQuote == true)
                        ignoreQuote = false;
                }
                else if (token == '}') 
                    doRightParen();
                else if (stream.ttype == StreamTokenizer.TT_NUMBER)
                    doNumber();      
	        }
			while (token != StreamTokenizer.TT_EOF);	// Loop till EOF
        }
		catch (java.io.IOException e) 
		{
            System.out.println(e);      
        }
		
        // Trailing stack unbalance
        if (!stack.empty())
			stack.pop();				// Being fail safe
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////
	
	/**
    * Returns the name of the specified file.
    */
    public String getFileName() 
	{
		return strFile;
	}
	
	/**
    * Returns an array of objects based on the name provided
	* held in the FParseTreeNodeData class. The values are 
	* returned in the order in which thay are found.
    * @param name		Object key
    * @return
    */
    public Object[] getObjects(String name) 
	{
		if (tree == null)
			return null;
		return tree.getObjects(name);
	}

	/**
    * Returns an array of objects based on the name provided
	* held in the FParseTreeNodeData class. The values are 
	* returned in the order in which thay are found.
    * @param name		Object key
	* @param occ		Which occurrence to return
    * @return
    */
    public Object[] getObjects(String name, int occ) 
	{
		if (tree == null)
			return null;
		return tree.getObjects(name, occ);
	}

	/**
    * Returns an array of objects after finding the top node.
	* held in the FParseTreeNodeData class. The values are 
	* returned in the order in which thay are found.
    * @param name 
    * @return
    */
    public Object[] getObjects(String[] name, int occ) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getObjects(name[name.length-1], occ);
	}
	
	/**
    * Returns an array of values based on the name provided
	* held in the FParseTreeNodeData class. The values are 
	* returned in the order in which thay are found.
    * @param name
    * @return
    */
    public double[] getValues(String name) 
	{
		if (tree == null)
			return null;
		return tree.getValues(name);
	}

	/**
    * Returns an array of values based on the name provided
	* held in the FParseTreeNodeData class. The values are 
	* returned in the order in which thay are found.
    * @param name
    * @param occ 
    * @return
    */
    public double[] getValues(String name, int occ) 
	{
		if (tree == null)
			return null;
		return tree.getValues(name, occ);
	}
	
	/**
    * Returns an array of values after finding the top node.
	* held in the FParseTreeSet class. The values are 
	* returned in the order in which thay are found.
    * @param name 
    * @return
    */
    public double[] getValues(String[] name) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getValues(name[name.length-1]);
	}
	
	/**
    * Returns an array of values after finding the top node.
	* held in the FParseTreeSet class. The values are 
	* returned in the order in which thay are found.
    * @param name 
    * @param occ 
    * @return
    */
    public double[] getValues(String[] name, int occ) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getValues(name[name.length-1], occ);
    }
	
	/**
    * Returns the first value which matches the name provided. The
    * occurrence number provides for cases in which there are multiple
	* nodes of the same name
    * @param name
    * @return
    */
    public Double getValue(String name) 
	{
		if (tree == null)
			return null;
		return tree.getValue(name);
	}

	/**
    * Returns the first value which matches the name provided. The
    * occurrence number provides for cases in which there are multiple
	* nodes of the same name
    * @param name
    * @param occ	Which occurrence of the node
    * @return
    */
    public Double getValue(String name, int occ) 
	{
		if (tree == null)
			return null;
		return tree.getValue(name, occ);
	}
	
	/**
    * Returns a double value after finding the top node.
	* The values are returned in the order in which thay are found.
    * @param name 
    * @return
    */
    public Double getValue(String[] name) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getValue(name[name.length-1]);
	}

	/**
    * Returns a double value after finding the top node, for the
	* given occurrence.
    * @param name 
    * @param occ 
    * @return
    */
    public Double getValue(String[] name, int occ) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getValue(name[name.length-1], occ);
	}
	
	/**
    * Gets a double value from a specified key following the path
	* given with a value that is equal to the key.
    * @param name		Path to key
    * @param occ		Occurrence of this path
    * @param key		The key to use
    * @param val		Pass this value and you get the key
    * @param keyOcc	Occurrence of the key
    * @return			The double found; if not found, null
    */
    public Double getValue(String[] name, int occ, String key, String val, int keyOcc) 
	{
		if (tree == null)
			return null;
		
		String[] strTemp = getStrings(key, keyOcc);
		if (strTemp == null) return null;

		double[] values = getValues(name, occ);
		if (values == null || values.length == 0) return null;
		
		double value = 0;
		boolean found = false;
		for (int i=0; i<strTemp.length; i++) 
		{
			if (strTemp[i].equals(val) && i < values.length) 
			{
				value = values[i];
				found = true;
				break;
			}
		}
		
		if (found == false) return null;
		return new Double(value);
	}
	
	/**
    * Returns a object after finding the top node.
	* The objects are returned in the order in which thay are found.
    * @param name 
	* @param occ 
	* @param node 
	* @param val 
	* @param occ2 
    * @return
    */
    public Object getObject(String[] name, int occ, String node, String val, int occ2) 
	{
		if (tree == null)
			return null;
		
		String[] strTemp = getStrings(node, occ2);
		if (strTemp == null) return null;

		Object[] values = getObjects(name, occ);
		if (values == null || values.length == 0) return null;
		
		Object value = null;
		boolean found = false;
		for (int i=0; i<strTemp.length; i++) {
			if (strTemp[i].equals(val) && i < values.length) 
			{
				value = values[i];
				found = true;
				break;
			}
		}
		
		if (found == false) return null;
		return value;
	}
	
	/**
    * Returns an array of strings based on the name provided. The
	* values are returned in the order in which thay are found.
    * @param name
    * @return
    */
    public String[] getStrings(String name) 
	{
		if (tree == null)
			return null;
		return tree.getStrings(name);
	}

	/**
    * Returns an array of strings based on the name provided. The
	* values are returned in the order in which thay are found.
    * @param name 
    * @return
	* @param occ 
    */
    public String[] getStrings(String name, int occ ) 
	{
		if (tree == null)
			return null;
		return tree.getStrings(name, occ);
	}
	
	/**
    * Gets a String value from a specified key following the path
	* given with a value that is equal to the key.
    * @param name		Path to key
    * @param occ		Occurrence of this path
    * @param key		The key to use
    * @param val		Pass this value and you get the key
    * @param keyOcc	Occurrence of the key
    * @return			The String found; if not found, null
    */
	public String getString (String[] name, int occ, String key, String val, int keyOcc)
	{
		if (tree == null)
			return null;
		String[] strTemp = getStrings(key, keyOcc);
		if (strTemp == null) return null;

		String[] values = getStrings(name, occ);
		if (values == null || values.length == 0) return null;
		
		String value = null;
		for (int i=0; i<strTemp.length; i++) 
		{
			if (strTemp[i].equals(val)) 
			{
				if (i < values.length)
					value = values[i];
				break;
			}
		}

		if (value == null || value.length() == 0)
			return null;
		else
			return value;
	}
	
	/**
    * Returns an array of strings after finding the top node.
	* The values are returned in the order in which thay are found.
    * @param name 
    * @return
    */
    public String[] getStrings(String[] name) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getStrings(name[name.length-1]);
	}
	
	/**
    * Returns an array of strings after finding the top node.
	* The values are returned in the order in which thay are found.
    * @param name 
    * @return
	* @param occ 
    */
    public String[] getStrings(String[] name, int occ) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getStrings(name[name.length-1], occ);
	}

	/**
    * Returns the first String value which matches the name 
	* provided. The occurrence number provides for cases in which 
	* there are multiple nodes of the same name
    * @param name 
    * @return
    */
    public String getString(String name) 
	{
		if (tree == null)
			return null;
		return tree.getString(name);
	}

	/**
    * Returns the first String value which matches the
	* given name and occurrence number.
    * @param name 
	* @param occ 
    * @return
    */
    public String getString(String name, int occ) 
	{
		if (tree == null)
			return null;
		return tree.getString(name, occ);
	}

	/**
    * Returns the first String value which matches the name 
	* provided. The occurrence number provides for cases in which 
	* there are multiple nodes of the same name
    * @param name		Path to and node name following path
    * @param occ 	Which occurrence of the following
    * @return
    */
    public String getString(String[] name, int occ) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getString(name[name.length-1], occ);
	}
	
	/**
    * Returns a string value after finding the top node.
	* The values are returned in the order in which thay are found.
    * @param name 
    * @return
    */
    public String getString(String[] name) 
	{
		FParseTreeSet t = findTopTree(name);
		if (t == null) 
			return null;
		else 
			return t.getString(name[name.length-1]);
	}

	private FParseTreeSet findTopTree(String[] name) 
	{
		if (name == null || name.length == 0)
			return null;
		
		int i = 0;
		FParseTreeSet newRoot = tree;
		
		while (newRoot != null && i < name.length) 
		{
			if ( ( (i+1) == name.length) && newRoot.findTreeByNodeName(name[i]) != null ) 
			{ // Last name exists below this node
				break;
			}
			newRoot = newRoot.findTreeByNodeName(name[i]);
			i++;
		}
		
        return newRoot;
    }

	}
	
// end of class FParse
