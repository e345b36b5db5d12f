package onyx.framework.serviceprovider;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.framework.activeobject.IResponse;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.FileSystemDO;
import onyx.framework.persistence.IDataObject;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

import unnamed.Listener;

public abstract class ServiceRequest implements IVisualProxyProvider
{
	// Standard UI Property for all IServiceProviderProxies
	public static final UIProperty UI_LIST_ITEM = new UIProperty(Listener.A_B_C_D(""));
	private final DataTree dataTree;
	private final String name;
	private IResponse response;
	
	public ServiceRequest(String name, IResponse response)
	{
		this.name = name;
		this.response = response;
		dataTree = new DataTree(Listener.A_B_C_D(""));		
	}
	
	/**
	 * Marshals this data object to a byte array
	 */
	public byte[] serialize()
	{
		ByteArrayDO bado = new ByteArrayDO();
		write(bado);
		return bado.getByteArray();	
		}
	
	/**
	 * Returns the response that can be used to notify the client that the service request is complete.
	 */
	public IResponse getResponse()
	{
		return response;
	}
	
	/**
	 * sets the response that can be used to notify the client that the service request is complete.
	 */
	public void setResponse(IResponse response)
	{
		 this.response = response;
	}
	
	/**
	 * Returns the service's data tree
	 */
	public DataTree getTree()
	{
		return dataTree;
	}
	
	/**
	 * Write the service request to the given data object as XML
	 */
	public void write(IDataObject dataObject)
	{
		try
		{
			dataTree.storeDataTree(dataObject, new XMLDataTreeStrategy());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Write the service request as an XML file
	 */
	public void write(String filePath)
	{
		write(new FileSystemDO(new File(filePath)));
	}
	
	/**
	 * @see onyx.framework.ui.IVisualProxyProvider#createProxy(onyx.framework.ui.UIProperty, onyx.framework.ui.UIType)
	 */
	public JComponent createProxy(UIProperty property, UIType type)
	{
		if (property == UI_LIST_ITEM)
		{
			// If a name is set, return a label with the name
			if (name != null)
				return new JLabel(name);
			
			// Otherwise use a default label
			return new JLabel(Listener.A_B_C_D(""));
		}
		return null;
	}
	
	public String getName()
	{
		return name;
	}
}
