/*
 * Keeps the job's sources in arrival order and records which pages each source reported, which
 * images each page reported and which tiles are imposed on each image, plus one z-order list of
 * all tiles. addSources walks source, then pages, then images to record them. updateSourcePages
 * and updateSourcePageImages diff the recorded collections against what the objects now report and
 * tear down what vanished; removeSource tears down a whole chain, and each removed image drops its
 * tiles from the z-order list and cleans them up. setTiles replaces an image's tiles and tries to
 * keep their z positions, while selection, placement and deletion requests go to the PageManager.
 */
package onyx.preflight.job;

import java.awt.EventQueue;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.core.page.IPageTile;
import onyx.core.placement.PlacementLocation;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.preflight.PreflightApp$1;

public class JobList implements IVisualProxyProvider {

   /**
    * Key that createProxy compares against; only this property yields a proxy.
    */
   public static final UIProperty UI_JOBLIST = new UIProperty(PreflightApp$1.A_B_C_D("KOAPNWSY^A"));
	
   /**
    * Receives every selection, placement and deletion request this class forwards; it is not
    * consulted for the maps below.
    */
   private PageManager pageManager;
	/**
	 * Set only by createProxy; until then it is null and every UI notification below is skipped.
	 */
	private transient JobListUI jobListUI;
	private transient VisualProxyManager proxyManager;
	
	/**
	 * The empty JobListChangeLock instance serves only as the monitor for the synchronized blocks
	 * below.
	 */
	private final JobListChangeLock changeLock = new JobListChangeLock();

   /**
    * Sources in the order addSources received them; getSources hands out copies.
    */
   @GuardedBy("changeLock") private LinkedList<ISource> sourceList;
   /**
    * Page collection each source reported when last recorded, used to find pages that have since
    * disappeared.
    */
   @GuardedBy("changeLock") private LinkedHashMap<ISource, Collection<ISourcePage>> sourcePageMap;
	/**
	 * Image collection each page reported when last recorded, compared with the page's current
	 * images on update and merged with them on removal.
	 */
	private LinkedHashMap<ISourcePage, Collection<ISourcePageImage>> sourcePageImageMap;
	/**
	 * Tiles imposed on each image, written by setTiles; every tile query reads from here.
	 */
	@GuardedBy("changeLock") private LinkedHashMap<ISourcePageImage, Collection<ISourceTile>> sourceTileMap;
	/**
	 * Stacking order of all tiles: index 0 is the back, the last element the front.
	 */
	private LinkedList<ISourceTile> zOrderList;
	
	public JobList(PageManager pageManager) {
		this.pageManager = pageManager;
		proxyManager = new VisualProxyManager();

		sourceList = new LinkedList<ISource>();
      sourcePageMap = new LinkedHashMap<ISource, Collection<ISourcePage>>();
		sourcePageImageMap = new LinkedHashMap<ISourcePage, Collection<ISourcePageImage>>();
		sourceTileMap = new LinkedHashMap<ISourcePageImage, Collection<ISourceTile>>();
		zOrderList = new LinkedList<ISourceTile>();
	}
	
   /**
    * Builds a JobListUI proxy for UI_JOBLIST and returns null for any other property; the manager
    * is recreated here if it is null.
    */
   public JComponent createProxy(UIProperty prop, UIType type) {
      if (proxyManager == null) {
         proxyManager = new VisualProxyManager();
      }
      if (prop.equals(UI_JOBLIST) ) {
         // Each matching call builds a new JobListUI and makes it the one that later notifications
         // reach.
         return proxyManager.addProxy(jobListUI = new JobListUI(this));
      }
      return null;
   }
	
