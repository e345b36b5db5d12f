/*
 * Defines a JAI operation descriptor that takes no required sources and five parameters, typed
 * Number[], Dimension, Integer, Collection and Point[], and registers it in the default JAI
 * operation registry when the class loads. The same AnnotatorCRIF instance is registered as both
 * its rendered and its renderable factory. main is an interactive demo. It reads two image files
 * and shows them, then draws line shapes through a DisplayAnnotator in its own frame. It then
 * builds lists of shape, text and image annotations, passes them through ParameterBlockJAI objects
 * to JAI.create and JAI.createRenderable, and displays each result in a grid of windows.
 */
package onyx.framework.media.jai.operator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.IOException;
import java.util.LinkedList;

import javax.media.jai.BorderExtender;
import javax.media.jai.BorderExtenderConstant;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.CRIFRegistry;
import javax.media.jai.registry.RIFRegistry;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import onyx.framework.displayannotator.DisplayAnnotator;
import onyx.framework.displayannotator.DisplayShapeAnnotation;
import onyx.framework.media.ImageRead;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.media.jai.opimage.AnnotatorCRIF;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;

import unnamed.Listener;

/**
 * Only the constructor, registration and the demo main live here; the rendering itself is done by
 * AnnotatorCRIF.
 */
public class AnnotatorDescriptor extends OperationDescriptorImpl {
	/** The resource strings that provide the general documentation and specify
	 *  the parameter list for this operation.
	 */
	private static final String[][] resources = {
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")},
		{Listener.A_B_C_D(""), Listener.A_B_C_D("")}
	};
	
	/** The name of the operation */
	public static final String OPERATION_NAME = "";
	
	/**
	 * Zero means the descriptor declares no required source images; the value is passed to the
	 * superclass constructor.
	 */
	private static final int numSources = 0;
	
	/** The parameter names for this operation */
	private static final String[] paramNames = {Listener.A_B_C_D(""), 
		Listener.A_B_C_D(""), 
		Listener.A_B_C_D(""),
		Listener.A_B_C_D(""),
		Listener.A_B_C_D("")};
	
	/** The parameter classes for this operation */
	private static final Class[] paramClasses = {java.lang.Number[].class,
		java.awt.Dimension.class,
		java.lang.Integer.class,
		java.util.Collection.class,java.awt.Point[].class};
	
	/** The parameter defaults for this operation */
	private static final Object[] paramDefaults = { null,
		null,
		null,
		null,
		null};
	
	/** Valid parameter values */
	private static final Object[] validParamValues = {null,null, null, null,null};
	
	/** The supported modes for this operation. */
	private static final String[] supportedModes = {
		Listener.A_B_C_D(""),
		Listener.A_B_C_D("")
	};
	
	/** Creates a new instance of AnnotatorDescriptor */
	public AnnotatorDescriptor() {
		// paramNames, paramClasses, paramDefaults and validParamValues are parallel arrays of five
		// entries, where index i of each describes the same parameter, so adding or removing a
		// parameter means editing all four together.
		super(resources, supportedModes, numSources, paramNames, paramClasses, paramDefaults, validParamValues);
		
	}
	
	/**
	 * The descriptor is registered before the factories because both factory registrations are
	 * keyed by opDesc.getName(). A single AnnotatorCRIF object serves the rendered path
	 * (RIFRegistry, under a product name) and the renderable path (CRIFRegistry).
	 */
	private static void register(){
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		AnnotatorDescriptor opDesc = new AnnotatorDescriptor();
		AnnotatorCRIF opCRIF = new AnnotatorCRIF();
		registry.registerDescriptor(opDesc);
		RIFRegistry.register(registry,opDesc.getName(),Listener.A_B_C_D(""),opCRIF);
		CRIFRegistry.register(registry,opDesc.getName(),opCRIF);
	}
	
	static {register();}//static initialization call to register class
	
	/** Does nothing; the operation is registered when the class is loaded. */
	public static void initialize() {
	}
	
