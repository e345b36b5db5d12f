/*
 * Builds a Crate object graph from an already parsed XML DOM Document. The parser method walks the
 * document from the top down: crate attributes, then repository objects from a URI, then page
 * size, error text and custom data, then layouts with their images, tiles, positions, marks and
 * labels. Every value is read through XMLUtil with one NamespaceContext, and results are added
 * into the crate field that the constructor created. Two collections local to the call give each
 * layout a distinct integer index, which tile positions then carry. Media has to be set from the
 * repository before the page size is resolved, because that lookup goes through the media.
 */
package onyx.crate.storage.xml.parsers;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

import onyx.crate.Crate;
import onyx.crate.Layout;
import onyx.crate.image.IImageFile;
import onyx.crate.image.Image;
import onyx.crate.storage.ICrateReader;
import onyx.crate.storage.xml.XMLVersionParser;
import onyx.crate.tile.CrateLabel;
import onyx.crate.tile.CrateLineMark;
import onyx.crate.tile.CrateMark;
import onyx.crate.tile.Tile;
import onyx.crate.utils.CrateDimension;
import onyx.crate.utils.CratePoint;
import onyx.crate.utils.CratePosition;
import onyx.crate.utils.CrateRect;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.RotateFlip;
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
import onyx.repository.SystemRepository.RepositoryType;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements XMLVersionParser by filling one Crate per instance; each call to parser adds into
 * that same Crate, so use a fresh instance for each document that should give a separate Crate.
 */
public class CrateParser_0_5 implements XMLVersionParser {

	/**
	 * Result under construction; created once in the constructor, filled by parser and returned as
	 * the same object, not a copy.
	 */
	Crate crate;
	
	/** Constructor */
	
	public CrateParser_0_5() {
		crate = new Crate();
	}
	
	/**
	 * Returns null when doc is null or the repository attribute is not a valid URI, and otherwise
	 * returns the crate field. Numbers are parsed with Double and Integer, so a non-numeric size,
	 * page, rotation or offset ends the call with NumberFormatException.
	 */
	@Override
	public Crate parser(Document doc, ICrateReader reader) {
		
		// layoutIds maps each parsed Layout to the index its tile positions will carry; usedIds
		// holds every index handed out so far, and the two grow together so no index is assigned
		// twice.
		Map<Layout, Integer> layoutIds = new HashMap<Layout, Integer>();
		Set<Integer> usedIds = new HashSet<Integer>();
		
		if(doc == null) {
			return null;
		}
		
		// Passed to every XMLUtil lookup in this method; only getNamespaceURI supplies values, and
		// both reverse lookups return null.
		NamespaceContext namespaceContext = new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				if (prefix.equals(Crate.A_B_C_D(""))) {
					return Crate.A_B_C_D("");
				} else {
					return Crate.A_B_C_D("");
				}
			}

			public Iterator getPrefixes(String val) {
				return null;
			}