	/**
	 * Does nothing for a null or empty collection; otherwise records each source with its pages
	 * and images under the lock, then tells the UI.
	 */
	public void addSources(final Collection<ISource> sources) {
		if (sources == null || sources.size() == 0) {
			return;
		}
		synchronized (changeLock) {
			
			Iterator<ISource> iter = sources.iterator();
			while (iter.hasNext()) {
            ISource source = iter.next();
				// No duplicate check is made, so adding a source twice lists it twice.
				sourceList.add(source);

            Collection sourcePageList = source.getSourcePageList();
            // Records the page list so updateSourcePages can later tell which pages have gone.
            sourcePageMap.put(source, source.getSourcePageList());
            Iterator iterator = sourcePageList.iterator();
            while (true) {
               if (!iterator.hasNext()) break;
               ISourcePage page = (ISourcePage) iterator.next();
               addSourcePage(page);
            }

			}

         // The UI is updated on the Swing event thread; the runnable reads jobListUI and the
         // caller's sources collection when it runs, not now.
         if (jobListUI != null) {
            EventQueue.invokeLater(new Runnable() {
               public void run() {
                  jobListUI.addSources(sources);
                  jobListUI.selectSources();
               }
            });
         }
		}
	}
	
	public void moveSourceToFront(ISourceTile sourceTile) {
		// Front is the end of zOrderList, the highest z index.
		zOrderList.remove(sourceTile);
		zOrderList.add(sourceTile);
	}
	
	public void moveSourceToBack(ISourceTile sourceTile) {
		// Back is index 0, the lowest z index.
		zOrderList.remove(sourceTile);
		zOrderList.add(0, sourceTile);
	}
	
	public void moveSourceForward(ISourceTile sourceTile) {
		// Index is taken before removal, so for [a, b, c] moving a gives 1, the list shrinks to
		// [b, c], and a lands at 1: [b, a, c]; for c, 3 is clamped to size 2 and the list is
		// unchanged.
		int index = zOrderList.indexOf(sourceTile);
		index += 1;
		zOrderList.remove(sourceTile);
		zOrderList.add(Math.min(index, zOrderList.size()), sourceTile);
	}
	
	public void moveSourceBackward(ISourceTile sourceTile) {
		// For [a, b, c] moving c gives 1 and [a, c, b]; an absent tile gives -2, clamped to 0, so
		// it is inserted at the back.
		int index = zOrderList.indexOf(sourceTile);
		index -= 1;
		zOrderList.remove(sourceTile);
		zOrderList.add(Math.max(index, 0), sourceTile);
	}
	
	public int getSourceZOrder(ISourceTile sourceTile) {
		// Returns -1 for a tile not in the order list.
		return zOrderList.indexOf(sourceTile);
	}

   /**
    * Rebuilds all of the page images based on the given
    * source.
    */
   public void updateSourcePages(ISource source) {
      // Diffs the recorded page list against the source's current one under the lock.
      synchronized (changeLock) {
         Collection col = (Collection) sourcePageMap.get(source);
         Collection sourcePageList = source.getSourcePageList();
         if (col != null) {
            Iterator iterator = col.iterator();
            while (true) {
               if (!iterator.hasNext()) break;

               ISourcePage page = (ISourcePage) iterator.next();
               // Pages no longer reported are torn down; remaining ones get their images diffed.
               // Pages present only in the current list are recorded by the put below without
               // being walked here.
               if (!sourcePageList.contains(page)) {
                  removeSourcePage(page);
               } else {
                  updateSourcePageImages(page);
               }
            }
         }
         // Records the current list so the next update diffs against it.
         sourcePageMap.put(source, source.getSourcePageList());
      }
   }

   public void sourcePageChanged(ISourcePage sp) {
      // Passes the change to the UI on the calling thread, with no lock taken.
      if (jobListUI != null) {
         jobListUI.sourcePageChanged(sp);
      }
   }

