/*
 * Holds resources that XMLBundleParser parses into a ResourceCache, read either from one
 * InputStream or from locale-specific files derived from a name prefix. loadFile must run before
 * getText or getFile, because it creates the cache.
 */
package onyx.queueagent.util.localization;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import onyx.queueagent.JobShufflerDriver;

public class XMLResourceBundle {
    protected XMLBundleParser parser;
    protected ResourceCache cache;
    protected InputStream inputStream;
    protected String filename;

    public XMLResourceBundle(InputStream fileInputStream) {
        parser = new XMLBundleParser();
        inputStream = fileInputStream;
        filename = null;
    }

    public XMLResourceBundle(String prefix) {
        parser = new XMLBundleParser();
        filename = prefix;
        inputStream = null;
    }

    public void loadFile(Locale locale) throws Exception {
        // Each load starts a fresh cache, discarding entries from any earlier load.
        cache = new ResourceCache();

        if (inputStream!=null) {
            parser.parse(cache,inputStream, locale);
        } else {
            // Candidate files run from least to most specific, and all of them parse into the same
            // cache.
            String[] fileNames = LocaleUtil.getFileNameList(locale, filename, JobShufflerDriver.A_B_C_D(""));
            for (int i = 0; i < fileNames.length; i++) {
                parseFile(cache, fileNames[i], locale);
            }
        }
    }

    protected void parseFile(ResourceCache cache, String fileName, Locale locale) throws Exception {
        File file = new File(fileName);
        // Missing files are skipped silently, so only the candidates that exist are loaded.
        if (file.exists()) {
            parser.parse(cache, fileName, locale);
        }
    }

    public String getLanguage() {
        return parser.getParserLanguage();
    }

    public String getCountry() {
        return parser.getParserCountry();
    }

    public String getText(String key) {
        return cache.getResource(key, JobShufflerDriver.A_B_C_D(""));
    }

    public File getFile(String key) {
        // The stored resource value is used as a file path.
        String filename = cache.getResource(key, JobShufflerDriver.A_B_C_D("Giog"));
        return new File(filename);
    }


}
