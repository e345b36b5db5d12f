/*
 * Describes the ProCut cutter type as a non-flatbed model, makes ProCutCutter instances for a name
 * and home folder, and hands out one shared constraints object per guid.
 */
package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
import java.io.File;
import java.util.Hashtable;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class ProCutCutterType extends AbstractCutterType {

	/**
	 * Static, so the guid cache is shared by all instances of this type.
	 */
	private static Hashtable<String, CutterConstraints> hashTable = new Hashtable<String, CutterConstraints>();

	public ProCutCutterType() {
		super(CutFileInfo.A_B_C_D("PCH]UXJE^^"));
	}

	public String getModelName() {
		return CutFileInfo.A_B_C_D("Pch$UxjE~~");
	}

	public boolean isFlatbed() {
		return false;
	}

	/**
	 * A repeated guid returns the cached object; a new guid stores fresh
	 * ProCutCutterConstraints(false, true). Hashtable rejects a null key.
	 */
	public CutterConstraints createCutterConstraints(String guid) {
		if (hashTable.containsKey(guid))
			return hashTable.get(guid);
		else {
			ProCutCutterConstraints cons = new ProCutCutterConstraints(false, true);
			hashTable.put(guid, cons);
			return cons;
		}
	}

	public String getPShopID() {
		return CutFileInfo.A_B_C_D("Pch$UxjE~~");
	}

	protected ICutter createNewCutter(String name, File cutterHome) {
		return new ProCutCutter(name, cutterHome, this);
	}

}