   public void updateSourcePageImages(ISourcePage page) {
      // Images that vanished from the page lose their tiles, which are taken out of the z-order
      // and cleaned up; then the current images are recorded for the next diff. The per-image add
      // step does no work, so new images gain no tiles here, and setTiles supplies them.
      Collection col = sourcePageImageMap.get(page);
      Collection sourcePageImages = page.getSourcePageImages();
      if (col != null) {
         Iterator iterator = col.iterator();
         while (true) {
            if (!iterator.hasNext()) break;

            ISourcePageImage spi = (ISourcePageImage) iterator.next();
            if (!sourcePageImages.contains(spi)) {
               removeSourcePageImage(spi);
            }
         }
      }

      Iterator iterator = sourcePageImages.iterator();
      while (true) {
         if (!iterator.hasNext()) break;

         ISourcePageImage pi = (ISourcePageImage)iterator.next();
          addSourcePageImage(pi);
      }
      sourcePageImageMap.put(page, sourcePageImages);
   }

   /**
    * Updates the selected sources in the job list UI.
    */
   public void updateSelection() {
      // Runs on the calling thread; nothing happens until a UI exists.
      if (jobListUI != null) {
         jobListUI.selectSources();
      }
   }

   /**
    * Removes the given source and all the pages associated
    * with it.
    */
   public void removeSource(ISource source) {
      synchronized (changeLock) {
         // Union of recorded and current pages, so pages dropped since the last update are cleaned
         // up too; a page in both lists is visited twice, and the second visit finds no recorded
         // images but calls cleanup on the page again.
         LinkedList<ISourcePage> pages = new LinkedList<ISourcePage>();
         Collection pageCol = sourcePageMap.get(source);
         if (pageCol != null) {
            pages.addAll(pageCol);
         }
         pages.addAll(source.getSourcePageList());

         Iterator iter = pages.iterator();
         while (iter.hasNext()) {
             removeSourcePage((ISourcePage) iter.next());
         }

         sourceList.remove(source);
         sourcePageMap.remove(source);
      }
      // The UI is told directly on the calling thread after the lock is released, unlike
      // addSources, which posts to the event thread.
      LinkedList<ISource> sources = new LinkedList<ISource>();
      sources.add(source);
      if (jobListUI != null) {
         jobListUI.removeSources(sources);
      }
		
	}
	
	private void addSourcePage(ISourcePage page) {
      // Records the page's images; addSourcePageImage does no work, so no tiles are created here.
      Collection sourcePageImages = page.getSourcePageImages();
      Iterator iterator = sourcePageImages.iterator();
      while (true) {
         if (!iterator.hasNext()) break;

         ISourcePageImage spi = (ISourcePageImage)iterator.next();
         addSourcePageImage(spi);

      }
		sourcePageImageMap.put(page, sourcePageImages);
	}
	
   private void addSourcePageImage(ISourcePageImage pageImage) {
      // no per-image work is done here
   }
	
	private void removeSourcePage(ISourcePage page) {
		// Union of recorded and current images, so tiles of images the page no longer reports are
		// removed as well.
		LinkedList<ISourcePageImage> images = new LinkedList<ISourcePageImage>();
		Collection col = sourcePageImageMap.get(page);
      if (col != null) {
		   images.addAll(col);
      }
		images.addAll(page.getSourcePageImages());
      Iterator iterator = images.iterator();
      while (true) {
         if (!iterator.hasNext()) break;

         ISourcePageImage spi = (ISourcePageImage)iterator.next();
         removeSourcePageImage(spi);
      }
      // The page is cleaned up only after every tile of its images has been cleaned up.
      page.cleanup();

		sourcePageImageMap.remove(page);
	}
	
	private void removeSourcePageImage(ISourcePageImage pageImage) {
		// The entry is removed before its tiles are walked, so a second call for the same image
		// finds nothing and cleans up no tile twice.
		Collection col = sourceTileMap.remove(pageImage);
		if (col != null) {
         Iterator iterator = col.iterator();
         while (true) {
            if (!iterator.hasNext()) break;

            ISourceTile st = (ISourceTile)iterator.next();

            zOrderList.remove(st);
            st.cleanup();
         }
		}
	}
	
