/*
 * Builds a combo box for choosing an application language, where each entry pairs a name looked up
 * through ResourceProvider with the language's name in its own script, or an image icon when the
 * default font cannot draw that script. The constructor inserts fifteen LanguageItem entries at
 * fixed positions and selects the one whose key equals the language it was given.
 * LanguageCellRenderer shows each item's two components, one at the left edge and one at the
 * right. The language can later be changed or read by key through setLanguage and getLanguage.
 * getPreferredSize widens the box so the largest entry fits.
 */
package onyx.framework.controls.comboboxes;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

@LanguageResourceKey("framework/controls/comboboxes")
public class LanguageComboBox extends JComboBox
{
   /**
    * Key of the chosen language; the constructor sets it before any item is inserted because
    * addLanguageItem calls equals on it, so it must not be null.
    */
   private String language;
   /**
    * Each array holds the Unicode code points of one language's name in its own script, which
    * LanguageItem turns into a String; an empty array gives that item no native characters to
    * show.
    */
   private int[] ChineseSimp = { 0x6c49, 0x8bed }; //汉语
   private int[] ChineseTrad = { 0x6f22, 0x8a9e }; //漢語
   private int[] Czech = { };
   private int[] Dutch = { };
   private int[] English = { };
   private int[] French = { };
   private int[] German = { };
   private int[] Italian = { };
   private int[] Japanese = { 0x65e5, 0x672c, 0x8a9e}; //日本語
   private int[] Korean = { 0xd55c, 0xad6d, 0xc5b4}; //한국어
   private int[] Polish = { };
   private int[] Portuguese = { };
   private int[] Spanish = { };
   private int[] Turkish = { };
   private int[] SystemDefault = { };

   /**
    * Items go in at indices 0 to 14 in increasing order, so each index argument is also the item's
    * final position.
    */
   public LanguageComboBox(String language)
   {
      this.language = language;

      addLanguageItem(this, Listener.A_B_C_D(""), 0, SystemDefault, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 1, ChineseSimp, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 2, ChineseTrad, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 3, Czech, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 4, Dutch, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 5, English, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 6, French, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 7, German, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 8, Italian, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 9, Korean, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 10, Japanese,Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 11, Polish, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 12, Portuguese, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 13, Spanish, Listener.A_B_C_D(""));
      addLanguageItem(this, Listener.A_B_C_D(""), 14, Turkish, Listener.A_B_C_D(""));
      
      setRenderer(new LanguageCellRenderer());
   }  
   
   private void addLanguageItem(LanguageComboBox combo, String language, int index, int[] font, String imageFile)
   {
      LanguageItem item = new LanguageItem(language, getString(language), font, imageFile);
      combo.insertItemAt(item, index);
      // This match is case-sensitive, unlike setLanguage; if no key matches, the constructor
      // selects nothing here.
      if (this.language.equals(language))
      {
         combo.setSelectedItem(item);
      }
   }

   /**
    * Items are scanned in index order and the first key matching case-insensitively is selected;
    * the argument is stored as given, and when nothing matches both the field and the selection
    * stay unchanged.
    */
   public void setLanguage(String language)
   {
      for (int i = 0; i < getItemCount(); i++)
      {
         LanguageItem item = (LanguageItem) getItemAt(i);
         if (item.getLanguage().equalsIgnoreCase(language))
         {
            this.language = language;
            this.setSelectedIndex(i);
            break;
         }
      }
   }

   public String getLanguage()
   {
      // The cast holds because the constructor inserts only LanguageItem objects.
      LanguageItem item = (LanguageItem) this.getSelectedItem();
      return item.getLanguage();
   }

   public Dimension getPreferredSize()
   {
      // The result is the largest of the default size and every item's own size, in each
      // dimension, plus 25 pixels of width; for example a default width of 100 and a widest item
      // of 120 give 145.
      Dimension size = super.getPreferredSize();
      int count = getItemCount();
      for (int i = 0; i < count; i++)
      {
         LanguageItem item = (LanguageItem) getItemAt(i);
         size.width = Math.max(size.width, item.getPreferredSize().width);
         size.height = Math.max(size.height, item.getPreferredSize().height);
      }
      //leave extra room beside the widest item
      size.width += 25;
      return size;
   }
   
   protected String getString(String key)
   {
      // getClass() gives the runtime class, so a subclass looks its keys up under its own class,
      // not under LanguageComboBox.
      return ResourceProvider.Factory.getInstance().getString(getClass(), key);
   }
   
   private static class LanguageItem
   {
      private String language;
      private JComponent leftComponent;
      private JComponent rightComponent;
      
      public LanguageItem(String language, String name, int[] native_chars, String imageFile)
      {
         this.language = language;
         //figure out if we have the fonts to display the name in the native language
         Font defaultFont = new JPanel().getFont();
         leftComponent = new JLabel(name);
         // canDisplayUpTo returns -1 only when the font can draw every character; otherwise the
         // right side shows an icon loaded relative to LanguageComboBox from imageFile.
         boolean canDisplay = defaultFont.canDisplayUpTo(new String(native_chars, 0, native_chars.length)) == -1;
         if (canDisplay)
         {
            rightComponent = new JLabel('(' + new String(native_chars, 0, native_chars.length) + ')');
         }
         else
         {
            rightComponent = new JLabel(ImageUtil.createImageIcon(LanguageComboBox.class, imageFile));
         }
      }
      
      public String getLanguage()
      {
         return language;
      }
      
      public JComponent getLeftComponent()
      {
         return leftComponent;
      }

      public JComponent getRightComponent()
      {
         return rightComponent;
      }
      
      public Dimension getPreferredSize()
      {
         Dimension left = leftComponent == null ? new Dimension() : leftComponent.getPreferredSize();
         Dimension right = rightComponent == null ? new Dimension() : rightComponent.getPreferredSize();
         // Components sit side by side with a 5-pixel gap, so left 60x16 and right 30x18 give
         // 95x18.
         int width = left.width + right.width + 5;
         int height = Math.max(left.height, right.height);
         return new Dimension(width, height);
      }
   }
   
   private static class LanguageCellRenderer extends JPanel implements ListCellRenderer
   {
       public LanguageCellRenderer()
       {
          // Opaque so the selection or list background set per cell fills the whole row.
          setOpaque(true);
          setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
       }

       public Component getListCellRendererComponent(JList list,Object value, int index,boolean isSelected,boolean cellHasFocus)
       {
           LanguageItem item = (LanguageItem)value;
           if (isSelected)
           {
             setBackground(list.getSelectionBackground());
             setForeground(list.getSelectionForeground());
           }
           else
           {
             setBackground(list.getBackground());
             setForeground(list.getForeground());
           }

          //add in the components
          this.removeAll();
          // One panel is reused for every cell, so the removeAll just above drops the previous
          // cell's components; adding an item's components moves them into this panel, and the
          // glue pushes the right component to the far edge.
          this.add(item.getLeftComponent());
          this.add(Box.createHorizontalGlue());
          this.add(item.getRightComponent());
          
          return this;
      }
   }
}
