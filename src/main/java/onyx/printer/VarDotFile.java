/*
 * Loads variable-dot printer settings from a settings file and copies them onto an InkConfig. Each
 * instance reads its node tree through one LockingRepository shared by all instances. The static
 * block builds that repository over the directory named from a system property when the directory
 * exists; otherwise the first load builds it over the loaded file's parent folder. loadAll builds
 * one entry per matching file in that directory, after a leading default entry that loads nothing.
 * isCompatible compares the stored levels with an InkConfig's, and updateInkConfig copies whatever
 * was loaded into one.
 */
package onyx.printer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.repository.LockingRepository;
import onyx.repository.VarDotChannelParser;
import onyx.repository.VarDotCurvesParser;
import onyx.repository.VarDotLevelsParser;

import org.apache.commons.vfs.FileObject;

public class VarDotFile implements Cloneable {
  private static final String VARDOT_EXT = ".vardot";

  private static final String VARDOT_DIR = "vardot";

  private static final String DEFAULT_CONFIG = PrintUtils.getString(StringDecoder.decode("vsh]aaag~f\u007fUpcajzw"));

  /**
   * Resolved once at class load and used by both the static block and loadAll, so a later change
   * to the property has no effect.
   */
  private static File vardotDir = new File(System.getProperty(StringDecoder.decode("vshr+bpv")),
      StringDecoder.decode("waqhlr"));

  /**
   * Shared by every instance; once set, later loads reuse it even for files in another folder.
   */
  private static LockingRepository vardotRepo = null;

  private String name;

  private int[] levels;

  /**
   * -1 marks that no option was read; updateInkConfig only applies values of zero or more.
   */
  private int opts = -1;

  private String source = null;

  private VarDotCurves curves;

  private Collection<VarDotChannel> varDotChannels;

  private boolean isDefaultOption;

  static {
    if (vardotDir.exists() && vardotDir.isDirectory()) {
      FileObject fileObject = FileUtils.getFileObject(vardotDir);
      if (fileObject != null)
        vardotRepo = new LockingRepository(fileObject);
    }
  }

  /**
   * The base name, with the suffix text removed, becomes the name, and the file is loaded at once.
   */
  public VarDotFile(FileObject fileObject) {
    this.name = fileObject.getName().getBaseName()
        .replace(StringDecoder.decode("/xdraks"), StringDecoder.decode(""));
    this.isDefaultOption = false;
    Load(fileObject);
  }

  public VarDotFile(File file) {
    // A null file gives the default entry: it keeps the configured default name and loads nothing,
    // so it has no levels, curves, channels or options.
    if (file == null) {
      this.name = DEFAULT_CONFIG;
      this.isDefaultOption = true;
    } else {
      this.name = file.getName().replace(StringDecoder.decode("/xdraks"), StringDecoder.decode(""));
      this.isDefaultOption = false;
      FileObject fileObject = FileUtils.getFileObject(file);
      Load(fileObject);
    }
  }

  private void Load(FileObject fileObject) {
    try {
      // When the file does not exist, every field keeps its default, including a null channel
      // collection.
      if (fileObject.exists()) {
        if (vardotRepo == null) {
          FileObject parent = fileObject.getParent();
          if (parent != null)
            vardotRepo = new LockingRepository(parent);
        }
        // Channels get a fresh empty list even when the settings node turns out to be absent, so
        // getChannels is non-null once an existing file is read.
        this.varDotChannels = new ArrayList<VarDotChannel>();
        NamedNode n = vardotRepo.getSettings(fileObject, false);
        if (n != null) {
          NamedNode sourceNode = n.getChild(StringDecoder
              .decode("WaqHlrVi~|jo"));
          if (sourceNode != null)
            this.source = sourceNode.getAttribute(StringDecoder
                .decode("waowb"));
          NamedNode levelsNode = n.getChild(StringDecoder
              .decode("WaqHlrKre{"));
          if (levelsNode != null)
            this.levels = VarDotLevelsParser.load(levelsNode);
          NamedNode channelsNode = n.getChild(StringDecoder
              .decode("WaqHlrFpjheoa\u007f"));
          if (channelsNode != null)
            for (NamedNode node : (Collection<NamedNode>) (Collection) channelsNode.getChildren()) {
              VarDotChannel c = VarDotChannelParser.load(node);
              // Entries the parser returns as null are dropped rather than stored.
              if (c != null)
                this.varDotChannels.add(c);
            }
          NamedNode curvesNode = n.getChild(StringDecoder
              .decode("WaqHlrFs{\u0080py"));
          if (curvesNode != null)
            this.curves = VarDotCurvesParser.load(curvesNode);
          NamedNode optsNode = n.getChild(StringDecoder
              .decode("WaqHlrJx}{"));
          if (optsNode != null) {
            String value = optsNode.getAttribute(StringDecoder
                .decode("waowb"));
            // hexadecimal values carry a two character prefix
            if (value.startsWith(StringDecoder.decode("1z"))) {
              // The prefix is cut off and the rest is read in base 16, so a prefixed value ending
              // in ff gives 255; the -1 argument matches the unset marker.
              this.opts = DefaultParser.parseIntDefault(value.substring(2), 16, -1);
            } else {
              // Any other value is read as a decimal number, so 12 gives 12.
              this.opts = DefaultParser.parseIntDefault(value, -1);
            }
          }
        }
      }
    } catch (Exception e) {
      // A failure while reading is logged and not rethrown, so the instance keeps whatever fields
      // were set before the failure.
      ErrorLog.getInstance().logError(e.getMessage());
    }
  }

