package onyx.framework.security;

/**
 * The licence vocabulary shared by every program: the applications, features, limits and errors
 * that the providers ({@link IProvider}) answer for. Where the callers need it, a value carries a
 * number: {@code get(value)} gives that number, {@code get(int)} finds the value for a number (null
 * when none has it). The numbers of the feature enums lie in separate ranges, so a number names one
 * value only.
 */
public final class Definitions {

	/**
	 * Holds only enums; never instantiated.
	 */
	private Definitions() {
	}

	/** Applications that a licence can allow. */
	public enum Application {
		/**
		 * Applications use 1000..1021, limits 2000s, global features 3000s, server features 4000s
		 * and preflight features 6000s. A new value takes the next free number in its own range,
		 * so every number stays unique.
		 */
		APPLICATION_APPE(1000),
		APPLICATION_CADPRINT(1001),
		APPLICATION_CADPRINTXT(1002),
		APPLICATION_CUSTOMONDEMAND(1003),
		APPLICATION_DASHBOARD(1004),
		APPLICATION_JAWS(1005),
		APPLICATION_JNICLIENT(1006),
		APPLICATION_LAYOUT(1007),
		APPLICATION_LIGHTJET_FPS(1008),
		APPLICATION_POSTERGENIE(1009),
		APPLICATION_PREFLIGHT(1010),
		APPLICATION_PRINTCONNGROUPA(1011),
		APPLICATION_PRINTCONNGROUPB(1012),
		APPLICATION_PRINTCONNGROUPC(1013),
		APPLICATION_PROFILEGENERATOR(1014),
		APPLICATION_PROFILEOPTIMIZER(1015),
		APPLICATION_PROFILER(1016),
		APPLICATION_RIP(1017),
		APPLICATION_SERVER(1018),
		APPLICATION_STEPREPEAT(1019),
		APPLICATION_VERONAINTERFACE(1020),
		APPLICATION_WEBUI(1021);

		private final int value;

		private Application(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(Application item) {
			// The number is fixed per constant, not taken from its position, so reordering keeps
			// it.
			return item.value;
		}
	}

	/** Results of licence queries and activations. */
	public enum LicenseError {
		/**
		 * These carry no number. In Java they are known by name and ordinal, and reordering
		 * changes the ordinal.
		 */
		LICENSE_ERR_SUCCESS,
		LICENSE_ERR_UNKNOWN,
		LICENSE_ERR_BADKEY,
		LICENSE_ERR_BUSY,
		LICENSE_ERR_COMM,
		LICENSE_ERR_EXPIREDDATE,
		LICENSE_ERR_EXPIREDHOURS,
		LICENSE_ERR_INITIALIZE,
		LICENSE_ERR_KEYREMOVED,
		LICENSE_ERR_NOT_SUPPORTED,
		LICENSE_ERR_WRONGVERSION
	}

	/** Kinds of licence a key holds. */
	public enum LicenseType {
		/**
		 * No number; reordering changes each ordinal.
		 */
		LICENSETYPE_INVALID,
		LICENSETYPE_NORMAL,
		LICENSETYPE_TRIAL,
		LICENSETYPE_DEALER,
		LICENSETYPE_BETA,
		LICENSETYPE_INTERNAL
	}

	/** Kinds of key (licence backend). */
	public enum LicenseProvider {
		/**
		 * No number; reordering changes each ordinal.
		 */
		LICENSEPROVIDER_INVALID,
		LICENSEPROVIDER_HASP4,
		LICENSEPROVIDER_HASP4_SIGNEZ,
		LICENSEPROVIDER_SRM_HW,
		LICENSEPROVIDER_SRM_NET,
		LICENSEPROVIDER_SRM_SW
	}

	/** Limits a licence can carry. */
	public enum LicenseLimits {
		/**
		 * The 2000 range. Keep new limits inside it.
		 */
		LICENSELIMITS_DEVKEY(2000),
		LICENSELIMITS_EVAL(2001),
		LICENSELIMITS_EXPIREAREA(2002),
		LICENSELIMITS_EXPIREDATE(2003),
		LICENSELIMITS_EXPIREHOURS(2004),
		LICENSELIMITS_PRINTREMOTE(2005),
		LICENSELIMITS_PROCESSLOCAL(2006),
		LICENSELIMITS_PROCESSREMOTE(2007),
		LICENSELIMITS_TECHSUPPORT(2008),
		LICENSELIMITS_VIEWKEYINFO(2009),
		LICENSELIMITS_VIRTUALPRINTING(2010);

		private final int value;

		private LicenseLimits(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(LicenseLimits item) {
			return item.value;
		}
	}

