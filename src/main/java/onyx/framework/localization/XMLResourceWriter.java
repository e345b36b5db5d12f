/*
 * Writes the resources of a LanguageResourceFile out as nested XML. setResource stores the file
 * and calls parseLocales, which builds stringSet, a sorted language, country and variant tree.
 * write then walks that tree, opening an element for each level and calling writeResources at each
 * level to emit that locale's resource entries. setResource has to be called before write, because
 * write returns false and writes nothing while no file is set.
 */
package onyx.framework.localization;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

import unnamed.Listener;

/**
 * The class used to write an XML translatable resource file given a set of ResourceKeys.
 * 
 */
public class XMLResourceWriter extends XMLWriter implements IResourceWriter
{
    /**
     * The source of all resources and locales; it stays null until setResource is called.
     */
    private LanguageResourceFile lrf;
    /**
     * Maps language to country to a set of variants; the LinkedHash types keep the order set by
     * parseLocales, and that order becomes the element order in the output.
     */
    private LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>> stringSet;
    private Set<Locale> locales;
    private Set<Locale> activeLocales;

    /**
     * Write the resources as XML to the given stream.
     */

    public boolean write(OutputStream stream)
    {
        if (lrf == null)
            return false;

        try
        {
            BufferedOutputStream outstream = new BufferedOutputStream(stream);
            // All text goes through this writer in the named encoding; an encoding the platform
            // does not know raises UnsupportedEncodingException, which is caught below.
            OutputStreamWriter output = new OutputStreamWriter(outstream,
                    Listener.A_B_C_D(""));

            // Nesting depth for getIndentString; each increment after an opening element is
            // matched by a decrement before its closing element, so the counter is back at zero
            // after the root closes.
            int indent = 0;

            /// XML Header
            output.write(XMLWriter.getHeaderString(Listener.A_B_C_D("")));
            /// Start root
            output.write(Listener.A_B_C_D(""));
            indent++;

            // for all languages
            for (String language : stringSet.keySet())
            {
                output.write(XMLWriter.getIndentString(indent));
                output.write(Listener.A_B_C_D("") + language
                        + Listener.A_B_C_D(""));
                indent++;

                // The locale for the language level uses fixed country and variant values, so
                // writeResources picks up the entries stored for the language alone.
                Locale termLoc = new Locale(language, Listener.A_B_C_D(""),
                        Listener.A_B_C_D(""));

                // Resources for a level are written before its nested elements, so language-level
                // entries come before any country element.
                writeResources(output, termLoc, indent);

                for (String country : stringSet.get(language).keySet())
                {
                    output.write(XMLWriter.getIndentString(indent));
                    output.write(Listener.A_B_C_D("") + country
                            + Listener.A_B_C_D(""));
                    indent++;

                    termLoc = new Locale(language, country,
                            Listener.A_B_C_D(""));

                    writeResources(output, termLoc, indent);

                    // Variants come out in the order they were first met in the file's locales;
                    // only languages are sorted.
                    for (String variant : stringSet.get(language).get(country))
                    {
                        output.write(XMLWriter.getIndentString(indent));
                        output.write(Listener.A_B_C_D("") + variant + Listener.A_B_C_D(""));

                        indent++;

                        termLoc = new Locale(language, country, variant);

                        writeResources(output, termLoc, indent);

                        indent--;

                        output.write(XMLWriter.getIndentString(indent));
                        output.write(Listener.A_B_C_D(""));
                    }

                    indent--;
                    output.write(XMLWriter.getIndentString(indent));
                    output.write(Listener.A_B_C_D(""));
                }

                indent--;
                output.write(XMLWriter.getIndentString(indent));
                output.write(Listener.A_B_C_D(""));
            }

            indent--;
            /// End root
            output.write(Listener.A_B_C_D(""));

            // Closing the writer first flushes the buffered text; the caller's stream is closed
            // here as well, so it cannot be reused after a successful write.
            output.close();
            outstream.close();
            stream.close();

            return true;
        }
        catch (FileNotFoundException e)
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XMLResourceWriter.class + Listener.A_B_C_D(""));
        }
        catch (UnsupportedEncodingException e)
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XMLResourceWriter.class +
                    Listener.A_B_C_D(""));
        }
        catch (IOException e)
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XMLResourceWriter.class + Listener.A_B_C_D(""));
        }

        // Reached only after one of the exceptions above has been logged.
        return false;
    }

    private void writeResources(OutputStreamWriter output, Locale l,
            int indent) throws IOException
    {
        // Some locales in the tree have no entries of their own, so a null or empty map means
        // nothing is written for this level.
        Map<ResourceKey, String> resList = lrf.getResources(l);

        if ((resList != null) && (resList.size() != 0))
        {
            ArrayList<ResourceKey> keyList = new ArrayList(resList.keySet());

            // Sorting by ResourceKey's natural ordering makes the entry order independent of hash
            // map iteration.
            Collections.sort(keyList);

            for (ResourceKey key : keyList)
            {
                output.write(XMLWriter.getIndentString(indent));
                output.write(Listener.A_B_C_D("") + key.getKeyValue()
                        + Listener.A_B_C_D(""));

                // The extra marker is written only for keys that are not translated; the parser
                // treats a missing translate attribute as true.
                if (!key.getTranslate())
                {
                    output.write(Listener.A_B_C_D(""));
                }

                String context = key.getContext();

                // The context is written only when it is non-null and differs from the compared
                // constant.
                if ((context != null) && !context.equals(Listener.A_B_C_D("")))
                {
                    output.write(Listener.A_B_C_D("") + context + Listener.A_B_C_D(""));
                }

                // The value passes through XMLUtil.sanitizeXMLString before it is placed between
                // the element text.
                output.write(Listener.A_B_C_D("")
                        + XMLUtil.sanitizeXMLString(resList.get(key))
                        + Listener.A_B_C_D(""));
            }
        }
    }

    /**
     * Builds the language, country and variant tree from the locales of lrf. For example, locales
     * en_US and en_GB create the entry en once and add US, then GB, beneath it.
     */
    private void parseLocales()
    {
        Collection<Locale> localeList = lrf.getLocales();

        LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>> tempHashMap =
                new LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>>();


        for (Locale loc : localeList)
        {
            String lang = loc.getLanguage();
            String country = loc.getCountry();
            String variant = loc.getVariant();

            // First get all of the languages, then the countries, then the variants

            if ((lang != null) && !lang.equals(Listener.A_B_C_D("")))
            {
                if (!tempHashMap.containsKey(lang))
                {
                    tempHashMap.put(lang, new LinkedHashMap());
                }
            }

            if ((country != null) && !country.equals(Listener.A_B_C_D("")))
            {
                // The language entry looked up here was created just above for the same locale.
                LinkedHashMap<String, LinkedHashSet<String>> langMap = tempHashMap.get(lang);

                if (!langMap.containsKey(country))
                {
                    langMap.put(country, new LinkedHashSet());
                }
            }

            if ((variant != null) && !variant.equals(Listener.A_B_C_D("")))
            {
                LinkedHashSet<String> variantList = tempHashMap.get(lang).get(country);

                if (!variantList.contains(variant))
                {
                    variantList.add(variant);
                }
            }
        }

        // Now alphabetize the languages, keeping the first entry ahead of the rest
        stringSet = new LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>>();

        // One particular language key is moved to the front; all remaining languages follow in
        // String order, and remove keeps each language from appearing twice.
        if (tempHashMap.containsKey(Listener.A_B_C_D("")))
        {
            stringSet.put(Listener.A_B_C_D(""), tempHashMap.remove(Listener.A_B_C_D("")));
        }

        ArrayList<String> list = new ArrayList(tempHashMap.keySet());
        Collections.sort(list);

        for (String key : list)
        {
            stringSet.put(key, tempHashMap.remove(key));
        }
    }

    /**
     * Each call rebuilds stringSet, so the next write reflects the most recently set file.
     */
    public void setResource(LanguageResourceFile lrf)
    {
        this.lrf = lrf;
        this.locales = lrf.getLocales();

        parseLocales();
    }

    public void setLocales(Set<Locale> locales)
    {
    }
}