	public int getTileCount() {
		// Sums the tile collections of all images; an image mapped to an empty list adds 0.
		int count = 0;
		synchronized (changeLock) {
			Collection values = sourceTileMap.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				Collection tiles = (Collection) iter.next();
				count += tiles.size();
			}
		}
		return count;
	}

   /**
    * Returns a copy of the source list.
    */
   public Collection<ISource> getSources() {

      synchronized (changeLock) {
         // The copy is taken inside the lock so callers can iterate it without holding the lock.
         return new LinkedList<ISource>(sourceList);
      }
	}
	
	public Collection<ISourceTile> getSourceTiles(ISource source) {
		// Walks the source's current pages and images, not the recorded maps, so tiles of pages
		// the source no longer reports are left out even if still mapped.
		LinkedList<ISourceTile> tiles = new LinkedList<ISourceTile>();
		synchronized (changeLock) {
			Iterator iter = source.getSourcePageList().iterator();
			while (iter.hasNext()) {
				Collection sourceImages = ((ISourcePage)iter.next()).getSourcePageImages();
				Iterator iterator = sourceImages.iterator();
				while (true) {
               if (!iterator.hasNext()) break;
					Collection col = (Collection) sourceTileMap.get((ISourcePageImage)iterator.next());
					if (col != null) {
						tiles.addAll(col);
					}
				}
			}
		}
		return tiles;
	}
	
   public Collection<ISourceTile> getSourceTiles(ISourcePage page) {
      // Same lookup as the source variant, limited to the images this page reports now.
      LinkedList<ISourceTile> tiles = new LinkedList<ISourceTile>();
      synchronized (changeLock) {
         Collection sourceImages = page.getSourcePageImages();
         Iterator iterator = sourceImages.iterator();
         while (true) {
            if (!iterator.hasNext()) break;

            Collection col = (Collection) sourceTileMap.get((ISourcePageImage)iterator.next());
            if (col != null) {
               tiles.addAll(col);
            }
         }
      }
      return tiles;
   }
	
	public Collection<ISourceTile> getSourceTiles(ISourcePageImage sourcePageImage) {
		// Returns a fresh list in both branches, so callers may change it freely.
		synchronized (changeLock) {
			Collection tiles = sourceTileMap.get(sourcePageImage);
			if (tiles != null) {
				return new LinkedList<ISourceTile>(tiles);
			}
			return new LinkedList<ISourceTile>();
		}
	}
	
	public Collection<ISourceTile> getAllSourceTiles() {
      // Flattens every image's tiles into one new list in map order, not z-order.
      LinkedList<ISourceTile> tiles = new LinkedList<ISourceTile>();
		synchronized (changeLock) {
			Collection values = sourceTileMap.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				Collection col = (Collection) iter.next();
				tiles.addAll(col);
			}
		}
		return tiles;
	}
	
	public Collection<ISourceTile> getAllSourceTiles(int pageNumber) {
      // Keeps only tiles whose placement page equals pageNumber.
      LinkedList<ISourceTile> tiles = new LinkedList<ISourceTile>();
		synchronized (changeLock) {
			Collection values = sourceTileMap.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				Collection col = (Collection) iter.next();
				Iterator iterator = col.iterator();
				while (true) {
               if (!iterator.hasNext()) break;

               ISourceTile st = (ISourceTile)iterator.next();
					if (st.getPlacement().getPage() == pageNumber) {
						tiles.add(st);
					}
				}
			}
		}
		return tiles;
	}
	
	
	/**
	 * Sets the tiles onto this source page image.
	 */
	public void setTiles(ISourcePageImage sourceImage, 
						ArrayList<ISourceTile> imposedTiles) {
      ArrayList<IPageTile> selectedTiles = new ArrayList<IPageTile>();
		// Replaces the image's tiles under the lock. Old tiles are taken out of the z-order; if
		// the new tiles match the old ones one for one by (index, copy), each new tile is put back
		// at its old tile's z index, otherwise they all go to the front.
		synchronized (changeLock) {
			Collection col = sourceTileMap.get(sourceImage);
			ArrayList<ISourceTile> existingTiles = null;
			if (col != null) {
				existingTiles = new ArrayList<ISourceTile>(sourceTileMap.get(sourceImage));
			}
			// fill the z-order map
         HashMap<Integer, PointCopy> zOrderMap = new HashMap<Integer, PointCopy>();
         HashMap<PointCopy, Integer> reverseMap = new HashMap<PointCopy, Integer>();
			if (existingTiles != null && existingTiles.size() > 0) {
				Iterator iter = existingTiles.iterator();
				while (iter.hasNext()) {
               ISourceTile sourceTile = (ISourceTile) iter.next();
					// Each old tile's current z index is keyed to its (index, copy) pair; a tile
					// absent from the order list is stored under -1.
					zOrderMap.put(zOrderList.indexOf(sourceTile), new PointCopy(sourceTile.getIndex(), sourceTile.getCopy()));
					reverseMap.put(
							new PointCopy(sourceTile.getIndex(), sourceTile.getCopy()),
							zOrderList.indexOf(sourceTile));
					
				}
				// Removing the old tiles closes up the gaps, so the recorded indices refer to
				// positions before removal.
				zOrderList.removeAll(existingTiles);
			}
			sourceTileMap.put(sourceImage, new LinkedList<ISourceTile>(imposedTiles));
			
			// if all the items in collection match up,
			// attempt to insert the tiles back in to the same
			// place in the z-list as before.
			boolean reOrderAttempt = true;
			// Restoring is tried only when both lists have the same size, every old (index, copy)
			// pair appears among the new tiles, and no old tile lacked a z position.
			if (existingTiles != null && imposedTiles != null &&
				existingTiles.size() == imposedTiles.size()) {
				LinkedList<PointCopy> reArrangedList = new LinkedList<PointCopy>();
				Iterator iter = existingTiles.iterator();
				while (iter.hasNext()) {
					ISourceTile tile = (ISourceTile) iter.next();
					reArrangedList.add(new PointCopy(tile.getIndex(), tile.getCopy()));
				}
				LinkedList<PointCopy> originalList = new LinkedList<PointCopy>();
				iter = imposedTiles.iterator();
				while (iter.hasNext()) {
					ISourceTile tile = (ISourceTile) iter.next();
					originalList.add(new PointCopy(tile.getIndex(), tile.getCopy()));
				}
				// The check uses both the index and the copy number, and every old tile must
				// have had a place in the z-order list.
				for (int i = 0; i < existingTiles.size() && reOrderAttempt; i++) {
					if (!originalList.contains(reArrangedList.get(i)) || zOrderMap.containsKey(-1)) {
						reOrderAttempt = false;
					}
				}			
			} else {
				reOrderAttempt = false;
			}
			
			// Indices go back in ascending order so each insert lands at its old spot: with [x,
			// t1, y, t2], t1 at 1 and t2 at 3, removal leaves [x, y], inserting at 1 gives [x, n1,
			// y] and at 3 gives [x, n1, y, n2].
			if (reOrderAttempt) {
            ArrayList<Integer> zsort = new ArrayList<Integer>(zOrderMap.keySet());
				Collections.sort(zsort);
            HashMap<PointCopy, ISourceTile> indexTileMap = new HashMap<PointCopy, ISourceTile>();
            Iterator iter = imposedTiles.iterator();
				while (iter.hasNext()) {
               ISourceTile sourceTile = (ISourceTile) iter.next();
					indexTileMap.put(new PointCopy(sourceTile.getIndex(), sourceTile.getCopy()), sourceTile);
				}
				iter = zsort.iterator();
				while (iter.hasNext()) {
               Integer index = (Integer) iter.next();
					zOrderList.add(index, indexTileMap.get(zOrderMap.get(index)));
				}
			} else {
				// The new tiles are appended in the given order, which puts them in front of every
				// other tile.
				Iterator iter = imposedTiles.iterator();
				while (iter.hasNext()) {
					zOrderList.add((ISourceTile) iter.next());
				}
			}
			

			sourceTileMap.put(sourceImage, new LinkedList<ISourceTile>(imposedTiles));
			
			// Only tiles that are IPageTile instances are collected for selection.
			for (int i = 0; i < imposedTiles.size(); i++) {
				if (imposedTiles.get(i) instanceof IPageTile) {
					selectedTiles.add((IPageTile) imposedTiles.get(i));
				}
			}
			
		}
		// Selection goes to the PageManager after the lock is released.
		selectTiles(selectedTiles);
	}
	
	/**
	 * Key pairing a tile's index point with its copy number; equal pairs match across old and new
	 * tile objects, which is how setTiles recognises a replacement tile.
	 */
	private class PointCopy {
	
		public Point point;
		public int copy;
	
		public PointCopy(Point point, int copy) {
			this.point = point;
			this.copy = copy;
		}
		
		public boolean equals(Object other) {
			// An object of another class falls back to identity comparison.
			if (!other.getClass().equals(getClass())) {
				return super.equals(other);
			}
			PointCopy otherPointCopy = (PointCopy) other;
			return ((otherPointCopy.point.equals(point)) && otherPointCopy.copy == copy);
		}
	
		public int hashCode() {
			// Combines the same two fields that equals compares, so equal keys hash alike; a null
			// point contributes 0.
			return ((point != null ? point.hashCode() : 0) * 31) + copy;
		}
	}

   public Collection<IPageTile> getTiles(ISourcePage page) {
      // Collects the tiles of the page's current images into a new list under the lock.
      LinkedList<IPageTile> tiles = new LinkedList<IPageTile>();
      synchronized (changeLock) {
         Collection sourceImages = page.getSourcePageImages();
         Iterator iterator = sourceImages.iterator();
         while (iterator.hasNext()) {
            Collection col = (Collection) sourceTileMap.get((ISourcePageImage) iterator.next());
            if (col != null) {
               tiles.addAll(col);
            }
         }
      }
      return tiles;
   }

   public Collection<IPageTile> getTiles(ISource source) {
      LinkedList<IPageTile> tiles = new LinkedList<IPageTile>();
      // Reuses getSourceTiles(ISource), so it also reads the source's current pages.
      tiles.addAll(getSourceTiles(source));
      return tiles;
   }

	public int getMaxPage() {
		// Scans a snapshot from getAllSourceTiles; with no tiles, or only pages of 0 or less, the
		// result is 0.
		int max = 0;
      Iterator iterator = getAllSourceTiles().iterator();
      while (iterator.hasNext()) {
         ISourceTile st = (ISourceTile) iterator.next();
         int page = st.getPlacement().getPage();
         max = Math.max(max, page);
      }
		return max;
	}
	
	public void setTilePlacement(IPageTile tile, PlacementLocation location, boolean b) {
		pageManager.setTilePlacement(tile, location, b);
	}
	
	public Collection<ISource> getActiveSources() {
		return pageManager.getActiveSources();
	}
	
	public void deselectAllTiles() {
		pageManager.deselectAllTiles();
	}
	
	public void selectTiles(Collection<IPageTile> tiles) {
		pageManager.selectTiles(tiles);
	}
	
	public void toggleTileSelections(Collection<IPageTile> tiles) {
		pageManager.toggleTileSelections(tiles);
	}
	
	public boolean isAutoPlacementStrategy() {
		return pageManager.isAutoArrange();
	}

   public void removeSources(Collection<ISource> sources) {
      // Deletion is left to the PageManager; this method does not touch this class's maps itself.
      pageManager.deleteSources(sources);
   }

   /**
    * Type whose only instance is the changeLock monitor.
    */
   private class JobListChangeLock {

   }
}
