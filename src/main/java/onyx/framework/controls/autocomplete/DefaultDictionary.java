package onyx.framework.controls.autocomplete;

import java.util.SortedSet;
import java.util.TreeSet;

import unnamed.Listener;

/**
 * The default implementation for AutoCompleteDictionary. It extends the TreeSet Collections, which provides faster lookup.
 * 
 * 
 * @see java.util.TreeSet
 */
public class DefaultDictionary extends TreeSet<String> implements AutoCompleteDictionary
{
    /**
     * {@inheritDoc}
     */
    public void addEntry(String item)
    {
        // Set semantics: adding an existing entry changes nothing.
        super.add(item);
    }

    /**
     * {@inheritDoc}
     */
    public boolean removeEntry(String item)
    {
        return super.remove(item);
    }

    /**
     * {@inheritDoc}
     */
    public String lookup(String key)
    {
        if (Listener.A_B_C_D("").equals(key))
            return null;

        SortedSet<String> subs = null;
        /* Find the first spot in the list where we're preceeded by str */
        try
        {
            // tailSet holds the entries at or after key in natural order. Strings that start with
            // key sort directly after key, so if any entry has this prefix, the first one does.
            // For example, key "ap" in {"apple", "apricot", "banana"} gives "apple".
            subs = this.tailSet(key);
            if (subs == null)
                return null;

            String first = subs.first();
            if (first == null)
                return null;

            /* Good. Found something. Make sure it starts with the key */
            if (!first.startsWith(key))
                return null;

            // Returns the alphabetically smallest entry with this prefix. That can be key itself
            // when key is an entry.
            return first;
        }
        catch (Exception e)
        {
            // first() throws on an empty tail set and tailSet throws on a null key. Both cases
            // count as no match.
            return null;
        }
    }
}
