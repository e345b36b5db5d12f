package onyx.core.source.template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.core.sourceimage.Magnification;
import onyx.core.sourceimage.PixelScaleSourceImage;
import onyx.core.sourceimage.TemplateSourceImage;
import onyx.core.template.IImageTemplate;
import onyx.core.template.ImageTemplate;
import onyx.core.template.TemplateCell;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

public class SourceImagePreviewPanel extends JPanel implements ComponentListener
{
	private ISourceImage _sourceImage;
	private BufferedImage _previewImage;
	private volatile int _renderGeneration;

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		Dimension ret = super.getPreferredSize();
		ret.width = Math.max(ret.width, 100);
		ret.height = Math.max(ret.height, 100);
		return(ret);
		
	}
	
	public SourceImagePreviewPanel()
	{
		super();
		this.setOpaque(false);
		this.addComponentListener(this);
	}
	
	public SourceImagePreviewPanel(ISourceImage sourceImage)
	{
		this();
		_sourceImage = sourceImage;
		this.updatePreviewImage();
	}
	
	public void setSourceImage(ISourceImage sourceImage)
	{
		_sourceImage = sourceImage;
		this.repaint();
		this.updatePreviewImage();
	}
	
	/**
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if(_previewImage != null)
		{
			Dimension size = this.getSize();
			int x = (size.width - _previewImage.getWidth())/2;
			int y = (size.height - _previewImage.getHeight())/2;
			g.drawImage(_previewImage, x, y, this);
			g.setColor(Color.black);
			g.drawRect(x-1, y-1, _previewImage.getWidth()+1, _previewImage.getHeight()+1);
		}
	}

	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent e)
	{
		System.out.println(AboutTab.A_B_C_D("Qthvnar([mzcwik61") +this.getSize());
		_previewImage = null;
		this.repaint();
		this.updatePreviewImage();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	private void updatePreviewImage()
	{
		if(_sourceImage == null) return;
		final int generation = ++_renderGeneration;
		
		Runnable renderingThread = new Runnable()
		{
			public void run()
			{
				Dimension size = SourceImagePreviewPanel.this.getSize();
				if ((size.width <= 0) || (size.height <= 0)) return;
			
				ImageDimension sourceImageSize = _sourceImage.getSize();
				Resolution screenResolution = Resolution.getScreenResolution();
				double scaleX = (double) (size.width - 2) / screenResolution.mm2PixelsX(sourceImageSize.getWidthmm());
				double scaleY = (double) (size.height - 2) / screenResolution.mm2PixelsY(sourceImageSize.getHeightmm());
				double scale = Math.min(scaleX, scaleY);
				
				
				final BufferedImage temp = (new PixelScaleSourceImage(_sourceImage, new Magnification(scale, scale), 
						screenResolution)).getBufferedImage();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (generation != _renderGeneration) return;
						_previewImage = temp;
						SourceImagePreviewPanel.this.repaint();
					}
				} );
			}
		};
		
		(new Thread(renderingThread)).start();
	}
	
	public static void main(String[] args) throws JAISourceImageException
	{
		IImageTemplate template = new ImageTemplate(AboutTab.A_B_C_D("Taptia'Tne{hnzl"), new Dimension(UnitConvert.inches2mm(22.0), UnitConvert.inches2mm(10.0)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("2"), UnitConvert.inches2mm(0.0,0.0,8.0,10.0)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("3"), UnitConvert.inches2mm(8.0,0.0,7.0,5.0)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("4"), UnitConvert.inches2mm(8.0,5.0,7.0,5.0)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("5"), UnitConvert.inches2mm(15.0,0.0,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("6"), UnitConvert.inches2mm(15.0,2.5,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("7"), UnitConvert.inches2mm(15.0,5.0,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("8"), UnitConvert.inches2mm(15.0,7.5,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("9"), UnitConvert.inches2mm(18.5,0.0,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D(":"), UnitConvert.inches2mm(18.5,2.5,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("22"), UnitConvert.inches2mm(18.5,5.0,3.5,2.5)));
		template.addCell(new TemplateCell(AboutTab.A_B_C_D("21"), UnitConvert.inches2mm(18.5,7.5,3.5,2.5)));
		
		JFrame frame = new JFrame();
		File file = new File(AboutTab.A_B_C_D("H<_EwewpbkzXEYJKPX\\`RGKdrv\u0080\u0080AKxrFPsGUVDV\\w_CAIK\u0002EYU"));
		JAISourceImage sourceImage = new JAISourceImage(file, 
				new ImageDimension(new Resolution(72.0, 72.0), new Dimension(3270, 3100)));
		TemplateSourceImage templateSourceImage = new TemplateSourceImage(sourceImage, template);
		frame.add(new SourceImagePreviewPanel(templateSourceImage));
		frame.setSize(new Dimension(500, 500));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
	
}
