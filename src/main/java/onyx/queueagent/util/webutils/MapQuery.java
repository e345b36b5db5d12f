package onyx.queueagent.util.webutils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import onyx.queueagent.JobShufflerDriver;

/**
 * The MapQuery class takes a version of the URL query string where
 * parameters are separated by and ampersand ("&") and the parameter
 * and its value are separated by an equals sign ("=").
 *
 * The parameters are accesible from a java.util.Map where they key
 * is the parameter name and the value is a LinkedList of the possible
 * values specified for this parameter. In general this will be a list
 * of one value since most parameters are single valued.
 */
public class MapQuery {
    
    /** The raw query string */
    private String queryString;
    
    /** Map of parameters. */
    private Map<String,List<String>> map;
    
    /**
     * Constructs a MapQuery from the given query string. If the
     * query string is null, the map is null until a non-null
     * queryString is set.
     *
     * @param queryString the initial query string or null.
     * @exception MapQueryException if the queryString is improperly formed.
     */
    public MapQuery(String queryString) throws MapQueryException {
        setQueryString(queryString);
    }
    
    /**
     * Returns the query string as it was set.
     *
     * @return the query string
     */
    public String getQueryString() {
        return queryString;
    }
    
    /**
     * Returns the map reference. This should not be used to set the
     * queryString be used for reading only.
     *
     * @return the map version of the query string
     */
    public Map<String,List<String>> getMap() {
        return map;
    }
    
    /**
     * Sets the query string for this instance. As a side effect
     * the map will automatically update.
     *
     * @param queryString the queryString to parse
     * @exception MapQueryException if the queryString is not valid
     */
    public void setQueryString(String queryString) throws MapQueryException {
        this.queryString = queryString;
        this.map = getParamsFromQuery(this.queryString);
    }
    
    /**
     * Looks up the string value of a parameter and retuns the value or
     * null if the parameter is not found.
     *
     * @return the String value (or null) of the parameterName
     */
    public String getParameter(String parameterName) {
        if (map==null || parameterName==null) {
            return null;
        }
        List l = (List) map.get(parameterName);
        if (l==null) {
            return null;
        } else {
            return (String) l.get(0);
        }
    }
    
    /**
     * The parameters name and value are returned in a map, as the name
     * is the key so that they can easily be looked up by name. Note
     * that a name may appear more than once. In this case the value
     * is a Linked list of the possible values.
     *
     * Text enclosed in double quotes is taken literally.
     *
     * @param query contains name=value pairs separated by &amp;
     * @return params table of parameter names and values given to query.
     * @exception MapQueryException if the queryString is not valid
     */
    private Map<String,List<String>> getParamsFromQuery(String query)
            throws MapQueryException {
        if ( query == null ) {
            return null;
        }
        StringBuffer nameBuffer = new StringBuffer ();
        StringBuffer valueBuffer = new StringBuffer();
        Map<String,List<String>> params = new HashMap<String,List<String>>();
        boolean inParams = false;
        char ch;
        String name = null;
        String value = null;
        int index = -1;
        final int end = query.length();
        StringBuffer work = nameBuffer;
        
        while (index < end ) {
            ch = (++index < end ) ? query.charAt(index) : '&';
            
            if (inParams) {
                if (ch == '"') {
                    inParams = false;
                } else {
                    work.append (ch);
                }
                continue;
            }
            
            if (ch=='&') { //end of pair: assign and reset buffers
                name = EncodingUtils.decode(nameBuffer.toString());
                value = EncodingUtils.decode(valueBuffer.toString());
                List l = (List) params.get(name);
                if (l==null) {
                    l = new LinkedList();
                    params.put(name, l);
                }
                l.add(value);
                nameBuffer.setLength (0);
                valueBuffer.setLength (0);
                work = nameBuffer;
            } else if (ch=='=') {
                work = valueBuffer;
            } else if (ch == '"') {
                inParams = true;
            } else {
                work.append(ch);
            }
        }
        
        if (inParams) {
            throw new MapQueryException(JobShufflerDriver.A_B_C_D("") + query +
                JobShufflerDriver.A_B_C_D("") + index);
        }
        return params;
    }
}
