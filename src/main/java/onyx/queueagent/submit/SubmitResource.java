/*
 * Restlet resource that takes a zipped crate by PUT or POST, stores it as a temporary file in the
 * configured upload directory, reads it with ArchiveCrateReader and passes the crate to
 * CrateBuilder. PUT accepts only a zip body. POST accepts a zip body or a multipart form whose
 * matching field holds the crate, and also passes the job id from the request attributes. Both
 * paths end in submitCrateFile, which sets the response entity and status itself; callers replace
 * them only when an exception escapes it. GET returns an HTML page echoing the escaped request URI
 * and job id.
 */
package onyx.queueagent.submit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import onyx.crate.Crate;
import onyx.crate.storage.archive.ArchiveCrateReader;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.XMLUtil;
import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.UTF8XMLRepresentation;
import onyx.queueagent.util.webutils.EncodingUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.restlet.Context;
import org.restlet.data.MediaType;
import org.restlet.data.Request;
import org.restlet.data.Response;
import org.restlet.data.Status;
import org.restlet.ext.fileupload.RestletFileUpload;
import org.restlet.resource.Representation;
import org.restlet.resource.Resource;
import org.restlet.resource.ResourceException;
import org.restlet.resource.StringRepresentation;
import org.restlet.resource.Variant;

public class SubmitResource extends Resource {

	public SubmitResource(Context context, Request request, Response response) {
		super(context, request, response);
        getVariants().add(new Variant(MediaType.TEXT_HTML));
	}

	public Representation represent(Variant variant) throws ResourceException {
		
		// The job id is read from a request attribute and decoded by EncodingUtils, and escapeHtml
		// is applied to it and the identifier before they enter the page.
		String jobID = EncodingUtils.decode((String) getRequest().getAttributes().get(JobShufflerDriver.A_B_C_D(""))); 
		
		StringBuilder sb = new StringBuilder();
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(escapeHtml(getRequest().getResourceRef().getIdentifier()));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		
		sb.append(JobShufflerDriver.A_B_C_D("") + escapeHtml(jobID) + JobShufflerDriver.A_B_C_D("")); 
		
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
				
		return new StringRepresentation(sb.toString(), MediaType.TEXT_HTML);		
	}
	
	/**
	 * Returning true lets Resource route POST to acceptRepresentation and PUT to
	 * storeRepresentation.
	 */
	public boolean allowPost() { return true; }
	public boolean allowPut() { return true; }

