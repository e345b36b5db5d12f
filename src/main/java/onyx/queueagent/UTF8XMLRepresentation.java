/*
 * A Restlet string representation that always carries the text/xml media type and the UTF-8
 * character set.
 */
package onyx.queueagent;

import org.restlet.data.CharacterSet;
import org.restlet.data.MediaType;
import org.restlet.resource.StringRepresentation;

public class UTF8XMLRepresentation extends StringRepresentation {
    public UTF8XMLRepresentation(CharSequence text) {
        super(text, MediaType.TEXT_XML);
        super.setCharacterSet(CharacterSet.UTF_8);
    }
}
