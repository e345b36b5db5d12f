/*
 * Shows a dialog in which the user drags a slider to expand or shrink a source page's cut path,
 * previewing each result before it is stored. The constructor takes the cut file and image size
 * from the page's print image, or failing that its preview image, swapping the size's axes when
 * its orientation disagrees with the cut path's bounding box. Each released slider value becomes a
 * work message run by a new Worker; only the newest message does any work, and expansions across
 * all instances run one at a time under a lock on the class. Accept stores the last applied amount
 * on the page, while cancel stops the latest worker and restores the amount read at construction.
 */
package onyx.core.source.cutting;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutShape;
import onyx.core.source.ISourcePage;
import onyx.core.source.SourceRenderHint;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IStatusListener;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

@LanguageResourceKey("core/sourcetool/cutting")
public class CutPathExpander
	{
	/**
	 * Slider bounds are symmetric, from -300 to 300, with a label at each end and at 0.
	 */
	private static final int MAX_EXPAND_CONTRACT = 300;
	private ISourcePage sourcePage;
	private CutFile cutFile;
	private LinkedList<IStatusListener> listeners;
	private int expandAmount;
	/**
	 * Amount read from the page at construction; cancelWorker restores expandAmount to it.
	 */
	private final int originalAmount;
	private ExpandDialog expandDialog = null;
	/**
	 * Holds only the most recently created worker, so cancelWorker can stop only that one.
	 */
	private Worker worker;
	/**
	 * Assigned only in cancelWorker and never cleared, so after a cancel every later message of
	 * this instance returns without working.
	 */
	private boolean	cancelled;
	private ImageDimension size;
	private static boolean currentlyExpanding = false;
	/**
	 * The most recent slider request; older requests that have not started yet are skipped.
	 */
	private volatile ExpandWorkerMessage latestMessage = null;
	
	public CutPathExpander(ISourcePage sourcePage)
		{
		this.sourcePage = sourcePage;
		expandAmount = sourcePage.getCutFileExpandAmount();
		originalAmount = expandAmount;
		this.listeners = new LinkedList<IStatusListener>();
		
		ISourceImage si = null;
		// The print image takes precedence over the preview; with neither, cutFile and size stay
		// null.
		if (sourcePage.hasPrintImage())
			si = sourcePage.getUnRenderedSourceImage(SourceRenderHint.PRINT);
		else if (sourcePage.hasPreviewImage())
			si = sourcePage.getUnRenderedSourceImage(SourceRenderHint.PREVIEW);
				
		if (si != null)
			{
			cutFile = si.getCutFile();
			size = si.getSize();
			
			// Use the bounding box of the cutfile to determine orientation
			Rectangle box = cutFile.calculateBoundingBox(false);
			
			// Example: a 300x100 bounding box with a 1000x2000 pixel image gives a 2000x1000 size,
			// with the resolution's X and Y swapped to match.
			if 		(	(box.width>box.height) &&		// Bounding box is landscape
					size.getWidthPixels()<size.getHeightPixels()	)			// ..image is portrait
				{
				size = new ImageDimension( new Resolution(size.getResolution().getResY(),size.getResolution().getResX()),
											new Dimension(size.getHeightPixels(),size.getWidthPixels()) );
				}
			else if
				(	(box.width<box.height) &&		// Bounding box is portrait
					size.getWidthPixels()>size.getHeightPixels()	)			// ..image is landscape
			{
			size = new ImageDimension( new Resolution(size.getResolution().getResY(),size.getResolution().getResX()),
										new Dimension(size.getHeightPixels(),size.getWidthPixels()) );
			}
			}	
		}
	
	public void expandCutFileWithUI()
		{
	    expandDialog = new ExpandDialog();
	    expandDialog.setVisible(true);
		}
	
	public CutFile getCutFile()
		{
		return cutFile;
		}
	
	public void addStatusListener(IStatusListener listener)
		{
		if (listener != null)
			listeners.add(listener);
		}
	
	/**
	 * Each listener added so far is attached to a newly created worker; listeners added later
	 * reach only later workers.
	 */
	private void registerListeners(Worker worker)
		{
		for (IStatusListener l : listeners)
			worker.addStatusListener(l);
		}

	private void cancelWorker()
		{
		if (worker != null)
			worker.cancel();
		cancelled = true;
		// A following acceptCutFile therefore stores the page's original amount.
		expandAmount = originalAmount;
		}	
	
	private String getString(String s)
		{
		return ResourceProvider.Factory.getInstance().getString(CutPathExpander.class, s);
		}
	
	private class ExpandWorkerMessage implements IWorkMessage
		{
		private int amount;
		
		public ExpandWorkerMessage ( int amount )
			{
			this.amount = amount;
			}
		
		/**
		 * Expands the cut file by the requested amount and redraws the preview,
		 * unless cancelled or a newer request has been made.
		 */
		public void performWork(Worker worker)
			{
			// Expansions run one at a time; a slider value that arrives mid-expansion waits, and
			// requests superseded by a newer one are skipped.
			synchronized (CutPathExpander.class)
				{
				// Example: if values 40 and then 60 are released before the first message starts,
				// the 40 message finds the 60 one in latestMessage and returns.
				if (cancelled || this != latestMessage)
					return;
				currentlyExpanding = true;
				try
					{
					expandAmount = amount;
					// The outer cutFile field is never reassigned, so each request expands the
					// same source by its own absolute amount.
					CutFile cf = CutFileUtils.expandCutFile(cutFile, expandAmount);
					// reload rescales the preview for a 500x500 area and converts the expanded
					// shapes into paths.
					expandDialog.panel.cfp.reload(cf);
					}
				finally
					{
					// Cleared in finally so a failing expansion does not leave the flag set.
					currentlyExpanding = false;
					}
				expandDialog.panel.cfp.repaint();
				}
			}
		
		}

	
	private class ExpandDialog extends BasicDialog
		{
		public	ExpandPanel	panel = new ExpandPanel();
		
		public ExpandDialog()
			{
			super(OnyxApp.getOwningFrame(),false);
			
			this.setView(panel);
			this.setTitle(getString(AboutTab.A_B_C_D("fzsckbZdb{{hnuR|rtNh~b{s")));
			this.setAcceptVisible(true);
			this.setAcceptText(getString(AboutTab.A_B_C_D("bcbgur")));
			this.setCancelVisible(true);
			this.setCancelText(getString(AboutTab.A_B_C_D("damabj")));
			this.setPosition(WindowPosition.CENTERWINDOW);
			this.setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));
			this.setListener( new DialogListener()
				{
				public void cancel()
					{
					CutPathExpander.this.cancelWorker();
					}
				public void accept()
					{					
					acceptCutFile();
					}
				public void help()
					{
					}
				});
			}
		
		/**
		 * If no worker has run, expandAmount still holds the page's own value, so accepting leaves
		 * it unchanged.
		 */
		public void acceptCutFile()
			{
			// Stores the last amount applied by a worker.
			sourcePage.setCutFileExpandAmount(expandAmount);
			}
		
		
		
		private class ExpandPanel extends JPanel implements ChangeListener
			{
			public CutFilePanel cfp;
			private JSlider amountSlider;
			
			public ExpandPanel()
				{
				// Gui assembly ...
				this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
				this.setAlignmentX(0.5F);
				this.setBackground(Customizer.getInstance().getColor(AboutTab.A_B_C_D("eeriqkwYlgge\u007f")));
				this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				this.setOpaque(false);
				
		
				Dimension d;
				// Preview fits a 500-pixel box with the image's aspect ratio: ratio 2 gives
				// 500x250, ratio 0.5 gives 250x500.
				double ratio = (double)size.getWidthmm() / size.getHeightmm();
				
				if (ratio >= 1)
					d = new Dimension(500,(int)(500/ratio));
				else
					d = new Dimension((int)(500*ratio),(int)500);
				
				cfp = new CutFilePanel(cutFile);
				// Fixes the preview's size and derives the drawing scale from it.
				cfp.setSize(d);
				
				
				
				// Only a positive stored amount is applied to the first preview; zero or a
				// negative amount shows the cut file as loaded.
				if (expandAmount > 0)
					cfp.setCutFile(CutFileUtils.expandCutFile(cutFile, expandAmount));
	
				Hashtable<Integer,JLabel> labels = new Hashtable<Integer,JLabel>();
				
				labels.put( new Integer( -MAX_EXPAND_CONTRACT ), new JLabel ( getString ( AboutTab.A_B_C_D("domxweftXefzj") ) ) );
				labels.put( new Integer( 0 ), new JLabel ( getString ( AboutTab.A_B_C_D("oomg") ) ) );
				labels.put( new Integer( MAX_EXPAND_CONTRACT ), new JLabel ( getString ( AboutTab.A_B_C_D("fzsckbZkh|p") ) ) );
				
				// use expandAmount as initial value of slider
				amountSlider = new JSlider(-MAX_EXPAND_CONTRACT,MAX_EXPAND_CONTRACT,expandAmount);
				amountSlider.setLabelTable(labels);
				amountSlider.setMajorTickSpacing(100);
				amountSlider.setMinorTickSpacing(20);
				amountSlider.setPaintTicks(true);
				amountSlider.setPaintTrack(true);
				amountSlider.setPaintLabels(true);
				amountSlider.setOpaque(false);
				
				amountSlider.addChangeListener(this);
				// With snapping, released values land on the 20-unit minor ticks, e.g. -300, -280,
				// up to 300.
				amountSlider.setSnapToTicks(true);
				amountSlider.setOpaque(false);
				
				// The slider cannot take keyboard focus, so it is changed only by the mouse.
				amountSlider.setFocusable(false);
		
				amountSlider.setAlignmentX(0.5F);
		
				this.add(Box.createVerticalGlue());
				this.add(cfp);
				this.add(Box.createVerticalStrut(5));
				this.add(amountSlider);
				this.add(Box.createVerticalGlue());				
				}
			
			public void stateChanged(ChangeEvent e)
				{
				// Only the final value of a drag starts work; intermediate positions are ignored.
				if (e.getSource() == amountSlider && !amountSlider.getValueIsAdjusting())
					{
					ExpandWorkerMessage message = new ExpandWorkerMessage(amountSlider.getValue());
					// Recorded before the worker is created so any older, not yet started message
					// sees it has been superseded.
					latestMessage = message;
				    worker = new Worker(message,
				    						new IResponse()
				    							{
				    							public void respond() 
				    								{
				    								// No response is needed
				    								}
				    							});
				    registerListeners(worker);
					}
				}
			
			
					
			/** Panel displaying the cut path drawing. */
			public class CutFilePanel extends JPanel implements ComponentListener
				{
				Resolution res;
				Color fgColor;
				Color bgColor;
				Collection<CutShape> paths;
				CutFile cutFile;
				
		
				public CutFilePanel (CutFile cutFile)
					{
					super();	
					reload(cutFile);
					bgColor = Color.WHITE;
					fgColor = Color.BLUE;
					setBackground(bgColor);
					this.addComponentListener(this);
					}
		
				
				/**
				 * Example: a 500x250 panel and a 1000x400 screen size give scales 0.5 and 0.625;
				 * the smaller, 0.5, keeps the whole drawing inside the panel.
				 */
				public void setCutFileSize ( Dimension panelSize )
					{
					Dimension screenSize = getScreenSize();
					double xScale = panelSize.getWidth() / screenSize.getWidth();
					double yScale = panelSize.getHeight() / screenSize.getHeight();
					// Use the minimum scale in each direction so that
					// we know the entire image will appear in the panel
					double scale = Math.min(xScale, yScale);
					res = Resolution.getScreenResolution().getScaledInstance(scale, scale); 
					}
				
				
				@Override
				public void paint ( Graphics g )
					{
					// Draws the paths computed in setCutFile or reload on top of the white
					// background, then restores the previous colour.
					super.paint(g);
					Graphics2D g2 = (Graphics2D)g;
					Color oldC = g2.getColor();
					g2.setColor(Color.BLUE);
					
					for ( CutShape shape : paths)
						{
						g2.draw ( shape.getShape() );
						}
			
					g2.setColor(oldC);
					}
		
				
				/**
				 * Converts the image size in millimetres to pixels at screen resolution, the
				 * reference for the scale in setCutFileSize.
				 */
				public Dimension getScreenSize ()
					{
					Resolution sr = Resolution.getScreenResolution();
					int width = sr.mm2PixelsX ( size.getWidthmm() );
					int height = sr.mm2PixelsX ( size.getHeightmm() );
					return new Dimension ( width, height );
					}

				
				/** Sets the size of the component. */
				@Override
				public void setSize ( Dimension d )
					{
					// Setting preferred, maximum and minimum sizes as well keeps the BoxLayout
					// from stretching or shrinking the preview.
					super.setSize ( d );
					setPreferredSize(d);
					setMaximumSize(d);
					setMinimumSize(d);
					setCutFileSize(d);
					repaint();
					}
				
				@Override
				public void componentResized(ComponentEvent arg0)
					{
					if (arg0.getComponent() == this)
						setSize(getSize());
					}


				@Override
				public void componentMoved(ComponentEvent arg0){}
				
				@Override
				public void componentShown(ComponentEvent arg0){}
				@Override
				public void componentHidden(ComponentEvent arg0){}
				
				/**
				 * Transforms with the current res, unlike reload, which first resets the scale.
				 */
				void setCutFile ( CutFile cf )
					{
					cutFile = cf;
					paths = cutFile.getTransformedShapes(res);
					repaint();
					}
				
				/**
				 * Does not repaint; performWork calls repaint after reloading.
				 */
				public void reload ( CutFile file )
					{
					cutFile = file;
					setCutFileSize(new Dimension ( 500, 500 ));
					paths = cutFile.getTransformedShapes(res);
					}
				
				}
			
			
			}
		
		}	
	
	}
