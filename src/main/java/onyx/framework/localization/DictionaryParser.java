/*
 * Builds translated resource bundles from English resource entries and a dictionary of
 * translations, and also merges translations back into a dictionary, reports gaps in it and trims
 * it. parse submits either one combined job or one job per locale to a shared fixed-size thread
 * pool. It then waits on each future in submission order and afterwards writes one
 * TMXDictionaryWriter file per dictionary locale other than Locale.ENGLISH. The merge overloads
 * fold translations from a resource file or from a second dictionary into a DictionaryFile and
 * save it through the writer they are given. The static task field is set at the start of parse
 * and merge, and the nested jobs log through it, so job output goes to whichever task was set
 * last.
 */
package onyx.framework.localization;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.utils.ErrorLog;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

import unnamed.Listener;

public class DictionaryParser
{
    /**
     * resourceStyle picks the IResourceWriter for the per-locale bundle files and translationStyle
     * the one for the to-translate file. In the shown code dictionaryStyle is only logged.
     */
    public String dictionaryStyle = Listener.A_B_C_D("");
    public String resourceStyle = Listener.A_B_C_D("");
    public String translationStyle = Listener.A_B_C_D("");
    
    /**
     * Scratch slot for addKey, holding the locale map of the key it last touched; being static, it
     * is shared by every instance.
     */
    private static HashMap< Locale , ResourceEntry > tempMap;
    
    /**
     * One pool sized to the number of available processors, shared by every DictionaryParser
     * instance, so concurrent parse calls queue their jobs on the same threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool( Runtime.getRuntime().availableProcessors(), new PriorityThreadFactory( 5, Listener.A_B_C_D("") , true ) );
    /**
     * Ant task that log forwards to from the jobs; each parse and merge call overwrites it, and
     * null means messages reach ErrorLog only.
     */
    public static Task task;
    
    public DictionaryParser()
    {
        
    }
    
    public void setDictionaryStyle( String style ) { this.dictionaryStyle = style; }
    public void setResourceStyle( String style ) { this.resourceStyle = style; }
    public void setTranslationStyle( String style ) { this.translationStyle = style; }
    
    /**
     * Returns false at once if any of the four inputs is null, or as soon as a job was interrupted
     * or threw. It returns true once every job has finished and the TMX files are written. task
     * may be null.
     */
    public boolean parse( TranslationsFile translationsFile , DictionaryFile dictionaryFile, LanguageResourceFile[] resourceFiles, File toTranslateDir, final boolean perLocale, Task task )
    {
        if( translationsFile == null || dictionaryFile == null || resourceFiles == null || toTranslateDir == null )
        {
            return false;
        }
                        
        log( task , Listener.A_B_C_D("") + dictionaryStyle, Project.MSG_INFO );
        log( task , Listener.A_B_C_D("") + resourceStyle , Project.MSG_INFO );
        log( task , Listener.A_B_C_D("") + translationStyle , Project.MSG_INFO );

        // Must be assigned before the jobs are submitted, because the jobs read this static field
        // rather than the parameter.
        DictionaryParser.task = task;
        final ArrayList< FutureTask > tasks = new ArrayList< FutureTask>();
        FutureTask ftask;
        Locale[] locales;
        
        if( !perLocale )
        {
            // Combined mode: a single job walks every locale in turn, so there is no parallelism
            // between locales.
            ftask = (FutureTask) executor.submit( new CombinedTranslationRunnable( translationsFile, dictionaryFile, resourceFiles, toTranslateDir ));
            tasks.add( ftask );
        }
        
        else
        {
            // Per-locale mode: each translations locale gets its own job, a fresh to-translate
            // file in toTranslateDir named from locale.toString() plus a fixed suffix, and the
            // sub-dictionary returned by getLocaleDictionary.
            locales = translationsFile.getLocales();
            LanguageResourceFile resourceFile;
            DictionaryFile dictionary;
            for( Locale locale : locales )
            {
                resourceFile = new LanguageResourceFile( new File( toTranslateDir, locale.toString() + Listener.A_B_C_D("") ));
                dictionary = dictionaryFile.getLocaleDictionary( locale );
                ftask = (FutureTask) executor.submit( new BundleTranslationRunnable( locale, resourceFile, dictionary, resourceFiles ));
                tasks.add( ftask );
            }
        }
    
        // Futures are awaited in submission order; get blocks until that job is done, so a slow
        // first locale delays noticing a failure in a later one.
        Iterator< FutureTask > iter = tasks.iterator();

        while( iter.hasNext() )
        {
            ftask = iter.next();
            
            try
            {
                // Only completion matters here; the Boolean each job returns is discarded.
                ftask.get(); 
            }
            catch( InterruptedException e )
            {
                log( task , Listener.A_B_C_D("") + e.toString() , Project.MSG_ERR );
                e.printStackTrace();
                // Returning here leaves the remaining submitted jobs uncancelled, so they keep
                // running in the pool after parse has returned false.
                return false;
            }
            catch( ExecutionException e )
            {
                // ExecutionException wraps whatever the job's call method threw, such as an
                // IOException from saving.
                log( task , Listener.A_B_C_D("") + e.toString() , Project.MSG_ERR );
                e.printStackTrace();
                return false;
            }
        }
        
        // The TMX files follow the dictionary's locales, not the translations file's locales, and
        // are written only after all jobs succeeded.
        Locale[] translationLocales = dictionaryFile.getLocales().toArray( new Locale[ 0 ] );
        TMXDictionaryWriter writer;
        
        for( Locale locale : translationLocales )
        {
            // Locale.equals compares language, country and variant, so only plain "en" is skipped;
            // an "en_US" dictionary locale still gets a file.
            if( locale.equals( Locale.ENGLISH ))
                continue;
            
            writer = new TMXDictionaryWriter( locale );
            writer.setDictionary( dictionaryFile );
            
            // The output name is locale.toString() followed by two fixed strings, so each locale
            // writes to its own file in toTranslateDir.
            writer.write( new File( toTranslateDir, locale.toString() + Listener.A_B_C_D("")+ Listener.A_B_C_D("")));
        }
        
        return true;
    }
    
