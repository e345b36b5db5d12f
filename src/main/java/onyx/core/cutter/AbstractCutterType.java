/*
 * Keeps the list of cutter instances for one cutter model and persists it as XML through XStream.
 * useSettings runs first: it sets up the root/MODEL_ID directory and the settings file, then
 * either writes a new file or loads saved descriptions and rebuilds the cutters whose directories
 * still exist. Each cutter's own settings live in a subdirectory named by the hex hash of its
 * description. Creating or deleting a cutter updates both lists, saves, and publishes a
 * CutListChangedMessage.
 */
package onyx.core.cutter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Messenger;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;

/**
 * Abstract base class for all cutter types.
 * Here you will find the implementation for loading/saving / managing cutters
 * as well as overriding functions to determine if the cutter is a Flatbed.
 */
public abstract class AbstractCutterType implements ICutterType
{
	/**
	 * Names both the model's settings subdirectory and the settings file.
	 */
	private final String MODEL_ID;
	
	/**
	 * The descriptions are what gets saved; the cutters are rebuilt from them when loading.
	 */
	private ArrayList<String> cutterDescriptions;
	private LinkedList<ICutter> cutters;
	
	private File settingsDir;
	private File settingsFile;

	/* A custom converter is registered with this XStream instance to serialize an AbstractCutterType */
	private XStream xstream = new XStream();
	
	/**
	 * Stores a cutter type as one child element per description and nothing else; unmarshal treats
	 * the element name as the class to instantiate.
	 */
	private class AbstractCutterTypeConverter implements Converter
	{
		private final static String DESCRIPTION_ID = "";
		
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
		{
			AbstractCutterType actualType = (AbstractCutterType)source;
			if(actualType.cutterDescriptions != null)
			{
				for(String description : actualType.cutterDescriptions)
				{
					writer.startNode(AboutTab.A_B_C_D(""));
					writer.setValue(description);
					writer.endNode();
				}
			}
        }

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
		{
			AbstractCutterType actualType = null;
			try
			{
				// Needs a no-argument constructor in the concrete subclass; otherwise the
				// exception is logged and null is returned. The settings paths are copied from the
				// enclosing instance because the file does not hold them.
				actualType = (AbstractCutterType)Class.forName(reader.getNodeName()).newInstance();
				actualType.settingsDir = settingsDir;
				actualType.settingsFile = settingsFile;
				while(reader.hasMoreChildren())
				{
					reader.moveDown();
					String nodeName = reader.getValue();
					// A description repeated in the file is read only once.
					if(!actualType.cutterDescriptions.contains(nodeName))
						actualType.cutterDescriptions.add(reader.getValue());
					reader.moveUp();
				}
			} catch (Exception e)
			{
				ErrorLog.getInstance().logError(e.getMessage());
			}

			return actualType;
		}

		public boolean canConvert(Class type)
		{
			// Matches AbstractCutterType and every subclass of it.
			return type != null && AbstractCutterType.class.isAssignableFrom(type);
		}
		
	}
	
	protected AbstractCutterType(String modelID){
		xstream.registerConverter(new AbstractCutterTypeConverter()); 
		
		this.MODEL_ID = modelID;
		
		cutters = new LinkedList<ICutter>();
		cutterDescriptions = new ArrayList<String>();
	}
	
	public abstract String getModelName();
	
	public String getModelID(){
		return MODEL_ID;
	}

	public ICutter createCutterInstance(String description){
		if(settingsFile == null)
			return null;

		// The directory name is the hex hash of the description, e.g. "A" has hash 65 and maps to
		// "41"; equal descriptions share one directory.
		File cutSettings = new File(settingsFile.getParent(), Integer.toHexString(description.hashCode()));
		if(!cutSettings.exists())
			cutSettings.mkdirs();
		
		// If mkdirs failed, no cutter is created and null is returned.
		if(cutSettings.exists())
		{
			ICutter newCutter = createNewCutter(description, cutSettings);
			
			cutterDescriptions.add(description);
			cutters.add(newCutter);
			save();
			Messenger.publish(this, new CutListChangedMessage());
			return newCutter;
		}
		
		return null;
	}

	public void deleteCutterInstance(String cutterName)
	{
		ICutter realCut = null;
		// When several cutters share the name, the last match is deleted.
		for(ICutter cutter : cutters)
		{
			if(cutter.getDescription().equals(cutterName))
				realCut = cutter;
		}
		if(realCut != null)
			deleteCutterInstance(realCut);
	}

