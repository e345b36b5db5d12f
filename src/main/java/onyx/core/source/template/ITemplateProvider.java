/*
 * Declares the operations for keeping image templates by name: listing, loading, saving, creating,
 * copying, deleting, plus interactive import and export.
 */
package onyx.core.source.template;

import java.util.Collection;

import onyx.core.template.IImageTemplate;

public interface ITemplateProvider
{
	Collection<String> getTemplateNames();
	IImageTemplate loadTemplate(String name);
	String saveTemplate(IImageTemplate template);
	boolean needsSaving(IImageTemplate template);
	String createNewTemplate();
	String copyTemplate(IImageTemplate template);
	boolean deleteTemplate(String name);
	String  importTemplate();
	void  exportTemplate(IImageTemplate template);
}
