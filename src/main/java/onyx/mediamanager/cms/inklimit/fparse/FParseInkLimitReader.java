/*
 * Loads an ink limit from a table file read through Commons VFS. The FParse parser supplies lists
 * of values, and the first list decides which of four InkLimit kinds to build. For the three
 * list-based kinds, a second two-value list then sets the auto black and auto chromatic flags.
 * getInkLimit returns whatever parse last stored, so it is only meaningful after parse.
 */
package onyx.mediamanager.cms.inklimit.fparse;

import java.io.FileNotFoundException;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.fparse.FParse;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.cms.inklimit.AdvancedInkLimit;
import onyx.mediamanager.cms.inklimit.BasicInkLimit;
import onyx.mediamanager.cms.inklimit.InkLimit;
import onyx.mediamanager.cms.inklimit.InkLimitReader;
import onyx.mediamanager.cms.inklimit.LegacyInkLimit;
import onyx.mediamanager.cms.inklimit.MultiChannelInkLimit;
import onyx.printer.TableFile;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * Reader that reads ink limiting data files.
 */
public class FParseInkLimitReader implements InkLimitReader
{
	/**
	 * Stays null until a parse matches a layout, and a later parse that matches nothing keeps the
	 * earlier value.
	 */
	private InkLimit inkLimit;
	
	/* (non-Javadoc)
	 * @see onyx.mediamanager.cms.inklimit.InkLimitReader#getInkLimit()
	 */
	@Override
	public InkLimit getInkLimit()
	{
		return inkLimit;
	}

	/* (non-Javadoc)
	 * @see onyx.mediamanager.cms.inklimit.InkLimitReader#parse(onyx.printer.TableFile)
	 */
	@Override
	public boolean parse(TableFile tableFile)
	{
		FileObject file = tableFile.getFile();
		
		try
		{
			// A null or absent file is not an error: the method still returns true and the stored
			// limit is left as it was.
			if (file != null && file.exists())
			{
				FileContent content = file.getContent();
				
				FParse fparse = new FParse(content.getInputStream());
				// The stream must be opened and turned into a tree before getValues can look
				// anything up.
				fparse.open();
				fparse.createTree();
				
				// The type is chosen by the number of values and, for
				// 11 or more values, by the third value.
				
				//-- Read in the ink limit.
				double[] inkLimit = fparse.getValues(MainMenuButtonInfo.A_B_C_D(""));
				
				// For example {250, 1} gives a LegacyInkLimit of 250 with its flag on, while
				// lengths 3 to 10 match no branch.
				if(inkLimit.length == 2)
				{
					//--- Legacy 2 parameter ink limit file
					this.inkLimit = new LegacyInkLimit(inkLimit[0], (inkLimit[1] != 0.0));
				}
				else if(inkLimit.length >= 11)
				{
					// With 11 or more values the third value picks the kind: {300, 1, 2, ...}
					// builds a BasicInkLimit from the whole array, and a third value outside 0 to
					// 3 builds nothing.
					if(inkLimit[2] == 0.0)
					{
						//--- First list parameter is 0: Legacy ink limit file
						this.inkLimit = new LegacyInkLimit(inkLimit[0], (inkLimit[1] != 0.0));
					}
					else if(inkLimit[2] == 1.0)
					{
						//--- First list parameter is 1: Advanced ink limit file
						this.inkLimit = new AdvancedInkLimit(inkLimit);
					}
					else if(inkLimit[2] == 2.0)
					{
						//--- First list parameter is 2: Basic ink limit file
						this.inkLimit = new BasicInkLimit(inkLimit);
					}
					else if(inkLimit[2] == 3.0)
					{
						//--- First list parameter is 3: Colorant ink limit file
						this.inkLimit = new MultiChannelInkLimit(inkLimit);
					}
				}
				
				if ((this.inkLimit instanceof AdvancedInkLimit)
						|| (this.inkLimit instanceof BasicInkLimit)
						|| (this.inkLimit instanceof MultiChannelInkLimit))
				{
					double[] autoLimit = fparse.getValues(MainMenuButtonInfo.A_B_C_D(""));
					
					// Only a list of exactly two values is used, and any nonzero value means on,
					// so {1, 0} turns auto black on and auto chromatic off; a legacy limit skips
					// this step.
					if (autoLimit != null && autoLimit.length == 2)
					{
						boolean autoBlack = (autoLimit[0] != 0.0);
						boolean autoChromatic = (autoLimit[1] != 0.0);
						
						if (this.inkLimit instanceof AdvancedInkLimit)
						{
							((AdvancedInkLimit) this.inkLimit).setAutoBlack(autoBlack);
							((AdvancedInkLimit) this.inkLimit).setAutoChromatic(autoChromatic);
						}
						else if (this.inkLimit instanceof BasicInkLimit)
						{
							((BasicInkLimit) this.inkLimit).setAutoBlack(autoBlack);
							((BasicInkLimit) this.inkLimit).setAutoChromatic(autoChromatic);
						}
						else if (this.inkLimit instanceof MultiChannelInkLimit)
						{
							((MultiChannelInkLimit) this.inkLimit).setAutoBlack(autoBlack);
							((MultiChannelInkLimit) this.inkLimit).setAutoChromatic(autoChromatic);
						}
					}
				}
			}
			
			return true;
		}
		catch (FileSystemException e)
		{
			// File system and missing-stream failures are logged with the table path and reported
			// as false instead of being thrown.
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + tableFile.getPath() + MainMenuButtonInfo.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
			return false;
		}
		catch (FileNotFoundException e)
		{
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + tableFile.getPath() + MainMenuButtonInfo.A_B_C_D("") + e.getMessage() + MainMenuButtonInfo.A_B_C_D(""));
			return false;
		}
	}
}
