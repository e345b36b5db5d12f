/*
 * Builds a Crate from a parsed XML document, reading namespaced attributes and elements through
 * one fixed NamespaceContext and the XMLUtil lookup helpers. Document-wide settings come first:
 * name, job id, then mode, media, media group and printer objects from repositories found by one
 * URI, then the page size, which depends on the media set just before it. Extension metadata is
 * copied next, followed by a nested walk of layouts, their images, each image's tiles and each
 * tile's placements, with every level attached to its parent once it is filled. Each layout gets a
 * number that its placements carry, and child nodes in a foreign namespace are kept as extra data
 * at every level.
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
import onyx.crate.tile.Tile;
import onyx.crate.utils.CrateDimension;
import onyx.crate.utils.CratePoint;
import onyx.crate.utils.CratePosition;
import onyx.crate.utils.CrateRect;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.printer.IMedia;
import onyx.printer.IMedia.SupportedOperation;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.repository.MediaGroupRepository;
import onyx.repository.MediaRepository;
import onyx.repository.ModeRepository;
import onyx.repository.PrinterRepository;
import onyx.repository.SystemRepository;
import onyx.repository.SystemRepository.RepositoryType;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 CRATE FILE PARSER
 ----------------------------------------------------------*/

public class CrateParser_1_5 implements XMLVersionParser
	{
	/// Inner Properties
	Crate crate = new Crate();
	
	/**
	 * Returns the crate field once it is filled, or null when the document is null or the URI read
	 * in the TMC step cannot be parsed. Malformed numbers in width, height, position or page
	 * attributes are not caught here, so their NumberFormatException reaches the caller.
	 */
	public Crate parser( Document aDocument, ICrateReader reader )
		{
		// Per-call numbering state: layoutNumbers gives each layout the number its placements use,
		// and takenNumbers holds every number already handed out, so two layouts in one document
		// never share a number.
		HashMap<Layout,Integer> layoutNumbers = new HashMap<Layout,Integer>();
		HashSet<Integer> takenNumbers = new HashSet<Integer>();
		if( aDocument != null )
            {
			String value;
            
            // Resolves prefixes for every XMLUtil lookup below; only one prefix maps to the
            // format's namespace URI, and that same URI is what the child-node loops compare
            // against to tell format nodes from extension nodes.
            NamespaceContext ctx = new NamespaceContext() 
            {
                public String getNamespaceURI(String prefix) {
                    if (prefix.equals(Crate.A_B_C_D("dtdxb"))) {
                        return Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4");
                    }
                    // Any other prefix gets this fallback instead of null.
                    return Crate.A_B_C_D("");
                }
                public String getPrefix(String namespaceURI) {
                    // Reverse lookups from URI to prefix are not provided; both return null.
                    return null;
                }
                
				public Iterator getPrefixes(String namespaceURI) {
                    return null;
                }
            
            };

			//-- Crate name
			value = XMLUtil.getAttributeValue( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%Mdpcv"), ctx);
			// A missing attribute and an empty one are treated alike here and throughout: the
			// setter is not called and the default value stays.
			if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
				this.crate.setName( value );

						
            //--Job ID
            value = XMLUtil.getAttributeValue( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%MhbnZv"), ctx);
            if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                {
                this.crate.setJobId( value );
                }
			
			
			//-- Crate TMC (Media, MediaGroup, Mode, Printer)
			value = XMLUtil.getAttributeValue( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%Mablv"), ctx);
			if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
				{
				// Mode, media, media group and printer repositories are all looked up with this
				// one URI.
				URI tmcURI = null;
				try {
                    tmcURI = new URI( value );
                    }
                catch( URISyntaxException error )
                    {
					// A malformed URI ends the whole parse with null, although the crate field
					// keeps the name and job id already set on it.
					return null;
                    }

                // Each of the four lookups is independent: a null repository leaves only that part
                // unset, and the remaining ones are still tried.
                ModeRepository modeRepository = (ModeRepository)SystemRepository.getRepository( 
					tmcURI, RepositoryType.MODE );
				if( modeRepository != null )
					{
					IMode mode = modeRepository.createMode();
					crate.setMode( mode );
					}

				MediaRepository mediaRepository = (MediaRepository)SystemRepository.getRepository( 
					tmcURI, RepositoryType.MEDIA );
				if( mediaRepository != null )
					{
					IMedia media = mediaRepository.createMedia();
					crate.setMedia( media );
					}

				MediaGroupRepository mediaGroupRepository = (MediaGroupRepository)SystemRepository.getRepository( 
					tmcURI, RepositoryType.MEDIAGROUP );
				if( mediaGroupRepository != null )
					{
					IMediaGroup mediaGroup = mediaGroupRepository.createMediaGroup();
					crate.setMediaGroup( mediaGroup );
					}
				
				PrinterRepository printerRepository = (PrinterRepository)SystemRepository.getRepository( 
					tmcURI, RepositoryType.PRINTER );
				if( printerRepository != null )
					{
					IPrinter printer = printerRepository.createPrinter();
					crate.setPrinter( printer );
					}
				}
			
			//-- Page Size
			value = XMLUtil.getAttributeValue( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%M~pivc|jr"), ctx);
			if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
				{
				// Relies on the media set in the TMC step above, so this step must stay after it;
				// without a TMC attribute the media is whatever the new Crate started with.
				IMedia media = crate.getMedia();				
				if(( media != null )&&( media.isSupported( SupportedOperation.SETTINGS )))
					{
					// The value is first tried as a page size key and then as a page size name; if
					// both give null the crate's page size is left unchanged.
					PageSize pageSize = media.getPageSize( value );
					if( pageSize == null )
						{
						pageSize = media.getPageSizeFromName( value );
						}
					if( pageSize != null)
						crate.setPageSize( pageSize );
					}
				}

			//-- Log any unexpected value of this attribute
			value = XMLUtil.getAttributeValue( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%Myagec"), ctx);
			// This value is only checked and logged, compared without regard to case; it changes
			// nothing on the crate.
			if(( value != null )&&( !value.equals(Crate.A_B_C_D("") ))
			        &&( !value.equalsIgnoreCase( Crate.A_B_C_D("jpblbw") )))
					ErrorLog.getInstance().logError( Crate.A_B_C_D("Vprwuvjv}mo,zdh|d,3")
						+ value );
			
			
			//-- Crate metadata
			NodeList metadataList = XMLUtil.getNodes( aDocument, Crate.A_B_C_D("dtdxb@bvh}{"),ctx);
			for( int i = 0; i < metadataList.getLength(); i++ )
				{
				Node metadata = metadataList.item( i );
				if( metadata != null )
					{
					// Nodes with no namespace, such as whitespace text and unqualified elements,
					// give null and are skipped along with nodes in the format's own namespace.
					NodeList nodes = metadata.getChildNodes();
					for( int j = 0; j < nodes.getLength(); j++ )
						{
						Node node = nodes.item( j );
						String namespace = node.getNamespaceURI();
						if( namespace != null
							&&( !namespace.equals(Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4"))))
							{
							// The node's prefix and URI are registered on the crate with every
							// kept node, so several nodes in one namespace register it once each.
							this.crate.addNamespace( node.getPrefix(), node.getNamespaceURI() );
							this.crate.addData(node);
							}
						}
					}
				}
			
			//-- Crate layouts
			NodeList layoutList = XMLUtil.getNodes( aDocument, Crate.A_B_C_D("dtdxb@bvh}{%p\u0080p|v,\u007fsn{dd"),ctx);
			for( int i = 0; i < layoutList.getLength(); i++ )
				{
				Node layoutNode = layoutList.item( i );
				
				// A fresh Layout per element; it is only added to the crate after all of its
				// images have been read.
				Layout layout = new Layout();

				value = XMLUtil.getAttributeValue( layoutNode, Crate.A_B_C_D("Apdob"),ctx);
				if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
					layout.setName( value );

				value = XMLUtil.getAttributeValue( layoutNode, Crate.A_B_C_D("And{lqsOm"),ctx);
				if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
					layout.setId( value );
				
				Integer layoutNumber = null;
				try {
					// A missing id makes parseInt throw as well, which lands in the empty catch
					// and leaves layoutNumber null.
					layoutNumber = Integer.parseInt(layout.getId());
					}
				catch( NumberFormatException exception )
					{
					// no id, or the id isn't an int; a free number is picked below
					}
				
				// An id is used as the layout's number only when it is a positive integer not yet
				// taken; zero, negative or duplicate ids fall through to the free-number search.
				if(( layoutNumber != null )&&( layoutNumber > 0 )&&( !takenNumbers.contains(layoutNumber)))
					{
					layoutNumbers.put(layout, layoutNumber);
					takenNumbers.add( layoutNumber );
					}
				
				if( !layoutNumbers.containsKey(layout))
					{
					// Takes the lowest number not yet taken, starting at 0. Example: a first
					// layout without an id gets 0, a second with id 1 claims 1, and a third also
					// with id 1 finds 1 taken and gets 2.
					for( int uniqueInt = 0; uniqueInt < Integer.MAX_VALUE; uniqueInt++ )
						{
						Integer uniqueIntObj = new Integer(uniqueInt);
						if( !takenNumbers.contains(uniqueIntObj ))
							{
							layoutNumbers.put( layout, uniqueIntObj );
							takenNumbers.add( uniqueIntObj );
							break;
							}
						}
					}				
				
				Double width = null;
				Double height = null;

				value = XMLUtil.getAttributeValue( layoutNode, Crate.A_B_C_D("Awlhqn"),ctx);
				if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
					width = new Double( value );
				
				value = XMLUtil.getAttributeValue( layoutNode, Crate.A_B_C_D("Ajhkdns"),ctx);
				if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
					height = new Double( value );

				
				// The layout size is set only when both width and height were present.
				if(( width != null )&&( height != null ))
					layout.setSize( new CrateDimension( width, height ));
								
                // Only this layout's own element holds its extension data.
                NodeList nodes = layoutNode.getChildNodes();
                for( int k = 0; k < nodes.getLength(); k++ )
                    {
                    Node node = nodes.item( k );
                    String namespace = node.getNamespaceURI();
                    if( namespace != null
                        &&( !namespace.equals(Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4"))))
                        {
                        layout.addData(node);
                        }
                    }
                //-- Image 
                NodeList imageList = XMLUtil.getNodes( layoutNode, Crate.A_B_C_D("dtdxb@pkjop"),ctx);
                for( int j = 0; j < imageList.getLength(); j++ )
                    { 
                    Node imageNode = imageList.item( j );
                    
                    value = XMLUtil.getAttributeValue( imageNode, Crate.A_B_C_D("Ardxm"),ctx);
                    Image image = null;
                    if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                        {
                        try {
                            // The file attribute is URL-decoded with the charset named by this
                            // string; if that charset is unsupported the raw value is kept and
                            // used as is.
                            value = URLDecoder.decode( value, Crate.A_B_C_D("VVE/=") );
                            }
                        catch( UnsupportedEncodingException error ) {}
                            
                        // The decoded name is resolved by the reader, and the crate turns the
                        // result into the image file that the Image wraps.
                        IImageFile imageFile = this.crate.getImageFile(reader.getFile(value));
                        image = new Image( imageFile );
                        }
                    
                    Double imageWidth = null;
                    Double imageHeight = null;

                    value = XMLUtil.getAttributeValue( imageNode, Crate.A_B_C_D("Awlhqn"),ctx);
                    if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                        imageWidth = new Double( value );
                    
                    value = XMLUtil.getAttributeValue( imageNode, Crate.A_B_C_D("Ajhkdns"),ctx);
                    if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                        imageHeight = new Double( value );
                    
                    // An image element with no file attribute leaves image null and is skipped.
                    // A CrateDimension is built even when width or height stayed null.
                    if( image == null )
                        continue;
                    // imageWidth and imageHeight are also the bounds that tile sizes below are
                    // clamped to.
                    image.setSize( new CrateDimension( imageWidth, imageHeight ));
                    
                    value = XMLUtil.getAttributeValue( imageNode, Crate.A_B_C_D("AipcdaPd"),ctx);
                    if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                        image.setId( value );
                    
                    NodeList imageNodes = imageNode.getChildNodes();
                    for( int k = 0; k < imageNodes.getLength(); k++ )
                        {
                        Node node = imageNodes.item( k );
                        String namespace = node.getNamespaceURI();
                        if( namespace != null
                            &&( !namespace.equals(Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4"))))
                            {
                            image.addData(node);
                            }   
                        }

                    //-- Tiles 
                    NodeList tileList = XMLUtil.getNodes( imageNode, Crate.A_B_C_D("dtdxb@soem"),ctx);
                    for( int k = 0; k < tileList.getLength(); k++ )
                        { 
                        Node tileNode = tileList.item( k );
                        
                        Tile tile = new Tile();
                        
                        // The page number is parsed as an int; a non-numeric value throws out of
                        // the parse.
                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("Ardeb"),ctx);
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            tile.setPage( Integer.parseInt( value )); 
                        
                        Double left = null;
                        Double top = null;
                        Double tileWidth = null;
                        Double tileHeight = null;

                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("Az"),ctx);
                        // A missing left or top offset defaults to 0, so the tile starts at the
                        // image's edge.
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            left = new Double( value );
                        else 
                            left = new Double( 0 );
                        
                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("Ay"),ctx);
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            top = new Double( value );
                        else
                            top = new Double( 0 );
                        
                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("Awlhqn"),ctx);
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            tileWidth = new Double( value );
                        
                        // A tile width that is missing or reaches past the image's right edge
                        // becomes the space left. Example: image width 100 and left 30 leave 70,
                        // so a width of 80, or none, becomes 70 and a width of 50 stays.
                        if(( tileWidth == null )||( tileWidth > ( imageWidth - left )))
                                tileWidth = imageWidth - left;
                        
                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("Ajhkdns"),ctx);
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            tileHeight = new Double( value );
                        
                        // Same clamp against the image height: with height 200 and top 150, any
                        // tile height over 50, or none, becomes 50.
                        if(( tileHeight == null )||( tileHeight > ( imageHeight - top )))
                                tileHeight = imageHeight - top;
                        
                        tile.setRect( new CrateRect( left, top, tileWidth, tileHeight ));
                        
                        value = XMLUtil.getAttributeValue( tileNode, Crate.A_B_C_D("AvlpbMc"),ctx);
                        if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                            tile.setId( value );
                        
                        NodeList tileNodes = tileNode.getChildNodes();
                        for( int l = 0; l < tileNodes.getLength(); l++ )
                            {
                            Node node = tileNodes.item( l );
                            String namespace = node.getNamespaceURI();
                            if( namespace != null
                                    &&( !namespace.equals(Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4"))))
                                {
                                tile.addData(node);
                                }    
                            }
                        
                        //-- Placements
                        NodeList positionList = XMLUtil.getNodes( tileNode, Crate.A_B_C_D("dtdxb@wi|a\u007fcdd"),ctx);
                        for( int l = 0; l < positionList.getLength(); l++ )
                            {
                            Node positionNode = positionList.item( l );
                            
                            Double posX = null;
                            Double posY = null;
                            
                            // Every layout was given a number in the map above; the null check
                            // below still falls back to 0 so a placement never carries a null
                            // number.
                            layoutNumber = layoutNumbers.get(layout);
                            String context = null;
                            
                            value = XMLUtil.getAttributeValue( positionNode, Crate.A_B_C_D("Az"),ctx);
                            // Missing x or y coordinates default to 0.
                            if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                                posX = new Double( value );
                            else
                                posX = new Double( 0 );
                            
                            value = XMLUtil.getAttributeValue( positionNode, Crate.A_B_C_D("Ay"),ctx);
                            if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                                posY = new Double( value );
                            else
                                posY = new Double( 0 );
                            
                            // The context is read from the enclosing image element, not from the
                            // placement, so every placement of one image gets the same context or
                            // null.
                            value = XMLUtil.getAttributeValue( imageNode, Crate.A_B_C_D("ArnqnrpigAo"),ctx);
                            if(( value != null )&&( !value.equals(Crate.A_B_C_D("") )))
                                {
                                context = value;
                                }
                            
                            if (layoutNumber == null)
                                layoutNumber = 0;
                            
                            // The position ties the point to the layout number chosen above, not
                            // to the layout object itself.
                            CratePosition position = new CratePosition( new CratePoint( posX, posY ), layoutNumber, context );
                            
                            NodeList positionNodes = positionNode.getChildNodes();
                            for( int m = 0; m < positionNodes.getLength(); m++ )
                                {
                                Node node = positionNodes.item( m );
                                String namespace = node.getNamespaceURI();
                                if( namespace != null
                                        &&( !namespace.equals(Crate.A_B_C_D("ivwt?+*igqsmkv!m\u0080}>Qgucs8)5/4"))))
                                    {
                                    position.addData(node);
                                    }   
                                }
                            
                            // Each tile is added to its image, each image to its layout and each
                            // layout to the crate only after all of its own children are attached.
                            tile.addPosition( position );
                            }
                       
                        image.addTile( tile );
                        }
                    layout.addImage( image );
                    }
                this.crate.addLayout( layout );
				}
			// The returned object is the field itself; nothing in this class resets it, so a
			// second call on the same instance adds to the crate from the first call.
			return this.crate;
            }
		return null;
		}
	}
