/*
 * Keeps image templates in an in-memory list and seeds it with one new 5 by 5 inch template in the
 * constructor. Creating, copying and importing all go through saveTemplate, which adds a template
 * only if the list does not already contain it. Two distinct templates with equal names can
 * therefore coexist, and lookup or delete by name acts on the first match. Import and export go
 * through Swing file choosers and the XML template helpers.
 */
package onyx.core.source.template;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JFileChooser;

import onyx.core.admin.AboutTab;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ImageTemplate;
import onyx.core.template.XMLTemplateUtils;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;

public class DummyTemplateProvider implements ITemplateProvider
{

	/**
	 * Insertion order is kept, so getTemplateNames lists templates in the order they were saved.
	 */
	private final LinkedList<IImageTemplate> _templates;
	/**
	 * Post-incremented per created template, so the first generated name ends in 0, the next in 1.
	 */
	private int _currentCount=0;

	public DummyTemplateProvider()
	{
		_templates = new LinkedList<IImageTemplate>();
		// The provider is never empty right after construction.
		createNewTemplate();
	}

	public Collection<String> getTemplateNames()
	{
		LinkedList<String> ret = new LinkedList<String>();
		for(IImageTemplate template:_templates)
		{
			ret.add(template.getName());
		}
		return(ret);
	}

	public IImageTemplate loadTemplate(String name)
	{
		for(IImageTemplate template:_templates)
		{
			// A null name matches nothing here.
			if(template.getName().equals(name))
			{
				return(template);
			}
		}
		return(null);
	}


	public String saveTemplate(IImageTemplate template)
	{
		// Re-saving a stored template is a no-op that still returns its name, so callers get a
		// name either way.
		if(_templates.contains(template)) return(template.getName());
		_templates.add(template);
		return(template.getName());
	}

	public boolean needsSaving(IImageTemplate template)
	{
		// True only for templates not yet in the list.
		return(!_templates.contains(template)); 
	}
	
	public String createNewTemplate()
	{
		IImageTemplate template = new ImageTemplate(AboutTab.A_B_C_D("Ueptiesc)")+(_currentCount++), 
				new Dimension(UnitConvert.inches2mm(5.0), UnitConvert.inches2mm(5.0)));
		return(saveTemplate(template));
	}

	public String copyTemplate(IImageTemplate template)
	{
		return(saveTemplate(template));
	}

	public String importTemplate()
	{
		String name = null;

		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(true);

		// Cancelling the dialog skips loading and returns null.
		if (fc.showOpenDialog(OnyxApp.getOwningFrame()) == JFileChooser.APPROVE_OPTION)
		{
			File[] files = fc.getSelectedFiles();


			for(File file:files)
			{
				IImageTemplate template = XMLTemplateUtils.loadXMLTemplate(file);
				if (template != null)
				{
					String tmpName = saveTemplate(template);
					// Keeps only the first loaded template's name; later files are still saved.
					if (tmpName != null && name == null)
					{
						name = tmpName;
					}
				}
			}
		}	
		return (name);
	}

	public void exportTemplate(IImageTemplate template)
	{
		JFileChooser fc = new JFileChooser();
		if (fc.showSaveDialog(OnyxApp.getOwningFrame()) == JFileChooser.APPROVE_OPTION)
		{
			XMLTemplateUtils.saveXMLTemplate(template, fc.getSelectedFile());
		}

	}

	public boolean deleteTemplate(String name)
	{
		// Loops over an array snapshot so that removing from the list does not disturb the
		// iteration.
		for(IImageTemplate template:_templates.toArray(new IImageTemplate[0]))
		{
			if(template.getName().equals(name))
			{
				return(_templates.remove(template));
			}
		}
		return(false);
	}


	public static void main(String[] args)
	{
		ITemplateProvider provider = new DummyTemplateProvider();
		String importedName =provider.importTemplate();
		System.out.println(importedName !=null?importedName:AboutTab.A_B_C_D("Oo#Xbiwlj~p,Fa\u007facfxx"));
		System.out.println(AboutTab.A_B_C_D(""));
		System.out.println(AboutTab.A_B_C_D("Duqrblslr*Hkcmjku2Gwzf{wm}j\""));
		for(String name:provider.getTemplateNames())
		{
			System.out.println(name);
		}

		// Looks up a template by a fixed name; if none matches, null is passed to export.
		provider.exportTemplate(provider.loadTemplate(AboutTab.A_B_C_D("Ueptiesc):")));
	}



}
