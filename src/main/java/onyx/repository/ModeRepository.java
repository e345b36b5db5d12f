package onyx.repository;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onyx.framework.repository.NamedNode;
import onyx.framework.repository.Repository;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.Resolution;
import onyx.printer.AbstractCMSFile;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.CMSType;
import onyx.printer.DropAdjust;
import onyx.printer.ICMSFile;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.InkConfig;
import onyx.printer.InkRestriction;
import onyx.printer.LevelCurve;
import onyx.printer.ResScaleAdjust;
import onyx.printer.ScreenSetup;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.printer.Transition;
import onyx.printer.modedata.ModeDataFactory;

import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.impl.DefaultFileMonitor;
import org.apache.commons.vfs.provider.UriParser;

public class ModeRepository extends LockingRepository implements RepositoryListener {
	private FileObject settingsFile;

	private URI media;

	private static final String LINK_FILE_SPECIFIER = "";

	private static final String SWATCH_FILE_SPECIFIER = "";

	private static final String LINK_FILE_SPECIFIER_LOWER = AbstractCMSFile$1.A_B_C_D("")
			.toLowerCase();

	private static final String SWATCH_FILE_SPECIFIER_LOWER = AbstractCMSFile$1.A_B_C_D("")
			.toLowerCase();

	public static final String MODE_REPO_NAME = "";

	public static final String WORKFLOW_STATE_FILE = "";

	public static final String TAG_STATES = "";

	// pattern for an advanced screen that was detailed on the printer
	private static final Pattern ADVANCED_SCREEN_PATTERN = Pattern
			.compile(AbstractCMSFile$1.A_B_C_D(""));

	private static final String TAG_CUSTOM_VARDOT = "";

	private static final String TAG_CUSTOM_VARDOT_FILE = "";

	private static final String TAG_RES = "Res";

	private static final String TAG_RES_ALIAS = "";

	private static final String TAG_PRINTMODE_NAME = "";

	private static final String TAG_SCREEN_SETUP = "";

	private static final String TAG_PATTERN = "";

	private static final String TAG_INK_RESTRICTIONS = "";

	private static final String TAG_DROP_ADJUST = "";

	private static final String TAG_DROP_ADJUSTS = "";

	private static final String TAG_TRANSITION_CONTROL = "";

	private static final String TAG_TABLE_DEFAULTS = "";

	private static final String TAG_PRINTER_SETTINGS = "";

	public static final String RATINGS_FILE = "";

	/** 
	 * Private constructor for the Mode Repository object.
	 * @param root FileObject for the repository
	 * @param mediaURI URI for the containing media repository
	 */
	private ModeRepository(FileObject root, URI mediaURI) {
		super(root);

		try {
			this.settingsFile = this.getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("") + this.getURI());
		}

