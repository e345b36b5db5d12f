/*
 * Keeps image templates as files in one folder, one file per template, each named after the
 * template it holds plus a fixed suffix. Listing and loading keep file names in step with template
 * names: a file whose name disagrees with its content is saved again under a proper name and the
 * old file is removed. Loaded templates come back wrapped in MonitoredImageTemplate, whose dirty
 * flag and original name decide how saveTemplate writes them; other templates get a free name
 * first. Import and export put dialog strings into UIManager before showing an XMLFileChooser
 * owned by the application frame.
 */
package onyx.core.source.template;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import onyx.core.admin.AboutTab;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ImageTemplate;
import onyx.core.template.MonitoredImageTemplate;
import onyx.core.template.TemplateCell;
import onyx.core.template.TemplateNameParser;
import onyx.core.template.XMLTemplateUtils;
import onyx.framework.controls.dialogs.XMLFileChooser;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;

@LanguageResourceKey("core/sourcetool/template")
public class XMLFileTemplateProvider implements ITemplateProvider
{    
    /**
     * The name is lowercased before the suffix test, so the match ignores case.
     */
    private static final FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.getName().toLowerCase().endsWith(AboutTab.A_B_C_D(""));
        }
    };
    
    /**
     * Reads the template name stored inside a file; getTemplateNames compares it with the file
     * name.
     */
    private static final TemplateNameParser nameParser = new TemplateNameParser();
    
    private final File templateFolder;
    
    public XMLFileTemplateProvider(String templateFolderName)
    {
        this(new File(templateFolderName));
    }
    
    public XMLFileTemplateProvider(File templateFolder)
    {
        // These are Java assert statements, so they are checked only when the JVM runs with
        // assertions enabled.
        assert templateFolder != null;
        assert templateFolder.exists();
        assert templateFolder.isDirectory();
        
        this.templateFolder = templateFolder;
    }
    
    @Override
    public Collection<String> getTemplateNames()
    {
        File[] files = templateFolder.listFiles(fileFilter);
        LinkedList<String> names = new LinkedList<String>(); 
        for(File file : files)
        {
            String name = nameParser.parse(file);
            // The expected file name is the parsed name plus the suffix, compared ignoring case.
            // On a mismatch the template is saved again, the old file is deleted, and the listing
            // restarts because the folder contents have changed. For example, a file "Old" plus
            // suffix holding a template named "New" is rewritten under the name saveTemplate
            // returns, and the scan starts over.
            if(!file.getName().toLowerCase().equals(name.toLowerCase() +
                    AboutTab.A_B_C_D("")))
            {
                // File name doesn't match the template name: re-save and start over
                IImageTemplate template = XMLTemplateUtils.loadXMLTemplate(file);
                saveTemplate(template);
                file.delete();
                return getTemplateNames();
            }
            else
            {
                // The listed name comes from the parser, so it keeps the template's own case
                // rather than the file's.
                names.add(name);
            }
        }
        return names;
    }

    @Override
    public IImageTemplate loadTemplate(String name)
    {
        File templateFile = new File(templateFolder, name + AboutTab.A_B_C_D(""));
        IImageTemplate template = XMLTemplateUtils.loadXMLTemplate(templateFile);
        // A null from loadXMLTemplate goes straight back to the caller.
        if(template == null) return null;
        // The file holds a template under a different name. It is deleted, saved again under the
        // name saveTemplate returns, and loaded once more by that name.
        if(!name.equals(template.getName()))
        {
            templateFile.delete();
            return loadTemplate(saveTemplate(template));
        }
        else
        {
            // The wrapper lets later saveTemplate and needsSaving calls see whether the template
            // was edited and which name it was loaded under.
            return new MonitoredImageTemplate(template);
        }
    }

    @Override
    public String saveTemplate(IImageTemplate template)
    {
        // There are three paths: monitored and dirty, monitored and clean, and every other
        // template.
        if(template instanceof MonitoredImageTemplate)
        {
            MonitoredImageTemplate mTempalte = (MonitoredImageTemplate)template;
            if(((MonitoredImageTemplate)template).isDirty())
            {
                // Name changed: delete the old file and save under a new name.
                if(!mTempalte.getOriginalName().equals(template.getName()))
                {
                    String oldName = mTempalte.getOriginalName();
                    deleteTemplate(oldName);
                    
                    String newName = saveTemplate(mTempalte.getTemplate());
                    mTempalte.resetDirtyFlag();
                    return newName;
                }
                else
                {
                    // Name unchanged; just save.
                    String name = template.getName();
                    // The file is overwritten under the unchanged name, and the dirty flag is not
                    // reset on this path.
                    XMLTemplateUtils.saveXMLTemplate(template, new File(templateFolder,
                            name + AboutTab.A_B_C_D("")));
                    return name;
                }
            }
            else
            {
                // Clean template; save under its current name.
                String name = template.getName();
                XMLTemplateUtils.saveXMLTemplate(template, new File(templateFolder,
                            name + AboutTab.A_B_C_D("")));
                return name;
            }
        }
        else
        {
            // Unmonitored template; find a unique name and save.
            String name = createUniqueName(template.getName());
            template.setName(name);
            XMLTemplateUtils.saveXMLTemplate(template, new File(templateFolder,
                    name + AboutTab.A_B_C_D("")));
            return name;
        }
    }
    
    @Override
    public boolean needsSaving(IImageTemplate template)
    {
        // Only monitored templates can report being clean; any other kind always counts as needing
        // a save.
        if(template instanceof MonitoredImageTemplate)
        {
            return ((MonitoredImageTemplate)template).isDirty();
        }
        else
        {
            // Save it anyway!
            return true;
        }
    }
    
    @Override
    public String createNewTemplate()
    {
        // The default name comes from localized resources for this class.
        String name = ResourceProvider.Factory.getInstance().getString(
                XMLFileTemplateProvider.class, AboutTab.A_B_C_D(""));
        // The template is 5 by 5 inches and holds one 1 by 1 inch cell at the origin, with sizes
        // converted to millimetres.
        Dimension templateSize = new Dimension(UnitConvert.inches2mm(5.0),
                UnitConvert.inches2mm(5.0));
        Dimension cellSize = new Dimension(UnitConvert.inches2mm(1.0),
                UnitConvert.inches2mm(1.0));
        
        ImageTemplate template = new ImageTemplate(name, templateSize);
        Rectangle cellBounds = new Rectangle(0, 0, cellSize.width, cellSize.height);
        TemplateCell cell = new TemplateCell(cellBounds);
        template.addCell(cell);
        // An ImageTemplate is not monitored, so saving numbers the default name if a file with
        // that name already exists.
        return saveTemplate(template);
    }

    @Override
    public String copyTemplate(IImageTemplate template)
    {
        IImageTemplate t = template;
        if(template instanceof MonitoredImageTemplate)
        {
            // The wrapper is removed so that the clone is a plain template and saveTemplate treats
            // it as unmonitored.
            t = ((MonitoredImageTemplate)t).getTemplate();
        }
        t = t.clone();
        String name = createUniqueName(t.getName());
        t.setName(name);
        return saveTemplate(t);
    }

    @Override
    public boolean deleteTemplate(String name)
    {
        File templateFile = new File(templateFolder, name + AboutTab.A_B_C_D(""));
        // Returns the result of File.delete, which is false if the file is absent or was not
        // removed.
        return templateFile.delete();
    }
    
    private String getDialogString(String key)
    {
        ResourceProvider rp = ResourceProvider.Factory.getInstance();
        // Strings are looked up under XMLFileChooser's resource key, not this class's.
        return rp.getString(XMLFileChooser.class, key);
    }
    
    @Override
    public String importTemplate()
    {
        // The UIManager entries are set before the chooser is constructed, so the new chooser
        // picks up the localized texts.
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        XMLFileChooser chooser = new XMLFileChooser();
        chooser.setMultiSelectionEnabled(true);
        int status = chooser.showOpenDialog(OnyxApp.getOwningFrame());
        if(status == JFileChooser.APPROVE_OPTION)
        {
            File[] files = chooser.getSelectedFiles();
            // Every selected file that loads is saved under a free name. Only the first non-null
            // saved name is returned; null means the dialog was cancelled or nothing was saved.
            String singleImportName = null;
            for (File f : files)
            {
                IImageTemplate template = XMLTemplateUtils.loadXMLTemplate(f);
                if(template != null)
                {
                    String newName = saveTemplate(template);
                    if(newName != null && singleImportName == null)
                    {
                        singleImportName = newName;
                    }
                }
            }
            
            return singleImportName;
        }
        else
        {
            return null;
        }
    }

    @Override
    public void exportTemplate(IImageTemplate template)
    {
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        UIManager.put(AboutTab.A_B_C_D(""),
                getDialogString(AboutTab.A_B_C_D("")));
        XMLFileChooser chooser = new XMLFileChooser();
        int status = chooser.showSaveDialog(OnyxApp.getOwningFrame());
        if(status == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            // String.split takes a regular expression. If the name splits into one piece, or its
            // last piece is not the expected ending (ignoring case), the suffix is appended to the
            // full path. For example, "plan" gets the suffix added.
            String[] split = file.getName().split(AboutTab.A_B_C_D(""));
            String saveAs = null;
            if(split.length > 1)
            {
                String fileEnding = split[split.length - 1];
                if(!fileEnding.equalsIgnoreCase(AboutTab.A_B_C_D("")))
                    saveAs = file.getPath() + AboutTab.A_B_C_D(""); 
            }
            else
            {
                saveAs = file.getPath() + AboutTab.A_B_C_D("");
            }
            
            if(saveAs != null)
            {
                file = new File(saveAs);
            }
            
            // The template is written as passed in, without unwrapping or renaming.
            XMLTemplateUtils.saveXMLTemplate(template, file);
        }
    }
    
    private String createUniqueName(String name)
    {
        return createUniqueName(name, null);
    }
    
    /**
     * Recursive search: with i null the bare name is tried, then the name followed by 1, 2, and so
     * on. Example: "T" and "T1" exist, so the result is "T2".
     */
    private String createUniqueName(String name, Integer i)
    {
        // At i = 1001 the search gives up with null, after at most 1001 names have been checked.
        if(i != null && i > 1000)
        {
            // GIVE UP!
            return null;
        }
        String newName = "";
        if(i == null)
        {
            newName = name;
        }
        else
        {
            newName = name + i;
        }
        if(!new File(templateFolder, newName + AboutTab.A_B_C_D("")).exists())
        {
            return newName;
        }
        else
        {
            if(i == null)
            {
                return createUniqueName(name, 1);
            }
            else
            {
                return createUniqueName(name, i + 1);
            }
        }
    }
}
