/*
 * Prepares a cut request and sends it through the cutter driver, reporting progress to the
 * listener and stopping early on cancellation. doCut copies the request's settings into fields.
 * When neither a cutter setting nor a rotation is given, it picks a rotation itself or asks the
 * user. It then tiles copies, mirrors and scales the file. Finally it runs one of three strategies
 * chosen by driver feature: whole file, per layer or per path. The strategies read the fields
 * doCut set and mark driverOpen once driver.open returns, and doCut's finally block closes the
 * driver only in that case.
 */
package onyx.core.cutservice;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutPathSorter;
import onyx.core.cutfile.CutRotation;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

public class DriverCutServicePlugin implements ICutServicePlugin
{
	/**
	 * Set by cancelCut, possibly from another thread, and read by the strategies before each
	 * driver call alongside the thread's interrupt flag.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Becomes true only after driver.open returns, so the finally block in doCut never closes a
	 * driver that was not opened.
	 */
	private AtomicBoolean driverOpen = new AtomicBoolean(false);

	private ICutterDriver.Rotate rotation;
	private ICutterSetting cutterSetting;
	private ICutterSetting jobSetting;
	private ICutterSetting layerSetting;

	private ICutterDriver driver;
	private CutFile cutFile;
	private ICutter cutter;

	private CutRequest request;
	private ICutStatusListener listener;

	/**
	 * Progress sent to the listener is currentWorkCount / totalWorkCount, counted in paths, in
	 * layers, or as a single unit depending on the strategy.
	 */
	private int totalWorkCount;
	private int currentWorkCount;

	@Override
	public void cancelCut()
	{
		cancelled.set(true);
	}

