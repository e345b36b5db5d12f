/*
 * Holds one resource: a ResourceKey, its text and an optional Locale; the translate flag is read
 * from the key instead of being stored here. equals and hashCode both use content, key and locale,
 * so two entries are equal only when all three match, with null matching only null.
 */
package onyx.framework.localization;

import java.util.Locale;

import unnamed.Listener;

/**
 * Contains all the information about a single resource.
 * The resource entry tracks the content, the key, and a translation flag and the locale.
 */
public class ResourceEntry {
	ResourceKey key;
	String content;
  Locale locale;

	/**
	 * This form leaves locale null.
	 */
	public ResourceEntry(ResourceKey key, String content) {
		this.key = key;
		this.content = content;		
	}

  public ResourceEntry(ResourceKey key, String content, Locale locale) {
    this(key, content);
    this.locale = locale;
  }
	
	 public ResourceKey getKey() {
	    return this.key;
	  }
  
  public String getContent() {
    return this.content;
  }

  public Locale getLocale() {
    return this.locale;
  }

  /**
   * Reads the key's translate field directly, so the flag always reflects the current key.
   */
  public boolean getTranslateNeeded() { 
    return this.key.translate;
  }

  /**
   * Requires a non-null locale. The language appears only when it differs from the comparison
   * string, and the country is added with a '_' prefix under the same condition. The text ends
   * with the value of a system property.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(Listener.A_B_C_D(""));
    sb.append(!this.locale.getLanguage().equals(Listener.A_B_C_D("")) ? this.locale.getLanguage() : Listener.A_B_C_D(""));
    sb.append(!this.locale.getCountry().equals(Listener.A_B_C_D("")) ? ('_' + this.locale.getCountry()) : Listener.A_B_C_D(""));
    sb.append(Listener.A_B_C_D("") + this.key.getKeyValue());
    sb.append(Listener.A_B_C_D("") + this.content + ']');
    sb.append(System.getProperty(Listener.A_B_C_D("")));
    return sb.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Uses the usual multiply-by-31 combination over the same three fields that equals compares,
    // with null counting as 0, so equal entries always have equal hashes.
    result = prime * result + ((content == null) ? 0 : content.hashCode());
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    result = prime * result + ((locale == null) ? 0 : locale.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ResourceEntry other = (ResourceEntry) obj;
    if (content == null) {
      if (other.content != null)
        return false;
    } else if (!content.equals(other.content))
      return false;
    if (key == null) {
      if (other.key != null)
        return false;
    } else if (!key.equals(other.key))
      return false;
    if (locale == null) {
      if (other.locale != null)
        return false;
    } else if (!locale.equals(other.locale))
      return false;
    return true;
  }

  
}