	/**
	 * The main method which displays this samples
	 */
	public static void main(String[] args) {
		// The static block already ran when main's class was loaded, so this empty call adds
		// nothing further.
		initialize();
		java.io.File[] files = new java.io.File[2];
		
		// Fills exactly two files. With no arguments a chooser opens for each one; otherwise
		// args[0] and args[1] are used, so a single argument makes args[1] throw
		// ArrayIndexOutOfBoundsException.
		for(int lc = 0; lc < files.length; lc++) {
			files[lc] = null;
			if (args.length == 0) {
				files[lc] = null;
				JFileChooser j = new JFileChooser(Listener.A_B_C_D(""));
				j.showOpenDialog(null);
				// A cancelled dialog returns null here, which the check below turns into
				// IllegalArgumentException.
				files[lc] = j.getSelectedFile();
				if (files[lc] == null || !files[lc].exists())
					throw new IllegalArgumentException(Listener.A_B_C_D(""));
				
				
			}
			else {
				files[lc] = new java.io.File(args[lc]);
				if (!files[lc].exists()) {
					throw new IllegalArgumentException(Listener.A_B_C_D(""));
				}
			}
		}
		
		PlanarImage im1 = null;
		// Read failures are only printed, leaving the variable null; the check after the second
		// read turns that into a NullPointerException.
		try {
			im1 = ImageRead.read(files[0],null,null);
		} catch(IOException e) { e.printStackTrace();}
		RenderedOp im2 = null;
		try {
			im2 = ImageRead.read(files[1],null,null);
		} catch(IOException e) { e.printStackTrace();}
		if (im1 == null || im2 == null) {
			throw new NullPointerException(Listener.A_B_C_D(""));
		}
		// A separate AWT copy of the first file, loaded through ImageIcon, becomes the
		// BufferedImage behind the texture paint further down.
		java.awt.Image img = (new ImageIcon(files[0].getAbsolutePath())).getImage();
		
		// d is every window's size, and lc is the grid step: windows are placed at y = 0, 260, 520
		// and 780 (lc.y times 0 to 3), and at x = 0, 625 or 1250 (lc.x times 0 to 2).
		Dimension d = new Dimension(520,225);
		Point lc = new Point(625,260);
		//src image
		ImageUtil.displayImage(im1,Listener.A_B_C_D(""),d);
		//src file
		ImageUtil.displayImage(im2,Listener.A_B_C_D(""),d,new Point(0,lc.y));
		
		//draw annotation using Annotator
		final DisplayAnnotator ann = new DisplayAnnotator(im1);
		
		DisplayShapeAnnotation da = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(-50,0,-50,50),null,Color.pink,3,false,null);
		DisplayShapeAnnotation ad = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(0,0,0,50),null,Color.blue,3,false,null);
		DisplayShapeAnnotation af = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(14,0,14,50),null,Color.green,3,false,null);
		
		DisplayShapeAnnotation ah = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(64,0,64,50),null,Color.red,3,false,null);
		DisplayShapeAnnotation aj = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(78,0,78,50),null,Color.yellow,3,false,null);
		DisplayShapeAnnotation al = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(128,0,128,50),null,Color.magenta,3,false,null);
		DisplayShapeAnnotation ang = new DisplayShapeAnnotation(new java.awt.geom.Line2D.Float(-50,10,100,10),null,Color.white,3,false,null);
		
		ann.addAnnotation(da);
		ann.addAnnotation(ad);
		ann.addAnnotation(af);
		ann.addAnnotation(ah);
		ann.addAnnotation(aj);
		ann.addAnnotation(al);
		
		ann.addAnnotation(ang);
		
		// The DisplayAnnotator frame is moved to y = 780 (lc.y*3) after it is shown, below the
		// three source windows.
		JFrame frame = new JFrame();
		frame.setTitle(Listener.A_B_C_D(""));
		frame.getContentPane().add(new JScrollPane(ann));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE );
		frame.setSize(d);
		frame.setVisible(true);
		frame.setLocation(0,lc.y*3);
		LinkedList dalist = new LinkedList();
		
		//draw annotation using ShapeAnnotation
		ShapeAnnotation sda = new ShapeAnnotation(new java.awt.geom.Line2D.Float(-50,0,-50,50),null,Color.pink,new BasicStroke(1),true,null);
		ShapeAnnotation sad = new ShapeAnnotation(new java.awt.geom.Line2D.Float(0,0,0,50),null,Color.blue,new BasicStroke(1),false,null);
		ShapeAnnotation saf = new ShapeAnnotation(new java.awt.geom.Line2D.Float(14,0,14,50),null,Color.green,new BasicStroke(1),false,null);
		
		ShapeAnnotation sah = new ShapeAnnotation(new java.awt.geom.Line2D.Float(64,0,64,50),null,Color.red,new BasicStroke(1),false,null);
		ShapeAnnotation saj = new ShapeAnnotation(new java.awt.geom.Line2D.Float(78,0,78,50),null,Color.yellow,new BasicStroke(1),false,null);
		ShapeAnnotation sal = new ShapeAnnotation(new java.awt.geom.Line2D.Float(128,0,128,50),null,Color.magenta,new BasicStroke(1),false,null);
		ShapeAnnotation san = new ShapeAnnotation(new java.awt.geom.Line2D.Float(0,0,50,0),null,Color.cyan,new BasicStroke(1),false,null);
		// A 10-pixel diagonal running from above the top edge (y = -25) to y = 10.
		ShapeAnnotation sang = new ShapeAnnotation(new java.awt.geom.Line2D.Float(-50,-25f,100f,10f),null,Color.lightGray,new BasicStroke(10),false,null);
		Rectangle sh = new Rectangle(14,57,64,64);
		ShapeAnnotation ssh = new ShapeAnnotation(new Rectangle(14,25,64,25),null,Color.orange,new BasicStroke(10),false,null);
		// Alpha 60 makes this red outline translucent over whatever is drawn before it.
		ShapeAnnotation ash = new ShapeAnnotation(sh,null,new Color(255,0,0,60),new BasicStroke(10),true,null);
		Ellipse2D e2d = new Ellipse2D.Double(50,100,100,50);
		BufferedImage bi = ImageUtil.toBufferedImage(img);
		// TexturePaint anchors the tile to the ellipse bounds (50,100,100,50), so each tile is the
		// whole image stretched to 100 by 50 pixels.
		Paint paint = new TexturePaint(bi,e2d.getBounds());
		ShapeAnnotation ach = new ShapeAnnotation(e2d,paint,new Color(255,0,0,60),new BasicStroke(10),true,null);
		Font f2 = new Font(Listener.A_B_C_D(""),Font.BOLD,45);
		TextAnnotation ta = new TextAnnotation(Listener.A_B_C_D(""),100,420,f2,Color.white,null,null);
		TextAnnotation ange = new TextAnnotation(Listener.A_B_C_D(""),-10,-10,f2,Color.white,null,null);
		TextAnnotation angea = new TextAnnotation(Listener.A_B_C_D(""),-8,-8,f2,new Color(128,128,128,128),null,null);
		String s = Listener.A_B_C_D("");
		// Five text boxes step through the x, y, width and height values: l (150,0,0,0), c
		// (150,35,125,0), r (285,35,125,69), t (420,35,0,69), b (450,35,1,0).
		int atx = 150, aty = 0,atw = 0,ath = 0;
		TextAnnotation atestl = new TextAnnotation(s,atx,aty,atw,ath,f2,Color.green,null,null);
		// Each box's getPlacement() shape is wrapped in a ShapeAnnotation of matching color, so
		// the placed text can be checked against its outline.
		ShapeAnnotation asatestl = new ShapeAnnotation(atestl.getPlacement(),null,new Color(255,0,0,96),null,true,null);
		aty += 35;
		atw = 125;
		TextAnnotation atestc = new TextAnnotation(s,atx,aty,atw,ath,f2,Color.pink,null,null);
		ShapeAnnotation asatestc = new ShapeAnnotation(atestc.getPlacement(),null,Color.pink,null,false,null);
		atx += 135;
		ath = 69;
		TextAnnotation atestr = new TextAnnotation(s,atx,aty,atw,ath,f2,Color.blue,null,null);
		ShapeAnnotation asatestr = new ShapeAnnotation(atestr.getPlacement(),null,Color.blue,null,false,null);
		atx += 135;
		atw = 0;
		TextAnnotation atestt = new TextAnnotation(s,atx,aty,atw,ath,f2,Color.yellow,null,null);
		ShapeAnnotation asatestt = new ShapeAnnotation(atestt.getPlacement(),null,Color.yellow,null,false,null);
		atx += 30;
		atw = 1;
		ath = 0;		
		TextAnnotation atestb = new TextAnnotation(s,atx,aty,atw,ath,f2,Color.orange,null,null);
		ShapeAnnotation asatestb = new ShapeAnnotation(atestb.getPlacement(),null,Color.orange,null,false,null);
		
		// Passes 64, 64 to the scale helper; the resulting op2 is shown at y = 520 and reused as
		// both image annotation and source.
		RenderedOp op2 = JAICreator.createScaleOp(im2,64,64,null,null);
		ImageUtil.displayImage(op2,Listener.A_B_C_D(""),d,new Point(0,lc.y*2));
		
		
		// The same op2 is placed three times: partly off the top-left corner (-50,-50), inside the
		// image (24,67), and far out at (440,430).
		ImageAnnotation ia = new ImageAnnotation(op2,-50,-50);
		ImageAnnotation ia2 = new ImageAnnotation(op2,24,67);
		ImageAnnotation ia3 = new ImageAnnotation(op2,440,430);
		
		
		// LinkedList keeps insertion order. Each outline sits next to its text, and the two gray
		// texts at -8 and -10 are added before the white title.
		dalist.add(sda);
		dalist.add(sad);
		dalist.add(saf);
		dalist.add(sah);
		dalist.add(saj);
		dalist.add(sal);
		dalist.add(san);
		dalist.add(sang);
		
		dalist.add(ia);
		dalist.add(ssh);
		dalist.add(angea);
		dalist.add(ange);
		
		dalist.add(ia2);
		dalist.add(ash);
		dalist.add(ta);
		
		dalist.add(ia3);
		dalist.add(ach);
		
		
		dalist.add(asatestl);
		dalist.add(atestl);
		dalist.add(atestc);
		dalist.add(asatestc);
		dalist.add(atestr);
		dalist.add(asatestr); 
		dalist.add(atestt);
		dalist.add(asatestt); 
		dalist.add(atestb); 
		dalist.add(asatestb);
		
		
		// The layout's color model comes from im1, and it asks for a 64-by-64 sample model. It is
		// passed as a hint to the three JAI.create calls that use jaiHints.
		ImageLayout layout = new ImageLayout();
		layout.setColorModel(im1.getColorModel());
		layout.setSampleModel(im1.getColorModel().createCompatibleSampleModel(64,64));
		RenderingHints jaiHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT,layout);
		
		Byte [] b = new Byte[4];
		for(int lcp = 0; lcp < b.length; lcp++) b[lcp] = new Byte((byte)-128);
		ParameterBlockJAI p1 = new ParameterBlockJAI(Listener.A_B_C_D(""));
		Number c[] = {new Integer(0),new Integer(128),new Integer(0)};
		Number[] h = {new Integer(0),new Integer(128)};
		Number[] k = {new Integer(255)};
		// The third point lies 10 pixels past im1's right edge.
		Point [] points = {new Point(0,0),new Point(0,70),new Point(im1.getWidth()+10,0)};
		
        
		// By type, the four values set here match paramClasses entries 0, 2, 3 and 4: Number[],
		// Integer, Collection and Point[]. No Dimension value is set.
		p1.setParameter(Listener.A_B_C_D(""),k);
		p1.setParameter(Listener.A_B_C_D(""),64);
		p1.setParameter(Listener.A_B_C_D(""),dalist);
		p1.setParameter(Listener.A_B_C_D(""),points);
		// Sources 0 and 2 are both im1, and source 1 is the scaled op2.
		p1.setSource(im1,0);
		p1.setSource(op2,1);
		p1.setSource(im1,2);
		RenderedOp outTile2 = JAI.create(Listener.A_B_C_D(""),p1,jaiHints);
		ImageUtil.displayImage(outTile2,Listener.A_B_C_D(""),d,new Point(lc.x,0));
		
		//shapeannotation using shape
		LinkedList myann= new LinkedList();
		// A 100-by-100 circle filled with a gradient from orange at (100,0) to white at (50,50),
		// stroked 10 pixels wide in white.
		Ellipse2D p = new Ellipse2D.Double(0,0,100,100);
		
		Paint whitish = new GradientPaint(100f,0f,Color.orange,50f,50f,Color.white);
		
		myann.add(new ShapeAnnotation(p,whitish,Color.white,new BasicStroke(10),true,null));
		
		Point[] pt = new Point[2];
		pt[0]= new Point(0,0);
		pt[1]= new Point(40,40);
		
		
		
		
		// The same kind of block, with only the annotation list and two points, over sources im1
		// and im2.
		ParameterBlockJAI mb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		mb.setParameter(Listener.A_B_C_D(""),myann);
		mb.setParameter(Listener.A_B_C_D(""),pt);
		mb.setSource(im1,0);
		mb.setSource(im2,1);
		RenderedOp reso = JAI.create(Listener.A_B_C_D(""),mb,jaiHints);
		ImageUtil.displayImage(reso,Listener.A_B_C_D(""),d,new Point(lc.x,lc.y*1));
		
		//coordinate axis
		LinkedList mylist = new LinkedList();
		Font lett = new Font(Listener.A_B_C_D(""),Font.BOLD,12);
		// ka runs 0, 50, …, 900, which is 19 values, giving 38 labels. For example, ka = 50 puts
		// one label at (50,0) on the top edge and one at (0,50) on the left edge.
		for (int ka =0; ka <= 900; ka += 50) {
			mylist.add(new TextAnnotation(ka+ Listener.A_B_C_D(""),ka,0,lett,Color.ORANGE,null,null));
			mylist.add(new TextAnnotation(ka+Listener.A_B_C_D(""),0,ka,lett,Color.ORANGE,null,null));
			
		}
		// Only the annotation list is set here, and no source is added.
		ParameterBlockJAI grid = new ParameterBlockJAI(Listener.A_B_C_D(""));
		grid.setParameter(Listener.A_B_C_D(""),mylist);
		
		reso = JAI.create(Listener.A_B_C_D(""),grid,jaiHints);
		ImageUtil.displayImage(reso,Listener.A_B_C_D(""),d,new Point(lc.x,lc.y*2));
		//Solid paint
		
		ImageLayout solLayout = new ImageLayout();
		// The default RGB ColorModel with a 64-by-64 sample model replaces jaiHints for this call,
		// so the layout no longer follows im1.
		ColorModel cmm = ColorModel.getRGBdefault();
		solLayout.setColorModel(cmm);
		solLayout.setSampleModel( cmm.createCompatibleSampleModel( 64, 64 ));
		RenderingHints jHint = new RenderingHints( JAI.KEY_IMAGE_LAYOUT, solLayout );
		Number[] val ={ new Integer(255)};
		LinkedList sa = new LinkedList();
		// A filled yellow 40-by-40 square at (10,10), passed with the single value 255 in the
		// Number[] parameter.
		sa.add(new ShapeAnnotation(new Rectangle(10,10,40,40),null,Color.YELLOW,null,true,null));
		ParameterBlockJAI sap = new ParameterBlockJAI(Listener.A_B_C_D(""));
		sap.setParameter(Listener.A_B_C_D(""),sa);
		sap.setParameter(Listener.A_B_C_D(""),val);
		reso = JAI.create(Listener.A_B_C_D(""),sap,jHint);
		ImageUtil.displayImage(reso,Listener.A_B_C_D(""),d,new Point(lc.x,lc.y*3));
		
		
		
		JAICreator.createRenderableOp(outTile2,null);
		
		//test of the null  operator
		
		reso = null;
		ParameterBlockJAI pbz = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pbz.setSource(im1,0);
		pbz.setParameter(Listener.A_B_C_D(""),c);
		// The renderable op has source im1 and the three-element c. The RenderContext scales both
		// axes by 100, so one renderable unit becomes 100 pixels.
		final RenderableOp Rz = JAI.createRenderable(Listener.A_B_C_D(""),pbz);
		RenderedImage rz = Rz.createRendering(new RenderContext(AffineTransform.getScaleInstance(100,100)));
		
		reso = JAICreator.createNullOp(rz,null);
		
		//extend the border of the null operator result with a constant fill
		BorderExtender.createInstance(1);
		double[] white = {255.0};
		double[] black = {0.0};
		// The fourth element stays 0.0 from array initialization, so the constant fill is 128, 0,
		// 0, 0 per band.
		double[] fill = new double[4];
		fill[0] = 128.0;
		fill[1] = 0.0;
		fill[2] = 0.0;
		BorderExtenderConstant border = new BorderExtenderConstant(fill);
		// Four integer parameters, 0, 0, 0 and 50, are followed by the constant BorderExtender
		// built above, all applied to the null-op result.
		ParameterBlockJAI pbb = new ParameterBlockJAI(Listener.A_B_C_D(""));
		pbb.addSource(reso);
		pbb.setParameter(Listener.A_B_C_D(""),0);
		pbb.setParameter(Listener.A_B_C_D(""),0);
		pbb.setParameter(Listener.A_B_C_D(""),0);
		pbb.setParameter(Listener.A_B_C_D(""),50);
		pbb.setParameter(Listener.A_B_C_D(""),border);
		// The bordered result opens in the third column, at x = 1250 (lc.x*2).
		ImageUtil.displayImage(JAI.create(Listener.A_B_C_D(""),pbb),Listener.A_B_C_D(""),d,new Point(lc.x*2,0));
        
	}
	
}