	public void deleteCutterInstance(ICutter cut){
		String cutName = cut.getDescription();
		// The path is built by string concatenation from the root, a segment from AboutTab.A_B_C_D
		// and the model ID.
		String settings = settingsDir + AboutTab.A_B_C_D("") + cut.getCutterType().getModelID();
		File cutSettings = new File(settings, Integer.toHexString(cutName.hashCode()));
		
		if(cutSettings.exists())
		  FileUtils.deleteDir(cutSettings);
		
		cutterDescriptions.remove(cutName);
		cutters.remove(cut);
		
		save();
		Messenger.publish(this, new CutListChangedMessage());
	}
	
	/**
	 * Returns a collection of existing Cutters of the same cutter type as this
	 * CutterType instance
	 */
	public Collection<ICutter> getCutterInstances(){
		LinkedList<ICutter> prototypes = new LinkedList<ICutter>();
		// Returns a copy, so callers cannot change the internal list.
		prototypes.addAll(cutters);
		return prototypes;
	}

	/**
	 * Creates the cutter constraints for the given cutter description.
	 */
	public abstract CutterConstraints createCutterConstraints(String description);

	public void useSettings(File settingsRoot){
		if(settingsRoot == null)
			return;
		
		settingsDir = settingsRoot;
		
		if(!settingsRoot.exists())
			settingsRoot.mkdir();

		// This local shadows the field: the field keeps the root, and the model directory is
		// derived from it again where needed.
		File settingsDir = new File(settingsRoot, MODEL_ID);
		if(!settingsDir.exists())
			settingsDir.mkdir();
		
		settingsFile = new File(settingsDir, MODEL_ID + AboutTab.A_B_C_D("")); 
		if(!settingsFile.exists())
		{
			try
			{
				settingsFile.createNewFile();
				// A new file gets an initial save of the empty description list.
				save();
			} catch (IOException e)
			{
				// With no settings file, later createCutterInstance calls return null and load
				// does nothing.
				settingsFile = null;
				ErrorLog.getInstance().logError(e.getMessage());
			}
		} else {
			load();
			createKnownCutters();
		}
	}

	protected void createKnownCutters()
	{
		for(String cutter : cutterDescriptions)
		{
			// A description whose directory is gone stays listed but gets no cutter.
			File cutSettings = new File(new File(settingsDir, MODEL_ID), Integer.toHexString(cutter.hashCode()));
			if(cutSettings.exists())
				cutters.add(createNewCutter(cutter, cutSettings));
		}
	}

	public void save() {
		PrintWriter out = null;
		try
		{
			// Any exception here is only logged, so callers get no signal that nothing was
			// written.
			out = new PrintWriter(settingsFile, AboutTab.A_B_C_D(""));
			out.write(AboutTab.A_B_C_D(""));
			xstream.toXML(this, out);
		} catch (Exception e)
		{
			ErrorLog.getInstance().logError(e.getMessage());
		} finally 
		{
			if (out != null)
				out.close();
		}
	}

	public void load(){
		if(settingsFile == null)
			return;
		
        InputStreamReader in = null;  
        FileInputStream ins = null;  
  
        try {  
            ins = new FileInputStream(settingsFile);  
            in = new InputStreamReader(ins, AboutTab.A_B_C_D(""));  
            // If unmarshal returned null, the next line throws and the catch leaves both lists
            // empty.
            AbstractCutterType actualCutterType = (AbstractCutterType)xstream.fromXML(in); 
            actualCutterType.settingsFile = settingsFile;
            actualCutterType.settingsDir = settingsDir;
            
            cutterDescriptions = new ArrayList<String>(actualCutterType.cutterDescriptions);
            // The converter never fills cutters, so this copies the new instance's empty list;
            // useSettings then rebuilds cutters through createKnownCutters.
            cutters = new LinkedList<ICutter>(actualCutterType.cutters);
  
        } catch (Exception e) {
        	ErrorLog.getInstance().logError(e.toString());
        	cutterDescriptions = new ArrayList<String>();
        	cutters = new LinkedList<ICutter>();
        } finally {  
            try {  
                if (ins != null)  
                   ins.close();  
            } catch (IOException e) { }  
            try {  
                if (in != null)  
                   in.close();  
            } catch (IOException e) { }  
        }  
	}
	
	protected abstract ICutter createNewCutter(String description, File settings);
	/**
	 * Subclasses override this to report flatbed cutters; the default is false.
	 */
	public boolean isFlatbed()
	{
		return false;
	}
}
