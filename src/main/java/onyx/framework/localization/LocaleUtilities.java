/*
 * Converts between java.util.Locale values and an XML layout in which locale parts sit in nested
 * elements that carry them as attributes. It also builds strings from those parts. getLocale(Node)
 * climbs from a node through its ancestors to collect language, country and variant, then passes
 * them to getLocale(String,String,String). getLocaleExpression assembles an XPath fragment from
 * the parts, which getLocaleNode evaluates under a root; when there is no match, it creates the
 * missing nested elements and queries again. Further helpers derive a locale-suffixed file name,
 * split a delimited locale string, and map a locale's language to a code string.
 */
package onyx.framework.localization;

import java.util.Locale;
import java.util.StringTokenizer;

import onyx.framework.utils.XMLUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

public class LocaleUtilities {
	
  /**
   * A null node gives null. When the node's tag matches none of three tag strings, its parent is
   * examined instead. The examined node's tag then decides how far up to read. One case takes the
   * variant from the node, the country from its parent and the language from its grandparent. A
   * second takes the country from the node and the language from its parent. The third takes only
   * the language. An unmatched tag leaves all three null, so the result is null.
   */
  public static Locale getLocale(Node parentNode) {
    String language = null;
    String country = null;
    String variant = null;
    
    if (parentNode == null) {
      return null;
    }
    
    String tagName = ((Element)parentNode).getTagName();
    if (tagName.equals(Listener.A_B_C_D("")) || tagName.equals(Listener.A_B_C_D("")) || tagName.equals(Listener.A_B_C_D(""))) {
    	//an ejs tag contains a locale
    } else {
    	//maybe it is in the translation node of the ejs tag
    	parentNode = parentNode.getParentNode();
    	if (parentNode == null) {
    	  return null;
    	}
    }

    tagName = ((Element)parentNode).getTagName();
    if (tagName.equalsIgnoreCase(Listener.A_B_C_D(""))) {
      variant = ((Element)parentNode).getAttribute(Listener.A_B_C_D(""));
      // Each getParentNode check stops the climb when there is no parent, leaving the higher parts
      // null.
      if (parentNode.getParentNode() != null) {
        country = ((Element)parentNode.getParentNode()).getAttribute(Listener.A_B_C_D(""));
        if (parentNode.getParentNode().getParentNode() != null) {
          language = ((Element)parentNode.getParentNode().getParentNode()).getAttribute(Listener.A_B_C_D(""));
        }
      }
    } else if (tagName.equalsIgnoreCase(Listener.A_B_C_D(""))) {
      country = ((Element)parentNode).getAttribute(Listener.A_B_C_D(""));
      if (parentNode.getParentNode() != null) {
        language = ((Element)parentNode.getParentNode()).getAttribute(Listener.A_B_C_D(""));
      }
    } else if (tagName.equalsIgnoreCase(Listener.A_B_C_D(""))) {
      language = ((Element)parentNode).getAttribute(Listener.A_B_C_D(""));
    }

    // Any part may still be null here; the overload below decides how many parts the Locale
    // receives.
    return getLocale(language, country, variant);
  }

  /**
   * Creates a Locale from a language, country and
   * variant string.
   * 
   * @param language
   * @param country
   * @param variant
   * @return Locale
   */
  public static Locale getLocale(String language, String country, String variant) {
    // Parts are used strictly in order: a country without a language, or a variant without a
    // country, is dropped. For example, language "de", country null and variant "X" gives new
    // Locale("de") with the variant ignored. A null language gives null whatever follows.
    if (language != null && !language.equals(Listener.A_B_C_D(""))) {
      if (country != null && !country.equals(Listener.A_B_C_D(""))) {
        if (variant != null && !variant.equals(Listener.A_B_C_D(""))) {
          return new Locale(language, country, variant);
        } else {
          return new Locale(language, country);
        }
      } else {
        return new Locale(language);
      }
    } else {
      return null;
    }
  }

