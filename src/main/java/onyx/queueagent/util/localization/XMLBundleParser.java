package onyx.queueagent.util.localization;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import onyx.framework.localization.ResourceKey;
import onyx.framework.localization.XMLResourceParser;

/**
 * Reads an XML resource file (the framework's resource format) into a resource
 * cache: the strings of the wanted locale.
 */
public class XMLBundleParser extends XMLResourceParser {

    /** the cache the last parse filled */
    protected ResourceCache cache;

    public void parse(ResourceCache cache, InputStream is, Locale locale) throws IOException {
        // This is stored even when the parse fails, so the field holds the last cache passed in,
        // filled or not.
        this.cache = cache;
        // A failed parse returns with the cache unchanged.
        if (!parse(is))
            return;
        HashMap<ResourceKey, String> resources = getResources(locale);
        // A locale with no resources adds nothing to the cache.
        if (resources != null)
            cache.putAll(resources);
    }

    public void parse(ResourceCache cache, String fileName, Locale locale) throws IOException {
        // A missing file throws before the try, so there is nothing to close then.
        InputStream is = new FileInputStream(fileName);
        // The stream is closed even when the parse throws.
        try {
            parse(cache, is, locale);
        } finally {
            is.close();
        }
    }

    /** @return the language of the last file read */
    public String getParserLanguage() {
        return parserLanguage;
    }

    /** @return the country of the last file read */
    public String getParserCountry() {
        return parserCountry;
    }
}
