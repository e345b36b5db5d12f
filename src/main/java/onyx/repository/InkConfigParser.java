/*
 * Converts between an InkConfig and a tree of NamedNode children, one child per setting. load
 * reads each optional child of the given node, parses its attributes with DefaultParser and hands
 * nested structures to the other repository parsers (LevelLUTParser, MLInfoParser, InkUnitParser,
 * VarDotLevelsParser and the var-dot channel, curve and resolution-curve parsers). save builds the
 * matching tree under a parent, writing the same child keys, so a saved node can be loaded again.
 * Its two flags choose how ink units are nested and which var-dot curve data is written. Both
 * methods are static and keep no state between calls.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.NameValuePair;
import onyx.printer.InkConfig;
import onyx.printer.InkUnit;
import onyx.printer.MLInfo;
import onyx.printer.VarDotChannel;
import onyx.printer.VarDotCurves;
import onyx.printer.VarDotResCurve;

public abstract class InkConfigParser
{
  public static final String TAG_INKCFG="InkCfg";
  public static final String TAG_NAME="Name";
  public static final String TAG_BLACKABILITY="BlackAbility";
  public static final String TAG_COLORORDER="ColorOrder";
  public static final String TAG_GROUP="Group";
  public static final String TAG_COLOR="Color";
  public static final String TAG_INKTYPE="InkType";
  public static final String TAG_LABELVAL="LabelVal";
  public static final String TAG_NUMCOLOR="NumColor";
  public static final String TAG_NUMSPOTCOLOR="NumSpotColor";
  public static final String TAG_PHOTOMETRIC="Photometric";
  public static final String TAG_OUTPUTBITS="OutputBits";
  public static final String TAG_PROCBITS="ProcBits";
  public static final String TAG_PROCOPTS="ProcOpts";
  public static final String TAG_MLINFO="MLInfo";
  public static final String TAG_INK="ink";
  public static final String TAG_INKUNITS="InkUnits";
  public static final String TAG_INKUNIT="InkUnit";
  public static final String TAG_HIFIMODE="HiFiMode";
  public static final String TAG_VARDOTOPTS="VarDotOpts";
  public static final String TAG_VARDOTSource="VarDotSource";
  public static final String TAG_VARDOTLVLS="VarDotLvls";
  public static final String TAG_VARDOTCHANNELS=
                                         "VarDotChannels";
  public static final String TAG_VARDOTCURVES=
                                             "VarDotCurves";
  public static final String TAG_VARDOTRESCURVES=
                                      "VarDotResCurves";
  public static final String TAG_SAMEINKS="SameInks";
  public InkConfigParser()
  {
  }
  /**
   * Most settings are optional: a missing child, or one whose attribute is null or empty, leaves
   * the InkConfig value as the constructor set it. Returns null only when the node itself is null.
   */
  public static InkConfig load(NamedNode inkcfg_node)
  {
    if (inkcfg_node == null)
    {
      return null;
    }
    // The constructor argument is the starting name; it is replaced only when the next child
    // carries a non-empty attribute.
    InkConfig inkconfig = new InkConfig(A_B_C_D(""));
    NamedNode node = inkcfg_node.getChild(A_B_C_D("Oapg"));
    if (node != null)
    {
      String sval = node.getAttribute(A_B_C_D("waowb"));
      if ((sval != null) && (sval.length() > 0))
      {
        inkconfig.setName(sval);
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("CndapEeoea\u007fs"));
    if (node != null)
    {
      String value=
                  node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        // Two fixed keywords, compared ignoring case, map to 1 and 0; any other text goes to
        // DefaultParser.parseInt, so numeric levels other than 0 and 1 are kept.
        if (value.equalsIgnoreCase(A_B_C_D("utxg")) == true)
        {
          inkconfig.setBlackAbility(1);
        }
        else if (value.equalsIgnoreCase(A_B_C_D("gaoqb")) == true)
        {
          inkconfig.setBlackAbility(0);
        }
        else
        {
          inkconfig.setBlackAbility(DefaultParser.parseInt(value));
        }
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("DoomwKudn|"));
    if (node != null)
    {
      // Entries are NameValuePair objects keyed by each child's own node name. The finished list
      // replaces the config's color order even when every child is skipped and it stays empty.
      ArrayList order = new ArrayList();
      Iterator iter = node.getChildren().iterator();
      while (iter.hasNext() == true)
      {
        NamedNode color_node = (NamedNode)iter.next();
        String name = color_node.getName();
        String value = 
                     color_node.getAttribute(A_B_C_D("waowb"));
        String sval = color_node.getAttribute(A_B_C_D("qorkqmjj"));
        // A child with no name or no value is dropped without affecting the other children.
        if ((name == null) || (value == null) ||(name.length() <= 0) ||(value.length() <= 0))
        {
          continue;
        }
        NameValuePair pair = new NameValuePair(name,value);
        if ((sval != null) && (sval.length() > 0))
        {
          // ArrayList.add(int, Object) inserts and shifts later entries. An index past the current
          // size, as left by a dropped earlier entry, is capped so the pair is appended. For
          // example, indices 0, 1, 2 in document order rebuild the list exactly, while a first
          // entry with index 1 lands at position 0.
          order.add(Math.min(DefaultParser.parseInt(sval), order.size()),pair);
        }
        else
        {
          // Without an index the pair is appended, so mixed children keep document order except
          // where an index inserts earlier. Example: unindexed A gives [A], then B with index 0
          // inserts at min(0, 1) = 0, giving [B, A].
          order.add(pair);
        }
      }
      inkconfig.setColorOrder(order);
    }
    node = inkcfg_node.getChild(A_B_C_D("JpjX~vd"));
    if (node != null)
    {
      String value = node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int inttype = DefaultParser.parseInt(value);
        inkconfig.setInkType(inttype);
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("MaagiThl"));
    if (node != null)
    {
      String value=
                  node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        inkconfig.setLabelValue(
                      DefaultParser.parseInt(value));
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("MeugiJtt"));
    if (node != null)
    {
      // The whole child node goes to LevelLUTParser, and its result is stored without a null
      // check.
      inkconfig.setLevelLUT(LevelLUTParser.load(node));
    }
    node=inkcfg_node.getChild(A_B_C_D("OupAljjv"));
    if (node != null)
    {
      String value =
                   node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int colors = DefaultParser.parseInt(value);
        inkconfig.setNumColors(colors);
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("OupQuksEhffz"));
    if (node != null)
    {
      String value=
      node.getAttribute( A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int colors = DefaultParser.parseInt(value);
        inkconfig.setNumSpotColors(colors);
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("IiEkJkcc"));
    if (node != null)
    {
      String value=
       node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int mode = DefaultParser.parseInt(value);
        inkconfig.setHiFiMode(mode);
      }
    }
    node=inkcfg_node.getChild(A_B_C_D("Qjnxlidt{aj"));
    if (node != null)
    {
      String value=
       node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int mode = DefaultParser.parseInt(value);
        inkconfig.setPhotometric(mode);
      }
    }
    // Parse for ml_info
    node = inkcfg_node.getChild(A_B_C_D("NNLnck"));
    if (node != null)
    {
      // MLInfoParser.load receives the config being built, so every value set above is already in
      // it when this runs; moving this block earlier would hand it a config without them. The
      // result is stored only when non-null.
      MLInfo mlinfo = MLInfoParser.load(node,
                                 inkconfig);
      if (mlinfo != null)
      {
        inkconfig.setMLInfo(mlinfo);
      }
    }
    // Parse for output_bits
    node=inkcfg_node.getChild(A_B_C_D("PuwtrrEo}{"));
    if (node != null)
    {
      String value=
       node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int bits = DefaultParser.parseInt(value);
        inkconfig.setOutputBits(bits);
      }
    }
    // Parse for process_bits
    node=inkcfg_node.getChild(A_B_C_D("QtnaGmsu"));
    if (node != null)
    {
      String value=
       node.getAttribute(A_B_C_D("waowb"));
      if ((value != null) && (value.length() > 0))
      {
        int bits = DefaultParser.parseInt(value);
        inkconfig.setProcessBits(
                                    bits);
      }
    }
    // Parse for process options
    node=inkcfg_node.getChild(A_B_C_D("QtnaLvsu"));
    if (node != null)
    {
      String hex_text=
   node.getAttribute(A_B_C_D("waowb"));
      if ((hex_text != null) && (hex_text.length() > 0))
      {
        // A fixed marker string is removed and the rest is parsed in base 16. save writes the same
        // marker before Integer.toHexString, so 255 is saved as the marker plus "ff" and reads
        // back as 255.
        hex_text = hex_text.replace(
                    A_B_C_D("1z"),A_B_C_D(""));
        int intval = DefaultParser.parseInt(hex_text, 16);
        inkconfig.setProcessOptions(intval);
      }
    }
    // Parse for multiple InkUnit nodes
    node=inkcfg_node.getChild(A_B_C_D("JpjWkmsu"));
    if (node != null)
    {
      // Every child of the multi-unit node goes through InkUnitParser.load, and non-null results
      // are added in document order.
      Iterator iter = node.getChildren().iterator();
      while (iter.hasNext() == true)
      {
        NamedNode ink_node = (NamedNode)iter.next();
        InkUnit inkunit = InkUnitParser.load(ink_node);
        if (inkunit != null)
        {
          inkconfig.addInkUnit(inkunit);
        }
      }
    }
    // Parse for a single InkUnit node.
    node=inkcfg_node.getChild(A_B_C_D("JpjWkms"));
    // The single-unit child is read even when the multi-unit node exists, so a node with both
    // forms gets all their units, the single one added last.
    if (node != null)
    {
      InkUnit inkunit = InkUnitParser.load(node);
      if (inkunit != null)
      {
        inkconfig.addInkUnit(inkunit);
      }
    }
    // Parse for var_dot_opts subNode
    node = inkcfg_node.getChild(A_B_C_D("WaqHlrJx}{"));
    if (node != null)
    {
      String value = node.getAttribute(A_B_C_D("waowb"));
      // Only null is filtered here, so an empty attribute still reaches the marker removal and
      // DefaultParser.parseInt with radix 16.
      if (value != null)
      {
        value = value.replace(A_B_C_D("1z"), A_B_C_D(""));
        int intval = DefaultParser.parseInt(value, 16);
        inkconfig.setVarDotOpts(intval);
      }
    }
    // Parse for var_dot_source subNode
    node = inkcfg_node.getChild(A_B_C_D("WaqHlrVi~|jo"));
    if (node != null)
    {
      String value = node.getAttribute(A_B_C_D("waowb"));
      // Stored as read, so an empty string is kept rather than skipped.
      if (value != null)
      {
        inkconfig.setVarDotSource(value);
      }
    }
    // Parse for var_dot_levels subNode
    node = inkcfg_node.getChild(A_B_C_D("WaqHlrKre{"));
    if (node != null)
    {
      // The array from VarDotLevelsParser is stored without a null check.
      int levels[] = VarDotLevelsParser.load(node);
      inkconfig.setVarDotLevels(levels);
    }
    if ((node = inkcfg_node.getChild
             (A_B_C_D("WaqHlrFpjheoa\u007f"))) != null)
    {
      // Channels keep child order, and a child whose parser returns null is skipped; the
      // resolution-curve list below follows the same rule.
      Iterator iter = node.getChildren().iterator();
      while (iter.hasNext() == true)
      {
        NamedNode channel_node =
               (NamedNode)iter.next();
        VarDotChannel channel =
                           VarDotChannelParser.load
                                         (channel_node);
        if (channel != null)
        {
          inkconfig.addVarDotChannel(channel);
        }
      }
    }
    // Parse for any var_dot_curves node
    node = inkcfg_node.getChild(A_B_C_D("WaqHlrFs{\u0080py"));
    if (node != null)
    {
      VarDotCurves var_dot_list =
               VarDotCurvesParser.load(node);
      if (var_dot_list != null)
      {
        inkconfig.setVarDotCurves(var_dot_list);
      }
    }
    if ((node = inkcfg_node.getChild
             (A_B_C_D("WaqHlrUc|K\u0080z{i~"))) != null)
    {
      Iterator iter = node.getChildren().iterator();
      while (iter.hasNext() == true)
      {
        NamedNode res_curve_node = 
                          (NamedNode)iter.next();
        VarDotResCurve res_curve =
                      VarDotResCurveParser.load
                             (res_curve_node);
        if (res_curve != null)
        {
          inkconfig.addVarDotResCurve(res_curve);
        }
      }
    }
    // Parse for the ink groups in the SameInks node
    node = inkcfg_node.getChild(A_B_C_D("TapgNlnu"));
    if (node != null)
    {
     Iterator group_iter = node.getChildren().iterator();
      while (group_iter.hasNext() == true)
      {
        NamedNode group_node = 
                  (NamedNode)group_iter.next();
        // Each group child lists its inks as numbered attributes, looked up by a fixed key prefix
        // followed by 0, 1, 2 and so on. The loop bound is the total attribute count, so numbering
        // must start at 0 with no gaps: attributes numbered 0 and 2 give a count of 2, only 0 and
        // 1 are tried, and the ink at 2 is never read.
        Map attributes = 
                     group_node.getAttributes();
        ArrayList group = new ArrayList();
        for (int i=0; i<attributes.size(); i++)
        {
          String color =
               group_node.getAttribute(
                    A_B_C_D("jpj")
                         +i);
          if ((color != null) &&(color.length() > 0))
          {
            group.add(color);
          }
        }
        // A group is added even when none of its attributes yields a color, so empty groups are
        // kept.
        inkconfig.addSameInkGroup(group);
      }
    }
    return inkconfig;
  }
  /**
   * Creates a new child of parent, fills it from inkconfig, attaches it with addTo as the last
   * step and returns it. Returns null without touching parent when either argument is null.
   * multiple_ink_units chooses a wrapper node holding every ink unit over a single unit child, and
   * use_res_curves lets resolution curves replace the plain var-dot curves when there are no
   * channels.
   */
  public static NamedNode save
                   (InkConfig inkconfig,
                    NamedNode parent,
                   boolean multiple_ink_units,
                   boolean use_res_curves)
  {
    if ((inkconfig == null) || (parent == null))
    {
      return null;
    }
    NamedNode node = parent.createNamedNode(
                               A_B_C_D("JpjAcc"));
    // Each child is created from node, given its attribute and only then attached with addTo.
    // Numeric settings are written with String.valueOf so load's DefaultParser.parseInt can read
    // them back.
    NamedNode subnode = node.createNamedNode(
                         A_B_C_D("CndapEeoea\u007fs"));
    subnode.setAttribute(A_B_C_D("waowb"),
      String.valueOf(inkconfig.getBlackAbility()));
    subnode.addTo(node);
    ArrayList colorparms = inkconfig.getColorOrder();
    NamedNode colororder=node.createNamedNode(
                              A_B_C_D("DoomwKudn|"));
    int colorparms_size = colorparms.size();
    // Each pair becomes a child named by the pair's name, with its position i written as the index
    // attribute, so load's index-based insert rebuilds the same order.
    for (int i=0; i<colorparms_size; i++)
    {
      NameValuePair colorparm = (NameValuePair)
                      colorparms.get(i);
      NamedNode color=colororder.createNamedNode(
                                 colorparm.getName());
      color.setAttribute(A_B_C_D("waowb"),
                       (String)colorparm.getValue());
      color.setAttribute(A_B_C_D("qorkqmjj"),
                         String.valueOf(i));
      color.addTo(colororder);
    }
    colororder.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("JpjX~vd"));
    subnode.setAttribute(A_B_C_D("waowb"),
                 String.valueOf(inkconfig.getInkType()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("MaagiThl"));
    subnode.setAttribute(A_B_C_D("waowb"),
           String.valueOf(inkconfig.getLabelValue()));
    subnode.addTo(node);
    // LevelLUTParser writes into node directly instead of into a child created here.
    LevelLUTParser.save(inkconfig.getLevelLUT(),node);
    MLInfo mlinfo = inkconfig.getMLInfo();
    // The MLInfo child is written only when the config has one; when the child is absent, load
    // leaves MLInfo unset.
    if (mlinfo != null)
    {
      subnode = node.createNamedNode(A_B_C_D("NNLnck"));
      MLInfoParser.save(mlinfo,subnode);
      subnode.addTo(node);
    }
    subnode = node.createNamedNode(A_B_C_D("Oapg"));
    subnode.setAttribute(A_B_C_D("waowb"),
                                inkconfig.getName());
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("OupAljjv"));
    subnode.setAttribute(A_B_C_D("waowb"),
             String.valueOf(inkconfig.getNumColors()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("OupQuksEhffz"));
    subnode.setAttribute(A_B_C_D("waowb"),
          String.valueOf(inkconfig.getNumSpotColors()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("IiEkJkcc"));
    subnode.setAttribute(A_B_C_D("waowb"),
             String.valueOf(inkconfig.getHiFiMode()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("Qjnxlidt{aj"));
    subnode.setAttribute(A_B_C_D("waowb"),
           String.valueOf(inkconfig.getPhotometric()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("PuwtrrEo}{"));
    subnode.setAttribute(A_B_C_D("waowb"),
           String.valueOf(inkconfig.getOutputBits()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("QtnaGmsu"));
    subnode.setAttribute(A_B_C_D("waowb"),
             String.valueOf(inkconfig.getProcessBits()));
    subnode.addTo(node);
    subnode = node.createNamedNode(A_B_C_D("QtnaLvsu"));
    int options = inkconfig.getProcessOptions();
    // Integer.toHexString gives lowercase digits with no sign, so a negative value such as -1 is
    // written as the marker plus "ffffffff".
    subnode.setAttribute(A_B_C_D("waowb"),
                    A_B_C_D("1z")+Integer.toHexString(options));
    subnode.addTo(node);
    // Add inkunits either single or multiple.
    Collection inkunits = inkconfig.getInkUnits();
    if (multiple_ink_units == true)
    {
      // Each unit gets setName with a fixed prefix plus its position, for example the prefix
      // followed by 0, 1, 2, before InkUnitParser.save writes it under the wrapper. setName is
      // called on the units returned by getInkUnits.
      NamedNode inkunits_node = 
               node.createNamedNode(A_B_C_D("JpjWkmsu"));
      Iterator inkunit_iter = inkunits.iterator();
      int count = 0;
      while (inkunit_iter.hasNext() == true)
      {
        InkUnit inkunit = (InkUnit)inkunit_iter.next();
        inkunit.setName(A_B_C_D("JpjWkms")+count);
        InkUnitParser.save(inkunit,inkunits_node);
        count++;
      }
      inkunits_node.addTo(node);
    }
    else
    {
      // Only the first unit in the collection's iteration order is written, renamed with the key
      // load looks up for a single unit. Further units are not saved, and nothing is written when
      // the collection is null or empty.
      InkUnit inkunit = null;
      if ((inkunits != null) && (inkunits.size() >= 1))
      {
        inkunit = (InkUnit)inkunits.toArray()[0];
      }
      if (inkunit != null)
      {
        inkunit.setName(A_B_C_D("JpjWkms"));
        InkUnitParser.save(inkunit,node);
      }
    }
    options = inkconfig.getVarDotOpts();
    // -1 marks unset var-dot options, so no child is written, and on load that setting keeps the
    // value InkConfig gives it.
    if (options != -1)
    {
      NamedNode option_node =
             node.createNamedNode(A_B_C_D("WaqHlrJx}{"));
      option_node.setAttribute(A_B_C_D("waowb"),
           A_B_C_D("1z") +Integer.toHexString(options));
      option_node.addTo(node);
    }
    String value = inkconfig.getVarDotSource();
    // Written when non-null, including an empty string, which load also accepts.
    if (value != null)
    {
      subnode = node.createNamedNode(A_B_C_D("WaqHlrVi~|jo"));
      subnode.setAttribute(A_B_C_D("waowb"), value);
      subnode.addTo(node);
    }
    int levels[] = inkconfig.getVarDotLevels();
    if (levels != null)
    {
      VarDotLevelsParser.save(levels, node);
    }
    Collection var_dot_channels = 
    	inkconfig.getVarDotChannels();
    // At most one of three var-dot forms is written, in this order of precedence: channels when
    // there are any, else resolution curves when use_res_curves is set, else the plain curves.
    // With no channels, use_res_curves true and no resolution curves, none of the three is
    // written, because the flag is cleared even though nothing was saved.
    boolean save_var_dot_list = true;
    if ((var_dot_channels != null) && 
        (var_dot_channels.isEmpty() == false))
    {
      subnode = node.createNamedNode
             (A_B_C_D("WaqHlrFpjheoa\u007f"));
      Iterator iter = var_dot_channels.iterator();
      int count = 0;
      while (iter.hasNext() == true)
      {
        VarDotChannel channel = 
          (VarDotChannel)iter.next();
        // count numbers the channels 0, 1, 2 in iteration order and is passed to
        // VarDotChannelParser.save together with the subnode.
        VarDotChannelParser.save(channel,count++,
                                         subnode);
      }
      subnode.addTo(node);
      save_var_dot_list = false;
    }
    else if (use_res_curves == true)
    {
    	Collection curves = inkconfig.getVarDotResCurves();
      if ((curves != null) && (curves.isEmpty() == false))
      {
        subnode = node.createNamedNode
             (A_B_C_D("WaqHlrUc|K\u0080z{i~"));
        Iterator iter = curves.iterator();
        int count = 0;
        while (iter.hasNext() == true)
        {
          VarDotResCurve curve =
              (VarDotResCurve)iter.next();
          VarDotResCurveParser.save(curve,count++,
                                        subnode);
        }
        subnode.addTo(node);
      }
      save_var_dot_list = false;
    }
    if (save_var_dot_list == true)
    {
      VarDotCurves curves = inkconfig.getVarDotCurves();
      if (curves != null)
      {
        subnode = node.createNamedNode
             (A_B_C_D("WaqHlrFs{\u0080py"));
        VarDotCurvesParser.save(curves,subnode);
        subnode.addTo(node);
      }
    }
    // Save the SameInks groups
    NamedNode ink_group_list_node=
              node.createNamedNode(A_B_C_D("TapgNlnu"));
    ArrayList ink_group_list = 
                   inkconfig.getSameInkGroups();
    Iterator group_list_iter = ink_group_list.iterator();
    int group_count = 0;
    while (group_list_iter.hasNext() == true)
    {
      ArrayList ink_group = (ArrayList)
      		group_list_iter.next();
      NamedNode group_node = ink_group_list_node.
      		  createNamedNode
      		  (A_B_C_D("Htnwu")+group_count);
      Iterator group_iter = ink_group.iterator();
      int count = 0;
      while (group_iter.hasNext() == true)
      {
        String ink_name = (String)
        		group_iter.next();
        group_node.setAttribute(
        		A_B_C_D("jpj")+count, ink_name);
        count++;
      }
      group_node.addTo(ink_group_list_node);
      group_count++;
    }
    ink_group_list_node.addTo(node);
    // Attaching to parent comes last, after every child has been added to node.
    node.addTo(parent);
    return node;
  }
}