  public static List<VarDotFile> loadAll() {
    List<VarDotFile> varDotFiles = new ArrayList<VarDotFile>();
    // The default entry always comes first, even when the directory is missing.
    varDotFiles.add(new VarDotFile((File) null));
    if (vardotDir.exists() && vardotDir.isDirectory())
      for (File file : FileUtils.listFiles(vardotDir, StringDecoder.decode("/xdraks")))
        varDotFiles.add(new VarDotFile(file));
    return varDotFiles;
  }

  public String getName() {
    return this.name;
  }

  public boolean isDefaultOption() {
    return this.isDefaultOption;
  }

  /**
   * The default entry is compatible with every config, even null. Any other entry needs both level
   * arrays present and equal element by element, so {1,2,3} matches {1,2,3} but not {1,2}.
   */
  public boolean isCompatible(InkConfig inkConfig) {
    if (this.isDefaultOption)
      return true;
    if (inkConfig == null)
      return false;
    int[] varDotLevels = inkConfig.getVarDotLevels();
    if (varDotLevels == null || this.levels == null)
      return false;
    return Arrays.equals(varDotLevels, this.levels);
  }

  public int getVarDotOpts() {
    return this.opts;
  }

  public String getVarDotSource() {
    return this.source;
  }

  public int[] getLevels() {
    int[] local = this.levels;
    // A copy is returned, so callers cannot change the stored levels.
    return (local == null) ? null : this.levels.clone();
  }

  public VarDotCurves getCurves() {
    VarDotCurves local = this.curves;
    return (local == null) ? null : this.curves.clone();
  }

  public Collection<VarDotChannel> getChannels() {
    Collection<VarDotChannel> local = this.varDotChannels;
    // Unlike levels and curves, the live collection is returned, so changes made by the caller
    // affect this entry.
    return (local == null) ? null : this.varDotChannels;
  }

  public String toString() {
    return this.name;
  }

  public VarDotFile clone() {
    try {
      // The field-by-field copy shares the levels array and the channel collection with this
      // instance; only curves get their own copy.
      VarDotFile that = (VarDotFile) super.clone();
      that.curves = (this.curves != null) ? this.curves.clone() : null;
      return that;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;
    VarDotFile that = (VarDotFile) o;
    // Source and channels are not compared, and hashCode leaves out the same fields, so the two
    // stay consistent.
    if (this.isDefaultOption != that.isDefaultOption)
      return false;
    if (this.opts != that.opts)
      return false;
    if ((this.curves != null) ? !this.curves.equals(that.curves)
        : (that.curves != null))
      return false;
    if (!Arrays.equals(this.levels, that.levels))
      return false;
    if (!this.name.equals(that.name))
      return false;
    return true;
  }

  public int hashCode() {
    int result = this.name.hashCode();
    result = 31 * result + ((this.levels != null) ? Arrays.hashCode(this.levels) : 0);
    result = 31 * result + this.opts;
    result = 31 * result + ((this.curves != null) ? this.curves.hashCode() : 0);
    result = 31 * result + (this.isDefaultOption ? 1 : 0);
    return result;
  }

  /**
   * Returns true when curves, an opts value of zero or more, channels or levels were written.
   */
  public boolean updateInkConfig(InkConfig inkConfig) {
    boolean isUpdated = false;
    if (inkConfig == null)
      return isUpdated;
    // The source is applied, but on its own it does not make the method return true.
    if (this.source != null)
      inkConfig.setVarDotSource(this.source);
    if (this.curves != null) {
      inkConfig.setVarDotCurves(this.curves);
      isUpdated = true;
    }
    if (this.opts >= 0) {
      inkConfig.setVarDotOpts(this.opts);
      isUpdated = true;
    }
    // The config's existing channels are cleared only when this entry has channels to replace
    // them; an empty list leaves them untouched.
    if (this.varDotChannels != null && !this.varDotChannels.isEmpty()) {
      inkConfig.clearAllVarDotChannels();
      for (VarDotChannel varDotChannel : this.varDotChannels)
        inkConfig.addVarDotChannel(varDotChannel);
      isUpdated = true;
    }
    if (this.levels != null) {
      inkConfig.setVarDotLevels(this.levels);
      isUpdated = true;
    }
    return isUpdated;
  }
}