	/** How a licence value is read (plain or for the key viewer). */
	public enum ReadingOptions {
		/**
		 * No number; only the name and ordinal identify a value.
		 */
		READING_OPT_NONE,
		READING_OPT_KEYVIEWER
	}

	/** Parts of the product version held by a key. */
	public enum ProductVersion {
		/**
		 * No number; reordering changes each ordinal.
		 */
		PRODUCTVERSION_RELEASE_MAJOR,
		PRODUCTVERSION_RELEASE_MINOR,
		PRODUCTVERSION_BETA_MAJOR,
		PRODUCTVERSION_BETA_MINOR
	}

	/** Java packages a licence can allow; the number is the one the permission files name. */
	public enum JavaPackage {
		/**
		 * NONE is 0, so looking up 0 gives NONE, not null.
		 */
		JAVAPACKAGE_NONE(0),
		JAVAPACKAGE_LAYOUT(1);

		private final int value;

		private JavaPackage(int value) {
			this.value = value;
		}

		/** @return the value with the given number, or null */
		public static JavaPackage get(int value) {
			// Linear search. An unlisted number returns null, and if two numbers were equal the
			// first declared would win.
			for (JavaPackage item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** OEM brands a key can be made for. */
	public enum OEMType {
		/**
		 * OEM numbers start at 0 and overlap JavaPackage's. Only the feature enums keep separate
		 * ranges, so an OEM number is unique only within this enum.
		 */
		OEMTYPE_ONYX(0),
		OEMTYPE_INTERNAL(1),
		OEMTYPE_AGFA(2),
		OEMTYPE_DESKTOP(3),
		OEMTYPE_DESKTOP_PLUS(4),
		OEMTYPE_ILFORD(5),
		OEMTYPE_KODAK(6),
		OEMTYPE_MILLER(7),
		OEMTYPE_MUTOH(8),
		OEMTYPE_RGI(9);

		private final int value;

		private OEMType(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(OEMType item) {
			return item.value;
		}
	}

	/** Features shared by all programs. */
	public enum GlobalFeature {
		/**
		 * The 3000 range. Keep new global features inside it.
		 */
		GLOBALFEATURE_ADVANCED_SPOT_SUPPORT(3000),
		GLOBALFEATURE_ENCRYPTPROFILE(3001),
		GLOBALFEATURE_LZW(3002),
		GLOBALFEATURE_MULTILVLBLACK(3003),
		GLOBALFEATURE_WATERMARK(3004);

		private final int value;

		private GlobalFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(GlobalFeature item) {
			return item.value;
		}
	}

	/** Features of the server. */
	public enum ServerFeature {
		/**
		 * The 4000 range. Keep new server features inside it.
		 */
		SERVERFEATURE_ARTFUL(4000),
		SERVERFEATURE_BROADCAST_PRINTERS(4001),
		SERVERFEATURE_CHINESEONLY(4002),
		SERVERFEATURE_LATAMONLY(4003),
		SERVERFEATURE_MEDACOM(4004),
		SERVERFEATURE_PRINT(4005),
		SERVERFEATURE_PRINTZEROAREA(4006),
		SERVERFEATURE_PROCESS(4007),
		SERVERFEATURE_PROOF(4008),
		SERVERFEATURE_WHITEINK(4009);

		private final int value;

		private ServerFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(ServerFeature item) {
			return item.value;
		}
	}

	/** Features of the layout program. */
	public enum LayoutFeature {
		/**
		 * Layout features carry no number, so no lookup by number reaches them. Reordering changes
		 * their ordinals.
		 */
		LAYOUTFEATURE_ARCHIVE_PRINT_FRAMES,
		LAYOUTFEATURE_AUTO_NESTING_SIMPLE,
		LAYOUTFEATURE_AUTO_NESTING_SMART,
		LAYOUTFEATURE_BACKGROUND_PROCESSING,
		LAYOUTFEATURE_CUSTOM_CROP_MARKS,
		LAYOUTFEATURE_CUT,
		LAYOUTFEATURE_CUT_TO_CUTSERVER,
		LAYOUTFEATURE_DISPROPORTIONAL_SCALING,
		LAYOUTFEATURE_FLATBED,
		LAYOUTFEATURE_I_CUT,
		LAYOUTFEATURE_JOB_LIST,
		LAYOUTFEATURE_JOB_SAVING,
		LAYOUTFEATURE_MULTIPLE_NESTS,
		LAYOUTFEATURE_MULTIPLE_PRINTERS,
		LAYOUTFEATURE_MULTI_IMAGE_COPY,
		LAYOUTFEATURE_MULTI_PAGE_IMAGES,
		LAYOUTFEATURE_PLT_IMAGES,
		LAYOUTFEATURE_POSTSCRIPT_IMAGES,
		LAYOUTFEATURE_PRESETS,
		LAYOUTFEATURE_PRINT,
		LAYOUTFEATURE_PRINT_TO_RIPQUEUE,
		LAYOUTFEATURE_RECALIBRATE_MODE,
		LAYOUTFEATURE_SPOT_COLOR_MATCHING,
		LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED,
		LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC,
		LAYOUTFEATURE_TOOL_COLOR_REPLACEMENT,
		LAYOUTFEATURE_TOOL_CONTROL_STRIP,
		LAYOUTFEATURE_TOOL_COPIES,
		LAYOUTFEATURE_TOOL_CUT_PATH_CREATION,
		LAYOUTFEATURE_TOOL_IMAGE_BLEEDING,
		LAYOUTFEATURE_TOOL_IMAGE_TEMPLATES,
		LAYOUTFEATURE_TOOL_LABELS,
		LAYOUTFEATURE_TOOL_MARKS_BASIC,
		LAYOUTFEATURE_TOOL_SIZE_CROP,
		LAYOUTFEATURE_TOOL_TILING_ADVANCED,
		LAYOUTFEATURE_TOOL_TILING_BASIC,
		LAYOUTFEATURE_TOOL_VARIABLE_DATA
	}

	/** Features of the preflight program. */
	public enum PreflightFeature {
		/**
		 * The 6000 range. Keep new preflight features inside it.
		 */
		PREFLIGHTFEATURE_BLEED(6000),
		PREFLIGHTFEATURE_CLIENT(6001),
		PREFLIGHTFEATURE_COLORCORRECT1(6002),
		PREFLIGHTFEATURE_COLORCORRECT2(6003),
		PREFLIGHTFEATURE_COLORCORRECT3(6004),
		PREFLIGHTFEATURE_COLORWAYS(6005),
		PREFLIGHTFEATURE_GROMMET(6006),
		PREFLIGHTFEATURE_PREVIEW(6007),
		PREFLIGHTFEATURE_PRINT(6008),
		PREFLIGHTFEATURE_PROCESS(6009),
		PREFLIGHTFEATURE_STEPREPEAT(6010),
		PREFLIGHTFEATURE_SWATCHBOOK(6011),
		PREFLIGHTFEATURE_TILE(6012);

		private final int value;

		private PreflightFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(PreflightFeature item) {
			return item.value;
		}
	}

	/** Features of the profiler (media manager). */
	public enum ProfilerFeature {
		/**
		 * No number; reordering changes each ordinal.
		 */
		PROFILERFEATURE_BUILDCOLOR,
		PROFILERFEATURE_BUILDMULTICOLOR,
		PROFILERFEATURE_CUSTOMINKCFG,
		PROFILERFEATURE_EXPORTPROFILES,
		PROFILERFEATURE_MONITORPROFILES,
		PROFILERFEATURE_NOBUILDLIMIT,
		PROFILERFEATURE_ONXBUILDICC,
		PROFILERFEATURE_ONXMULTICOLOR,
		PROFILERFEATURE_ONXTWEAKCOLOR,
		PROFILERFEATURE_PRINTERPROFILES,
		PROFILERFEATURE_SCANNERPROFILES,
		PROFILERFEATURE_TWEAKCOLOR
	}

	/** Prerelease features. */
	public enum PrereleaseFeature {
		/**
		 * No number; reordering changes each ordinal.
		 */
		PRERELEASEFEATURE_PR1,
		PRERELEASEFEATURE_PR2,
		PRERELEASEFEATURE_PR3,
		PRERELEASEFEATURE_PR4
	}

	/** Cutter support a licence can allow. */
	public enum CutterSupport {
		/**
		 * No number; reordering changes each ordinal.
		 */
		CUTTERSUPPORT_VALID,
		CUTTERSUPPORT_CONTOUR_CUTTER,
		CUTTERSUPPORT_ICUT,
		CUTTERSUPPORT_PRINT_CUT
	}

	/** Job types a licence can allow. */
	public enum JobType {
		/**
		 * No number; reordering changes each ordinal.
		 */
		JOBTYPE_JDF,
		JOBTYPE_POSTERGENIEJOB,
		JOBTYPE_POSTSCRIPT,
		JOBTYPE_RASTER,
		JOBTYPE_WALLART
	}

	/** Printer groups (no group is named by the callers). */
	public enum PrinterGroup {
	}

	/** Workflow activities a licence can allow. */
	public enum WorkflowActivity {
		/**
		 * No number; reordering changes each ordinal.
		 */
		WORKFLOW_ACTIVITY_PRINTLOCAL,
		WORKFLOW_ACTIVITY_PRINTREMOTE,
		WORKFLOW_ACTIVITY_PROCESSLOCAL,
		WORKFLOW_ACTIVITY_PROCESSREMOTE
	}

}
