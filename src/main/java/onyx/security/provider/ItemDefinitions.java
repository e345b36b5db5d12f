package onyx.security.provider;

import java.util.EnumMap;
import java.util.Map;

import onyx.framework.security.Definitions.LayoutFeature;

/**
 * The items a key feature (see {@link FeatureDefinition}) holds. An item number is stored in six
 * bits of the item's first byte (haspsrm.BooleanItem/ByteItem), so the numbers of one feature
 * run from 1 to 63.
 */
public final class ItemDefinitions {

	private ItemDefinitions() {
	}

	/** An item of a key feature, known by its number. */
	public interface ItemId {
		/**
		 * Must lie in 1 to 63 to fit the six bits. Numbers need only be unique within one feature.
		 */
		int getId();
	}

	/** Items of the LICENSE feature. */
	public enum LicenceItem implements ItemId {
		/**
		 * Keys store these numbers, so an item must keep its number. New items take the next free
		 * number, up to 63.
		 */
		PRODUCTTYPE(1),
		PRODUCTVERSION(2),
		EXPIRATIONDATE(3),
		SUBSCRIPTIONEXPIRATION(4),
		PARTIDENTIFIER(5),
		OEM_ID(6),
		MAXNUMSUPPORTEDPRINTERS(7),
		MAXNUMLFPCLIENTS(8),
		MAXNUMLFPLITECLIENTS(9),
		DEVKEY(10),
		EVAL(11),
		EXPIREAREA(12),
		EXPIREDATE(13),
		EXPIREHOURS(14),
		TECHSUPPORT(15),
		VIEWKEYINFO(16),
		VIRTUALPRINTING(17),
		ENCRYPTPROFILE(18),
		CHINESEONLY(19),
		LATAMONLY(20);

		private final int id;

		private LicenceItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the SERVER feature. */
	public enum ServerItem implements ItemId {
		/**
		 * PRINT here (3) and PreflightItem.PRINT (6) share a name but belong to different
		 * features.
		 */
		NUMQUEUES(1),
		MAXNUMQUEUES(2),
		PRINT(3),
		PROCESS(4),
		PROOF(5),
		PRINTZEROAREA(6),
		BROADCASTPRINTERS(7),
		DATACOLLECTION(8);

		private final int id;

		private ServerItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the PROCESSING feature. */
	public enum ProcessingItem implements ItemId {
		PRINTLOCAL(1),
		PRINTREMOTE(2),
		PROCESSLOCAL(3),
		PROCESSREMOTE(4),
		MULTILEVELBLACK(5),
		WATERMARK(6),
		ADVINKSETUP(7),
		ARTFUL(8),
		WHITEINK(9);

		private final int id;

		private ProcessingItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the POSTSCRIPTRIP feature. */
	public enum PostScriptRIPItem implements ItemId {
		NUMRIPS(1),
		PS_FONT_SERIAL(2);

		private final int id;

		private PostScriptRIPItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the PRINTERS feature: the printer numbers 0-255, 256-511, 512-767 and 768-1023, one byte each. */
	public enum PrinterItem implements ItemId {
		/**
		 * PRINTERS_n covers printer numbers n to n+255. For printer 300, 300 / 256 = 1, so the
		 * item number is 1 + 1 = 2, PRINTERS_256.
		 */
		PRINTERS_0(1),
		PRINTERS_256(2),
		PRINTERS_512(3),
		PRINTERS_768(4);

		private final int id;

		private PrinterItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the PREFLIGHT feature. */
	public enum PreflightItem implements ItemId {
		CLIENT(1),
		COLORCORRECT1(2),
		COLORCORRECT2(3),
		COLORCORRECT3(4),
		PREVIEW(5),
		PRINT(6),
		PROCESS(7),
		TILE(8);

		private final int id;

		private PreflightItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the MEDIAMANAGER feature. */
	public enum MediaManagerItem implements ItemId {
		BUILDCOLOR(1),
		BUILDMULTICOLOR(2),
		CUSTOMEINKCFG(3),
		EXPORTPROFILES(4),
		MONITORPROFILES(5),
		NOBUILDLIMIT(6),
		ONXBUILDICC(7),
		ONXMULTICOLOR(8),
		ONXTWEAKCOLOR(9),
		PRINTERPROFILES(10),
		SCANNERPROFILES(11),
		TWEAKCOLOR(12);

		private final int id;

		private MediaManagerItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the CUTTER feature. */
	public enum CutterItem implements ItemId {
		CONTOUR_CUTTER(1),
		ICUT(2),
		PRINT_CUT(3);

		private final int id;

		private CutterItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/** Items of the JOBSUPPORT feature. */
	public enum JobSupportItem implements ItemId {
		POSTSCRIPT(1),
		RASTER(2),
		POSTERGENIE(3),
		JDF(4),
		WALLART(5);

		private final int id;

		private JobSupportItem(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	/**
	 * A layout feature as a permission: featureId is the key under which the permission files
	 * (SecurityPermissionParser) list it, the name of the layout feature.
	 */
	public static final class LayoutItem {
		/**
		 * Entries are made on first request and kept, so one layout feature always yields the same
		 * LayoutItem. The map is touched only inside the synchronized get.
		 */
		private static final Map<LayoutFeature, LayoutItem> items = new EnumMap<LayoutFeature, LayoutItem>(LayoutFeature.class);

		public final String featureId;

		private LayoutItem(String featureId) {
			this.featureId = featureId;
		}

		/** @return the permission of the given layout feature, or null for none */
		public static synchronized LayoutItem get(LayoutFeature feature) {
			// Null in gives null out; no entry is made.
			if (feature == null) {
				return null;
			}
			LayoutItem item = items.get(feature);
			if (item == null) {
				// The key is the constant's name, so renaming a LayoutFeature constant changes the
				// key the permission files must use.
				item = new LayoutItem(feature.name());
				items.put(feature, item);
			}
			return item;
		}
	}
}