	/**
	 * Accepts a zipped crate sent with PUT
	 */
    public void storeRepresentation(Representation entity) throws ResourceException {
        // A null entity or any type other than application/zip leaves the response untouched. No
        // job id or name is passed, so the temporary file name holds the text null and the default
        // extension.
        if (entity != null && 
        	entity.getMediaType().equals(MediaType.APPLICATION_ZIP)) {
        	try {
               	submitCrateFile(entity.getStream(), null, null);
        	} catch (IOException e) {
        		// These branches run only for exceptions that escape submitCrateFile, such as one
        		// thrown while opening the entity stream.
        		Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""));
            	getResponse().setEntity(ret);
            	getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);        		
        	} catch (Exception e) {
        		Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""), 
        				JobShufflerDriver.A_B_C_D(""),
        				JobShufflerDriver.A_B_C_D(""),
        				e.getMessage());
            	getResponse().setEntity(ret);
            	getResponse().setStatus(Status.CONNECTOR_ERROR_INTERNAL);
        	}
        } 
    }	
	
	/**
	 * Accepts a crate posted as a multipart form upload or as a zip
	 */
    public void acceptRepresentation(Representation entity) throws ResourceException {
        if (entity != null) {

        	String jobId = EncodingUtils.decode((String) getRequest().getAttributes().get(JobShufflerDriver.A_B_C_D(""))); 

            // Parameters are ignored in this comparison, so a multipart type carrying a boundary
            // still matches.
            if (MediaType.MULTIPART_FORM_DATA.equals(entity.getMediaType(), true)) { 

                DiskFileItemFactory factory = new DiskFileItemFactory(); 
                // a negative threshold keeps every uploaded item on disk
                factory.setSizeThreshold(Integer.MIN_VALUE); 
                RestletFileUpload upload = new RestletFileUpload(factory);

                try {   		 
                    List<FileItem> files = upload.parseRequest(getRequest());
                    Iterator<FileItem> iterator = files.iterator();                    
                    boolean fnd =false;
                    // Only the first item with the matching field name is submitted, and its own
                    // name supplies the extension. If no item matches, the response is left as it
                    // was.
                    while (iterator.hasNext() && !fnd) {
                        FileItem fi = iterator.next();
                        if (fi.getFieldName().equals(JobShufflerDriver.A_B_C_D(""))) {
                        	fnd = true;
                        	submitCrateFile(fi.getInputStream(), jobId, fi.getName());
                        }
                    }
                } catch (FileUploadException e) {
                	Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
                			jobId,
                			JobShufflerDriver.A_B_C_D(""), 
                			JobShufflerDriver.A_B_C_D(""),
                			JobShufflerDriver.A_B_C_D(""));
                	getResponse().setEntity(ret);
                	// A malformed multipart body is answered with a server error, while an
                	// IOException gets a client error.
                	getResponse().setStatus(Status.SERVER_ERROR_INTERNAL);
                } catch (IOException e) {
                	Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
                			jobId, 
                			JobShufflerDriver.A_B_C_D(""), 
                			JobShufflerDriver.A_B_C_D(""),
                			JobShufflerDriver.A_B_C_D(""));
                	getResponse().setEntity(ret);
                	getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
                } catch (Exception e) {
                	Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
                			jobId, 
                			JobShufflerDriver.A_B_C_D(""), 
                			JobShufflerDriver.A_B_C_D(""),
                			e.getMessage());
                	getResponse().setEntity(ret);
                	getResponse().setStatus(Status.CONNECTOR_ERROR_INTERNAL);
                }
            } else if (entity != null && 
                	entity.getMediaType().equals(MediaType.APPLICATION_ZIP)) {
                	try {
                		submitCrateFile(entity.getStream(), jobId, null);
                	} catch (CrateException e) {
                		// A CrateException message is appended to a fixed prefix; other exceptions
                		// pass their raw message.
                		Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
                				jobId,
                				JobShufflerDriver.A_B_C_D(""),
                				JobShufflerDriver.A_B_C_D(""), 
                				JobShufflerDriver.A_B_C_D("") + e.getMessage());
                    	getResponse().setEntity(ret);
                    	getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
                	} catch (IOException e) {
                		Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""),
                				jobId, 
                				JobShufflerDriver.A_B_C_D(""),
                				JobShufflerDriver.A_B_C_D(""), 
                				JobShufflerDriver.A_B_C_D(""));
                    	getResponse().setEntity(ret);
                    	getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);
                	} catch (Exception e) {
                		Representation ret = createResponse(JobShufflerDriver.A_B_C_D(""), 
                				jobId, 
                				JobShufflerDriver.A_B_C_D(""), 
                				JobShufflerDriver.A_B_C_D(""), 
                				e.getMessage());
                    	getResponse().setEntity(ret);
                    	getResponse().setStatus(Status.CONNECTOR_ERROR_INTERNAL);
                	}
                } 
        }
    }
    
	private boolean submitCrateFile(InputStream is, String jobID, String filename)
	throws FileNotFoundException, IOException, Exception { 
				
		// The extension runs from the last occurrence of a fixed marker to the end of the upload's
		// name; with no name a fixed default is used.
		String extension = (filename != null) 
				? filename.substring(filename.lastIndexOf(JobShufflerDriver.A_B_C_D("")), filename.length())
				: JobShufflerDriver.A_B_C_D("");

        String uploadDir = OnyxApp.getProperty(JobShufflerDriver.A_B_C_D("")); 
        // only the last path element of the job id may go into the temporary file name
        String safeJobID = (jobID != null) ? new File(jobID).getName() : null;
        // A job id of "../a/b" leaves "b", so the file stays in uploadDir; a null id becomes the
        // text null. The millisecond time separates uploads with the same id.
        String fileName = uploadDir + File.separator + JobShufflerDriver.A_B_C_D("") + safeJobID + 
        			JobShufflerDriver.A_B_C_D("") + System.currentTimeMillis() + extension;
        File tmpFile = new File(fileName);  
        
        Crate crate;
        CrateBuilder cBldr;
        String jId, errMsg, qId;
        
		try {
			// The upload is copied to disk first because ArchiveCrateReader is built from a File.
			FileOutputStream fos = new FileOutputStream(tmpFile);   
			IOUtils.copy(is, fos);
			fos.close();			

			ArchiveCrateReader cReader = new ArchiveCrateReader(tmpFile);
			// A false result gives a fixed error message and leaves jId and qId null, which leads
			// to the client-error reply below.
			boolean ok = cReader.read();     
			if (ok) {
				crate = cReader.getCrate();
				cBldr = new CrateBuilder(crate);
				cBldr.createJob();	
				qId = cBldr.getQueueId();	
				jId = cBldr.getJobName();
				errMsg = JobShufflerDriver.A_B_C_D(""); 
				// Without a job id from the request, the crate's own job id is reported.
				if (jobID == null)
					jobID = cBldr.getJobId();
			} else {			 
				jId = qId = null;
				errMsg = JobShufflerDriver.A_B_C_D(""); 
			}
		} catch (Exception e) {
			jId = qId = null;
			errMsg = e.getLocalizedMessage(); 	 
		}
		
		// The archive is no longer needed once read; if deletion fails it is removed when the JVM
		// exits.
		if (!tmpFile.delete())	
			tmpFile.deleteOnExit();
		
		// Success depends only on a queue name being set. A crate with no images passes createJob
		// without error, yet leaves qId null and gets the 400 reply.
		if (qId != null) { 
			Representation ret = createResponse(jId, jobID, qId, JobShufflerDriver.A_B_C_D(""), errMsg); 
			getResponse().setEntity(ret);
			getResponse().setStatus(Status.SUCCESS_OK);
			return true;
		}
		
		String STATUS = JobShufflerDriver.A_B_C_D("");
		
		Representation ret = createResponse(jId, jobID, JobShufflerDriver.A_B_C_D(""), STATUS, errMsg);
		getResponse().setEntity(ret);
		getResponse().setStatus(Status.CLIENT_ERROR_BAD_REQUEST);

		return false;		
	}
	
	private Representation createResponse(String jobName, String jobId, 
				String queueJob, String status, String msg) {

		// Each null argument is replaced by a fixed default before sanitizing, so every field
		// appears even on failure.
		jobName = XMLUtil.sanitizeXMLString(jobName != null ? jobName : JobShufflerDriver.A_B_C_D(""));
		jobId = XMLUtil.sanitizeXMLString(jobId != null ? jobId : JobShufflerDriver.A_B_C_D(""));
		queueJob = XMLUtil.sanitizeXMLString(queueJob != null ? queueJob : JobShufflerDriver.A_B_C_D(""));
		status = XMLUtil.sanitizeXMLString(status != null ? status : JobShufflerDriver.A_B_C_D(""));
		msg = XMLUtil.sanitizeXMLString(msg != null ? msg : JobShufflerDriver.A_B_C_D(""));
		
		StringBuilder sb = new StringBuilder();		
		// After the header from getHeaderString come the five fields in fixed order: job name, job
		// id, queue job, status and message.
		sb.append(getHeaderString(JobShufflerDriver.A_B_C_D(""))).append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D(""));
		
		sb.append(JobShufflerDriver.A_B_C_D("")).append(jobName).append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D("")).append(jobId).append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D("")).append(queueJob).append(JobShufflerDriver.A_B_C_D(""));
		sb.append(JobShufflerDriver.A_B_C_D("")).append(status).append(JobShufflerDriver.A_B_C_D(""));		
		sb.append(JobShufflerDriver.A_B_C_D("")).append(msg).append(JobShufflerDriver.A_B_C_D(""));
		
		sb.append(JobShufflerDriver.A_B_C_D(""));
		
	    return new UTF8XMLRepresentation(sb.toString()); 
	}
	
	protected static String getHeaderString(String type) {
		return JobShufflerDriver.A_B_C_D("") + type + JobShufflerDriver.A_B_C_D(""); 
	}

	// escapes text for use inside HTML markup
	private static String escapeHtml(String text) {
		// String.valueOf turns null into the text null. & is replaced first so the entities added
		// afterwards are not escaped again, e.g. <a&b> becomes &lt;a&amp;b&gt;.
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
