/*
 * Holds a command or reply as an int type plus string parameters. The wire form is the decimal
 * type followed by each parameter, each preceded by the delimiter byte. toString() builds that
 * form, and the byte-array constructor parses it back. WRITE messages are parsed separately so
 * their payload may itself contain delimiter bytes.
 */
package onyx.core.comm;

import java.util.ArrayList;
import java.util.StringTokenizer;

import onyx.core.admin.AboutTab;

/**
 * Structure used to represent a command to a printer
 */
public class Message

{
    public final static int OPEN = 1;
    public final static int OPEN_REPLY = 2;
    public final static int CLOSE = 3;
    public final static int READ = 4;
    public final static int READ_REPLY = 5;
    public final static int WRITE = 6;
    public final static int WRITE_REPLY = 7;
    public final static int QUERY = 8;
    public final static int QUERY_REPLY = 9;
    
    private int type;
    private ArrayList<String> parameters;
    /**
     * Separates the type and parameters in both parsing and toString().
     */
    private byte delimiter = 0x1F;
    
    /**
     * Constructs 
     */
    public Message(int ID)
    {
        type = ID;
        parameters = new ArrayList<String>();
    }
    
    /**
     * Gets the message type
     */
    public int getMessageType()
    {
        return type;
    }
    
    /**
     * Constructs
     */
    public Message(byte[] data, int length)
    {
        parameters = new ArrayList<String>();
        // With null data the type stays 0 and no parameters are added.
        if(data != null)
        {
            if(data[0] == '6') // WRITE
            {
            	type = WRITE;
            	int portId = 0;
                // Starts at 2 to skip the '6' type byte and the delimiter after it. Digits are
                // then accumulated until the next delimiter: for "6␟12␟abc", portId is 12 and the
                // data is "abc".
                int index = 2;
            	for( ; data[index] != delimiter; index++)
                {
            		portId = (portId * 10) + (data[index] - '0');
                }
                int posOfFirstRemainingByte = index + 1;
                // Everything after the port id up to length is kept as one string, including any
                // delimiter bytes.
                String dataStr = new String(data, posOfFirstRemainingByte, length - posOfFirstRemainingByte);
                parameters.add(AboutTab.A_B_C_D("") + portId);
                parameters.add(dataStr);
            }
            else
            {
            	byte[] b = new byte[1];
		        b[0] = delimiter;
		        // StringTokenizer skips consecutive delimiters, so empty parameters are lost. The
		        // first token must be a decimal integer, or valueOf throws NumberFormatException.
		        StringTokenizer st = new StringTokenizer(new String(data, 0, length), new String(b));
		        type = Integer.valueOf(st.nextToken());
		        while (st.hasMoreTokens())
		        {
		            parameters.add(st.nextToken());
		        }
            }
        }
    }
    
    /**
     * Adds a parameter
     */
    public void addParameter(String param)
    {
        parameters.add(param);
    }
    
    /**
     * Gets the number of parameters
     */
    public int getParameterCount()
    {
        return parameters.size();
    }
    
    /**
     * Gets the parameter
     */
    public String getParameter(int index)
    {
        return parameters.get(index);
    }
    
    /**
     * Converts message to string 
     */
    public String toString()
    {
        byte[] b = new byte[1];
        b[0] = delimiter;
        
        String ret =  AboutTab.A_B_C_D("") + type;
        for(int i = 0; i < parameters.size(); i++)
        {
            ret = ret.concat(new String(b));    
            ret = ret.concat(parameters.get(i));
        }
        
        return ret;
    }

}