			public String getPrefix(String uri) {
				return null;
			}
		};
		
		// crate name
		String strValue = XMLUtil.getAttributeValue(doc, Crate.A_B_C_D(""), namespaceContext);
		// The same test is used for every attribute below: a value is applied only when it is
		// non-null and not equal to the A_B_C_D result, otherwise the object keeps its existing
		// value.
		if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
			crate.setName(strValue);
		}
		
		// jobId
		strValue = XMLUtil.getAttributeValue(doc, Crate.A_B_C_D(""), namespaceContext);
		if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
			crate.setJobId(strValue);
		}
		
		// onyx repository url
		strValue = XMLUtil.getAttributeValue(doc, Crate.A_B_C_D(""), namespaceContext);
		// Repository lookups run only when this attribute has a value; without it, mode, media,
		// media group and printer stay as the new Crate left them, and the page size step then has
		// no repository media to use.
		if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
			URI onyxRepositoryUrl = null;
			
			try {
				onyxRepositoryUrl = new URI(strValue);
			} catch (URISyntaxException e) {
				// A malformed URI abandons the whole parse and returns null, even though name and
				// job id were already set on the crate field.
				return null;
			}
			
			// mode
			ModeRepository modeRepository = (ModeRepository) SystemRepository.getRepository(onyxRepositoryUrl, RepositoryType.MODE);
			// Each repository is optional: a null lookup leaves that setting unset, and each
			// object comes from the repository's create method, not from values in the document.
			if(modeRepository != null) {
				IMode mode = modeRepository.createMode();
				crate.setMode(mode);
			}
			
			// media
			MediaRepository mediaRepository = (MediaRepository) SystemRepository.getRepository(onyxRepositoryUrl, RepositoryType.MEDIA);
			if(mediaRepository != null) {
				IMedia media = mediaRepository.createMedia();
				crate.setMedia(media);
			}
			
			// mediagroup
			MediaGroupRepository mediaGroupRepository = (MediaGroupRepository) SystemRepository.getRepository(onyxRepositoryUrl, RepositoryType.MEDIAGROUP);
			if(mediaGroupRepository != null) {
				IMediaGroup mediaGroup = mediaGroupRepository.createMediaGroup();
				crate.setMediaGroup(mediaGroup);
			}
			
			// printer
			PrinterRepository printerRepository = (PrinterRepository) SystemRepository.getRepository(onyxRepositoryUrl, RepositoryType.PRINTER);
			if(printerRepository != null) {
				IPrinter printer = printerRepository.createPrinter();
				crate.setPrinter(printer);
			}
		}
		
		// printer page size
		strValue = XMLUtil.getAttributeValue(doc, Crate.A_B_C_D(""), namespaceContext);
		if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
			IMedia media = crate.getMedia();
			// The page size is looked up first with getPageSize and then with getPageSizeFromName
			// using the same string; if both return null, or media is absent or lacks SETTINGS
			// support, the page size is left unchanged.
			if(media!=null && media.isSupported(IMedia.SupportedOperation.SETTINGS)){
				PageSize pageSize = media.getPageSize(strValue);
				if (pageSize == null) {
					pageSize = media.getPageSizeFromName(strValue);
				}
				if(pageSize != null){
					crate.setPageSize(pageSize);
				}
			}
		}
		
		// parser errors
		strValue = XMLUtil.getAttributeValue(doc, Crate.A_B_C_D(""), namespaceContext);
		// Logged only when the value is non-null, differs from the first A_B_C_D result and is not
		// a case-insensitive match of the second; the logged text has another A_B_C_D result in
		// front of it.
		if (strValue != null && !strValue.equals(Crate.A_B_C_D("")) && !strValue.equalsIgnoreCase(Crate.A_B_C_D(""))) {
			ErrorLog.getInstance().logError(Crate.A_B_C_D("") + strValue);
		}
		
		// *** crate data ***
		NodeList dataList = XMLUtil.getNodes(doc, Crate.A_B_C_D(""), namespaceContext);
		for (int idx = 0; idx < dataList.getLength(); idx++) {
			Node dataNode = dataList.item(idx);
			if(dataNode != null) {
				NodeList childList = dataNode.getChildNodes();
				for (int idx1 = 0; idx1 < childList.getLength(); idx1++) {
					Node child = childList.item(idx1);
					String namespace = child.getNamespaceURI();
					// Only child nodes with a non-null namespace that differs from the given one
					// are stored; DOM text and comment nodes report a null namespace, so
					// whitespace between elements is skipped.
					if((namespace != null) && !namespace.equals(Crate.A_B_C_D(""))) {
						crate.addData(child);						
					}
				}
			}
		}
		
		// *** layout ***
		NodeList layoutList = XMLUtil.getNodes(doc, Crate.A_B_C_D(""), namespaceContext);
		
		// Each layout element becomes one new Layout, which is added to the crate only after all
		// its images are built.
		for (int idx = 0; idx < layoutList.getLength(); idx++) {
			Node layoutNode = layoutList.item(idx);
			Layout layout = new Layout();
			
			// layout name
			strValue = XMLUtil.getAttributeValue(layoutNode, Crate.A_B_C_D(""), namespaceContext);
			if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
				layout.setName(strValue);
			}
			
			// layout id
			strValue = XMLUtil.getAttributeValue(layoutNode, Crate.A_B_C_D(""), namespaceContext);
			if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
				layout.setId(strValue);
			}
			
			// integer id should be unique.
			Integer id = null;
			// Integer.parseInt throws NumberFormatException for a null or non-numeric id; it is
			// caught, so id stays null and the layout falls through to automatic assignment.
			try {
				id = Integer.parseInt(layout.getId());
			} catch (NumberFormatException e) {
			}

			// A parsed id is kept only if it is positive and not yet taken. Zero, negative and
			// duplicate ids get the smallest free index from the search below, which starts at 0.
			// Example: ids "3", "3", "x" give 3, then 0, then 1.
			if (id != null && id > 0 && !usedIds.contains(id)) {
				layoutIds.put(layout, id);
				usedIds.add(id);
			}
			// The search stops at the first unused value, so each layout adds exactly one entry to
			// both collections.
			if (!layoutIds.containsKey(layout)) {
				// find the next available id
				for (int i = 0; i < Integer.MAX_VALUE; i++) {
					Integer nextId = new Integer(i);
					if (!usedIds.contains(nextId)) {
						layoutIds.put(layout, nextId);
						usedIds.add(nextId);
						break;
					}
				}
			}

			// layout/measurement size
			Double itemWidth = null;
			Double itemHeight = null;

			// width
			strValue = XMLUtil.getAttributeValue(layoutNode, Crate.A_B_C_D(""), namespaceContext);
			if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
				// Layout width and height share the image loop's variables, which are reset for
				// each image further down.
				itemWidth = new Double(strValue);
			}

			// height
			strValue = XMLUtil.getAttributeValue(layoutNode, Crate.A_B_C_D(""), namespaceContext);
			if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
				itemHeight = new Double(strValue);
			}

			// The layout size is set only when both width and height are present; a single
			// dimension on its own is ignored.
			if (itemWidth != null && itemHeight != null) {
				CrateDimension size = new CrateDimension(itemWidth, itemHeight);
				layout.setSize(size);
			}
			
			// *** Image ***
			NodeList imageList = XMLUtil.getNodes(layoutNode, Crate.A_B_C_D(""), namespaceContext);
			
			// itemWidth and itemHeight are overwritten for each image, so inside the tile loop
			// they hold that image's size, not the layout's.
			for (int idx1 = 0; idx1 < imageList.getLength(); idx1++) {
				Node imageNode = imageList.item(idx1);
				
				Image image = null;
				strValue = XMLUtil.getAttributeValue(imageNode, Crate.A_B_C_D(""), namespaceContext);
				// An Image is created only when the resource attribute has a value; the value is
				// URL-decoded, resolved to a file by the reader, and wrapped through
				// crate.getImageFile.
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					// image resource location
					try {
						// If the named encoding is unsupported, the exception is ignored and
						// strValue keeps the undecoded string.
						strValue = URLDecoder.decode(strValue, Crate.A_B_C_D(""));
					} catch (UnsupportedEncodingException e) {
					}
					IImageFile imageFile = crate.getImageFile(reader.getFile(strValue));
					image = new Image(imageFile);
				}
				
				// width
				itemWidth = null;
				strValue = XMLUtil.getAttributeValue(imageNode,Crate.A_B_C_D(""), namespaceContext);
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					itemWidth = new Double(strValue);
				}

				// height
				itemHeight = null;
				strValue = XMLUtil.getAttributeValue(imageNode,Crate.A_B_C_D(""),namespaceContext);
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					itemHeight = new Double(strValue);
				}
				
				// Without a resource value the whole image element is skipped, including its
				// tiles, custom data and rotation.
				if (image == null) {
					continue;
				}
				{
					CrateDimension size = new CrateDimension(itemWidth, itemHeight);
					image.setSize(size);
				}
				
				// image id
				strValue = XMLUtil.getAttributeValue(imageNode,Crate.A_B_C_D(""),namespaceContext);
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					image.setId(strValue);
				}
				
				// image rotation
				RotateFlip.Rotate rotation = RotateFlip.Rotate.ROTATE_0;
				strValue = XMLUtil.getAttributeValue(imageNode,Crate.A_B_C_D(""),namespaceContext);
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					int degrees = Integer.parseInt(strValue);
					if(degrees == 90)        rotation = RotateFlip.Rotate.ROTATE_90;
					else if(degrees == 180)  rotation = RotateFlip.Rotate.ROTATE_180;
					else if(degrees == 270)  rotation = RotateFlip.Rotate.ROTATE_270;
				}
				
				// image flipping
				boolean flip = false;
				strValue = XMLUtil.getAttributeValue(imageNode,Crate.A_B_C_D(""),namespaceContext);
				if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
					// Boolean.parseBoolean gives true only for "true" in any letter case, so any
					// other value means no flip.
					flip = Boolean.parseBoolean(strValue);
				}
				
				// setting rotation and flipping on image
				RotateFlip rotateFlip = new RotateFlip();
				// Flip and rotation are applied together in one setNewState call on a new
				// RotateFlip, which then replaces the image's own.
				rotateFlip.setNewState(flip, rotation);
				image.setRotateFlip(rotateFlip);
				
				// add image custom data
				NodeList childList = imageNode.getChildNodes();
				// Same namespace rule as the crate data: only namespaced child nodes that differ
				// from the given namespace become image data.
				for (int idx4 = 0; idx4 < childList.getLength(); idx4++) {
					Node child = childList.item(idx4);
					String namespace = child.getNamespaceURI();	
					if((namespace != null) && !namespace.equals(Crate.A_B_C_D(""))){
						image.addData(child);							
					}
				
				}
				
				// Each tile element of this image becomes one Tile, attached to the image after
				// its page, rectangle, positions, marks and label are filled.
				NodeList tileList = XMLUtil.getNodes(imageNode, Crate.A_B_C_D(""), namespaceContext);
				for(int idx2 = 0; idx2 < tileList.getLength(); idx2++) {
					Node tileNode = tileList.item(idx2);
					Tile tile = new Tile();
					
					// page
					strValue = XMLUtil.getAttributeValue(tileNode, Crate.A_B_C_D(""), namespaceContext);
					if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						// The page is parsed as an int, so it must be a whole number.
						tile.setPage(Integer.parseInt(strValue));
					}
					
					// top, left, width and height
					Double top = null;
					Double left = null;
					Double width = null;
					Double height = null;
					
					// A missing left or top defaults to 0, which places the tile at the image's
					// origin on that axis.
					strValue = XMLUtil.getAttributeValue(tileNode, Crate.A_B_C_D(""), namespaceContext);
					if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						left = new Double(strValue);
					} else {
						left = new Double(0);
					}
					
					strValue = XMLUtil.getAttributeValue(tileNode, Crate.A_B_C_D(""), namespaceContext);
					if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						top = new Double(strValue);
					} else {
						top = new Double(0);
					}
					
					strValue = XMLUtil.getAttributeValue(tileNode, Crate.A_B_C_D(""), namespaceContext);
					if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						width = new Double(strValue);
					}
					// Width is clamped to the room to the right of left within the image: with
					// image width 100 and left 30, a missing width or a width of 90 both become
					// 70, while 50 stays 50.
					if(width ==null || width > (itemWidth - left)) {
	                    width = new Double(itemWidth - left);
	                }
					

					strValue = XMLUtil.getAttributeValue(tileNode, Crate.A_B_C_D(""), namespaceContext);
					if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						height = new Double(strValue);
					}
					
					// Height is clamped the same way against the image height: with image height
					// 80 and top 20, the tile height is capped at 60.
					if(height ==null || height > (itemHeight - top)) {
	                    height = new Double(itemHeight - top);
	                }
					
					CrateRect rect = new CrateRect(left, top, width, height);
					tile.setRect(rect);
					
					// tile id
					strValue = XMLUtil.getAttributeValue(tileNode,Crate.A_B_C_D(""),namespaceContext);
					if (strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
						tile.setId(strValue);
					}
					
					// position
					NodeList positionList = XMLUtil.getNodes(tileNode, Crate.A_B_C_D(""), namespaceContext);
					for(int idx3 = 0; idx3 < positionList.getLength(); idx3++) {
						Node positionNode = positionList.item(idx3);
						Double x = null;
						Double y = null;
						// Every position of a tile carries its layout's assigned index; if the
						// layout is absent from the map, the check below uses 0.
						Integer layoutIdx = layoutIds.get(layout);
						String finishing = null;
						
						strValue = XMLUtil.getAttributeValue(positionNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							x = new Double(strValue);
						} else {
							x = new Double(0);
						}
						
						strValue = XMLUtil.getAttributeValue(positionNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							y = new Double(strValue);
						} else {
							y = new Double(0);
						}
						
						// Finishing is read from the image element, not the position element, so
						// all positions of all tiles in one image share the same value.
						strValue = XMLUtil.getAttributeValue(imageNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							finishing = strValue;
						}
						
						if(layoutIdx == null) {
							layoutIdx = new Integer(0);
						}

						// A missing x or y was set to 0 above, so the point always has both
						// coordinates.
						CratePoint point = new CratePoint(x,y);
						
						tile.addPosition(new CratePosition(point, layoutIdx, finishing));
					}
					
					NodeList markList = XMLUtil.getNodes(tileNode, Crate.A_B_C_D(""), namespaceContext);
					for(int idx4 = 0; idx4 < markList.getLength(); idx4++) {
						Node markNode = markList.item(idx4);
						CrateMark.MarkType markType = null;
						
						strValue = XMLUtil.getAttributeValue(markNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							// Each mark element adds at most one CrateMark; a type that is missing
							// or matches none of the three values adds nothing.
							if(strValue.equals(Crate.A_B_C_D(""))) {
								markType =CrateMark.MarkType.CROP_MARK;
							} else if (strValue.equals(Crate.A_B_C_D(""))){
								markType = CrateMark.MarkType.REGISTRATION_MARK;
							} else if (strValue.equals(Crate.A_B_C_D(""))){
								markType = CrateMark.MarkType.OUTLINE_MARK;
							}
						}
						
						if(markType != null) {
							tile.addMark(new CrateMark(markType));
						}
					}
					
					NodeList lineMarkList = XMLUtil.getNodes(tileNode, Crate.A_B_C_D(""), namespaceContext);
					for(int idx5 = 0; idx5 < lineMarkList.getLength(); idx5++) {
						Node lineMarkNode = lineMarkList.item(idx5);
						CrateMark.MarkType markType = null;
						Double offset = null;
						CrateLineMark.Orientation orientation = null;
						
						strValue = XMLUtil.getAttributeValue(lineMarkNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							// Only two type values are recognised for line marks; any other leaves
							// markType null.
							if(strValue.equals(Crate.A_B_C_D(""))) {
								markType = CrateMark.MarkType.ZERO_LINE_MARK;
							} else if (strValue.equals(Crate.A_B_C_D(""))) {
								markType = CrateMark.MarkType.DOTTED_TILE_OVERLAP_MARK;
							}
						}
						
						strValue = XMLUtil.getAttributeValue(lineMarkNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							offset = new Double(strValue);
						}
						
						strValue = XMLUtil.getAttributeValue(lineMarkNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							if(strValue.equals(Crate.A_B_C_D(""))) {
								orientation = CrateLineMark.Orientation.VERTICAL;
							} else if (strValue.equals(Crate.A_B_C_D(""))) {
								orientation = CrateLineMark.Orientation.HORIZONTAL;
							}
						}

						// A line mark is added only when its type, offset and orientation were all
						// recognised; if any one is missing, the element is dropped without an
						// error.
						if((markType != null) && (offset != null) && (orientation != null)) {
							tile.addMark(new CrateLineMark(markType, offset, orientation));
						}
					}
					
					NodeList labelList = XMLUtil.getNodes(tileNode, Crate.A_B_C_D(""), namespaceContext);	
					// A label is built only when exactly one label element exists; with none or
					// with several, the tile gets no label.
					if(labelList != null && labelList.getLength() == 1) {
						Node labelNode = labelList.item(0);
						
						CrateLabel lbl = new CrateLabel();
						
						// Every setting starts from a default (disabled, zero pre-label space, the
						// comment from A_B_C_D, all print flags false), and an attribute replaces
						// it only when it passes the shared presence test.
						Boolean enabled = false;
						String comment = Crate.A_B_C_D("");
						Double preLabelSpace = 0.0;
						Boolean printImageFilename = false;
						Boolean printJobFilename = false;
						Boolean printColorCorrectionFilter = false;
						Boolean printAppliedProfiles = false;
						Boolean printWidthHeight = false;
						Boolean printPageNumber = false;
						Boolean printRowColumnNumber = false;
						Boolean printOverlap = false;
						Boolean printCopyInformation = false;
						Boolean printPrinterInfo = false;
						Boolean printResolution = false;
						Boolean printDotPattern = false;
						Boolean printMediaTypeSelection = false;
						Boolean printPrintType = false;
						Boolean printPrinterSettings = false;
						Boolean printPrintDateTime = false;
						Boolean printProcessingDateTime = false;
						Boolean printProcessingTotalTime = false;
						
						// label enabled
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							// new Boolean(String) is true only for "true" ignoring case, so values
							// such as "yes" or "1" read as false; every print flag below follows
							// the same rule.
							enabled = new Boolean(strValue);
						}
						
						// comment
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							comment = strValue;
						}
						
						// prelabel space
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							// Pre-label space is parsed as a Double, so a value that is not a
							// number ends the parse.
							preLabelSpace = new Double(strValue);
						}
						
						// image filename
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printImageFilename = new Boolean(strValue);
						}
						
						// job filename
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printJobFilename = new Boolean(strValue);
						}
						
						// color correction filter 
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printColorCorrectionFilter = new Boolean(strValue);
						}
						
						// applied profiles 
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printAppliedProfiles = new Boolean(strValue);
						}
						
						// width height
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printWidthHeight = new Boolean(strValue);
						}
						
						// page number
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printPageNumber = new Boolean(strValue);
						}
						
						// row column number
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printRowColumnNumber = new Boolean(strValue);
						}
	
						// overlap
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printOverlap = new Boolean(strValue);
						}
						
						// copy information
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printCopyInformation= new Boolean(strValue);
						}
						
						// printer info
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printPrinterInfo = new Boolean(strValue);
						}
						
						// resolution
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printResolution = new Boolean(strValue);
						}
						
						// dot pattern
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printDotPattern = new Boolean(strValue);
						}
						
						
						// media type selection
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printMediaTypeSelection= new Boolean(strValue);
						}
						
						// printtype
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printPrintType = new Boolean(strValue);
						}
						
						// printer settings
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printPrinterSettings = new Boolean(strValue);
						}
						
						// print date time
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printPrintDateTime = new Boolean(strValue);
						}
						
						// processing date time
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printProcessingDateTime = new Boolean(strValue);
						}
						
						// processing total time
						strValue = XMLUtil.getAttributeValue(labelNode, Crate.A_B_C_D(""), namespaceContext);
						if(strValue != null && !strValue.equals(Crate.A_B_C_D(""))) {
							printProcessingTotalTime = new Boolean(strValue);
						}
						
						// All values are pushed to the label in one block after reading, and the
						// label is attached to the tile only at the end.
						lbl.setEnabled(enabled);
						lbl.setUserComment(comment);
						lbl.setPreLabelSpace(preLabelSpace);
						lbl.setPrintAppliedProfiles(printAppliedProfiles);
						lbl.setPrintColorCorrectionFilter(printColorCorrectionFilter);
						lbl.setPrintCopyInformation(printCopyInformation);
						lbl.setPrintDotPattern(printDotPattern);
						lbl.setPrintImageFilename(printImageFilename);
						lbl.setPrintJobFilename(printJobFilename);
						lbl.setPrintMediaTypeSelection(printMediaTypeSelection);
						lbl.setPrintOverlap(printOverlap);
						lbl.setPrintPageNumber(printPageNumber);
						lbl.setPrintPrintDateTime(printPrintDateTime);
						lbl.setPrintPrinterInfo(printPrinterInfo);
						lbl.setPrintPrinterSettings(printPrinterSettings);
						lbl.setPrintPrintType(printPrintType);
						lbl.setPrintProcessingDateTime(printProcessingDateTime);
						lbl.setPrintProcessingTotalTime(printProcessingTotalTime);
						lbl.setPrintResolution(printResolution);
						lbl.setPrintRowColumnNumber(printRowColumnNumber);
						lbl.setPrintWidthHeight(printWidthHeight);
						
						tile.setLabel(lbl);
					}

					
					
					// The tile is added even when it has no positions, marks or label.
					image.addTile(tile);
				}
				// An image reaches the layout only after all its tiles are attached.
				layout.addImage(image);
			}
			
			// Layouts are added in the order getNodes returned them, each after its images are
			// complete.
			crate.addLayout(layout);
		}
		
		// Returns the crate field itself, which holds everything this call added.
		return crate;
	}

}
