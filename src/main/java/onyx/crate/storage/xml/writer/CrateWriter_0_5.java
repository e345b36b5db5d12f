package onyx.crate.storage.xml.writer;

import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import onyx.crate.Crate;
import onyx.crate.Layout;
import onyx.crate.image.IImageFile;
import onyx.crate.image.Image;
import onyx.crate.storage.xml.XMLVersionWriter;
import onyx.crate.tile.CrateBorder;
import onyx.crate.tile.CrateLabel;
import onyx.crate.tile.CrateLineMark;
import onyx.crate.tile.CrateMark;
import onyx.crate.tile.CratePointMark;
import onyx.crate.tile.Tile;
import onyx.crate.utils.CrateDimension;
import onyx.crate.utils.CratePosition;
import onyx.framework.localization.XMLWriter;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.RotateFlip;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes the job to the specified stream.
 */
public class CrateWriter_0_5 extends XMLWriter implements XMLVersionWriter {
	/**
	 * Encapsulates the crate to write out.
	 */
	private Crate crate;
	
	/**
	 * Sets the crate to write out.
	 * @param crate The crate.
	 */
	public void setCrate(Crate crate) {
		this.crate = crate;
	}
	
	/**
	 * Writes the crate to the specified stream.
	 * @param writeTo The stream to write the crate to.
	 */
	@Override
	public boolean write(OutputStream writeTo) {
		OutputStreamWriter writer = null;
		BufferedOutputStream bos = null;
		
		if (crate == null) {
			return false;
		}
		
		try {
			// Encapsulates the writer instance.
			bos = new BufferedOutputStream(writeTo);
			writer = new OutputStreamWriter(bos, Crate.A_B_C_D(""));
			
			int depth = 0;
			
			// Write out header information.
			writer.write(XMLWriter.getHeaderString(Crate.A_B_C_D("")));
			URI repoURI = this.crate.getMode().getRepository().getURI();
			String pageSize = this.crate.getPageSize().getName();
			
			// Write out the crate element.
			writer.write(Crate.A_B_C_D(""));
			HashMap<String, String> namespaces = this.crate.getNamespaces();
			if (namespaces != null) {
				Set<String> keys = namespaces.keySet();
				
				if (keys != null && keys.size() > 0) {
					for (String key : keys) {
						writer.write(Crate.A_B_C_D("") + key + Crate.A_B_C_D("") + namespaces.get(key) + Crate.A_B_C_D(""));
					}
				}
			}
			writer.write(Crate.A_B_C_D("") + this.crate.getName() + Crate.A_B_C_D(""));
			writer.write(Crate.A_B_C_D("") + this.crate.getJobId() + Crate.A_B_C_D(""));
			writer.write(Crate.A_B_C_D("") + repoURI + Crate.A_B_C_D(""));
			
			writer.write(Crate.A_B_C_D(""));
			
			writer.write(Crate.A_B_C_D("") + pageSize + Crate.A_B_C_D(""));
			
			// Write out layout information.
			depth++;
			writeLayouts(writer, this.crate.getLayouts(), depth);
			depth--;
			
			Collection<Object> crateData = this.crate.getData();
			if (crateData != null && crateData.size() > 0) {
				Node node;
				
				depth++;
				for (Object crateDataObject : crateData) {
					if (crateDataObject instanceof Node) {
						node = (Node)crateDataObject;
						writeNode(writer, node, depth);
					}
				}
				depth--;
			}
			
			writer.write(Crate.A_B_C_D(""));
			
			// Close writer streams.
			writer.close();
			bos.close();
			writeTo.close();
			
			return true;
		} catch (FileNotFoundException e) {
			ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
			return false;
		} catch (UnsupportedEncodingException e) {
			ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
			return false;
		} catch (IOException e) {
			ErrorLog.getInstance().logError(Crate.A_B_C_D(""));
			return false;
		}
	}
	
	/**
	 * Writes layout information to the specified stream.
	 * @param writer The stream to write to.
	 * @param layouts A collection of layout information.
	 * @param depth The depth of the XML.
	 * @throws IOException If the operation failed.
	 */
	private void writeLayouts(OutputStreamWriter writer, Collection<Layout> layouts, int depth) throws IOException {
		if (layouts == null || layouts.size() == 0) {
			return;
		}
		
		for (Layout layout : layouts) {
			writer.write(XMLWriter.getIndentString(depth));
			
			CrateDimension layoutSize = layout.getSize();
			writer.write(Crate.A_B_C_D("") + layout.getName() + Crate.A_B_C_D("") + layout.getId() + Crate.A_B_C_D(""));
			writer
					.write(Crate.A_B_C_D("")
							+ layoutSize.getWidth() + Crate.A_B_C_D("") + layoutSize.getHeight() + Crate.A_B_C_D(""));
			
			depth++;
			writeImages(writer, layout.getImages(), depth);
			depth--;
			
			writer.write(XMLWriter.getIndentString(depth));
			writer.write(Crate.A_B_C_D(""));
		}
	}
	
