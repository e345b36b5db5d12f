/*
 * Stores each String through XStream as URL-encoded text and turns it back with URL-decoding, so
 * spaces and reserved characters are kept as plus and percent escapes. Both directions take the
 * charset name from the same AboutTab.A_B_C_D call, which keeps marshal and unmarshal symmetric.
 */
package onyx.core.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import onyx.core.admin.AboutTab;

public class StringConverter implements Converter{
	
	public StringConverter(){}
	   public void marshal(Object source,HierarchicalStreamWriter writer,MarshallingContext context){
	      String value = (String) source;
	      try {
	          // If the charset name is rejected, the stack trace is printed and the unencoded
	          // string is written instead.
	          value = URLEncoder.encode(value,AboutTab.A_B_C_D("VVE/="));
	      } catch (UnsupportedEncodingException e) {
	          e.printStackTrace();
	      }
	      writer.setValue(value);
	   }
	   public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
	      String value = reader.getValue();
	      if(value!=null){
	          try {
	              // On the same failure the stored text is returned undecoded.
	              value = URLDecoder.decode(value,AboutTab.A_B_C_D("VVE/="));
	          } catch (UnsupportedEncodingException e) {
	              e.printStackTrace();
	          }
	          return value;
	      }else{
	          return null;
	      }
	   }
	   public boolean canConvert(Class type){
       // An exact class match is enough here because String is final.
       return type.equals(String.class);
	   }
}
