/*
 * Hands a crate to a version-specific XML writer that produces the metadata; the 1.5 format writer
 * is used unless setCrateVersion replaces it.
 */
package onyx.crate.storage.xml;

import java.io.OutputStream;

import onyx.crate.Crate;
import onyx.crate.storage.ICrateMetaWriter;
import onyx.crate.storage.ICrateWriter;
import onyx.crate.storage.xml.writer.CrateWriter_1_5;
import onyx.framework.localization.XMLWriter;

public class XMLCrateMetaWriter extends XMLWriter implements ICrateMetaWriter
{
	private Crate crate;
	private ICrateWriter writer;
	private XMLVersionWriter crateVersionWriter;
	
	public XMLCrateMetaWriter(ICrateWriter writer)
	{
		this.writer = writer;
		this.crateVersionWriter = new CrateWriter_1_5();
	}
	
	@Override
	public void setCrate(Crate crate)
	{
		this.crate = crate;
	}
	
	public void setCrateVersion(XMLVersionWriter versionWriter)
	{
		crateVersionWriter = versionWriter;
	}

	@Override
	public boolean write(OutputStream os)
	{
		// Returns false without touching the stream when the crate, stream or version writer is
		// missing, so setCrate must come first.
		if(crate == null || os == null || crateVersionWriter == null)
			return false;
		
		crateVersionWriter.setCrate(crate);
		
		return crateVersionWriter.write(os);
	}
}