	/**
	 * Writes image information to the specified stream.
	 * @param writer The stream to write to.
	 * @param images A collection of image information.
	 * @param depth The depth of the XML.
	 * @throws IOException If the operation failed.
	 */
	private void writeImages(OutputStreamWriter writer, Collection<Image> images, int depth) throws IOException {
		if (images == null || images.size() == 0) {
			return;
		}
		
		for (Image image : images) {
			writer.write(XMLWriter.getIndentString(depth));
			
			CrateDimension imageSize = image.getSize();
			IImageFile referenceImage = image.getReferenceImage();
			writer.write(Crate.A_B_C_D("") + referenceImage.getURI() + Crate.A_B_C_D("")
					+ referenceImage.getFile().getName() + Crate.A_B_C_D(""));
			writer
					.write(Crate.A_B_C_D("")
							+ imageSize.getWidth() + Crate.A_B_C_D("") + imageSize.getHeight() + Crate.A_B_C_D(""));
			
			// Write out id associated with the image.
			String id = image.getId();
			if (id != null && id.length() > 0) {
				writer.write(Crate.A_B_C_D("") + id + Crate.A_B_C_D(""));
			}
			
			// Write out rotation and flip associated with the image.
			RotateFlip rotateFlip = image.getRotateFlip();
			if (rotateFlip != null) {
				int degrees = 0;
				RotateFlip.Rotate rotation = rotateFlip.getRotation();
				
				if (rotation.equals(RotateFlip.Rotate.ROTATE_90)) {
					degrees = 90;
				} else if (rotation.equals(RotateFlip.Rotate.ROTATE_180)) {
					degrees = 180;
				} else if (rotation.equals(RotateFlip.Rotate.ROTATE_270)) {
					degrees = 270;
				}
				
				writer.write(Crate.A_B_C_D("") + degrees + Crate.A_B_C_D(""));
				writer.write(Crate.A_B_C_D("") + rotateFlip.isFlipped() + Crate.A_B_C_D(""));
			}
			
			writer.write(Crate.A_B_C_D(""));
			
			depth++;
			writeTiles(writer, image.getTiles(), depth);
			depth--;
			
			Collection<Object> imageData = image.getData();
			if (imageData != null && imageData.size() > 0) {
				Node node;
				
				depth++;
				for (Object imageDataObject : imageData) {
					if (imageDataObject instanceof Node) {
						node = (Node)imageDataObject;
						writeNode(writer, node, depth);
					}
				}
				depth--;
			}
			
			writer.write(XMLWriter.getIndentString(depth));
			writer.write(Crate.A_B_C_D(""));
		}
	}
	
