/*
 * Serializes a tree of KeyItem objects to a file. write wraps the parent key's children in fixed
 * opening and closing text, and writeKeyItem recursively emits each item as a group, a typed value
 * or an empty entry. The whole text is Base64-encoded before being written. getObjectType supplies
 * the type tag for values.
 */
package onyx.keyviewer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import onyx.framework.utils.Base64;
import onyx.framework.utils.ErrorLog;

public class KeyWriter
{
    /**
     * Root whose children are written; the root itself gets no entry of its own.
     */
    private KeyItem parentKey = null;
    
    public KeyWriter( KeyItem key )
    {
        parentKey = key;
    }
    
    /**
     * Returns false when there is no parent key, or when opening or writing the file fails, with
     * the error logged. The text is converted to bytes with the platform default charset, both
     * before Base64 encoding and when written.
     */
    public boolean write( File file)
    {
        boolean result = true;

        if (parentKey == null) return false;
        
        try
        {
            StringBuffer keyString = new StringBuffer();
            
            keyString.append(KeyDate.A_B_C_D(""));
            //Write all KeyItems
            keyString.append(KeyDate.A_B_C_D(""));         
            
            for(KeyItem key : parentKey.getKeyItems()) { writeKeyItem( keyString, key ); }
            
            keyString.append(KeyDate.A_B_C_D(""));

            String encodedString = new String( keyString );
            
            encodedString = Base64.encodeBytes( encodedString.getBytes() ); 
            
            FileOutputStream fileOut = new FileOutputStream( file );
            
            fileOut.write( encodedString.getBytes() );
            fileOut.close();
        }
        catch( FileNotFoundException fileError )
        {
            ErrorLog.getInstance().logError( KeyDate.A_B_C_D("") + fileError.getMessage() );
            result = false;
        }
        catch( IOException error )
        {
            ErrorLog.getInstance().logError( KeyDate.A_B_C_D("") + error.getMessage() );
            result = false;
        }


        return result;
    }
    
    /**
     * Chooses the form of the entry by content. An item with children becomes a group carrying its
     * URL-encoded ID and total concurrency count, with its children written depth-first inside it.
     * A leaf with a value becomes a typed entry, and a leaf with neither becomes an empty entry.
     * Each form has a separate branch for translated items.
     */
    private void writeKeyItem( StringBuffer buffer, KeyItem item)
    {
        String  resourceID  = item.getResourceID();
        
        //URL-encode the resource ID
        try
        {
            // If the charset is unsupported, the error is logged and the unencoded ID is written.
            resourceID = URLEncoder.encode( resourceID, KeyDate.A_B_C_D("") );
        }                    
        catch( UnsupportedEncodingException error )
        {
            ErrorLog.getInstance().logError( KeyDate.A_B_C_D("") + error.getMessage() );
        }

        //Write the output
        if( (item.getKeyItems() != null) && (item.getKeyItems().size() > 0) )
        {
            if (item.isTranslated()) {
                buffer.append( KeyDate.A_B_C_D("")  + resourceID +  KeyDate.A_B_C_D("")  + item.getTotalNumOfConcurrencies() +
                                    KeyDate.A_B_C_D("") );
            } else {
                buffer.append( KeyDate.A_B_C_D("")  + resourceID +  KeyDate.A_B_C_D("")  + item.getTotalNumOfConcurrencies() +
                                    KeyDate.A_B_C_D("") );
            }
            
            for(KeyItem key : item.getKeyItems()) { writeKeyItem( buffer, key ); }
            

        
            buffer.append(KeyDate.A_B_C_D(""));
        }
        else if( item.getValue() != null)
        {
            String  valueType = getObjectType( item );
            Object  value     = item.getValue();

            // For the tag tested here, the value is cast to KeyDate and replaced by its date, so
            // the date rather than the wrapper is appended through string concatenation.
            if(valueType.compareTo(KeyDate.A_B_C_D(""))== 0) {
                KeyDate keyDate = (KeyDate)(item.getValue());
                value = keyDate.getDate();
            }
       
            if (item.isTranslated()) {
                buffer.append( KeyDate.A_B_C_D("") + resourceID + KeyDate.A_B_C_D("") + valueType + 
                                    KeyDate.A_B_C_D("") + value + KeyDate.A_B_C_D("") );

            } else {
                buffer.append( KeyDate.A_B_C_D("") + resourceID + KeyDate.A_B_C_D("") + valueType + 
                                    KeyDate.A_B_C_D("") + value + KeyDate.A_B_C_D("") );
            }
        }
        else
        {
            if (item.isTranslated()) {
                buffer.append( KeyDate.A_B_C_D("")  + resourceID + KeyDate.A_B_C_D("") );
            } else {
                buffer.append( KeyDate.A_B_C_D("")  + resourceID + KeyDate.A_B_C_D("") );
            }
        }	

    }

    /**
     * Maps the value's runtime class to a tag, testing String, Number, Boolean and KeyDate in that
     * order, with a fallback tag for any other class; for example, an Integer value gets the
     * Number tag.
     */
    private String getObjectType( KeyItem item )
    {
        String  type    = KeyDate.A_B_C_D("");
        Object  obj     = item.getValue();
        
        if( obj instanceof String )
        {
            type = KeyDate.A_B_C_D("");
        }
        else if( obj instanceof Number )
        {
            type = KeyDate.A_B_C_D("");
        }
        else if( obj instanceof Boolean )
        {
            type = KeyDate.A_B_C_D("");
        }
        else if( obj instanceof KeyDate )
        {
            type = KeyDate.A_B_C_D("");
        }
        else 
        {
            type = KeyDate.A_B_C_D("");
        }
                            
        return type;                    
    }
}