    public boolean parse( TranslationsFile translationsFile , DictionaryFile dictionaryFile, LanguageResourceFile[] resourceFiles, File toTranslateDir, final boolean perLocale )
    {
        // Without a task, INFO, WARN and ERR messages still reach ErrorLog, while VERBOSE and
        // DEBUG messages are lost.
        return parse( translationsFile, dictionaryFile, resourceFiles, toTranslateDir, perLocale, null );
    }
    
    /**
     * Groups resource under key by its locale, creating the inner map on first use; a second
     * resource with the same key and locale replaces the first.
     */
    private static void addKey( HashMap< String , HashMap< Locale , ResourceEntry > >  subKeys, String key, ResourceEntry resource )
    {   
        if( subKeys.containsKey( key ))
        {
            tempMap = subKeys.get( key );
            tempMap.put( resource.getLocale(), resource );
        }
        
        else
        {
            tempMap = new HashMap< Locale , ResourceEntry >();
            tempMap.put( resource.getLocale(), resource );
            subKeys.put( key, tempMap );
        }
    }
    
    /**
     * Walks every base-locale entry of resourceFile and compares its trimmed content with each
     * other locale's value for the same key. Identical pairs are reported as errors, new pairs are
     * added, matching pairs are left alone and differing pairs are passed to addEntry with the
     * resource file's value. The dictionary is saved once at the end.
     */
    public void merge( DictionaryFile dictionaryFile, IDictionaryWriter writer, LanguageResourceFile resourceFile, Task task )
    {
        DictionaryParser.task = task;
        log( task , Listener.A_B_C_D("") + dictionaryStyle, Project.MSG_INFO );
        log( task , Listener.A_B_C_D("") + resourceStyle , Project.MSG_INFO );
        log( task , Listener.A_B_C_D("") + translationStyle , Project.MSG_INFO );
        
        log( task , Listener.A_B_C_D("") + resourceFile +
                  Listener.A_B_C_D("") + dictionaryFile + Listener.A_B_C_D(""), Project.MSG_VERBOSE );
        
        // The source locale comes from the dictionary here, whereas the jobs and trimDictionary
        // use Locale.ENGLISH directly.
        Locale englishLocale = dictionaryFile.getBaseLocale();
        ArrayList< ResourceEntry > engResources = resourceFile.getResourceEntries( englishLocale );
        final Iterator< ResourceEntry > iter = engResources.iterator();
        
        ResourceEntry temp;

        String str, str2;
        Iterator< Map.Entry< Locale , String > > localeIter;
        Map< Locale , String > map;
        Map.Entry< Locale , String > mapEntry;
        DictionaryKey iKey;
        String context;
        Locale iLocale;
        
        while( iter.hasNext() )
        {
            temp = iter.next();
            // Map from locale to that locale's value for the same resource key, including the base
            // locale itself.
            map = resourceFile.getResource( temp.getKey() );
            
            localeIter = map.entrySet().iterator();
            while( localeIter.hasNext() )
            {
                mapEntry = localeIter.next();
                str = mapEntry.getValue();
                
                // The base locale's own value is skipped, as are values equal to the fixed string;
                // this check runs on the raw, untrimmed value.
                if( !str.equals( Listener.A_B_C_D("") ) && 
                    !mapEntry.getKey().equals( englishLocale ))
                {
                    // From here str is the trimmed base-locale text, so "Save " and "Save" map to
                    // the same dictionary key.
                    str = temp.getContent().trim();
                    str2 = mapEntry.getValue().trim();
                    iLocale = mapEntry.getKey();
                    
                    // A translation equal to its source, for example "OK" in both English and
                    // German, is logged as an error and never added.
                    if( str.equals( str2 ))
                    {
                        log( task , Listener.A_B_C_D("") + str + Listener.A_B_C_D("") + iLocale.toString() + Listener.A_B_C_D("") , Project.MSG_ERR );
                        continue;
                    }

                    // Dictionary keys pair text with context, so the same English text in two
                    // contexts yields two separate dictionary entries.
                    context = temp.getKey().getContext();
                    if( dictionaryFile.hasTranslation( new DictionaryKey( str , context ), iLocale ))
                    {
                        iKey = dictionaryFile.getTranslation( new DictionaryKey( str , context ), iLocale );
                        
                        // A matching existing translation only produces a debug message; otherwise
                        // the conflict is logged as a warning and the resource file's value is
                        // passed to addEntry.
                        if( iKey.equals( new DictionaryKey( str2, context )))
                            log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage()+ Listener.A_B_C_D("") + str +
                                        Listener.A_B_C_D("") + iLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D(""), Project.MSG_DEBUG );
                        else
                        {
                            log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str + 
                                        Listener.A_B_C_D("") + iLocale.getDisplayLanguage() + Listener.A_B_C_D("") + iKey + Listener.A_B_C_D("") + 
                                        Listener.A_B_C_D("") + iLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D(""), Project.MSG_WARN );
                            dictionaryFile.addEntry( new DictionaryKey( str , context ) , new DictionaryKey( mapEntry.getValue().trim(), context ) , iLocale );
                        }
                    }
                    
                    else
                    {
                        // New pairs are logged at INFO, so they also reach ErrorLog.
                        log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str +
                                     Listener.A_B_C_D("") + iLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D("") , Project.MSG_INFO );
                        dictionaryFile.addEntry( new DictionaryKey( str , context ) , new DictionaryKey( mapEntry.getValue().trim(), context ) , iLocale );
                    }
                }
                
            }
        }
        
        // Saved once, after all entries, to the dictionary's own file through the caller's writer.
        dictionaryFile.save( writer, dictionaryFile.getFile() );
    }
    
    /**
     * Same comparison as the resource-file merge, but the source pairs come from mergeDict: each
     * of its keys is the source text and each locale's mapped key is the translation.
     */
    public void merge( DictionaryFile dictionaryFile, IDictionaryWriter writer, DictionaryFile mergeDict, Task task )
    {
        DictionaryParser.task = task;
        log( task , Listener.A_B_C_D("") + mergeDict + 
                  Listener.A_B_C_D("") + dictionaryFile + Listener.A_B_C_D(""), Project.MSG_VERBOSE );
        Locale englishLocale = dictionaryFile.getBaseLocale();
        Iterator< Map.Entry< Locale , DictionaryKey > > transIter;

        DictionaryKey resourceKey, temp;
        Locale entryLocale;
        String str, str2;
        String context;
        Map< Locale , DictionaryKey > translations;
        
        for( DictionaryKey key : mergeDict.getEntries() )
        {
            translations = mergeDict.getEntries( key );
            transIter = translations.entrySet().iterator();
            
            while( transIter.hasNext() )
            {
                resourceKey = key;
                Map.Entry< Locale , DictionaryKey > entry = transIter.next();
                temp = entry.getValue();
                entryLocale = entry.getKey();
                
                // Null keys are only reported at debug level here; the next check then skips them.
                if( resourceKey == null || temp == null )
                    log( task , Listener.A_B_C_D("") + temp + Listener.A_B_C_D("") + resourceKey + Listener.A_B_C_D(""), Project.MSG_DEBUG );
                
                // Translations whose trimmed value equals the fixed string are skipped as well.
                if( resourceKey == null || temp == null || temp.getValue().trim().equals( Listener.A_B_C_D("") ) )
                {
                    continue;
                }
                
                str = resourceKey.getValue().trim();
                str2 = temp.getValue().trim();
                
                if( str.equals( str2 ))
                {
                    log( task , Listener.A_B_C_D("") + str + Listener.A_B_C_D("") + entryLocale.toString() + Listener.A_B_C_D("") , Project.MSG_ERR );
                    continue;
                }
                
                // The context is taken from the translation key, unlike the resource-file merge,
                // which takes it from the source entry's key.
                context = temp.getContext();
                if( dictionaryFile.hasTranslation( new DictionaryKey( str , context ), entryLocale ))
                {
                    DictionaryKey str2Key = new DictionaryKey( str2, context );
                    DictionaryKey transKey = dictionaryFile.getTranslation( new DictionaryKey( str , context ), entryLocale );
                    
                    // A matching existing translation is only logged; a differing one is logged as
                    // a warning and mergeDict's value is passed to addEntry.
                    if( transKey.equals( str2Key ))
                    {
                        log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage()+ Listener.A_B_C_D("") + str +
                                    Listener.A_B_C_D("") + entryLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D(""), Project.MSG_DEBUG );
                    }
                    else
                    {
                        log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str + 
                                    Listener.A_B_C_D("") + entryLocale.getDisplayLanguage() + Listener.A_B_C_D("") + transKey + Listener.A_B_C_D("") + 
                                    Listener.A_B_C_D("") + entryLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D(""), Project.MSG_WARN );
                        dictionaryFile.addEntry( new DictionaryKey( str , context ) , new DictionaryKey( str2, context ) , entryLocale );
                    }
                }
                else
                {
                    // New pairs are logged at VERBOSE here, and log sends VERBOSE only to the Ant
                    // task, so with a null task these additions leave no trace in ErrorLog.
                    log( task , Listener.A_B_C_D("") + englishLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str +
                                 Listener.A_B_C_D("") + entryLocale.getDisplayLanguage() + Listener.A_B_C_D("") + str2 + Listener.A_B_C_D("") , Project.MSG_VERBOSE );
                    dictionaryFile.addEntry( new DictionaryKey( str , context ) , new DictionaryKey( str2, context ) , entryLocale );
                }
            }
        }
        
        dictionaryFile.save( writer, dictionaryFile.getFile() );
    }
    
    public void merge( DictionaryFile dictionaryFile, IDictionaryWriter writer, LanguageResourceFile resourceFile )
    {
        // Delegates with a null task, so logging falls back to ErrorLog alone.
        this.merge( dictionaryFile, writer, resourceFile, null);
    }
    
    /**
     * Forwards to the Ant task when there is one, and also mirrors ERR, WARN and INFO to the
     * matching ErrorLog method; VERBOSE and DEBUG go only to the task.
     */
    public static void log( Task task, String message, int priority )
    {
        if( task != null )
            task.log( message, priority );
        
        if( priority == Project.MSG_ERR )
            ErrorLog.getInstance().logError( message );
        
        else if( priority == Project.MSG_WARN )
            ErrorLog.getInstance().logWarning( message );
        
        else if( priority == Project.MSG_INFO )
            ErrorLog.getInstance().logInfo( message );
    }
    
    /**
     * Writes three sections to file through a buffered writer whose charset is named by a fixed
     * string. It returns silently if the file cannot be opened, the charset is unsupported or a
     * write fails.
     */
    public void report( DictionaryFile dictionary, TranslationsFile translations, File file )
    {
        BufferedOutputStream bos;
        OutputStreamWriter writer;
        try
        {
            bos = new BufferedOutputStream( new FileOutputStream( file ) );
            writer = new OutputStreamWriter( bos, Listener.A_B_C_D("") );
        }
        catch( FileNotFoundException e ) { return; }
        catch( UnsupportedEncodingException e ) { return; }
        
        // The keys are copied into an array once because the three sections below each walk them.
        DictionaryKey keys[] = dictionary.getEntries().toArray( new DictionaryKey[ 0 ] );
        DictionaryKey key;
        String value;
        
        try
        {
            Iterator< Map.Entry< Locale , DictionaryKey > > iter;
            LinkedList< Locale > locales = new LinkedList< Locale >();
            Map.Entry< Locale , DictionaryKey > entry;
            Map< Locale , DictionaryKey > entries;
            
            writer.write( Listener.A_B_C_D(""));
            
            // Four fixed substrings that a translation must keep whenever its source text contains
            // them.
            String escapes[] = { Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D("") };
            
            // First section: for each source text, it lists the locales whose translation lacks a
            // substring the source has. A locale is added once per missing substring, so a source
            // holding two of them and a translation holding neither lists that locale twice.
            for( int i = 0; i < keys.length; i++ )
            {
                locales.clear();
                
                key = keys[ i ];
                value = key.getValue();
                entries = dictionary.getEntries( key );
                iter = entries.entrySet().iterator();
                
                while( iter.hasNext() )
                {
                    entry = iter.next();
                    
                    for( int j = 0; j < escapes.length; j++ )
                        if( value.contains( escapes[ j ] ))
                            if( !entry.getValue().getValue().contains( escapes[ j ]))
                                locales.add( entry.getKey() );
                }
                
                if( locales.size() > 0 )
                    writer.write( value + Listener.A_B_C_D("") + locales.toString() + Listener.A_B_C_D("") );
            }
            
            writer.write( Listener.A_B_C_D(""));
            
            // Second section: it lists the locales whose translation is exactly equal to the
            // source text, without trimming.
            for( int i = 0; i < keys.length; i++ )
            {
                key = keys[ i ];
                value = key.getValue();
                locales.clear();
                
                iter = dictionary.getEntries( key ).entrySet().iterator();
                while( iter.hasNext() )
                {
                    entry = iter.next();
                    
                    if( value.equals( entry.getValue().getValue() ) )
                       locales.add( entry.getKey() );
                }
                
                if( locales.size() > 0 )
                    writer.write(value + Listener.A_B_C_D("") + locales.toString() + Listener.A_B_C_D("") );
            }
            
            writer.write( Listener.A_B_C_D(""));
            
            // Third section: it lists the locales named in the translations file that have no
            // entry at all for the source text.
            Locale[] translationLocales = translations.getLocales();
            Map< Locale , DictionaryKey > iEntries;
            
            for( int i = 0; i < keys.length; i++ )
            {
                locales.clear();
                key = keys[ i ];
                iEntries = dictionary.getEntries( key );
                
                for( Locale iLocale : translationLocales )
                {
                    if( !iEntries.containsKey( iLocale ))
                        locales.add( iLocale );
                }
                
                if( locales.size() > 0 )
                    writer.write( key.getValue() + Listener.A_B_C_D("") + locales.toString() + Listener.A_B_C_D("") );
            }
            
            // Closing the OutputStreamWriter also flushes and closes the buffered stream beneath
            // it; without it, buffered output may never reach the file.
            writer.close();
        }
        catch( IOException e ) { return; }
    }
    
    /**
     * Copies into trimmedFile only those dictionary entries whose text and context occur as
     * English resources in languageFiles, with all of their locales. It then saves trimmedFile to
     * its own file through a writer chosen by a fixed name. Text used in several files is passed
     * to addEntry once per occurrence.
     */
    public void trimDictionary( DictionaryFile dictionaryFile, DictionaryFile trimmedFile, LanguageResourceFile[] languageFiles )
    {
        Map< ResourceKey , String > resources;
        Iterator< Map.Entry< ResourceKey, String > > iterator;
        Locale englishLocale = Locale.ENGLISH;
        Map.Entry< ResourceKey, String > entry;
        DictionaryKey iKey;
        
        for( LanguageResourceFile file : languageFiles )
        {
            resources = file.getResources( englishLocale );
            
            // Files with no English resources, whether the map is null or empty, contribute
            // nothing.
            if( resources == null || resources.size() == 0 )
                continue;
            
            iterator = resources.entrySet().iterator();
            while( iterator.hasNext() )
            {
                entry = iterator.next();
                // The lookup key is built like the jobs build theirs, from the resource text and
                // its key's context, but without trimming the text.
                iKey = new DictionaryKey( entry.getValue(), entry.getKey().getContext() );
                
                if( dictionaryFile.hasEntry( iKey ))
                {
                    for( Map.Entry< Locale , DictionaryKey > transEntry : dictionaryFile.getEntries( iKey ).entrySet() )
                    {
                        trimmedFile.addEntry( iKey, transEntry.getValue(), transEntry.getKey() );
                    }
                }
            }
        }
        
        // The writer is fixed here, unlike merge, where the caller supplies it.
        IDictionaryWriter writer = IDictionaryWriter.Factory.getWriter( Listener.A_B_C_D("") );
        trimmedFile.save( writer, trimmedFile.getFile() );
    }
    
    public static void main( String args[] )
    {
        // Standalone run: it loads a dictionary and a translations file from fixed paths, gathers
        // resource files recursively, runs a per-locale parse and prints the elapsed milliseconds.
        long time = System.currentTimeMillis();
        
        DictionaryFile file = new DictionaryFile( IDictionaryParser.Factory.getParser( Listener.A_B_C_D("") ),
                new File( Listener.A_B_C_D("") ) );
        TranslationsFile translationsFile = new TranslationsFile( 
                new File( Listener.A_B_C_D("") ));
        
        DictionaryParser parser = new DictionaryParser();
        parser.setDictionaryStyle( Listener.A_B_C_D("") );
        parser.setTranslationStyle( Listener.A_B_C_D("") );
        parser.setResourceStyle( Listener.A_B_C_D("") );
        
        // Only files whose names end in one of the two suffixes checked by getResourceFiles become
        // LanguageResourceFile inputs.
        ArrayList< File > resourceFiles = getResourceFiles( new File(
            Listener.A_B_C_D("")));
        LanguageResourceFile[] files = new LanguageResourceFile[ resourceFiles.size() ];
        
        for( int i = 0; i < resourceFiles.size(); i++ )
        {
            files[ i ] = new LanguageResourceFile( resourceFiles.get( i ) );
        }
        
        parser.parse( translationsFile, file, files, 
                new File( Listener.A_B_C_D("") ), true );
        
        System.out.println( Listener.A_B_C_D("") + (System.currentTimeMillis() - time) + Listener.A_B_C_D("") );
    }
    
    /**
     * Recursively collects every regular file below dir, depth first. dir must be a readable
     * directory, because File.listFiles returns null otherwise.
     */
    private static ArrayList< File > getFiles( File dir )
    {
        ArrayList< File > files = new ArrayList< File >();
        File[] fileArray = dir.listFiles();
        
        for( int i = 0; i < fileArray.length; i++ )
        {
            if( fileArray[ i ].isDirectory() )
                files.addAll( getFiles( fileArray[ i ] ));
            else
                files.add( fileArray[ i ] );
        }
            
        return files;
    }
    
    /**
     * Same recursion as getFiles, but it keeps only files whose upper-cased name ends with one of
     * two fixed suffixes, so the suffixes are matched against the upper-case form of the name.
     */
    private static ArrayList< File > getResourceFiles( File dir )
    {
        ArrayList< File > files = new ArrayList< File >();
        File[] fileArray = dir.listFiles();
        String temp;
        
        for( int i = 0; i < fileArray.length; i++ )
        {
            if( fileArray[ i ].isDirectory() )
                files.addAll( getResourceFiles( fileArray[ i ] ));
            else
            {
                temp = fileArray[ i ].getName().toUpperCase();
                if( temp.endsWith( Listener.A_B_C_D("") ) || temp.endsWith( Listener.A_B_C_D("") ))
                    files.add( fileArray[ i ] );
            }
        }
            
        return files;
    }
    
    /**
     * This is a non-static inner class so that call can read the enclosing parser's resourceStyle
     * and translationStyle. translations maps source text already queued for translation to the
     * resource key used for it, and it lives for this one job.
     */
    private class BundleTranslationRunnable implements Callable< Boolean >
    {
        private LanguageResourceFile translate;
        private LanguageResourceFile[] files;
        private DictionaryFile dictionary;
        private Locale locale;
        private HashMap< String , ResourceKey > translations = new HashMap< String , ResourceKey >();
        
        public BundleTranslationRunnable( Locale locale, LanguageResourceFile translationFile, DictionaryFile dictionaryFile, LanguageResourceFile[] resourceFiles )
        {
            this.dictionary = dictionaryFile;
            this.files = resourceFiles;
            this.translate = translationFile;
            this.locale = locale;
        }
        
        /**
         * For each source resource file it builds a sibling file for this locale and fills it with
         * dictionary translations of the entries that need translating, then saves it. Entries
         * without a translation are queued once each into the to-translate file, which is saved
         * last. It returns true unless something throws; save failures are only logged.
         */
        public Boolean call() throws Exception
        {
            DictionaryKey dKey;
            Locale fileLocale = Locale.ENGLISH;
            DictionaryParser.log( task, Listener.A_B_C_D("") + locale, Project.MSG_INFO );
            
            String content, context;
            
            for( LanguageResourceFile iFile : files )
            {
                File oldFile = iFile.getFile();
                // The locale's file sits next to its source, named by
                // LocaleUtilities.getLocaleResource from the locale and the source file name.
                File file = new File( oldFile.getParentFile(), LocaleUtilities.getLocaleResource( locale, oldFile.getName() ));
                LanguageResourceFile resourceFile = new LanguageResourceFile( file );
                
                DictionaryParser.log( task, Listener.A_B_C_D("") + iFile, Project.MSG_VERBOSE );
                
                for( ResourceEntry iEntry : iFile.getResourceEntries( fileLocale ))
                {
                    // Entries not flagged for translation are left out of the locale file
                    // entirely.
                    if( !iEntry.getTranslateNeeded() )
                    {
                        continue;
                    }
                    
                    // The dictionary is looked up with trimmed content, matching how merge stores
                    // its keys.
                    content = iEntry.getContent().trim();
                    context = iEntry.getKey().getContext();
                    dKey = new DictionaryKey( content, context );
                    
                    if( dictionary.hasTranslation( dKey, locale ))
                    {
                        dKey = dictionary.getTranslation( dKey, locale );
                        
                        // If hasTranslation reports a translation but getTranslation returns null,
                        // a message is printed and the entry is left out.
                        if( dKey == null )
                        {
                            System.out.println( Listener.A_B_C_D("") );
                            continue;
                        }
                        
                        resourceFile.addResource( locale, iEntry.getKey(), dKey.getValue() );
                    }
                    else
                    {
                        // The duplicate check uses the untrimmed content, so the same text with
                        // different surrounding spaces is queued twice.
                        if( translate != null && iEntry.getTranslateNeeded() && !translations.containsKey(  iEntry.getContent() ))
                        {
                            content = iEntry.getContent();
                            ResourceKey key = iEntry.getKey();
                            
                            // When this key already labels different text in the queue, a new key
                            // is formed from the old name, a fixed string and the hash of the
                            // current Date. Its type and description are kept.
                            if( translations.containsValue( key ))
                            {
                                key = new ResourceKey( key.key + Listener.A_B_C_D("") + new Date( System.currentTimeMillis() ).hashCode(), key.type, key.description );
                            }
                            
                            translations.put( content, key );
                            // The source text is stored under the entry's own locale and a fixed
                            // string under the target locale, which gives the translator a pair of
                            // values per key.
                            translate.addResource( iEntry.getLocale(), key, content );
                            translate.addResource( locale, key, Listener.A_B_C_D("") );
                        }
                    }
                }
                
                // The writer receives a set holding only this job's locale, since the
                // LanguageResourceFile was built fresh for that locale.
                IResourceWriter writer = IResourceWriter.Factory.getWriter( resourceStyle );
                HashSet< Locale > locales = new HashSet< Locale > ();
                locales.add( locale );
                writer.setLocales( locales );
                
                // A failed save is logged as an error but does not fail the job, so parse still
                // returns true.
                if( !resourceFile.save( writer ))
                    DictionaryParser.log( task, Listener.A_B_C_D("") + locale + Listener.A_B_C_D("") + file.getAbsolutePath() + Listener.A_B_C_D(""), Project.MSG_ERR );
            }
            
            // The to-translate file is written once, after every source file has been processed,
            // using the translationStyle writer.
            IResourceWriter writer = IResourceWriter.Factory.getWriter( translationStyle );
            HashSet< Locale > set = new HashSet< Locale > ();
            set.add( locale );
            writer.setLocales( set );
            
            if( translate != null && !translate.save( writer ))
                DictionaryParser.log( task, Listener.A_B_C_D("") + locale + Listener.A_B_C_D("") + translate.getFile().getAbsolutePath() + Listener.A_B_C_D(""), Project.MSG_ERR );
          
            // The result is always true; failures surface only as log messages or as exceptions
            // that reach parse through get.
            return new Boolean( true );
        }
    }
    
    /**
     * A static nested class, so it cannot see the style fields and saves through each file's own
     * save method. It writes translations straight into the source resource files rather than into
     * per-locale siblings.
     */
    private static class CombinedTranslationRunnable implements Callable< Boolean >
    {
        TranslationsFile translationsFile;
        DictionaryFile dictionaryFile;
        LanguageResourceFile[] resourceFiles;
        File toTranslateDir;
        private HashMap< String , ResourceKey > translations = new HashMap< String , ResourceKey >();
        
        public CombinedTranslationRunnable( TranslationsFile translationsFile, DictionaryFile dictionaryFile, LanguageResourceFile[] resourceFiles, File toTranslateDirectory )
        {
            this.translationsFile = translationsFile;
            this.dictionaryFile = dictionaryFile;
            this.resourceFiles = resourceFiles;
            this.toTranslateDir = toTranslateDirectory;
        }

        /**
         * For each translations locale it walks every source file, adding dictionary translations
         * to that file under the locale and queuing untranslated, flagged entries into the
         * locale's to-translate file. That file is saved only if it received entries. After all
         * locales, every source file is saved once.
         */
        public Boolean call() throws Exception
        {
            HashMap< Locale , LanguageResourceFile > translatedFileMap = new HashMap< Locale , LanguageResourceFile >();
            Locale[] translationLocales = translationsFile.getLocales();
            
            for( Locale locale : translationLocales )
            {
                // All to-translate files are created before the locale loop starts, one per locale
                // in the translations file.
                translatedFileMap.put( locale, new LanguageResourceFile( new File( toTranslateDir, locale.toString() + Listener.A_B_C_D("") )));
            }
            
            Locale fileLocale = Locale.ENGLISH;
            DictionaryKey dKey;
            String content, context, buffer;
            
            for( Locale dictLocale : translationLocales )
            {
                buffer = Listener.A_B_C_D("") + dictLocale;
                DictionaryParser.log( task, buffer, Project.MSG_INFO );
                
                LanguageResourceFile file = translatedFileMap.get( dictLocale );
                // The queue is cleared for each locale, so the same text is queued once per locale
                // rather than once overall.
                translations.clear();
                
                for( LanguageResourceFile iFile : resourceFiles )
                {
                    buffer = Listener.A_B_C_D("") + iFile;
                    DictionaryParser.log( task, buffer, Project.MSG_VERBOSE );
                    
                    for( ResourceEntry iEntry : iFile.getResourceEntries( fileLocale ))
                    {
                        content = iEntry.getContent().trim();
                        context = iEntry.getKey().getContext();
                        dKey = new DictionaryKey( content, context );
                        
                        // Unlike the per-locale job, this branch does not check
                        // getTranslateNeeded, so dictionary translations are added even for
                        // entries that are not flagged.
                        if( dictionaryFile.hasTranslation( dKey, dictLocale ))
                        {
                            dKey = dictionaryFile.getTranslation( dKey, dictLocale );
                            // The translation goes into the source file object itself; it reaches
                            // disk only in the final save loop.
                            iFile.addResource( dictLocale, iEntry.getKey(), dKey.getValue() );
                        }
                        else
                        {
                            // The flag is checked only for queueing, with the same untrimmed
                            // duplicate test and key renaming as the per-locale job.
                            if( file != null && iEntry.getTranslateNeeded() && !translations.containsKey(  iEntry.getContent() ))
                            {
                                content = iEntry.getContent();
                                ResourceKey key = iEntry.getKey();
                                
                                if( translations.containsValue( key ))
                                {
                                    key = new ResourceKey( key.key + Listener.A_B_C_D("") + new Date( System.currentTimeMillis() ).hashCode(), key.type, key.description );
                                }
                                
                                translations.put( content, key );
                                file.addResource( iEntry.getLocale(), key, content );
                                file.addResource( dictLocale, key, Listener.A_B_C_D("") );
                            }
                        }
                    }
                }
                
                // A locale whose entries were all found in the dictionary has nothing queued, so
                // no to-translate file is written for it.
                if( file != null && file.getSize( dictLocale ) > 0 )
                {
                    if( !file.save() )
                    {
                        buffer = Listener.A_B_C_D("") + dictLocale.toString() + Listener.A_B_C_D("") + file.getFile().getAbsolutePath();
                        DictionaryParser.log( task, buffer, Project.MSG_ERR );
                    }
                }
                    
                
                // Drop the finished locale's file.
                translatedFileMap.remove( dictLocale );
            }
            
            // Each source file is saved once, after the locale loop, so it carries the
            // translations added for every locale; save failures are logged and do not stop the
            // loop.
            for( LanguageResourceFile iFile : resourceFiles )
            {
                if( !iFile.save() )
                {
                    buffer = Listener.A_B_C_D("") + iFile.getFile().getAbsolutePath();
                    DictionaryParser.log( task, buffer, Project.MSG_ERR );
                }
            }
            
            // The result is always true, as in the per-locale job.
            return new Boolean( true );
        }
    }
}