	/**
	 * Writes the tiles for the specified image.
	 * @param writer The stream to write to.
	 * @param tiles The tiles to write out.
	 * @param depth The depth of the XML.
	 * @throws IOException If the operation failed.
	 */
	private void writeTiles(OutputStreamWriter writer, Collection<Tile> tiles, int depth) throws IOException {
		if (tiles == null || tiles.size() == 0) {
			return;
		}
		
		for (Tile tile : tiles) {
			// Write out the tile information.
			writer.write(XMLWriter.getIndentString(depth));
			
			Rectangle2D.Double rect = tile.getRect();
			writer.write(Crate.A_B_C_D("") + tile.getPage() + Crate.A_B_C_D(""));
			writer.write(Crate.A_B_C_D("") + rect.getX() + Crate.A_B_C_D("") + rect.getY() + Crate.A_B_C_D(""));
			writer
					.write(Crate.A_B_C_D("")
							+ rect.getWidth() + Crate.A_B_C_D("") + rect.getHeight() + Crate.A_B_C_D(""));
			if (tile.getId() != null) {
				writer.write(Crate.A_B_C_D("") + tile.getId() + Crate.A_B_C_D(""));
			}
			writer.write(Crate.A_B_C_D(""));
			
			// Write out the position information for the tile.
			depth++;
			for (CratePosition pos : tile.getPositions()) {
				// Indent for positions.
				writer.write(XMLWriter.getIndentString(depth));
				writer.write(Crate.A_B_C_D("") + pos.getPosition().getX() + Crate.A_B_C_D("")
						+ pos.getPosition().getY() + Crate.A_B_C_D(""));
				writer
						.write(Crate.A_B_C_D("") + Integer.toHexString(tile.hashCode()) + Crate.A_B_C_D("")
								+ pos.getPage() + Crate.A_B_C_D(""));
			}
			
			// Writes out the marks for each tile.
			for (CrateMark mark : tile.getMarks()) {
				// Indent for mark.
				writer.write(XMLWriter.getIndentString(depth));
				
				if (mark instanceof CrateLineMark) {
					writer.write(Crate.A_B_C_D("") + mark.getType().getName() + Crate.A_B_C_D(""));
					
					CrateLineMark lineMark = (CrateLineMark)mark;
					writer
							.write(Crate.A_B_C_D("")
									+ lineMark.getPosition() + Crate.A_B_C_D("") + lineMark.getOrientation().getName()
									+ Crate.A_B_C_D(""));
				} else if (mark instanceof CratePointMark) {
					writer.write(Crate.A_B_C_D("") + mark.getType().getName() + Crate.A_B_C_D(""));
					
					CratePointMark pointMark = (CratePointMark)mark;
					writer.write(Crate.A_B_C_D("") + pointMark.getPoint().getX() + Crate.A_B_C_D("")
							+ pointMark.getPoint().getY() + Crate.A_B_C_D(""));
				} else {
					writer.write(Crate.A_B_C_D("") + mark.getType().getName() + Crate.A_B_C_D(""));
				}
				
				writer.write(Crate.A_B_C_D(""));
			}
			
			// Writes out the label for each tile.
			CrateLabel label = tile.getLabel();
			if (label != null) {
				// Indent for label.
				writer.write(XMLWriter.getIndentString(depth));
				writer.write(Crate.A_B_C_D(""));
				
				if (label.isEnabled()) {
					writer.write(Crate.A_B_C_D(""));
				} else {
					writer.write(Crate.A_B_C_D(""));
				}
				
				writer.write(Crate.A_B_C_D("") + label.getPreLabelSpace()
						+ Crate.A_B_C_D(""));
				
				if (label.getUserComment() != null && !label.getUserComment().isEmpty()) {
					writer.write(Crate.A_B_C_D("") + label.getUserComment() + Crate.A_B_C_D(""));
				}
				
				if (label.isPrintAppliedProfiles()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintColorCorrectionFilter()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintCopyInformation()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintDotPattern()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintImageFilename()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintJobFilename()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintMediaTypeSelection()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintOverlap()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintPageNumber()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintPrintDateTime()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintPrinterInfo()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintPrinterSettings()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintPrintType()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintProcessingDateTime()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintProcessingTotalTime()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintResolution()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintRowColumnNumber()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				if (label.isPrintWidthHeight()) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				writer.write(Crate.A_B_C_D(""));
			}
			
			// Writes out the border for each tile.
			CrateBorder border = tile.getBorder();
			if (border != null) {
				// Indent for border.
				writer.write(XMLWriter.getIndentString(depth));
				
				writer.write(Crate.A_B_C_D("") + border.getType().getName() + Crate.A_B_C_D(""));
				
				if (border.getType().equals(CrateBorder.BorderType.COLORED)) {
					writer.write(Crate.A_B_C_D(""));
				}
				
				writer.write(Crate.A_B_C_D("") + border.getLeftPad() + Crate.A_B_C_D(""));
				writer.write(Crate.A_B_C_D("") + border.getTopPad() + Crate.A_B_C_D(""));
				writer.write(Crate.A_B_C_D("") + border.getRightPad() + Crate.A_B_C_D(""));
				writer.write(Crate.A_B_C_D("") + border.getBottomPad() + Crate.A_B_C_D(""));
				
				writer.write(Crate.A_B_C_D(""));
			}
			
			depth--;
			writer.write(XMLWriter.getIndentString(depth));
			writer.write(Crate.A_B_C_D(""));
		}
	}
	
	/**
	 * Writes the specified node and the children for that node.
	 * @param writer The stream to write to.
	 * @param node The node to write out.
	 * @param depth The depth of the XML.
	 * @throws IOException If the operation failed.
	 */
	private void writeNode(OutputStreamWriter writer, Node node, int depth) throws IOException {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		writer.write(XMLWriter.getIndentString(depth));
		
		String ns = node.getNamespaceURI();
		
		writer.write(Crate.A_B_C_D(""));
		if (ns != null) {
			writer.write(node.getNamespaceURI() + Crate.A_B_C_D(""));
		}
		writer.write(node.getNodeName());
		
		// Write out any attributes the node might have.
		NamedNodeMap nodeAttributes = node.getAttributes();
		for (int i = 0; i < nodeAttributes.getLength(); i++) {
			Node nodeAttribute = nodeAttributes.item(i);
			
			writer.write(Crate.A_B_C_D("") + nodeAttribute.getNodeName() + Crate.A_B_C_D("")
					+ nodeAttribute.getNodeValue() + Crate.A_B_C_D(""));
		}
		
		// Check to see if there are any child nodes.
		NodeList childNodes = node.getChildNodes();
		if (childNodes != null && childNodes.getLength() > 0) {
			writer.write(Crate.A_B_C_D(""));
			// Write out any information on children nodes.
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				++depth;
				writeNode(writer, childNode, depth);
				--depth;
			}
			
			// Write out close.
			writer.write(XMLWriter.getIndentString(depth));
			
			writer.write(Crate.A_B_C_D(""));
			if (ns != null) {
				writer.write(node.getNamespaceURI() + Crate.A_B_C_D(""));
			}
			writer.write(node.getNodeName() + Crate.A_B_C_D(""));
		} else {
			writer.write(Crate.A_B_C_D(""));
		}
	}
}
