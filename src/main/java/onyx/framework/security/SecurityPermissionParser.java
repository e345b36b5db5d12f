package onyx.framework.security;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

/**
 * A Parser that extracts Permission objects from a SecurityPermissionSet xml file.
 */
public class SecurityPermissionParser extends DefaultHandler
{
	private LinkedList<PermissionSet> permissionSets;
	private PermissionSet currentPermissionSet;

	
	/**
	 * Standard constructor
	 */
	public SecurityPermissionParser()
	{
		permissionSets = new LinkedList<PermissionSet>();
		currentPermissionSet = new PermissionSet();
	}

	
	/**
	 * Creates a SAX parser factory that does not resolve external entities
	 */
	private static SAXParserFactory createParserFactory() throws ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory;
	}

	
	/**
	 * Handles the start of an XML element
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Call super
		super.startElement(uri, localName, qName, attributes);

		// Resolve the element name from localName or qName
		String elementName = (localName.equals(Listener.A_B_C_D(""))) ? qName : localName;


		// Retrieve element name
		if (attributes != null && attributes.getLength() > 0)
		{			
			// Start a new permission set
			if (elementName.equals(Listener.A_B_C_D("")))
			{
				String strPackage =  attributes.getValue(Listener.A_B_C_D(""));	
				String version =  attributes.getValue(Listener.A_B_C_D(""));
				
				int iPackage = strPackage != null ? Integer.parseInt(strPackage) : -1;
				version = version != null ? version : Listener.A_B_C_D("");
				currentPermissionSet  = new PermissionSet(Definitions.JavaPackage.get(iPackage), version);
			}
			// Add a permission to the current permission set
			else if (elementName.equals(Listener.A_B_C_D("")))
			{
				// Retrieve the permission parameters
				String securityEndpoint = attributes.getValue(Listener.A_B_C_D(""));
				String grantedStr = attributes.getValue(Listener.A_B_C_D(""));
				String securityEndpointValue = attributes.getValue(Listener.A_B_C_D(""));
								
				// Make sure we have a current permission set
				if (currentPermissionSet == null)
					currentPermissionSet = new PermissionSet();

				if (securityEndpoint != null && grantedStr != null)
				{
					if(securityEndpointValue != null)
					{
						currentPermissionSet.addPermission(new Permission(securityEndpoint, Boolean.valueOf(grantedStr).booleanValue(), securityEndpointValue));
					}
					else
					{
						currentPermissionSet.addPermission(new Permission(securityEndpoint, Boolean.valueOf(grantedStr).booleanValue()));
					}

				}
			}
		}
	}


	/**
	 * Handles the end of an XML element
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// Call super
		super.endElement(uri, localName, qName);

		// Resolve the element name from localName or qName
		String elementName = (localName.equals(Listener.A_B_C_D(""))) ? qName : localName;
		
		if (elementName.equals(Listener.A_B_C_D("")) && currentPermissionSet != null)
		{
			permissionSets.add(currentPermissionSet);
		}
	}

	
	/**
	 * Loads the Permissions from the List file.
	 * 
	 * @return List of permissions
	 */
	public static Collection<Permission> loadPermissions(InputStream listFcontent)
	{
		// Create the parser
		SecurityPermissionParser parser = new SecurityPermissionParser();
		try
		{
			// Parse the output XML file
			SAXParserFactory factory = createParserFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(listFcontent, parser);
		}
		catch (ParserConfigurationException pce)
		{
			parser.permissionSets.clear();
		}
		catch (SAXException se)
		{
			parser.permissionSets.clear();
		}
		catch (IOException ioe)
		{
			parser.permissionSets.clear();
		}

		// Return the permissions
		return parser.currentPermissionSet.getPermissions();
	}
	
	/**
	 * Loads the Permissions from the List file.
	 * 
	 * @param listFile - The List file to load, from which, the user's permissions will be extracted
	 * @return List of permissions
	 */
	public static Collection<Permission> loadPermissions(File listFile)
	{
		// Create the parser
		SecurityPermissionParser parser = new SecurityPermissionParser();
		try
		{
			// Parse the output XML file
			SAXParserFactory factory = createParserFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(listFile, parser);
		}
		catch (ParserConfigurationException pce)
		{
			parser.permissionSets.clear();
		}
		catch (SAXException se)
		{
			parser.permissionSets.clear();
		}
		catch (IOException ioe)
		{
			parser.permissionSets.clear();
		}

		// Return the permissions
		if(parser.permissionSets.size() > 0)
		{
			return parser.permissionSets.getFirst().getPermissions();
		}
		return parser.currentPermissionSet.getPermissions();
	}
	
	/**
	 * Loads a Set of Permissions from the List file.
	 * 
	 * @param jp - The Java package Permission set to load
	 * @return List of permissions
	 */
	public static Collection<Permission> loadPermissionSet(InputStream listFcontent, Definitions.JavaPackage jp)
	{
		// Create the parser
		SecurityPermissionParser parser = new SecurityPermissionParser();
		try
		{
			// Parse the output XML file
			SAXParserFactory factory = createParserFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(listFcontent, parser);
		}
		catch (ParserConfigurationException pce)
		{
			parser.permissionSets.clear();
		}
		catch (SAXException se)
		{
			parser.permissionSets.clear();
		}
		catch (IOException ioe)
		{
			parser.permissionSets.clear();
		}

		
		for(PermissionSet ps :parser.permissionSets)
		{
			if(ps.getConfig().equals(jp))
			{
				return ps.getPermissions();
			}
		}
		return null;
	}
	
	/**
	 * Loads a Set of Permissions from the List file.
	 * 
	 * @param listFile - The List file to load, from which, the user's permissions will be extracted
	 * @param jp - The Java package Permission set to load
	 * @return List of permissions
	 */
	public static Collection<Permission> loadPermissionSet(File listFile, Definitions.JavaPackage jp)
	{
		// Create the parser
		SecurityPermissionParser parser = new SecurityPermissionParser();
		try
		{
			// Parse the output XML file
			SAXParserFactory factory = createParserFactory();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(listFile, parser);
		}
		catch (ParserConfigurationException pce)
		{
			parser.permissionSets.clear();
		}
		catch (SAXException se)
		{
			parser.permissionSets.clear();
		}
		catch (IOException ioe)
		{
			parser.permissionSets.clear();
		}

		
		for(PermissionSet ps : parser.permissionSets)
		{
			if(ps.getConfig().equals(jp))
			{
				return ps.getPermissions();
			}
		}
		return null;
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		for(Definitions.JavaPackage jp :Definitions.JavaPackage.values())
		{
			Collection<Permission> c = loadPermissionSet(new File(Listener.A_B_C_D("")), jp);
			System.out.println(Listener.A_B_C_D("") + jp +  Listener.A_B_C_D(""));
			for(Permission ps :c)
			{
				System.out.println(ps);
			}
			
			
		}
	}
}