	@Override
	public boolean doCut(CutRequest request, ICutStatusListener listener)
	{
		assert (request != null);
		assert (request.cutter != null);

		this.listener = listener;
		this.request = request;

		this.rotation = request.rotation;
		this.cutterSetting = request.cutterSetting;
		this.jobSetting = request.jobSetting;
		this.layerSetting = request.layerSetting;

		// Flatbed cutters get ROTATE_0 without asking; other cutters show a load dialog, and
		// dismissing it without accepting returns false before any driver is created.
		if (this.cutterSetting == null && this.rotation == null)
		{
			if (request.cutter.getCutterType().isFlatbed())
			{
				this.rotation = ICutterDriver.Rotate.ROTATE_0;
			}
			else
			{
				CutLoadDialog loadDialog = new CutLoadDialog(request.cutter);
				loadDialog.showDialog(true);

				if (loadDialog.wasAcceptPressed() == false)
				{
					return false;
				}

				this.rotation = loadDialog.getSelectedRotation();
				this.jobSetting = loadDialog.getSelectedJobSetting();
			}
		}

		this.cutFile = request.cutFile;
		this.cutter = request.cutter;
		this.driver = request.cutter.createDriver();

		// Multiple copy mode
		if (cutFile.alignment == CutAlignmentMethod.NONE)
		{
			int newPathOffsetX = 0;
			int newPathOffsetY = 0;

			double xGap = 0;
			double yGap = 0;

			CutFile newCutFile = new CutFile(cutFile);
			for (int xCopyIndex = 0; xCopyIndex < cutFile.xCopies; xCopyIndex++)
			{
				if (xCopyIndex > 0)
				{
					xGap = this.cutFile.xGap;
				}

				for (int yCopyIndex = 0; yCopyIndex < cutFile.yCopies; yCopyIndex++)
				{
					if (yCopyIndex > 0)
					{
						yGap = this.cutFile.yGap;
					}

					// Copy (x, y) is shifted by its index times the size plus gap, truncated to
					// int; with width 100 and xGap 5 the columns start at 0, 105 and 210.
					newPathOffsetX = (int) (xCopyIndex * (cutFile.width_mm + xGap));
					newPathOffsetY = (int) (yCopyIndex * (cutFile.height_mm + yGap));

					newCutFile.append(cutFile, newPathOffsetX, newPathOffsetY);
				}
			}

			// The new extent is the copy count times the size plus the gaps between copies; width
			// 100, 3 copies and xGap 5.5 gives 300 + (int) 11.0 = 311.
			newCutFile.width_mm = (newCutFile.width_mm * cutFile.xCopies) + (int) ((cutFile.xCopies - 1) * cutFile.xGap);
			newCutFile.height_mm = (newCutFile.height_mm * cutFile.yCopies) + (int) ((cutFile.yCopies - 1) * cutFile.yGap);

			// Every later step works on the tiled file; request.cutFile still refers to the
			// source.
			cutFile = newCutFile;
		}

		// Perform mirroring
		if (cutFile.mirrorCut)
		{
			AffineTransform mirrorTransform = new AffineTransform();

			// For 0 or 180 degree files x maps to width - x (width 200: x 30 becomes 170);
			// otherwise y maps to height - y, keeping coordinates non-negative either way.
			if (cutFile.rotation == CutRotation.ROTATE_0 || cutFile.rotation == CutRotation.ROTATE_180)
			{
				// Flip left-to-right
				mirrorTransform.scale(-1, 1);
				mirrorTransform.translate(-cutFile.width_mm, 0);
			}
			else
			{
				// Flip top-to-bottom
				mirrorTransform.scale(1, -1);
				mirrorTransform.translate(0, -cutFile.height_mm);
			}

			cutFile = cutFile.createTransformedCutFile(mirrorTransform);
			// The flip is now in the paths themselves, so the flag is cleared on the result.
			cutFile.mirrorCut = false;
		}

		// Perform scaling
		if (cutFile.xScale != 1.0 || cutFile.yScale != 1.0)
		{
			AffineTransform scaleTransform = new AffineTransform();
			// Scaling is about the origin, so the mirrored layout keeps its lower-left corner at
			// zero.
			scaleTransform.scale(cutFile.xScale, cutFile.yScale);

			cutFile = cutFile.createTransformedCutFile(scaleTransform);

			// Dimensions are scaled to match the paths; width 200 with xScale 1.5 becomes 300.
			cutFile.width_mm *= cutFile.xScale;
			cutFile.height_mm *= cutFile.yScale;
		}

		// When no rotation was chosen, no rotation is set on the driver.
		if (rotation != null)
		{
			driver.setRotation(rotation);
		}

		// Cleared before a strategy runs, so the finally block reflects only this run.
		driverOpen.set(false);

		try
		{
			// Cut the whole file, layer by layer or path by path, depending on what the driver supports
			if (driver.driverSupports(ICutterDriver.SupportedFeature.CUTFILE))
			{
				cutFile();
			}
			else if (driver.driverSupports(ICutterDriver.SupportedFeature.CUTLAYER))
			{
				cutLayers();
			}
			else
			{
				cutPaths();
			}
		}
		catch (CutterSettingException e)
		{
			// A setting error returns false without logging. I/O and cutter errors are logged, and
			// an interrupt only restores the flag. After any of these, and after a strategy
			// returns false on cancellation, the method still reaches return true.
			return false;
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getLocalizedMessage());
		}
		catch (CutterException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getLocalizedMessage());
		}
		catch (InterruptedException e)
		{
			// Restore interrupted flag
			Thread.currentThread().interrupt();
		}
		finally
		{
			if (driverOpen.get())
			{
				try
				{
					driver.close();
				}
				catch (InterruptedException e)
				{
					// Restore interrupted flag
					Thread.currentThread().interrupt();

					ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
				}
				catch (Exception e)
				{
					ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
				}
			}
		}

		return true;
	}

	/**
	 * Groups visible paths by layer setting, loads the settings, opens the driver and cuts one
	 * path at a time, advancing progress after each.
	 */
	private boolean cutPaths() throws CutterSettingException, CutterException, InterruptedException, IOException
	{
		if (driver == null || cutFile == null)
		{
			return false;
		}

		CutFile visibleCutFile = CutFileUtils.getVisible(cutFile);

		Map<ICutterSetting, Collection<CutPath>> settingPathsMap = new HashMap<ICutterSetting, Collection<CutPath>>();

		// A driver with per-layer settings gets one group per layer keyed by that layer's named
		// setting; otherwise all visible paths form one group under layerSetting.
		if (driver.driverSupports(ICutterDriver.SupportedFeature.MULTILAYERSETTINGS))
		{
			for (CutLayer cutLayer : visibleCutFile.getLayers())
			{
				settingPathsMap.put(cutter.getCutLayerSetting(cutLayer.getCutLayerSettingName()), cutLayer.getVisiblePaths());
			}
		}
		else
		{
			Collection<CutPath> visiblePaths = new LinkedList<CutPath>();

			for (CutLayer cutLayer : visibleCutFile.getLayers())
			{
				visiblePaths.addAll(cutLayer.getVisiblePaths());
			}

			settingPathsMap.put(layerSetting, visiblePaths);
		}

		// If a job setting was not explicitly provided then attempt to
		// get one from the cutter
		if (jobSetting == null && cutter.getCutJobSettings().size() > 0)
		{
			jobSetting = cutter.getCutJobSettings().iterator().next();
		}

		// Sort cut paths if specified in config file
		if (OnyxApp.getProperty(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D("")).equals(AboutTab.A_B_C_D("")))
		{
			Map<ICutterSetting, Collection<CutPath>> newSettingPathsMap = new HashMap<ICutterSetting, Collection<CutPath>>();

			for (Map.Entry<ICutterSetting, Collection<CutPath>> entry : settingPathsMap.entrySet())
			{
				newSettingPathsMap.put(entry.getKey(), CutPathSorter.sortPaths(CutPathSorter.SortType.TOP_TO_BOTTOM, entry.getValue()));
			}

			settingPathsMap.clear();
			settingPathsMap.putAll(newSettingPathsMap);
		}

		// Total is the count of paths in all groups; groups of 3 and 5 give 8, so each cut adds
		// 1/8 to progress.
		this.totalWorkCount = 0;
		for (Map.Entry<ICutterSetting, Collection<CutPath>> entry : settingPathsMap.entrySet())
		{
			this.totalWorkCount += entry.getValue().size();
		}
		this.currentWorkCount = 0;

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		// Cutter, job and layer settings are loaded before open.
		driver.loadCutterSettings(cutterSetting);
		driver.loadJobSettings(jobSetting);
		driver.loadLayerSettings(layerSetting);

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		driver.open(visibleCutFile);

		driverOpen.set(true);

		if (driver.driverSupports(ICutterDriver.SupportedFeature.MULTILAYERSETTINGS))
		{
			for (Map.Entry<ICutterSetting, Collection<CutPath>> layer : settingPathsMap.entrySet())
			{
				if (Thread.currentThread().isInterrupted() || cancelled.get())
				{
					return false;
				}

				// Each group's setting is loaded before its paths are cut.
				driver.loadLayerSettings(layer.getKey());

				if (Thread.currentThread().isInterrupted() || cancelled.get())
				{
					return false;
				}

				for (CutPath path : layer.getValue())
				{
					if (Thread.currentThread().isInterrupted() || cancelled.get())
					{
						return false;
					}

					driver.cut(path);

					this.currentWorkCount++;
					this.listener.cutStatusUpdated((float) this.currentWorkCount / (float) this.totalWorkCount);
				}

			}
		}
		else
		{
			if (Thread.currentThread().isInterrupted() || cancelled.get())
			{
				return false;
			}

			for (Map.Entry<ICutterSetting, Collection<CutPath>> layer : settingPathsMap.entrySet())
			{
				for (CutPath path : layer.getValue())
				{
					if (Thread.currentThread().isInterrupted() || cancelled.get())
					{
						return false;
					}

					driver.cut(path);

					this.currentWorkCount++;
					this.listener.cutStatusUpdated((float) this.currentWorkCount / (float) this.totalWorkCount);
				}
			}
		}

		return true;
	}

	/**
	 * Cuts visible layers one driver call at a time, with progress counted in layers but not sent
	 * to the listener.
	 */
	private boolean cutLayers() throws CutterSettingException, CutterException, InterruptedException, IOException
	{
		if (driver == null || cutFile == null)
		{
			return false;
		}

		CutFile visibleCutFile = CutFileUtils.getVisible(cutFile);

		List<CutLayer> visibleLayers = new LinkedList<CutLayer>();

		for (CutLayer cutLayer : visibleCutFile.getLayers())
		{
			ICutterSetting setting = layerSetting;

			if (setting == null)
			{
				setting = cutter.getCutLayerSetting(cutLayer.getCutLayerSettingName());

				if (setting == null)
				{
					setting = layerSetting;
				}
			}

			visibleLayers.add(cutLayer);
		}

		// If a job setting was not explicitly provided then attempt to
		// get one from the cutter
		if (jobSetting == null && cutter.getCutJobSettings().size() > 0)
		{
			jobSetting = cutter.getCutJobSettings().iterator().next();
		}

		// One unit of work per visible layer.
		this.totalWorkCount = visibleLayers.size();
		this.currentWorkCount = 0;

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		driver.loadLayerSettings(layerSetting);

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		driver.open(visibleCutFile);

		driverOpen.set(true);

		for (CutLayer cutLayer : visibleLayers)
		{
			if (Thread.currentThread().isInterrupted() || cancelled.get())
			{
				return false;
			}

			// With per-layer settings, each layer's named setting is loaded just before that layer
			// is cut.
			if (driver.driverSupports(ICutterDriver.SupportedFeature.MULTILAYERSETTINGS))
			{
				ICutterSetting layerSetting = cutter.getCutLayerSetting(cutLayer.getCutLayerSettingName());
				driver.loadLayerSettings(layerSetting);
			}

			if (Thread.currentThread().isInterrupted() || cancelled.get())
			{
				return false;
			}

			driver.cut(cutLayer);

			this.currentWorkCount++;
		}

		return true;
	}

	/**
	 * Sends the whole visible file to the driver in one cut call, counted as a single unit of
	 * work.
	 */
	private boolean cutFile() throws CutterSettingException, CutterException, InterruptedException, IOException
	{
		if (driver == null || cutFile == null)
		{
			return false;
		}

		CutFile visibleCutFile = CutFileUtils.getVisible(cutFile);

		if (layerSetting == null)
		{
			for (CutLayer cutLayer : visibleCutFile.getLayers())
			{
				ICutterSetting setting = cutter.getCutLayerSetting(cutLayer.getCutLayerSettingName());
			}
		}

		// If a job setting was not explicitly provided then attempt to
		// get one from the cutter
		if (jobSetting == null && cutter.getCutJobSettings().size() > 0)
		{
			jobSetting = cutter.getCutJobSettings().iterator().next();
		}

		this.totalWorkCount = 1;
		this.currentWorkCount = 0;

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		// Only settings that are present are loaded, so a missing setting leaves the driver's
		// current one in place.
		if (cutterSetting != null)
		{
			driver.loadCutterSettings(cutterSetting);
		}
		if (jobSetting != null)
		{
			driver.loadJobSettings(jobSetting);
		}
		if (layerSetting != null)
		{
			driver.loadLayerSettings(layerSetting);
		}

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		driver.open(visibleCutFile);

		driverOpen.set(true);

		if (Thread.currentThread().isInterrupted() || cancelled.get())
		{
			return false;
		}

		// The cut gets the visible file, the same one passed to open.
		driver.cut(visibleCutFile);

		this.currentWorkCount++;

		return true;
	}

	/**
	 * Looks up a localized string keyed by this class.
	 */
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
}
