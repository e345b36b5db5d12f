/*
 * Builds a Crate from a version 1.0 crate XML document. It reads attributes through XMLUtil with a
 * fixed namespace context, resolves a requirements URI into mode, media, media group and printer
 * through SystemRepository, picks a page size from that media, keeps foreign-namespace data nodes,
 * and gathers every image entry into one layout. The reader passed in turns each image source path
 * into an IImageFile. The result builds up in a field, so each instance should parse only one
 * document.
 */
package onyx.crate.storage.xml.parsers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import onyx.crate.Crate;
import onyx.crate.Layout;
import onyx.crate.image.IImageFile;
import onyx.crate.image.Image;
import onyx.crate.storage.ICrateReader;
import onyx.crate.storage.xml.XMLVersionParser;
import onyx.crate.utils.CrateDimension;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.repository.MediaGroupRepository;
import onyx.repository.MediaRepository;
import onyx.repository.ModeRepository;
import onyx.repository.PrinterRepository;
import onyx.repository.SystemRepository;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CrateParser_1_0 implements XMLVersionParser
{
	/**
	 * Created with the parser and filled in place; parsing twice with one instance would add a
	 * second layout to the same crate.
	 */
	Crate crate = new Crate();
	public CrateParser_1_0()
	{
		
	}
	
	@Override
	public Crate parser(Document document, ICrateReader reader)
	{
		HashMap<Image, Image> curNodes = new HashMap<Image, Image>();
		HashSet<Node> parentCasts = new HashSet<Node>();
		if(document != null)
		{
			// Maps one prefix to one namespace and every other prefix to another constant; only
			// prefix-to-URI lookups are supported, so the reverse methods return null.
			NamespaceContext ctx = new NamespaceContext()
			{       
				@Override
				public String getNamespaceURI(String prefix) 
				{
                    if (prefix.equals(Crate.A_B_C_D("")))
                    	return Crate.A_B_C_D("");
                    else
                    	return Crate.A_B_C_D("");
				}

                @Override
                public String getPrefix(String namespace)
                {
                        return null;
                }

				@Override
				public Iterator getPrefixes(String namespace)
				{
					return null;
				}

			};
			
			//Get crate name
			String name = XMLUtil.getAttributeValue(document, Crate.A_B_C_D(""), ctx);
			// Each attribute in this method is applied only when it is found and differs from the
			// excluded constant; otherwise the crate keeps its default.
			if(name != null && !name.equals(Crate.A_B_C_D("")))
				crate.setName(name);

			//Job ID
			name = XMLUtil.getAttributeValue(document, Crate.A_B_C_D(""), ctx);
			if(name != null && !name.equals(Crate.A_B_C_D("")))
				crate.setJobId(name);
			
			//Crate defaults
			String requirements = XMLUtil.getAttributeValue(document, Crate.A_B_C_D(""), ctx);
			if(requirements != null && !requirements.equals(Crate.A_B_C_D("")))
			{
				URI r;
				try
				{
					r = new URI(requirements);
				}
				catch (URISyntaxException e)
				{
					// A malformed requirements URI aborts the whole parse with null, which
					// XMLCrateMetaReader reports as a failed parse.
					return null;
				}
				
				//mode
				ModeRepository m = (ModeRepository)SystemRepository.getRepository(r, SystemRepository.RepositoryType.MODE);
				if(m != null)
				{
					IMode c = m.createMode();
					crate.setMode(c);
				}
				
				//media
				MediaRepository med = (MediaRepository)SystemRepository.getRepository(r, SystemRepository.RepositoryType.MEDIA);
				if(med != null)
				{
					IMedia md = med.createMedia();
					crate.setMedia(md);
				}
				
				//media group
				MediaGroupRepository mg = (MediaGroupRepository)SystemRepository.getRepository(r, SystemRepository.RepositoryType.MEDIAGROUP);
				if(mg != null)
				{
					IMediaGroup i = mg.createMediaGroup();
					crate.setMediaGroup(i);
				}
				
				//printer
				PrinterRepository p = (PrinterRepository)SystemRepository.getRepository(r, SystemRepository.RepositoryType.PRINTER);
				if(p != null)
				{
					IPrinter pr = p.createPrinter();
					crate.setPrinter(pr);
				}
			}
			
			//Get page size/name
			name = XMLUtil.getAttributeValue(document, Crate.A_B_C_D(""), ctx);
			// This depends on the media set from the requirements above, so the requirements must
			// be read first.
			if(name != null && !name.equals(Crate.A_B_C_D("")))
			{
				//Use the media to look up a name
				IMedia media = crate.getMedia();
				
				//the media may not exist, may not support settings, or may not know about the requested name or size
				if(media != null && media.isSupported(IMedia.SupportedOperation.SETTINGS))
				{
					// Looks the value up first as a size, then as a name; the page size stays
					// unset if both fail or the media lacks settings support.
					PageSize page = media.getPageSize(name);
					if(page == null) //Try with a name
						page = media.getPageSizeFromName(name);
					
					if(page != null) //will be null if there's no name or size
						crate.setPageSize(page);
				}
			}
			
			String option = XMLUtil.getAttributeValue(document, Crate.A_B_C_D(""), ctx);
			// An unexpected option value is only logged, and parsing continues.
			if(option != null && !option.equals(Crate.A_B_C_D("")) && !option.equalsIgnoreCase(Crate.A_B_C_D("")))
			{
				ErrorLog.getInstance().logError(Crate.A_B_C_D("") + option);
			}
			
			//Data
			NodeList data = XMLUtil.getNodes(document, Crate.A_B_C_D(""), ctx);
			for(int i = 0; i < data.getLength(); i++)
			{
				Node node = data.item(i);
				
				if(node != null)
				{
					NodeList kids = node.getChildNodes();
					String ns;
					Node kid;
					
					for(int j = 0; j < kids.getLength(); ++j)
					{
						kid = kids.item(j);
						ns = kid.getNamespaceURI();
						// Text nodes and elements without a namespace return null here and are
						// skipped, as are those in the excluded namespace.
						if(ns != null && !ns.equals(Crate.A_B_C_D("")))
							crate.addData(kid);
					}
				}
			}
			
			
			// A single layout with a fixed name and id holds every image.
			Layout layout = new Layout();
			layout.setName(Crate.A_B_C_D(""));
			layout.setId(Crate.A_B_C_D(""));
			
			//Images of the layout
			data = XMLUtil.getNodes(document, Crate.A_B_C_D(""), ctx);
			for(int i = 0; i < data.getLength(); i++)
			{
				Node node = data.item(i);
				Image image = null;
				
				//Image Source
				String k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				if(k != null && !k.equals(Crate.A_B_C_D("")))
				{
					try
					{
						// If the encoding is unsupported, the raw value is kept.
						k = URLDecoder.decode(k, Crate.A_B_C_D(""));
					}
					catch (UnsupportedEncodingException e)
					{
						
					}
					// FileSystemCrateReader.getFile returns null for a path outside the crate
					// folder.
					IImageFile imageFile = crate.getImageFile(reader.getFile(k));
					image = new Image(imageFile);
				}
				
				double width, height;
				
				// Width and height default to -1.0 when absent; a non-numeric value throws
				// NumberFormatException, which is not caught here.
				k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				if(k != null && !k.equals(Crate.A_B_C_D("")))
					width = new Double(k);
				else
					width = -1.0;
				
				k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				if(k != null && !k.equals(Crate.A_B_C_D("")))
					height = new Double(k);
				else
					height = -1.0;
				// An entry without a source yields no image and is skipped after its sizes are
				// read.
				if(image == null)
					continue;
				image.setSize(new CrateDimension(width, height));
				
				k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				if(k != null && !k.equals(Crate.A_B_C_D("")))
					image.setId(k);
				
				k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				// A non-integer copies value throws NumberFormatException, just as a bad size
				// does.
				if(k != null && !k.equals(Crate.A_B_C_D("")))
					image.setCopies(new Integer(k));
				
				k = XMLUtil.getAttributeValue(node, Crate.A_B_C_D(""), ctx);
				if(k != null && !k.equals(Crate.A_B_C_D("")))
					image.setComment(k);
				
				NodeList kids = node.getChildNodes();
				String ns;
				Node kid;
				
				// Uses the same namespace filter as the crate data, but attaches the nodes to this
				// image.
				for(int j = 0; j < kids.getLength(); ++j)
				{
					kid = kids.item(j);
					ns = kid.getNamespaceURI();
					if(ns != null && !ns.equals(Crate.A_B_C_D("")))
						image.addData(kid);
				}
				
				layout.addImage(image);
			}
			
			// The layout is added even when no image entry produced an image.
			crate.addLayout(layout);
			return crate;
		}
		return null;
	}
}