  /**
   * Returns a string used for XPath's for a single locale
   * 
   * @param language
   * @param country
   * @param variant
   * @return String
   */
  public static String getLocaleExpression(String language, String country, String variant) {
    // The expression grows by one appended piece per present part, and the branches differ in
    // which part may lead. With a language, country and then variant are added only while the
    // preceding part is present. Without a language, a country may start the expression and be
    // followed by a variant. A lone variant gets its own piece, and when no part is present a
    // fixed piece is appended instead. A part that follows another gets two pieces before its
    // value; a leading country or variant gets one.
    String expression = Listener.A_B_C_D("");
    if (language != null && !language.equals(Listener.A_B_C_D(""))) {
      expression += Listener.A_B_C_D("") + Listener.A_B_C_D("") + language + Listener.A_B_C_D("");
      if (country != null && !country.equals(Listener.A_B_C_D(""))) {
        expression += Listener.A_B_C_D("") + Listener.A_B_C_D("") + country + Listener.A_B_C_D("");
        if (variant != null && !variant.equals(Listener.A_B_C_D(""))) {
          expression += Listener.A_B_C_D("") + Listener.A_B_C_D("") + variant + Listener.A_B_C_D("");
        }
      }
    } else if (country != null && !country.equals(Listener.A_B_C_D(""))) {
      expression += Listener.A_B_C_D("") + country + Listener.A_B_C_D("");
      if (variant != null && !variant.equals(Listener.A_B_C_D(""))) {
        expression += Listener.A_B_C_D("") + Listener.A_B_C_D("") + variant + Listener.A_B_C_D("");
      }
    } else if (variant != null && !variant.equals(Listener.A_B_C_D(""))) {
      expression += Listener.A_B_C_D("") + variant + Listener.A_B_C_D("");
    } else {
      expression += Listener.A_B_C_D("");
    }
    return expression;
  }
  
  /**
   * Returns a string used for XPath's for a single locale
   * 
   * @param locale
   * @return String
   */
  public static String getLocaleExpression(Locale locale) {
    // A null locale yields a fixed string instead of going through the part-wise builder.
    if(locale == null) return Listener.A_B_C_D("");
    // Locale getters return empty strings for absent parts, never null, so only the comparison
    // checks decide which parts appear.
    return getLocaleExpression(locale.getLanguage(), locale.getCountry(), locale.getVariant());
  }
  
  /**
   * Returns the node containing the localized text
   * 
   * @param root
   * @param locale
   * @return Node
   */
  public static Node getLocaleNode(Node root, Locale locale) {
	  if(locale == null || root == null) {
		  return null;
	  }
	  return getLocaleNode(root, locale.getLanguage(), locale.getCountry(), locale.getVariant());
  }
  
  /**
   * Returns the node containing the localized text
   * 
   * @param root
   * @param language
   * @param country
   * @param variant
   * @return Node
   */
  public static Node getLocaleNode(Node root, String language, String country, String variant) {
    // A slash is prefixed to the fragment so that the full query is evaluated from root.
    String expression = "/" + getLocaleExpression(language, country, variant);
    // check for the full locale node
    NodeList nodes = XMLUtil.getNodes(root, expression);
    // When the full locale path already exists, its first match is returned and the tree is left
    // unchanged.
    if (nodes.getLength() >= 1) {
      return nodes.item(0);
    }

    // start building the locale tree
    String expressionProgress = Listener.A_B_C_D("") + language + Listener.A_B_C_D("");
    nodes = XMLUtil.getNodes(root, expressionProgress);
    Element languageNode = null, countryNode = null, variantNode = null;
    if (nodes.getLength() == 0) {
      languageNode = root.getOwnerDocument().createElement(Listener.A_B_C_D(""));
      languageNode.setAttribute(Listener.A_B_C_D(""), language);
      root.appendChild(languageNode);
    } else {
      languageNode = (Element)nodes.item(0);
    }
    // Country and variant levels are only built when present, and the variant only under a
    // country, matching the checks in getLocaleExpression.
    if (country != null && !country.equals(Listener.A_B_C_D(""))) {
      expressionProgress += Listener.A_B_C_D("") + country + Listener.A_B_C_D("");
      nodes = XMLUtil.getNodes(root, expressionProgress);
      if (nodes.getLength() == 0) {
        countryNode = root.getOwnerDocument().createElement(Listener.A_B_C_D(""));
        countryNode.setAttribute(Listener.A_B_C_D(""), country);
        languageNode.appendChild(countryNode);
      } else {
        countryNode = (Element)nodes.item(0);
      }
      if (variant != null && !variant.equals(Listener.A_B_C_D(""))) {
        expressionProgress += Listener.A_B_C_D("") + variant + Listener.A_B_C_D("");
        nodes = XMLUtil.getNodes(root, expressionProgress);
        if (nodes.getLength() == 0) {
          variantNode = root.getOwnerDocument().createElement(Listener.A_B_C_D(""));
          variantNode.setAttribute(Listener.A_B_C_D(""), variant);
          countryNode.appendChild(variantNode);
        } else {
          variantNode = (Element)nodes.item(0);
        }
      }
    }
    // now get the full locale node
    nodes = XMLUtil.getNodes(root, expression);
    if (nodes.getLength() >= 1) {
      return nodes.item(0);
    }

    return null;
  }
  
