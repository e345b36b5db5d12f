/*
 * Wraps a ROME SyndFeed loaded once from a URL and exposes its fields through plain getters. The
 * constructor parses the feed and falls back to an empty SyndFeedImpl on any exception, so every
 * getter works on a non-null feed. Scalar getters pass ROME's values straight through. The list
 * getters copy ROME's raw, untyped lists into new typed ArrayLists, drop elements of other types,
 * and return an empty list rather than null. getEntries also wraps each entry in RSSFeedEntry,
 * getImage downloads the feed's image on each call, and main is a console demo that prints every
 * field.
 */
package onyx.framework.rss;

import com.sun.syndication.feed.synd.SyndCategoryImpl;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndFeedImpl;
import com.sun.syndication.feed.synd.SyndImage;
import com.sun.syndication.feed.synd.SyndPerson;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

/**
 * This class contains methods that can make requests to a serialized RSS feed.
 */
public class RSSFeed {
    /**
     * Set once in the constructor, either to the parsed feed or to an empty SyndFeedImpl; every
     * getter reads from it.
     */
    private SyndFeed         feed;

    /**
     * Constructs an RSS Feed with the specified URL. If the URL refers to an
     * invalid address then the feed will be empty.
     * 
     * @param feedurl
     *            URL of the feed to load.
     */
    public RSSFeed(URL feedurl) {
        // Any exception from opening, reading or parsing is caught here, so loading errors never
        // escape the constructor and a failed load looks like an empty feed to callers.
        try {
            // XmlReader opens the URL and works out the character encoding; SyndFeedInput then
            // detects the feed format and builds the SyndFeed.
            feed = new SyndFeedInput().build(new XmlReader(feedurl));
        } catch (Exception ex) {
            // The empty feed spares the getters a null check on feed itself, but its scalar fields
            // are unset, so getters such as getTitle may return null.
            feed = new SyndFeedImpl();
            // Prints the failing URL to standard output; the exception itself is discarded.
            System.out.println(Listener.A_B_C_D("") + feedurl
                    + Listener.A_B_C_D(""));
        }
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getAuthor()
     */
    public String getAuthor() {
        return feed.getAuthor();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getAuthors()
     */
    public ArrayList<SyndPerson> getAuthors() {
        // ROME returns a raw List, so each element is type-checked before the cast, and a null or
        // empty list gives an empty result. For example, a list holding two SyndPerson objects and
        // one other object yields a two-element list.
        List lst = feed.getAuthors();
        ArrayList<SyndPerson> items = new ArrayList<SyndPerson>();
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) instanceof SyndPerson) {
                    items.add((SyndPerson)lst.get(i));
                }
            }
        }
        return items;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getCategories()
     */
    public ArrayList<SyndCategoryImpl> getCategories() {
        // Only SyndCategoryImpl instances pass the instanceof test; other SyndCategory
        // implementations are skipped.
        List lst = feed.getCategories();
        ArrayList<SyndCategoryImpl> items = new ArrayList<SyndCategoryImpl>();
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) instanceof SyndCategoryImpl) {
                    items.add((SyndCategoryImpl)lst.get(i));
                }
            }
        }
        return items;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getContributors()
     */
    public ArrayList<SyndPerson> getContributors() {
        // Same filtering as getAuthors, applied to the contributor list.
        List lst = feed.getContributors();
        ArrayList<SyndPerson> items = new ArrayList<SyndPerson>();
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) instanceof SyndPerson) {
                    items.add((SyndPerson)lst.get(i));
                }
            }
        }
        return items;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getCopyright()
     */
    public String getCopyright() {
        return feed.getCopyright();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getDescription()
     */
    public String getDescription() {
        return feed.getDescription();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getEncoding()
     */
    public String getEncoding() {
        return feed.getEncoding();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getEntries()
     */
    public ArrayList<RSSFeedEntry> getEntries() {
        // Each SyndEntryImpl becomes a new RSSFeedEntry, so every call builds fresh wrappers;
        // entries of any other class are dropped.
        List lst = feed.getEntries();
        ArrayList<RSSFeedEntry> items = new ArrayList<RSSFeedEntry>();
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) instanceof SyndEntryImpl) {
                    items.add(new RSSFeedEntry((SyndEntryImpl)lst.get(i)));
                }
            }
        }
        return items;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getFeedType()
     */
    public String getFeedType() {
        return feed.getFeedType();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getImage()
     */
    public ImageIcon getImage() {
        // Returns null if the feed has no image, the image has no URL, or the URL cannot be parsed
        // or read; those errors are printed, not thrown.
        ImageIcon image = null;
        try {
            SyndImage si = feed.getImage();
            if (si != null) {
                String strFile = si.getUrl();
                if (strFile != null) {
                    // Nothing is cached, so each call fetches the image over the network again.
                    InputStream is = new URL(strFile).openStream();
                    if (is != null) {
                        image = ImageUtil.createImageIcon(is);
                        is.close();
                    }
                }
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getLanguage()
     */
    public String getLanguage() {
        return feed.getLanguage();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getLink()
     */
    public String getLink() {
        return feed.getLink();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getLinks()
     */
    public ArrayList<String> getLinks() {
        // Only String elements are copied; elements of any other type are dropped.
        List lst = feed.getLinks();
        ArrayList<String> items = new ArrayList<String>();
        if (lst != null && lst.size() > 0) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) instanceof String) {
                    items.add((String)lst.get(i));
                }
            }
        }
        return items;
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getPublishedDate()
     */
    public Date getPublishedDate() {
        return feed.getPublishedDate();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getTitle()
     */
    public String getTitle() {
        return feed.getTitle();
    }

    /**
     * @see com.sun.syndication.feed.synd.SyndFeedImpl#getUri()
     */
    public String getUri() {
        return feed.getUri();
    }

    /**
     * Console demo that loads one fixed URL and prints each field and list item behind a
     * Listener.A_B_C_D label. Only a malformed URL is caught here, because the constructor already
     * absorbs loading errors.
     */
    public static void main(String[] args) {
        try {
            RSSFeed feed = new RSSFeed(new URL(Listener.A_B_C_D("")));
            System.out.println(Listener.A_B_C_D("") + feed.getAuthor());
            System.out.println(Listener.A_B_C_D(""));
            for (SyndPerson p : feed.getAuthors()) {
                System.out.println(Listener.A_B_C_D("") + p.getName());
            }
            System.out.println(Listener.A_B_C_D(""));
            for (SyndCategoryImpl cat : feed.getCategories()) {
                System.out.println(Listener.A_B_C_D("") + cat.getName());
            }
            System.out.println(Listener.A_B_C_D(""));
            for (SyndPerson p : feed.getContributors()) {
                System.out.println(Listener.A_B_C_D("") + p.getName());
            }
            System.out.println(Listener.A_B_C_D("") + feed.getCopyright());
            System.out.println(Listener.A_B_C_D("") + feed.getDescription());
            System.out.println(Listener.A_B_C_D("") + feed.getEncoding());
            System.out.println(Listener.A_B_C_D(""));
            for (RSSFeedEntry en : feed.getEntries()) {
                System.out.println(Listener.A_B_C_D("") + en.getTitle() + Listener.A_B_C_D("")
                        + en.getLink());
            }
            System.out.println(Listener.A_B_C_D("") + feed.getFeedType());
            // Triggers a download and prints the icon's toString, or null when no image could be
            // loaded.
            System.out.println(Listener.A_B_C_D("") + feed.getImage());
            System.out.println(Listener.A_B_C_D("") + feed.getLanguage());
            System.out.println(Listener.A_B_C_D("") + feed.getLink());
            System.out.println(Listener.A_B_C_D(""));
            for (String s : feed.getLinks()) {
                System.out.println(Listener.A_B_C_D("") + s);
            }
            System.out.println(Listener.A_B_C_D("") + feed.getPublishedDate());
            System.out.println(Listener.A_B_C_D("") + feed.getTitle());
            System.out.println(Listener.A_B_C_D("") + feed.getUri());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }
}
