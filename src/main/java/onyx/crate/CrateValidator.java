/*
 * Loads one XML document from a fixed path and prints it, printing the stack trace if the file is
 * missing or does not parse.
 */
package onyx.crate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;

import org.w3c.dom.Document;

public class CrateValidator
{
	
  public static void main(String[] args) 
  {
 
	 try {
		// The same path builds both the File and the stream that XMLUtil parses.
		Document doc = XMLUtil.loadXML(new File(Crate.decode("")), new FileInputStream(new File(Crate.decode(""))));
		System.out.println(doc);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (XMLParsingException e) {
		e.printStackTrace();
	}
 
  }
}