  /**
   * The name is split at the last index of a marker string; an index of 0 or -1 counts as no
   * extension, so the whole name becomes the base. Language, country and variant are appended to
   * the base, each after its own piece and each only when non-empty and preceded by the part
   * before it. The extension is then appended after a further piece, even when it is empty.
   */
  public static String getLocaleResource(Locale onyxLocale, String localeFileName) {
      int i = localeFileName.lastIndexOf(Listener.A_B_C_D(""));
      String langSpecificFileName = null;
      String fileExtension = null;
      if (i > 0) {
        langSpecificFileName = localeFileName.substring(0, i);
        fileExtension = localeFileName.substring(i + 1, localeFileName.length());
      } else {
        langSpecificFileName = localeFileName;
        fileExtension = Listener.A_B_C_D("");
      }      
      
      String lang = onyxLocale.getLanguage();
      String country = onyxLocale.getCountry();
      String variant = onyxLocale.getVariant();
      
      StringBuffer sbFileName = new StringBuffer(langSpecificFileName);
      if ((lang.length() > 0)) {
        sbFileName.append(Listener.A_B_C_D("") + lang);
        if (country.length() > 0) {
          sbFileName.append(Listener.A_B_C_D("") + country);
          if (variant.length() > 0) {
            sbFileName.append(Listener.A_B_C_D("") + variant);
          }
        }
      }
      sbFileName.append(Listener.A_B_C_D("") + fileExtension);
      
      return sbFileName.toString();
	}
  
  /**
   * Returns {@link Locale} object for the given String
   * Tries language, country, variant
   * 
   */
  public static Locale getLocale(String localeValue) { 	    
    // Tokens fill language, country and variant in that order, and slots without a token keep
    // their initial values. StringTokenizer skips empty tokens, so adjacent delimiters do not
    // shift later parts.
    StringTokenizer st = new StringTokenizer(localeValue , Listener.A_B_C_D(""));
    int index = 0;
    String []langCountryVariant = {Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D("")};    
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (token != null) {
        langCountryVariant[index++] = token;
      }
      // Stopping after the third token keeps index within the three-slot array; extra tokens are
      // ignored.
      if (index >= 3) {
        break;
      }
    }
    return new Locale(langCountryVariant[0], langCountryVariant[1], langCountryVariant[2]);
  }

  /**
   * Returns translation language code for given {@link Locale}
   */
  public static String getOnyx3Language(Locale locale) {
	  // The language is compared against a fixed chain, partly through Locale constants, and the
	  // code string paired with the first match is returned. A null locale or an unmatched
	  // language keeps the initial value.
	  String onyx3Language = Listener.A_B_C_D("");
	  if(locale != null) {
		  String language = locale.getLanguage();
		  if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.GERMAN.getLanguage())) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.FRENCH.getLanguage())) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.ITALIAN.getLanguage())) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.JAPANESE.getLanguage())) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.KOREAN.getLanguage())) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Listener.A_B_C_D(""))) {
			  onyx3Language = Listener.A_B_C_D(""); 
		  } else if(language.equals(Locale.CHINESE.getLanguage())) {
			  // Chinese alone also looks at the country: the Locale.TAIWAN country selects one
			  // code and any other country selects the other.
			  String country = locale.getCountry();
			  if(country.equals(Locale.TAIWAN.getCountry())) {
				  onyx3Language = Listener.A_B_C_D(""); 
			  } else {
				  onyx3Language = Listener.A_B_C_D(""); 
			  }
		  }
	  }	  
	  return onyx3Language;
  }

}
