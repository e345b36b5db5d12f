/*
 * XStream converter that handles only the PrintName class. Reading back a PrintName yields a new
 * instance tied to the PageManager given at construction, so restored objects share that manager
 * instead of carrying state from the stream.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import onyx.preflight.job.PageManager;
import onyx.preflight.job.PrintName;

public class PrintNameConverter implements Converter {

	/**
	 * Page manager handed to every PrintName that unmarshal creates; it is set once in the
	 * constructor.
	 */
	private PageManager manager;
	
	public PrintNameConverter(PageManager manager){
		this.manager = manager;
	}
	
	/*
	 * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
	 */
	public boolean canConvert(Class c) {
		// Matches the exact class only, so subclasses of PrintName are not handled here; a null
		// class returns false instead of throwing.
		return (c != null && c.equals(PrintName.class)); 
	}

	/*
	 * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
	 */
	public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext arg2) {
		
	}

	/*
	 * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext arg1) {
		// The reader's content is not consulted, so the new object's state comes entirely from the
		// shared manager.
		PrintName printname = new PrintName(manager);
	
		return printname;
	}

	
}