		this.media = mediaURI;
	}

	/** 
	 * Factory method to create a ModeRepository object.
	 * @param f FileObject for the repository
	 * @return ModeRepository
	 */
	public static ModeRepository create(FileObject f, URI media) {
		ModeRepository m = new ModeRepository(f, media);
		RepositoryMonitor.getInstance().addListener(m);
		return m;
	}

	/** 
	 * Get the name of this repository (derrived from folder name).
	 * @return String
	 */
	public String getName() {
		return this.getRoot().getName().getBaseName();
	}

	/** 
	 * Get the name of the repository as a string.
	 * @return String the name
	 */
	public String toString() {
		String s = this.getName();
		return s;
	}

	/** 
	 * Get the system independent path to this object (including the name).
	 * @return String
	 */
	public String getPath() {
		String path = this.getRoot().getName().getURI();
		String repoFolder = AbstractCMSFile$1.A_B_C_D("");
		if (path.startsWith(repoFolder)) {
			path = path.substring(repoFolder.length()); // chop off base
		}
		return path;
	}

	/** 
	 * Create a new, empty, mode object associated with the mode repository
	 * @return IMode
	 */
	public IMode createMode() {
		IMedia media = ((MediaRepository) SystemRepository.getRepository(this.media))
				.createMedia();
		return this.createMode(media);
	}

	/** 
	 * Create a new, empty, mode object associated with the mode repository and
	 * a media object
	 * @param media IMedia object to assign to the created mode
	 * @return IMode populated with parsed data from repository storage
	 */
	public IMode createMode(IMedia media) {
		return this.createMode(SystemRepository.getInstance().getPrinterFactory(), media);
	}

	/** 
	 * Populate an existing mode object associated with the mode repository
	 * @param mode IMode object to populate
	 * @return IMode populated with parsed data from repository storage
	 */
	protected IMode populateMode(IMode mode) {
		return this.populateMode(SystemRepository.getInstance().getPrinterFactory(), mode);
	}

	/** 
	 * Create a new, empty, mode object associated with the mode repository for
	 * a specific printer and mode. If the associated folder does not exist, it
	 * is not created. However, a Printer Mode object is created and parsed.
	 * @param factory the PrinterFactory for the mode (and printer) to create
	 * @param media IMedia object to assign to the created mode
	 * @return IMode populated with parsed data from repository storage
	 */
	public IMode createMode(IPrinterFactory factory, IMedia media) {
		IMode mode = factory.createMode(this.getName(), media);
		return this.populateMode(factory, mode);
	}

	/** 
	 * Populate an existing mode object associated with the mode repository.
	 * @param factory the PrinterFactory for the mode (and printer) to create
	 * @param mode IMode object to populate
	 * @return IMode populated with parsed data from repository storage
	 */
	protected IMode populateMode(IPrinterFactory factory, IMode mode) {
		try {
			if (!this.getRoot().exists()) {
				return null;
			}
		} catch (FileSystemException e) {
			return null;
		}

		mode.setRepository(this);

		// Step 1: Establish the tables and swatches listed in the directory
		if (mode.isSupported(IMode.SupportedOperation.MODE_DATA)) {
			Collection<IModeData> data = ModeRepository.parseModeData(this.getRoot(), mode);
			mode.clearModeData();
			for (IModeData toAdd : data) {
				toAdd.setDefault(false);
				mode.addModeData(toAdd);
			}
		}

		if (this.settingsFile == null) {
			try {
				this.settingsFile = this.getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
			} catch (FileSystemException fse) {
				ErrorLog.getInstance().logError(
						AbstractCMSFile$1.A_B_C_D("") + this.getURI());
			}

			if (this.settingsFile == null)
				return mode;
		}

		NamedNode node = null;

		// Step 2: Get the properties of the mode into the newly created mode
		if (mode.isSupported(IMode.SupportedOperation.SETTINGS)) {
			try {
				node = this.getSettings(this.settingsFile, true);
			} catch (InvalidSettingsException e) {
				ErrorLog.getInstance().logError(
						AbstractCMSFile$1.A_B_C_D("")
								+ this.settingsFile.getName().getURI());
				return null;
			} catch (Exception e) {
			}

			if (node != null) {
				NamedNode child;
				String value;

				// Step 2.1 . . . parse the data out of the nodes.
				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						mode.setResolution(new Resolution(value));
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						mode.getResolution().setAlias(value);
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						mode.setPrintModeName(value);
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Collection<NamedNode> children = child.getChildren();
					if (children != null) {
						for (NamedNode tmpChild : children) {
							ScreenSetup setup = ScreenSetupParser.load(tmpChild);
							if (setup != null) {
								mode.setScreenSetup(setup);
								break;
							}
						}
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						mode.setCustomVardot(Boolean.parseBoolean(value));
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						mode.setCustomVardotFile(value);
					}
				}

				// can conflict with the tag_screen_setup, parse order is
				// important
				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						ScreenSetup screenSetup = mode.getScreenSetup();
						if (screenSetup != null) {
							Matcher matcher = ADVANCED_SCREEN_PATTERN.matcher(value);
							if (matcher.matches()) {
								String setupName = matcher.group(1);
								if (screenSetup.getName().equals(setupName)) {
									mode.setDotPattern(screenSetup);
								}
							} else {
								// can no longer trust screen setup defined, so
								// implicitly clear it when setting the name
								mode.setDotPattern(value);
							}
						} else {
							mode.setDotPattern(value);
						}
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Vector<InkRestriction> restrictions = InkRestrictionParser.load(child);
					for (int idx = 0; idx < restrictions.size(); idx++) {
						mode.addInkRestriction(idx, restrictions.get(idx));
					}
				}

				// legacy
				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					value = child.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
					if (value != null && value.length() > 0) {
						Vector<DropAdjust> adjusts = new Vector<DropAdjust>();
						adjusts.add(new DropAdjust(AbstractCMSFile$1.A_B_C_D(""), DefaultParser
								.parseInt(value)));
						mode.setDropAdjusts(adjusts);
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Vector<DropAdjust> adjusts = DropAdjustParser.load(child);
					for (int idx = 0; idx < adjusts.size(); idx++) {
						mode.addDropAdjust(idx, adjusts.get(idx));
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Collection<LevelCurve> curves = LevelCurveParser.load(child);
					for (LevelCurve curve : curves) {
						mode.addLevelCurve(curve);
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Collection<ResScaleAdjust> adjust = ResScaleAdjustParser.load(child);
					for (ResScaleAdjust a : adjust) {
						mode.addResScaleAdjust(a);
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					Vector<Transition> transitions = TransitionParser.load(child);
					for (int idx = 0; idx < transitions.size(); idx++) {
						mode.addTransition(idx, transitions.get(idx));
					}
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (child != null) {
					InkConfig config = InkConfigParser.load(child);
					mode.setInkConfig(config);
				}

				child = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				Collection<NameValuePair> defaults = new ArrayList<NameValuePair>();
				if (child != null) {
					Collection<NamedNode> children = child.getChildren();
					if (children != null) {
						for (NamedNode tmpChild : children) {
							value = tmpChild.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
							if (value != null && value.length() > 0) {
								defaults.add(new NameValuePair(tmpChild.getName(), value));
							}
						}
					}
				}

				// step 2.2 . . . traverse model data an mark the correct ones
				// as
				// default.
				if (defaults != null && defaults.size() > 0) {
					for (NameValuePair d : defaults) {
						boolean setDefault = false;
						CMSType key = CMSType.getType(d.getName());
						String value2 = (String) d.getValue();
						for (IModeData modeData : mode.getModeData()) {
							if (modeData.getName().equals(value2)) {
								// override for any type of ICC 2 Step Problem
								if (key.equals(CMSType.ICC) || key.equals(CMSType.ICC2STEP)) {
									if (modeData.getType().equals(CMSType.ICC)
											|| modeData.getType().equals(CMSType.ICC2STEP)) {
										setDefault = true;
									} else {
										setDefault = false;
									}
								} else {
									if (modeData.getType().equals(key)) {
										setDefault = true;
									} else {
										setDefault = false;
									}
								}

								if (setDefault) {
									modeData.setDefault(true);
								}
							}
						}
					}
				}

				NamedNode printerSettings = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (printerSettings != null) {
					printerSettings.detach();
					mode.setPrinterSettings(printerSettings);
				}
			}
		}

		// marked as incomplete by the presence of a workflow state file
		FileObject workflowState = null;

		try {
			workflowState = this.getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
			if (workflowState != null) {
				mode.setComplete(!workflowState.exists());
			} else {
				mode.setComplete(true);
			}
		} catch (FileSystemException e) {
			return null;
		}

		return mode;
	}

	/** 
	 * Write a mode (and its associated properties) to disk.
	 * @param mode IMode to store
	 * @return boolean - true on successful storage, false if there was a
	 *         failure.
	 */
	public static boolean saveMode(IMode mode) {
		if (mode == null) {
			return false;
		}

		ModeRepository repository = mode.getRepository();
		if (repository == null) {
			MediaRepository r = mode.getMedia().getRepository();
			if (r == null) {
				return false;
			} else {
				repository = r.getMode(mode.getName());
				mode.setRepository(repository);
			}
		}

		ErrorLog.getInstance().logDebug(
				AbstractCMSFile$1.A_B_C_D("") + mode.getName() + AbstractCMSFile$1.A_B_C_D("")
						+ repository.getURI() + AbstractCMSFile$1.A_B_C_D(""));

		// mode exists. need to save its settings

		FileObject root;
		FileObject file;

		try {
			root = repository.getRoot();
			if (root.getType().equals(FileType.IMAGINARY)) {
				root.createFolder();
			}

			ModeRepository modeRepository = new ModeRepository(root, repository.getURI());

			NamedNode rootNode = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			NamedNode child = null;
			NamedNode grandChild = null;

			Resolution resolution = mode.getResolution();
			String value;

			if (resolution != null) {
				child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
				child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), resolution.getName());
				child.addTo(rootNode);

				value = resolution.getAlias();
				if (value != null && !value.isEmpty()) {
					child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
					child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);
					child.addTo(rootNode);
				}

				value = mode.getPrintModeName();
				if (value != null && !value.isEmpty()) {
					child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
					child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);
					child.addTo(rootNode);
				}

			}

			child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(mode.hasCustomVardot()));
			child.addTo(rootNode);

			value = mode.getCustomVardotFile();
			if (value != null && value.length() > 0) {
				child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
				child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), mode.getCustomVardotFile());
				child.addTo(rootNode);
			}

			value = mode.getDotPattern().getName();
			if (value != null) {
				// recognize the screen setup in the pattern, so that this is
				// recognized when it is loaded again
				if (mode.getDotPattern() instanceof ScreenSetup) {
					value = AbstractCMSFile$1.A_B_C_D("") + value + AbstractCMSFile$1.A_B_C_D("");
				}

				child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
				child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);
				child.addTo(rootNode);
			}

			file = modeRepository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));

			if (mode.isComplete()) {
				// step 1. Unmark workflow state if file exists
				if (file != null && file.exists()) {
					file.close();

					if (BasicRepository.DEBUG_DELETES) {
						ErrorLog.getInstance().logInfo(
								AbstractCMSFile$1.A_B_C_D("") + mode.getName()
										+ AbstractCMSFile$1.A_B_C_D("") + file.getName().getPath());
					}

					file.delete();
				}
			} else if (file != null && file.getType() == FileType.IMAGINARY) {
				file.createFile();
			}

			child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			Vector<InkRestriction> restrictions = mode.getInkRestrictions();
			for (int idx = 0; idx < restrictions.size(); idx++) {
				InkRestriction restriction = restrictions.get(idx);
				if (restriction != null) {
					grandChild = child.createNamedNode(restriction.getChannel());
					value = String.valueOf(restriction.getRestriction());
					grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);

					value = String.valueOf(idx);
					grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);

					grandChild.addTo(child);
				}
			}
			child.addTo(rootNode);

			child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			Vector<Transition> transitions = mode.getTransitions();
			int x = 0;
			for (int idx = 0; idx < transitions.size(); idx++) {
				Transition transition = transitions.get(idx);
				if (transition != null) {
					int tValue = transition.getTransition();
					if (tValue != 0) {
						grandChild = child.createNamedNode(transition.getChannel());
						value = String.valueOf(tValue);
						grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);

						value = String.valueOf(x);
						grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), value);

						grandChild.addTo(child);
						x++;
					}
				}
			}
			child.addTo(rootNode);

			// ink config (if present)
			InkConfig config = mode.getInkConfig();
			if (config != null) {
				InkConfigParser.save(config, rootNode, true, false);
			}

			// screen setup (if present)
			ScreenSetup setup = mode.getScreenSetup();
			if (setup != null) {
				NamedNode screenSetupNode = rootNode
						.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
				ScreenSetupParser.save(setup, screenSetupNode);
				screenSetupNode.addTo(rootNode);
			}

			// drop adjusts (if present)
			Vector<DropAdjust> dropAdjusts = mode.getDropAdjusts();
			if (dropAdjusts != null) {
				if (dropAdjusts.size() > 1) {
					// determine if the values are all the same
					boolean saveInefficient = true;
					int commonValue = dropAdjusts.get(0).getDropAdjust();
					for (DropAdjust dropAdjust : dropAdjusts) {
						saveInefficient &= dropAdjust.getDropAdjust() == commonValue;
						if (!saveInefficient) {
							break;
						}
					}

					if (saveInefficient) {
						child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
						child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(commonValue));
						child.addTo(rootNode);
					} else {
						child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
						for (int idx = 0; idx < dropAdjusts.size(); idx++) {
							DropAdjust adjust = dropAdjusts.get(idx);
							// add one object per drop adjust
							grandChild = child.createNamedNode(adjust.getChannel());

							grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(adjust
									.getDropAdjust()));
							grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(idx));
							grandChild.addTo(child);
						}
						child.addTo(rootNode);
					}
				} else if (dropAdjusts.size() == 1) { // inefficient to except
														// within a vector
					child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
					child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(dropAdjusts.get(0)
							.getDropAdjust()));
					child.addTo(rootNode);
				}
			}

			Collection<LevelCurve> levelVariations = mode.getLevelCurves();
			if (levelVariations != null) {
				LevelCurveParser.save(levelVariations, rootNode);
			}

			Collection<ResScaleAdjust> resScaleAdjust = mode.getResScaleAdjusts();
			if (resScaleAdjust != null && resScaleAdjust.size() > 0) {
				ResScaleAdjustParser.save(resScaleAdjust, rootNode);
			}

			// step 1.x . . . save selected quality assessing metric
			child = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			child.setAttribute(AbstractCMSFile$1.A_B_C_D(""),
					DefaultParser.standardizeFloat(String.valueOf(mode
							.getUserQualityAssessment())));
			child.addTo(rootNode);

			// step 3. save default ICC Files
			NamedNode tableDefault = rootNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));

			for (IModeData modeData : mode.getModeData()) {
				if (modeData.isDefault() && modeData.isValid()) {
					grandChild = tableDefault
							.createNamedNode(modeData.getType().getExtension()[0]);
					grandChild.setAttribute(AbstractCMSFile$1.A_B_C_D(""), modeData.getName());
					grandChild.addTo(tableDefault);
				}
			}
			tableDefault.addTo(rootNode);

			// step 1.x . . . save printer settings (if referencing an original
			// settings file that existed)
			NamedNode printerSettings = mode.getPrinterSettings();
			if (printerSettings != null) {
				printerSettings.addTo(rootNode);
			}

			try {
				modeRepository.settingsFile = modeRepository.getRoot().resolveFile(
						AbstractCMSFile$1.A_B_C_D(""));
				modeRepository.saveSettings(rootNode, modeRepository.settingsFile);
			} catch (Exception e) {
				return false;
			}
		} catch (FileSystemException e) {
			return false;
		}

		ModeRepository.updateModifiedTime(mode);

		return true;
	}

	/** 
	 * Reload a mode's printer settings from disk.
	 * @param mode - {@link IMode} object
	 */
	public void updatePrinterSettings(IMode mode) {
		try {
			this.settingsFile = this.getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("") + this.getURI());
		}

		NamedNode node = null;

		// derrive an updated print settings...
		try {
			node = this.getSettings(this.settingsFile, true);
		} catch (InvalidSettingsException e) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("")
							+ this.settingsFile.getName().getURI());
			return;
		} catch (Exception e) {
		}

		if (node != null) {
			NamedNode printerSettings = node.getChild(AbstractCMSFile$1.A_B_C_D(""));
			if (printerSettings != null) {
				printerSettings.detach();
				mode.setPrinterSettings(printerSettings);
			}
		}
	}

	/** 
	 * Update the last modified time on the mode folder and containing media
	 * @param mode IMode to update
	 */
	public static void updateModifiedTime(IMode mode) {
		if (mode == null) {
			return;
		}

		Repository repository = mode.getRepository();
		if (repository == null) {
			return;
		}

		try {
			if (repository.getRoot().getFileSystem().hasCapability(
					Capability.SET_LAST_MODIFIED_FOLDER)) {
				FileContent content = repository.getRoot().getContent();
				long time = content.getLastModifiedTime();
				content.setLastModifiedTime(System.currentTimeMillis());
				if (time == content.getLastModifiedTime()) {
					FileObject file = repository.getRoot().resolveFile(
							AbstractCMSFile$1.A_B_C_D(""));
					file.createFile();

					if (BasicRepository.DEBUG_DELETES) {
						ErrorLog.getInstance()
								.logInfo(
										AbstractCMSFile$1.A_B_C_D("") + mode.getName()
												+ AbstractCMSFile$1.A_B_C_D("")
												+ file.getName().getPath());
					}

					file.delete();
				}
			} else {
				FileObject file = repository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
				file.createFile();

				if (BasicRepository.DEBUG_DELETES) {
					ErrorLog.getInstance().logInfo(
							AbstractCMSFile$1.A_B_C_D("") + mode.getName()
									+ AbstractCMSFile$1.A_B_C_D("") + file.getName().getPath());
				}

				file.delete();
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
		}

		MediaRepository.updateModifiedTime(mode.getMedia());
	}

	/** 
	 * Remove a printer mode from the repository.
	 * @param mode IMode to delete
	 * @return boolean - true if the mode was removed, false if there was a
	 *         failure
	 */
	public static boolean deleteMode(IMode mode) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return false;
		}

		FileObject root = null;

		boolean removed = false;

		try {
			root = repository.getRoot();
			if (root == null) {
				return false;
			}

			if (root.getType().equals(FileType.IMAGINARY)) {
				return false;
			}

			root.close();

			if (BasicRepository.DEBUG_DELETES) {
				ErrorLog.getInstance().logInfo(
						AbstractCMSFile$1.A_B_C_D("") + mode.getName() + AbstractCMSFile$1.A_B_C_D("")
								+ root.getName().getPath());
			}

			root.delete(new AllFileSelector());
			removed = true;
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(e.getMessage());
			return false;
		}

		if (!removed) {
			try {
				URL url = root.getURL();
				String protocol = url.getProtocol();
				if (protocol.equalsIgnoreCase(AbstractCMSFile$1.A_B_C_D(""))) {
					String pathname = url.getPath().replaceFirst(AbstractCMSFile$1.A_B_C_D(""),
							AbstractCMSFile$1.A_B_C_D(""));
					File f = new File(pathname);
					if (f.exists()) {
						if (BasicRepository.DEBUG_DELETES) {
							ErrorLog.getInstance().logInfo(
									AbstractCMSFile$1.A_B_C_D("") + mode.getName()
											+ AbstractCMSFile$1.A_B_C_D("") + pathname);
						}

						FileUtils.deleteDir(f);
					}
				}
			} catch (FileSystemException e) {
				ErrorLog.getInstance().logError(e.getMessage());
				return false;
			}
		}

		MediaRepository.updateModifiedTime(mode.getMedia());

		return true;
	}

	/** 
	 * Change the name of a print mode.
	 * @param mode IMode to rename
	 * @param newName String - the new name
	 * @return boolean - true is the mode was renamed, false if there was a
	 *         failure
	 */
	public static boolean renameMode(IMode mode, String newName) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return false;
		}

		FileObject root;
		FileObject newRoot;

		try {
			root = repository.getRoot();
			newRoot = root.getParent().resolveFile(UriParser.encode(newName));
			if (root.getType().equals(FileType.IMAGINARY)) {
				return false;
			}

			mode.setName(newName);
			root.moveTo(newRoot);

			repository = getRepository(mode, true);
			mode.setRepository(repository);
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(e.getMessage());
			return false;
		}

		refreshModeData(mode);

		updateModifiedTime(mode);
		return true;
	}

	/** 
	 * Update the mode's model data to reflect data collected from disk.
	 * @param mode IMode
	 */
	private static void refreshModeData(IMode mode) {
		// step 1. get the defaults
		Collection<IModeData> oldModeData = mode.getModeData();
		Collection<IModeData> newModeData = ModeRepository.parseModeData((mode
				.getRepository()).getRoot(), mode);
		for (IModeData old : newModeData) {
			for (IModeData newKid : oldModeData) {
				if (newKid.equals(old)) {
					old.setDefault(newKid.isDefault());
					break;
				}
			}
		}

		mode.clearModeData();

		mode.setModeData(newModeData);
	}

	/** 
	 * Copy a mode (populated) into a new mode
	 * @param mode IMode to copy
	 * @param newName new name for the copy
	 * @return IMode - the copy, or null if there was a failure
	 */
	public static IMode copyMode(IMode mode, String newName) {
		return copyMode(mode, newName, mode.getMedia());
	}

	/** 
	 * Copy a mode (populated) into a new mode
	 * @param mode IMode to copy
	 * @param media IMedia where mode is to be copied
	 * @return IMode - the copy, or null if there was a failure
	 */
	public static IMode copyMode(IMode mode, IMedia media) {
		return copyMode(mode, mode.getName(), media);
	}

	/** 
	 * Copy a mode (populated) into a new mode with a different name and in a
	 * different media folder.
	 * @param mode IMode to copy
	 * @param newName new name for the copy
	 * @param media IMedia where mode is to be copied
	 * @return IMode - the copy, or null if there was a failure
	 */
	public static IMode copyMode(IMode mode, String newName, IMedia media) {
		if (mode == null || media == null) {
			return null;
		}

		MediaRepository mediaRepository = media.getRepository();
		if (mediaRepository == null) {
			return null;
		}

		// set the new mode name
		IMode newMode = mode.clone();
		newMode.setName(newName);
		newMode.setRepository(null);

		media.addMode(newMode);

		LockingRepository fromRepository = (LockingRepository) mode.getRepository();

		ModeRepository toRepository = getRepository(newMode, true);

		if (fromRepository == null || toRepository == null) {
			return null;
		}

		newMode.setRepository(toRepository);

		FileObject root = toRepository.getRoot();

		try {
			FileUtils.copyFiles(root, fromRepository.getRoot(), new AllFileSelector(), true);
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("") + mode.getName());
			return null;
		}

		newMode.clearModeData();
		Collection<IModeData> oldModeData = mode.getModeData();
		Collection<IModeData> newModeData = ModeRepository.parseModeData(toRepository.getRoot(),
				newMode);
		for (IModeData old : newModeData) {
			for (IModeData newKid : oldModeData) {
				if (newKid.equals(old)) {
					old.setDefault(newKid.isDefault());
					break;
				}
			}
		}

		newMode.setModeData(newModeData);

		updateModifiedTime(newMode);
		return newMode;
	}

	/** 
	 * Seek a reload of the parsed settings stored in the mode's folder in the
	 * {@link ModeRepository} without creating a new {@link IMode}.
	 * @param mode IMode to update
	 */
	public static void reloadMode(IMode mode) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return;
		}

		repository.populateMode(mode);
	}

	/** 
	 * Get the root FileObject for a mode repository.
	 * @param mode IMode associated with the repository
	 * @return FileObject
	 */
	public static FileObject getRoot(IMode mode) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return null;
		}

		return repository.getRoot();
	}

	/** 
	 * Indicate whether or not a mode passed data validation checks.
	 * @param mode IMode being assessed
	 * @param valid boolean - true indicates valid
	 */
	public static void markValid(IMode mode, boolean valid) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return;
		}

		try {
			FileObject root = repository.getRoot();

			if (root.getType().equals(FileType.IMAGINARY)) {
				root.createFolder();
			}

			FileObject file = repository.getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
			if (valid) {
				if (file != null) {
					file.close();
					if (BasicRepository.DEBUG_DELETES) {
						ErrorLog.getInstance().logInfo(
								AbstractCMSFile$1.A_B_C_D("") + mode.getName()
										+ AbstractCMSFile$1.A_B_C_D("") + file.getName().getPath());
					}

					file.delete();
				}
			} else if (file != null && file.getType() == FileType.IMAGINARY) {
				file.createFile();
			}
		} catch (FileSystemException e) {
			if (valid) {
				ErrorLog.getInstance().logError(
						AbstractCMSFile$1.A_B_C_D("")
								+ mode.getRepository().getURI());
			} else {
				ErrorLog.getInstance().logError(
						AbstractCMSFile$1.A_B_C_D("") + mode.getRepository().getURI());
			}
		}
	}

	/** 
	 * Load the ratings file (if the file exists) and update the mode data.
	 * @param mode to parse for
	 * @param listen boolean - true if the ratings file should be monitored for
	 *        changes
	 * @return boolean - true is the ratings could be loaded
	 */
	public static boolean loadRatings(final IMode mode, boolean listen) {
		ModeRepository repository = getRepository(mode, false);
		if (repository == null) {
			return false;
		}

		FileObject file;

		try {
			DefaultFileMonitor mon = null;

			FileObject root = repository.getRoot();
			if (root.getType().equals(FileType.IMAGINARY)) {
				return false;
			}

			if (listen) {
				mon = new DefaultFileMonitor(new FileListener() {
					public void fileChanged(FileChangeEvent f_EVT) throws Exception {
					}

					public void fileCreated(FileChangeEvent f_EVT) throws Exception {
					}

					public void fileDeleted(FileChangeEvent f_EVT) throws Exception {
					}
				});

				mon.setRecursive(true);
				mon.addFile(root);
				mon.start();
			}

			ModeRepository modeRepository = new ModeRepository(root, repository.getURI());

			file = modeRepository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			if (listen) { // listen for remote modifications
				int loopCount = 10;
				while (loopCount > 0 && (file == null || !file.exists())) {
					loopCount--;

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// no syncronous action needed
					}

					file = modeRepository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
				}

				mon.stop();
			}

			if (file == null || !file.exists()) {
				if (listen) {
					ErrorLog.getInstance().logError(
							AbstractCMSFile$1.A_B_C_D("")
									+ file.getName().getPathDecoded());
				}
				return false;
			}

			NamedNode node = repository.getSettings(file, true);
			if (node != null) {
				mode.setProfileInformation(ProfileInformationParser.load(node));
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
			return false;
		} catch (InvalidSettingsException ise) {
			// stopping here means that the profile does not have information
			// may not exist yet, so this is not an error.
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** 
	 * Get the Mode Repository object associated with an {@link IMode}
	 * instance.
	 * @param mode IMode to get the ModeRepository for
	 * @param mustExist - flag to force a new lookup through the media repository
	 * @return ModeRepository
	 */
	public static ModeRepository getRepository(IMode mode, boolean mustExist) {
		if (mode == null) {
			return null;
		}

		ModeRepository repository = mode.getRepository();
		if (repository == null || mustExist) {
			MediaRepository r = mode.getMedia().getRepository();
			if (r == null) {
				return null;
			} else {
				repository = r.getMode(mode.getName());
				mode.setRepository(repository);
			}
		}

		return repository;
	}


	/** 
	 * Load table and swatch data for a mode from disk.
	 * @param folder Folder to parse into for mode metadata
	 * @return Collection of IModeData objects representing table and swatch
	 *         data
	 */
	public static Collection<IModeData> parseModeData(FileObject folder, IMode mode) {
		ArrayList<IModeData> list = new ArrayList<IModeData>();
		FileObject[] children = null;

		try {
			children = folder.getChildren();
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logInfo(
					AbstractCMSFile$1.A_B_C_D("") + folder.getName().getURI());
			return list;
		}

		for (CMSType type : CMSType.values()) {
			// for ICC 2 Step Hack - only one 2 step file per type (no
			// duplicates!)
			if (type.equals(CMSType.ICC2STEP)) {
				continue;
			}

			for (String ext : type.getExtension()) {
				ArrayList<ICMSFile> fileList = new ArrayList<ICMSFile>();

				if (children != null) {
					for (FileObject file : children) {
						String name = file.getName().getBaseName();

						boolean isSwatch = false;
						String lowerCaseName = name.toLowerCase();

						// step 1. Strip off the link file specifier (if
						// present)
						if (lowerCaseName.endsWith(ModeRepository.LINK_FILE_SPECIFIER_LOWER)) {
							lowerCaseName = lowerCaseName.substring(0, lowerCaseName.length()
									- AbstractCMSFile$1.A_B_C_D("").length());
						}

						// step 2. Strip off the swatch file identifier (if
						// present)
						if (lowerCaseName.endsWith(ModeRepository.SWATCH_FILE_SPECIFIER_LOWER)) {
							lowerCaseName = lowerCaseName.substring(0, lowerCaseName.length()
									- AbstractCMSFile$1.A_B_C_D("").length());
							isSwatch = true;
						}

						if (lowerCaseName.endsWith(ext.toLowerCase())) {
							lowerCaseName = lowerCaseName.substring(0, lowerCaseName.length() - 1
									- ext.length());

							if (isSwatch) {
								fileList.add(new SwatchFile(type, file));
							} else {
								fileList.add(new TableFile(type, file));
							}
						}
					}
				}

				// combine the swatches with the mode files where possible
				while (fileList.size() > 0) {
					ICMSFile outer = fileList.remove(0);

					// search the list for a matching file
					ICMSFile inner = null;
					for (ICMSFile tmpFile : fileList) {
						if (outer.getName().equals(tmpFile.getName())) {
							inner = tmpFile;
							fileList.remove(tmpFile);
							break;
						}
					}

					TableFile table = null;
					SwatchFile swatch = null;

					if (outer instanceof SwatchFile) {
						swatch = (SwatchFile) outer;
					} else {
						table = (TableFile) outer;
					}

					if (inner != null) {
						if (inner instanceof SwatchFile) {
							swatch = (SwatchFile) inner;
						} else {
							table = (TableFile) inner;
						}
					}

					try {
						if (swatch == null) {
							FileObject original = folder.resolveFile(UriParser.encode(outer
									.getName()
									+ AbstractCMSFile$1.A_B_C_D("")
									+ outer.getType().getExtension()[0]
									+ AbstractCMSFile$1.A_B_C_D("")));

							swatch = new SwatchFile(outer.getType(), original);
						}

						if (table == null) {
							FileObject original = folder.resolveFile(UriParser.encode(outer
									.getName()
									+ AbstractCMSFile$1.A_B_C_D("") + outer.getType().getExtension()[0]));

							table = new TableFile(outer.getType(), original);
						}
					} catch (FileSystemException fse) {
						ErrorLog.getInstance().logInfo(
								AbstractCMSFile$1.A_B_C_D("") + folder.getName().getURI());
					}

					list.add(ModeDataFactory.build(outer.getType(), outer.getBaseName(), table,
							swatch, mode));
				}
			}
		}

		return list;
	}

	
	/** 
	 * Create a shareable file reference for a ModeData, used to copy a table or
	 * swatch into the media folder for sharing.
	 * @param data IModeData to create shareable references for
	 * @return IModeData representing localized references to the table and
	 *         swatch files
	 */
	public static IModeData shareModeData(IModeData data) {
		if (data == null) {
			return null;
		}

		IMode mode = data.getMode();
		if (mode == null) {
			return null;
		}

		IMedia media = mode.getMedia();
		if (media == null) {
			return null;
		}

		IModeData sharedData = media.createSharedModeData(data);
		IModeData replacement = createSharedModeData(mode, sharedData);

		if (replacement != null) {
			boolean isDefault = data.isDefault();

			mode.removeModeData(data);
			data.remove();

			mode.addModeData(replacement);
			if (isDefault) {
				mode.setDefaultModeData(replacement);
			}

			mode.save();
		}

		return sharedData;
	}

	/** 
	 * Create a shared version of a Mode Data.
	 * @param mode IMode being updated
	 * @param modeData to create a shared version of
	 * @return IModeData requested
	 */
	public static IModeData createSharedModeData(IMode mode, IModeData modeData) {
		CMSType type = modeData.getType();
		String name = modeData.getName();

		FileObject root = ((LockingRepository) mode.getRepository()).getRoot();
		FileObject table = null;
		FileObject swatch = null;

		try {
			table = root.resolveFile(UriParser.encode(name + AbstractCMSFile$1.A_B_C_D("")
					+ modeData.getTable().getExtension() + AbstractCMSFile$1.A_B_C_D("")));
			swatch = root.resolveFile(UriParser.encode(name + AbstractCMSFile$1.A_B_C_D("")
					+ modeData.getSwatch().getExtension() + AbstractCMSFile$1.A_B_C_D("")));
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(fse.getMessage());
			return null;
		}

		AbstractCMSFile file = modeData.getSwatch();
		if (file != null) {
			FileObject fileRoot = file.getFile();
			try {
				if (swatch != null && fileRoot != null && fileRoot.exists()) {
					FileUtils.writeString(swatch, getRelative(root, fileRoot));
					swatch.close();
				}
			} catch (FileSystemException e) {
				ErrorLog.getInstance().logError(e.getMessage());
			}
		}

		file = modeData.getTable();
		if (file != null) {
			FileObject fileRoot = file.getFile();
			try {
				if (table != null && fileRoot != null && fileRoot.exists()) {
					FileUtils.writeString(table, UriParser.decode(getRelative(root, fileRoot)));
					table.close();
				}
			} catch (FileSystemException e) {
				ErrorLog.getInstance().logError(e.getMessage());
			}
		}

		return ModeDataFactory.build(type, name,new TableFile(type, table), new SwatchFile(type, swatch), mode);
	}

	/** 
	 * Get the relative path of a file in a repository.
	 * @param base FileObject for the repository
	 * @param file FileObject to get the relative path for
	 * @return String of the relative path
	 */
	private static String getRelative(FileObject base, FileObject file) {
		String relative = AbstractCMSFile$1.A_B_C_D("");

		try {
			relative = base.getName().getRelativeName(file.getName());
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(e.getMessage());
		}

		return relative.replace('/', '\\');
	}

	/** 
	 * Create the objects underlying a new {@link IModeData} and add the ModeData to
	 * the {@link IMode}.
	 * @param mode IMode to update
	 * @param type CMSType to create
	 * @param name String representing the name of the ModeData
	 * @return IModeData created
	 */
	public IModeData createModeData(IMode mode, CMSType type, String name) {
		IModeData mData = null;
		try {
			FileObject lut = this.getRoot().resolveFile(
					UriParser.encode(name + AbstractCMSFile$1.A_B_C_D("") + type.getExtension()[0]));
			FileObject swatch = this.getRoot().resolveFile(
					UriParser.encode(name + AbstractCMSFile$1.A_B_C_D("") + type.getExtension()[0]
							+ AbstractCMSFile$1.A_B_C_D("")));

			TableFile lutFile = new TableFile(type, lut);
			SwatchFile swatchFile = new SwatchFile(type, swatch);

			mData = ModeDataFactory.build(type, UriParser.encode(name),lutFile , swatchFile, mode);
			mode.addModeData(mData);
		} catch (FileSystemException e) {
			e.printStackTrace();
		}

		return mData;
	}


	/** 
	 * On object destroyed, remove the object as listener
	 */
	protected void finalize() throws Throwable {
		RepositoryMonitor.getInstance().removeListener(this);
		super.finalize();
	}

	public Set<FileObject> getFiles() {
		Set<FileObject> files = new HashSet<FileObject>();
		try {
			if (this.getRoot() == null || !this.getRoot().exists()) {
				return files;
			}
		} catch (FileSystemException fse) {
		}
		files.add(this.getRoot());
		try {
			FileObject[] children = this.getRoot().getChildren();
			for (FileObject position : children) {
				files.add(position);
			}
		} catch (FileSystemException fse) {
			fse.printStackTrace();
		}
		return files;
	}

	/** 
	 * Called when a file has been added to the repository
	 * @param f FileObject that was added
	 */
	public void created(FileObject f) {
		try {
			if (!f.equals(this.getRoot())) {
				if (f.getParent().equals(this.getRoot())) {
					this.modified(this.getRoot());
				}
			}
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(fse.getMessage());
		}
	}

	/** 
	 * Called when a file has been deleted from a repository
	 * @param f FileObject that was deleted
	 */
	public void deleted(FileObject f) {
		try {
			if (!f.equals(this.getRoot())) {
				if (f.getParent().equals(this.getRoot())) {
					this.modified(this.getRoot());
				}
			}
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(fse.getMessage());
		}
	}

	/** 
	 * Called when a file has been changed in a repository
	 * @param f FileObject that was changed
	 */
	public void modified(FileObject f) {
		try {
			if (f.equals(this.getRoot())
					|| (f.getParent().equals(this.getRoot()) && !f.getName().getBaseName().equals(AbstractCMSFile$1.A_B_C_D("")))) {
				SystemRepository.modified(this);
				System.out.println(AbstractCMSFile$1.A_B_C_D("") + this.getRoot());
			}
		} catch (FileSystemException fse) {
			ErrorLog.getInstance().logError(fse.getMessage());
		}
	}

	/** 
	 * Get the URI that identifies the repository object.
	 * @return URI
	 */
	public URI getURI() {
		URI rs = null;
		try {
			rs = new URI(this.media.getScheme(), this.media.getHost(), this.media.getPath()
					+ AbstractCMSFile$1.A_B_C_D("") + this.getName(), null);
		} catch (URISyntaxException u_EX) {
			ErrorLog.getInstance().logError(u_EX.getMessage());
		}

		return rs;
	}
}
