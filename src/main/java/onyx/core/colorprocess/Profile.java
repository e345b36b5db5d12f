package onyx.core.colorprocess;

import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;

/**
 * One colour profile step (swatch and table) of a mode's colour data, run through the native colour
 * library by a {@link ProfileEntry}. The entry is made at the first call, so that a listener set before
 * it receives the library's progress.
 */
public class Profile
{
	private final IModeData modeData;
	private final IMode mode;
	private final boolean recalibrate;
	private final boolean printDirect;
	private final String iccFileName;
	private boolean basicDensity;
	private CMMType cmm;
	private ICmmStatusListener listener;
	private ProfileEntry entry;

	public Profile(IModeData modeData, IMode mode, boolean recalibrate)
	{
		this(modeData, mode, recalibrate, true, null);
	}

	/**
	 * @param printDirect false to make swatch jobs that are not sent to the printer at once
	 */
	public Profile(IModeData modeData, IMode mode, boolean recalibrate, boolean printDirect)
	{
		this(modeData, mode, recalibrate, printDirect, null);
	}

	/**
	 * @param iccFileName the ICC profile the swatch is measured against
	 */
	public Profile(IModeData modeData, IMode mode, boolean recalibrate, String iccFileName)
	{
		this(modeData, mode, recalibrate, true, iccFileName);
	}

	private Profile(IModeData modeData, IMode mode, boolean recalibrate, boolean printDirect, String iccFileName)
	{
		this.modeData = modeData;
		this.mode = mode;
		this.recalibrate = recalibrate;
		this.printDirect = printDirect;
		this.iccFileName = iccFileName;
	}

	public CMSType getType()
	{
		return modeData.getType();
	}

	/**
	 * Sets the colour management module used instead of the mode data's own.
	 */
	public void setCMM(CMMType cmm)
	{
		this.cmm = cmm;
		// entry() copies the CMM only when it makes the entry. An entry that already exists must
		// therefore be updated here.
		if (entry != null)
			entry.profSet.cmm = cmm.toString();
	}

	public void setListener(ICmmStatusListener listener)
	{
		this.listener = listener;
	}

	public void setBasicDensity(boolean basicDensity)
	{
		this.basicDensity = basicDensity;
	}

	/**
	 * The entry is made once, on the first call. The listener and settings in place at that moment
	 * are what it receives. A listener set later does not reach this entry.
	 */
	private ProfileEntry entry() throws ColorProcessException
	{
		if (entry == null)
		{
			// The listener is passed only here, so it must be set before the first call that needs
			// the entry.
			entry = new ProfileEntry(listener);
			ProfileEntry.ProfileEntrySettings set = entry.profSet;
			if (mode != null)
			{
				set.mode = mode.getName();
				if (mode.getMedia() != null)
					set.media = mode.getMedia().getName();
			}
			if (modeData.getType() != null)
				set.type = modeData.getType().ordinal();
			// A CMM given through setCMM wins over the mode data's own.
			if (cmm != null)
				set.cmm = cmm.toString();
			else if (modeData.getCMM() != null)
				set.cmm = modeData.getCMM().toString();
			set.profile = modeData.getName();
			if (modeData.getTable() != null)
				set.table = modeData.getTable().getPath();
			// This is called only after every setting above is filled in, so the entry receives
			// them all together.
			entry.setProfileEntryData();
		}
		return entry;
	}

	private String swatchPath()
	{
		// A missing swatch gives an empty path rather than null. The same holds for the table and
		// the device below.
		return modeData.getSwatch() == null ? "" : modeData.getSwatch().getPath();
	}

	private String tablePath()
	{
		return modeData.getTable() == null ? "" : modeData.getTable().getPath();
	}

	private String device()
	{
		return mode == null ? "" : mode.getPrintModeName();
	}

	/**
	 * Sets the swatch settings, linking the swatch of another profile and the table of a third.
	 */
	public void setSwatchSettings(Profile extraSwatch, Profile extraTable) throws ColorProcessException
	{
		ProfileEntry e = entry();
		ProfileEntry.SwatchSettings s = e.swatchSet;
		s.device = device();
		s.isRecalibration = recalibrate;
		s.useBasicDensity = basicDensity;
		s.printDirect = printDirect;
		if (iccFileName != null)
			s.ICCFileName = iccFileName;
		if (extraSwatch != null)
			e.setExtraSwatch(extraSwatch.entry());
		if (extraTable != null)
			e.setExtraTable(extraTable.entry());
		// The settings object changed above is handed back, so the entry takes the new values.
		e.setSwatchSettings(s);
	}

	public CMSStatus loadSwatch() throws ColorProcessException
	{
		return entry().loadSwatch(swatchPath());
	}

	/**
	 * Loads the swatch of a base profile into this one.
	 * @param recalibration true if the base swatch is measured again
	 */
	public CMSStatus loadSwatch(Profile base, boolean recalibration) throws ColorProcessException
	{
		ProfileEntry e = entry();
		e.swatchSet.isRecalibration = recalibration;
		e.setExtraSwatch(base.entry());
		e.setSwatchSettings(e.swatchSet);
		// The path is the base profile's swatch, not this profile's.
		return e.loadSwatch(base.swatchPath());
	}

	public CMSStatus saveSwatch() throws ColorProcessException
	{
		return entry().saveSwatch(swatchPath());
	}

	/**
	 * Writes the swatch back to its file so that the mode sees it.
	 */
	public CMSStatus updateSwatch() throws ColorProcessException
	{
		return entry().setupSwatch();
	}

	public CMSStatus makeSwatchJob() throws ColorProcessException
	{
		return entry().makeSwatchJob(device());
	}

	public String getSwatchOptions() throws ColorProcessException
	{
		return entry().getSwatchOptions();
	}

	public void setSwatchOptions(String options) throws ColorProcessException
	{
		entry().setSwatchOptions(options);
	}

	public String getSwatchSpecialInfo(int infoCode) throws ColorProcessException
	{
		return entry().getSwatchSpecialInfo(infoCode);
	}

	public CMSStatus createTable() throws ColorProcessException
	{
		return entry().createTable(tablePath());
	}

	public CMSStatus loadTable() throws ColorProcessException
	{
		return entry().loadTable(tablePath());
	}

	public CMSStatus saveTable() throws ColorProcessException
	{
		return entry().saveTable(tablePath());
	}

	/**
	 * Makes the saved table the one the mode uses.
	 */
	public CMSStatus updateTable() throws ColorProcessException
	{
		return entry().setupTable();
	}

	public CMSStatus buildTable() throws ColorProcessException
	{
		return entry().buildTable();
	}

	public CMSStatus constructTable() throws ColorProcessException
	{
		return entry().constructTable();
	}

	public CMSStatus adjustTable() throws ColorProcessException
	{
		return entry().tweakTable();
	}

	public CMSStatus doMeasure() throws ColorProcessException
	{
		return entry().doMeasure();
	}

	public CMSStatus importMeasure(String fileName) throws ColorProcessException
	{
		return entry().importMeasure(fileName);
	}

	public CMSStatus viewMeasure() throws ColorProcessException
	{
		return entry().viewMeasure();
	}

	/**
	 * Releases the native entry.
	 */
	public void dispose()
	{
		// After this, the next call makes a fresh entry from the current listener and settings.
		if (entry != null)
		{
			entry.clean();
			entry = null;
		}
	}
}
