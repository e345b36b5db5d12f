package onyx.framework.security;

/**
 * The licence vocabulary shared by every program: the applications, features, limits and errors
 * that the providers ({@link IProvider}) answer for. Each value carries a number; the static
 * {@code get(value)} of each enum gives that number, and {@code get(int)} finds the value for a
 * number (null when none has it). The numbers of the feature enums lie in separate ranges, so a
 * number names one value only.
 */
public final class Definitions {

	private Definitions() {
	}

	/** Applications that a licence can allow. */
	public enum Application {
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
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static Application get(int value) {
			for (Application item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Results of licence queries and activations. */
	public enum LicenseError {
		LICENSE_ERR_SUCCESS(0),
		LICENSE_ERR_UNKNOWN(1),
		LICENSE_ERR_BADKEY(2),
		LICENSE_ERR_BUSY(3),
		LICENSE_ERR_COMM(4),
		LICENSE_ERR_EXPIREDDATE(5),
		LICENSE_ERR_EXPIREDHOURS(6),
		LICENSE_ERR_INITIALIZE(7),
		LICENSE_ERR_KEYREMOVED(8),
		LICENSE_ERR_NOT_SUPPORTED(9),
		LICENSE_ERR_WRONGVERSION(10);

		private final int value;

		private LicenseError(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(LicenseError item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static LicenseError get(int value) {
			for (LicenseError item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Kinds of licence a key holds. */
	public enum LicenseType {
		LICENSETYPE_INVALID(0),
		LICENSETYPE_NORMAL(1),
		LICENSETYPE_TRIAL(2),
		LICENSETYPE_DEALER(3),
		LICENSETYPE_BETA(4),
		LICENSETYPE_INTERNAL(5);

		private final int value;

		private LicenseType(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(LicenseType item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static LicenseType get(int value) {
			for (LicenseType item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Kinds of key (licence backend). */
	public enum LicenseProvider {
		LICENSEPROVIDER_INVALID(0),
		LICENSEPROVIDER_HASP4(1),
		LICENSEPROVIDER_HASP4_SIGNEZ(2),
		LICENSEPROVIDER_SRM_HW(3),
		LICENSEPROVIDER_SRM_NET(4),
		LICENSEPROVIDER_SRM_SW(5);

		private final int value;

		private LicenseProvider(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(LicenseProvider item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static LicenseProvider get(int value) {
			for (LicenseProvider item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Limits a licence can carry. */
	public enum LicenseLimits {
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

		/** @return the value with the given number, or null */
		public static LicenseLimits get(int value) {
			for (LicenseLimits item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** How a licence value is read (plain or for the key viewer). */
	public enum ReadingOptions {
		READING_OPT_NONE(0),
		READING_OPT_KEYVIEWER(1);

		private final int value;

		private ReadingOptions(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(ReadingOptions item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static ReadingOptions get(int value) {
			for (ReadingOptions item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Parts of the product version held by a key. */
	public enum ProductVersion {
		PRODUCTVERSION_RELEASE_MAJOR(0),
		PRODUCTVERSION_RELEASE_MINOR(1),
		PRODUCTVERSION_BETA_MAJOR(2),
		PRODUCTVERSION_BETA_MINOR(3);

		private final int value;

		private ProductVersion(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(ProductVersion item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static ProductVersion get(int value) {
			for (ProductVersion item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Java packages a licence can allow; the number is the one the permission files name. */
	public enum JavaPackage {
		JAVAPACKAGE_NONE(0),
		JAVAPACKAGE_LAYOUT(1);

		private final int value;

		private JavaPackage(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(JavaPackage item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static JavaPackage get(int value) {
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

		/** @return the value with the given number, or null */
		public static OEMType get(int value) {
			for (OEMType item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Features shared by all programs. */
	public enum GlobalFeature {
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

		/** @return the value with the given number, or null */
		public static GlobalFeature get(int value) {
			for (GlobalFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Features of the server. */
	public enum ServerFeature {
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

		/** @return the value with the given number, or null */
		public static ServerFeature get(int value) {
			for (ServerFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Features of the layout program. */
	public enum LayoutFeature {
		LAYOUTFEATURE_ARCHIVE_PRINT_FRAMES(5000),
		LAYOUTFEATURE_AUTO_NESTING_SIMPLE(5001),
		LAYOUTFEATURE_AUTO_NESTING_SMART(5002),
		LAYOUTFEATURE_BACKGROUND_PROCESSING(5003),
		LAYOUTFEATURE_CUSTOM_CROP_MARKS(5004),
		LAYOUTFEATURE_CUT(5005),
		LAYOUTFEATURE_CUT_TO_CUTSERVER(5006),
		LAYOUTFEATURE_DISPROPORTIONAL_SCALING(5007),
		LAYOUTFEATURE_FLATBED(5008),
		LAYOUTFEATURE_I_CUT(5009),
		LAYOUTFEATURE_JOB_LIST(5010),
		LAYOUTFEATURE_JOB_SAVING(5011),
		LAYOUTFEATURE_MULTIPLE_NESTS(5012),
		LAYOUTFEATURE_MULTIPLE_PRINTERS(5013),
		LAYOUTFEATURE_MULTI_IMAGE_COPY(5014),
		LAYOUTFEATURE_MULTI_PAGE_IMAGES(5015),
		LAYOUTFEATURE_PLT_IMAGES(5016),
		LAYOUTFEATURE_POSTSCRIPT_IMAGES(5017),
		LAYOUTFEATURE_PRESETS(5018),
		LAYOUTFEATURE_PRINT(5019),
		LAYOUTFEATURE_PRINT_TO_RIPQUEUE(5020),
		LAYOUTFEATURE_RECALIBRATE_MODE(5021),
		LAYOUTFEATURE_SPOT_COLOR_MATCHING(5022),
		LAYOUTFEATURE_TOOL_COLOR_CORRECTION_ADVANCED(5023),
		LAYOUTFEATURE_TOOL_COLOR_CORRECTION_BASIC(5024),
		LAYOUTFEATURE_TOOL_COLOR_REPLACEMENT(5025),
		LAYOUTFEATURE_TOOL_CONTROL_STRIP(5026),
		LAYOUTFEATURE_TOOL_COPIES(5027),
		LAYOUTFEATURE_TOOL_CUT_PATH_CREATION(5028),
		LAYOUTFEATURE_TOOL_IMAGE_BLEEDING(5029),
		LAYOUTFEATURE_TOOL_IMAGE_TEMPLATES(5030),
		LAYOUTFEATURE_TOOL_LABELS(5031),
		LAYOUTFEATURE_TOOL_MARKS_BASIC(5032),
		LAYOUTFEATURE_TOOL_SIZE_CROP(5033),
		LAYOUTFEATURE_TOOL_TILING_ADVANCED(5034),
		LAYOUTFEATURE_TOOL_TILING_BASIC(5035),
		LAYOUTFEATURE_TOOL_VARIABLE_DATA(5036);

		private final int value;

		private LayoutFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(LayoutFeature item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static LayoutFeature get(int value) {
			for (LayoutFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Features of the preflight program. */
	public enum PreflightFeature {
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

		/** @return the value with the given number, or null */
		public static PreflightFeature get(int value) {
			for (PreflightFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Features of the profiler (media manager). */
	public enum ProfilerFeature {
		PROFILERFEATURE_BUILDCOLOR(7000),
		PROFILERFEATURE_BUILDMULTICOLOR(7001),
		PROFILERFEATURE_CUSTOMINKCFG(7002),
		PROFILERFEATURE_EXPORTPROFILES(7003),
		PROFILERFEATURE_MONITORPROFILES(7004),
		PROFILERFEATURE_NOBUILDLIMIT(7005),
		PROFILERFEATURE_ONXBUILDICC(7006),
		PROFILERFEATURE_ONXMULTICOLOR(7007),
		PROFILERFEATURE_ONXTWEAKCOLOR(7008),
		PROFILERFEATURE_PRINTERPROFILES(7009),
		PROFILERFEATURE_SCANNERPROFILES(7010),
		PROFILERFEATURE_TWEAKCOLOR(7011);

		private final int value;

		private ProfilerFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(ProfilerFeature item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static ProfilerFeature get(int value) {
			for (ProfilerFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Prerelease features. */
	public enum PrereleaseFeature {
		PRERELEASEFEATURE_PR1(8000),
		PRERELEASEFEATURE_PR2(8001),
		PRERELEASEFEATURE_PR3(8002),
		PRERELEASEFEATURE_PR4(8003);

		private final int value;

		private PrereleaseFeature(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(PrereleaseFeature item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static PrereleaseFeature get(int value) {
			for (PrereleaseFeature item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Cutter support a licence can allow. */
	public enum CutterSupport {
		CUTTERSUPPORT_VALID(9000),
		CUTTERSUPPORT_CONTOUR_CUTTER(9001),
		CUTTERSUPPORT_ICUT(9002),
		CUTTERSUPPORT_PRINT_CUT(9003);

		private final int value;

		private CutterSupport(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(CutterSupport item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static CutterSupport get(int value) {
			for (CutterSupport item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Job types a licence can allow. */
	public enum JobType {
		JOBTYPE_JDF(10000),
		JOBTYPE_POSTERGENIEJOB(10001),
		JOBTYPE_POSTSCRIPT(10002),
		JOBTYPE_RASTER(10003),
		JOBTYPE_WALLART(10004);

		private final int value;

		private JobType(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(JobType item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static JobType get(int value) {
			for (JobType item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Printer groups (no group is named by the callers). */
	public enum PrinterGroup {
		;

		private final int value;

		private PrinterGroup(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(PrinterGroup item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static PrinterGroup get(int value) {
			for (PrinterGroup item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

	/** Workflow activities a licence can allow. */
	public enum WorkflowActivity {
		WORKFLOW_ACTIVITY_PRINTLOCAL(0),
		WORKFLOW_ACTIVITY_PRINTREMOTE(1),
		WORKFLOW_ACTIVITY_PROCESSLOCAL(2),
		WORKFLOW_ACTIVITY_PROCESSREMOTE(3);

		private final int value;

		private WorkflowActivity(int value) {
			this.value = value;
		}

		/** @return the number of the given value */
		public static int get(WorkflowActivity item) {
			return item.value;
		}

		/** @return the value with the given number, or null */
		public static WorkflowActivity get(int value) {
			for (WorkflowActivity item : values()) {
				if (item.value == value) {
					return item;
				}
			}
			return null;
		}
	}

}
