/*
 * Scans a text stream for marker-delimited values and stores each non-empty one, trimmed, under a
 * generated numbered ResourceKey in a single map. getLocales reports English only. getResources
 * returns that same map for whatever locale is asked, so it holds entries only after parse has
 * run. main drives the parser through a LanguageResourceFile, prints each entry's content and then
 * the elapsed time.
 */
package onyx.framework.localization;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.Listener;

public class RCResourceParser implements IResourceParser {
  
  /**
   * parse fills this map and getResources returns it directly; repeated parse calls add to the
   * same map with the counter starting again at 1.
   */
  HashMap<ResourceKey, String> map = new HashMap<ResourceKey, String>();

  @Override
  public Set<Locale> getLocales() {
    Set<Locale> locales = new HashSet<Locale>();
    locales.add(Locale.ENGLISH);
    return locales;
  }

  @Override
  public HashMap<ResourceKey, String> getResources(Locale onyxLocale) {
    return map;
  }

  @Override
  public boolean parse(InputStream is) {
    try {
      int i = 0;
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      // Lines are read only while the reader reports ready.
      while (br.ready()) {
        String line = br.readLine();
        // Each pass takes the text after an opening marker up to the next closing marker as the
        // value, then continues with the remainder after that closing marker. A line holding
        // several delimited values therefore yields several entries.
        while (line.contains(Listener.A_B_C_D(""))) {
          String firstPart = line.substring(line.indexOf(Listener.A_B_C_D("")) + 1, line.length());
          String value = firstPart.substring(0, firstPart.indexOf(Listener.A_B_C_D("")));
          if (value == null || value.length() <= 0) {
          } else {
            // The counter rises only for stored values, so numbering has no gaps: values "a", "",
            // "b" produce keys numbered 1 and 2.
            map.put(new ResourceKey(Listener.A_B_C_D("") + (++i), Listener.A_B_C_D("")), value.trim());
          }
          line = firstPart.substring(firstPart.indexOf(Listener.A_B_C_D("")) + 1, firstPart.length());
        }
      }

    } catch (IOException e) {
      // On an IOException, parse reports false, but entries stored before the failure remain in
      // the map.
      return false;
    }
    return true;
  }

  public static void main(String[] args) {
    long time = System.currentTimeMillis();
    IResourceParser parser = new RCResourceParser();
    LanguageResourceFile file = new LanguageResourceFile(parser, new File(Listener.A_B_C_D("")));
    for (ResourceEntry entry : file.getAllResourceEntries()) {
    	System.out.println(entry.getContent());
    }
    System.out.println(Listener.A_B_C_D("") + (System.currentTimeMillis() - time) + Listener.A_B_C_D(""));
  }

}
