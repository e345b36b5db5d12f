/*
 * HTTP client for a queue agent service, built on one shared Restlet Client and a base URL that
 * serviceURL builds from the host and port fields. The lookup methods GET a resource, parse the
 * reply as a DOM and run an XPath query through evaluateXPath. Each query splices the caller's
 * printer, media group, media and mode names between fixed fragments. getProfilesXML and
 * getProfilesXSD instead return the raw reply body as text, and sendFile uploads a file with PUT.
 */
package onyx.queueagent.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import onyx.queueagent.JobShufflerDriver;

import org.restlet.Client;
import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.data.Response;
import org.restlet.resource.DomRepresentation;
import org.restlet.resource.FileRepresentation;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueueAgentClient {

	/**
	 * One HTTP client is created per instance and reused by every request method.
	 */
	private Client restClient = new Client(Protocol.HTTP);

	private String hostname;
	private int portnum;

	/**
	 * Uses a host string from JobShufflerDriver.A_B_C_D and port 8182; because 8182 is not 80,
	 * serviceURL appends the port suffix.
	 */
	public QueueAgentClient() {
		this(JobShufflerDriver.A_B_C_D(""), 8182);
	}

	public QueueAgentClient(String hostname, int portnum) {
		this.hostname = hostname;
		this.portnum = portnum;
	}

	/**
	 * Buffers the whole reply in memory and decodes it with the platform default charset. An
	 * IOException while copying returns a fixed string from JobShufflerDriver instead of throwing.
	 */
	public String getProfilesXML() {

		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			response.getEntity().write(stream);
			return stream.toString();
		} catch (IOException e) {
			return JobShufflerDriver.A_B_C_D("");
		}
	}

	/**
	 * Same read-and-return pattern as getProfilesXML, against a different path string.
	 */
	public String getProfilesXSD() {

		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			response.getEntity().write(stream);
			return stream.toString();
		} catch (IOException e) {
			return JobShufflerDriver.A_B_C_D("");
		}
	}
	public Collection<String> getPrinters(){
		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));
		// If parsing or the query fails, evaluateXPath returns null, so the method returns an
		// empty list rather than throwing.
		NodeList nodeList = evaluateXPath(response.getEntityAsDom(), JobShufflerDriver.A_B_C_D(""));

		Collection<String> printers = new LinkedList<String>();
		if(nodeList!=null)
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node =nodeList.item(i);
			// getNodeValue gives the text of attribute or text nodes but null for element nodes,
			// so the query's target node type decides what lands in the list.
			printers.add(node.getNodeValue());
		}
		
		return printers;
	}
	public Collection<String> getMediaGroups(String printer){
		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));
		// The printer name goes into the query text as is. A name that makes the expression
		// invalid ends in null from evaluateXPath and an empty result.
		NodeList nodeList = evaluateXPath(response.getEntityAsDom(), JobShufflerDriver.A_B_C_D("")+printer+JobShufflerDriver.A_B_C_D(""));

		Collection<String> mediaGroups = new LinkedList<String>();
		if(nodeList!=null)
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node =nodeList.item(i);
			mediaGroups.add(node.getNodeValue());
		}
		
		return mediaGroups;
	}
	public Collection<String> getMedia(String printer, String mediaGroup){
		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));
		NodeList nodeList = evaluateXPath(response.getEntityAsDom(), JobShufflerDriver.A_B_C_D("")+printer+JobShufflerDriver.A_B_C_D("")+mediaGroup+JobShufflerDriver.A_B_C_D(""));

		Collection<String> media = new LinkedList<String>();
		if(nodeList!=null)
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node =nodeList.item(i);
			media.add(node.getNodeValue());
		}
		
		return media;
	}

	/**
	 * Narrows the same kind of query one level further, by printer, media group and media, to list
	 * mode names.
	 */
	public Collection<String> getModes(String printer, String mediaGroup, String media){
		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));
		NodeList nodeList = evaluateXPath(response.getEntityAsDom(), JobShufflerDriver.A_B_C_D("")+printer+JobShufflerDriver.A_B_C_D("")+mediaGroup+JobShufflerDriver.A_B_C_D("")+media+JobShufflerDriver.A_B_C_D(""));

		Collection<String> modes = new LinkedList<String>();
		if(nodeList!=null)
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node =nodeList.item(i);
			modes.add(node.getNodeValue());
		}
		
		return modes;
	}

	public String getModeURL(String printer, String mediaGroup, String media, String mode){
		Response response = restClient.get(serviceURL()+JobShufflerDriver.A_B_C_D(""));
		NodeList nodeList = evaluateXPath(response.getEntityAsDom(), JobShufflerDriver.A_B_C_D("")+printer+JobShufflerDriver.A_B_C_D("")+mediaGroup+JobShufflerDriver.A_B_C_D("")+media+JobShufflerDriver.A_B_C_D("")+mode+JobShufflerDriver.A_B_C_D(""));
		
		// When several nodes match, a fixed string from JobShufflerDriver is returned instead of
		// choosing one.
		if(nodeList.getLength()>1) return JobShufflerDriver.A_B_C_D("");

		return nodeList.item(0).getNodeValue();
	}

	/**
	 * Sends the file as an application/zip body and returns the reply text. On an IOException it
	 * returns the exception's localized message, so callers get a String either way.
	 */
	public String sendFile(File file) {
		Response response = restClient.put(serviceURL()+JobShufflerDriver.A_B_C_D(""),
				new FileRepresentation(file, MediaType.APPLICATION_ZIP));
		try {
			return response.getEntity().getText();
		} catch (IOException e) {
			return e.getLocalizedMessage();
		}

	}

	/**
	 * Builds a fresh XPath from the default factory on each call and evaluates it as a NODESET. An
	 * IOException from getDocument and compile or evaluation errors are all reported as null.
	 */
	private NodeList evaluateXPath(DomRepresentation representation, String query) {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression expression = xpath.compile(query);
			return (NodeList) expression.evaluate(representation.getDocument(), XPathConstants.NODESET);
		} catch (IOException e) {
		} catch (XPathExpressionException e) {
		}
		return null;
	}

	/**
	 * Joins a prefix, the hostname and, only when the port is not 80, a separator plus the port.
	 * For example, port 8182 adds separator+8182, while port 80 adds nothing.
	 */
	private String serviceURL(){
		String result = JobShufflerDriver.A_B_C_D("");
		result+=hostname;
		if(portnum!=80) result+=JobShufflerDriver.A_B_C_D("")+portnum;
		
		return result;
	}
	/**
	 * Expects the host in args[0] and the port in args[1]. A missing argument throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
	 */
	public static void main(String[] args) {
		QueueAgentClient queueAgentClient = new QueueAgentClient(args[0], Integer.valueOf(args[1]));
		System.out.println(queueAgentClient.sendFile(new File(JobShufflerDriver.A_B_C_D(""))));
	}
}
