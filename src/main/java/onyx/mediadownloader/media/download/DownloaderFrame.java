/*
 * Drives a Swing window for choosing printer media files from a server and downloading them.
 * Construction builds the widgets and then updateCombos fetches the versions. Filling each combo
 * fires its listener, so the load cascades version → manufacturers → printers → printer detail and
 * OEMs. The two MediaDownloadTable instances report selection changes back to actionPerformed,
 * which keeps selectedMedias, selectedSize and the download button current. Pressing download
 * opens DownloadPromptDialog, which sets downloadPath, buildPrnInst and onyxInstall.
 * DownloadProgressDialog then reads those fields and fetches each selected media through
 * sendRequest.
 */
package onyx.mediadownloader.media.download;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.HTMLLabel;
import onyx.framework.controls.ProgressStatusPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.HTTPProxy;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.XMLUtil;
import onyx.web.media.data.ManufacturerInfo;
import onyx.web.media.data.MediaConfigInfo;
import onyx.web.media.data.MediaInfo;
import onyx.web.media.data.OEMInfo;
import onyx.web.media.data.PrinterInfo;
import onyx.web.media.data.VersionInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

@LanguageResourceKey("mediadownloader")
public class DownloaderFrame extends JFrame implements ActionListener {

	/**
	 * The change listeners on these combos form a chain. Changing a version reloads manufacturers,
	 * changing a manufacturer reloads printers, and changing a printer reloads the OEMs and the
	 * tables.
	 */
	private final JComboBox versionCombo, manufacturerCombo, printerCombo, oemCombo;
	private final JLabel imageLabel;
	private final JTabbedPane tabs;
	private final JButton downloadButton;
	private final HTMLLabel filesizeLabel;
	private MediaDownloadTable basicTable, advancedTable;
	private final String address;
	/**
	 * Set by updateMedia from the combo and then replaced by the fuller PrinterInfo the server
	 * returns. DownloadPromptDialog and the folder cleanup in download read its name, so it must
	 * be set before the prompt opens.
	 */
	private PrinterInfo printer;
	
	private JTextField brandField, mediaTypeField, inkTypeField, resField, inkSetField, patternField;
	/**
	 * Snapshot taken by updateDownloadUI from whichever table last reported. Both dialogs read it,
	 * and selectedSize is the sum of its sizes, which is also the progress bar maximum.
	 */
	private List<MediaInfo> selectedMedias;
	private int selectedSize;
	private final HTTPProxy proxy;
	/**
	 * Reassigned by getKeyNumber when KeyValidator rejects it for the current address.
	 */
	private String keyNum = Listener.A_B_C_D("12345678");
	
	private static final String
		PRNINST_PATH = "",
		LogoURL = "",
		DEFAULT_HELP_URL = "";
	
	/**
	 * The same object as BrandingInfo.ONYX, so the icon and URL that updateGraphics sets on it are
	 * also seen by the menu logo's click handler.
	 */
	private final BrandingInfo branding = BrandingInfo.ONYX;
	
	/**
	 * Read from the environment once per class load. It is null when the variable is unset, and
	 * DownloadPromptDialog then disables the onyxButton option.
	 */
	private static final String onyxPath = System.getenv(Listener.A_B_C_D(""));
	/**
	 * Null until DownloadPromptDialog fills it from the saved property, the chooser, or accept.
	 * Each local file in download is resolved under it.
	 */
	private String downloadPath;
	/**
	 * Set by accept; buildPrnInst takes priority in download, and onyxInstall is consulted only
	 * when buildPrnInst is false.
	 */
	private boolean buildPrnInst = false;
	private boolean onyxInstall = true;

	private static final String FILESIZE_FORMAT = getString(Listener.A_B_C_D(""));
	private static final String ENCODING = "";
	private static final String EXT_NOMEDIA = "";
	private static final String EXT_PRNINST = "";
	private static final String DOWNLOADS_DIR = "";
	private static final String MEDIAS_DIR = "";
	/**
	 * Emptied at the start of every download run. Each medium that fails is added, and the worker
	 * response shows the list if it is not empty.
	 */
	private final List<MediaInfo> failedMedias = new ArrayList<MediaInfo>();
	private Document versions;
	private NodeList childVersions;
	/**
	 * Part of every request URL, so it must be set before updateMediaMap, updateMedia or
	 * downloadMedia run. It is set by updateCombos and by the version listener.
	 */
	private VersionInfo currentVersion;
	/**
	 * Shared by the search button and by Enter in each of the six search fields, so all of them
	 * run the same filter pass.
	 */
	private final ActionListener searchListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			filter();
		}
	};
	
	/**
	 * The order of construction matters. filesizeLabel must exist before setFileSize(0), and
	 * updateCombos runs last because its combo cascade touches the tables, the OEM combo and the
	 * download button.
	 */
	public DownloaderFrame(String address) {
		super(getString(Listener.A_B_C_D("")));

		String proxyServer = OnyxApp.getProperty(Listener.A_B_C_D(""));
		
		// A port property that is absent falls back to 80, and an absent use-proxy flag falls back
		// to false. Without a server property the proxy is built with its defaults.
		if(proxyServer != null) {			
			String proxyport = OnyxApp.getProperty(Listener.A_B_C_D(""));					
			String proxyUseProxy = OnyxApp.getProperty(Listener.A_B_C_D(""));
			
			proxy = new HTTPProxy(proxyServer, proxyport == null ? 80 : DefaultParser.parseInt(proxyport), (proxyUseProxy == null) ? false : Boolean.parseBoolean(proxyUseProxy));
		}
		else {
			proxy = new HTTPProxy();
		}
		
		this.address = address;

		// Runs while versionCombo is still null, so updateMenu takes its fixed-logo branch. The
		// version listener rebuilds the menu later.
		updateMenu();

		final JPanel rootPanel = new TransPanel(new StackedBorderLayout());
		rootPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		final JPanel comboPanel = new TransPanel(new GridLayout(1, 2, 10, 0));
		JPanel controlsPanel = new TransPanel(new StackedBorderLayout());

		JLabel translabel = new JLabel(getString(Listener.A_B_C_D("")));
		controlsPanel.add(translabel, Listener.A_B_C_D(""));
		controlsPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));
		translabel = new JLabel(getString(Listener.A_B_C_D("")));
		controlsPanel.add(translabel, Listener.A_B_C_D(""));
		versionCombo = new JComboBox();
		versionCombo.setAlignmentX(LEFT_ALIGNMENT);
		versionCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// currentVersion must be assigned before updateMediaMap, because that method
				// builds its request URL from it.
				currentVersion = (VersionInfo)versionCombo.getSelectedItem();
				updateMenu();
				updateGraphics();
				updateMediaMap();
			}
		});
		controlsPanel.add(versionCombo, Listener.A_B_C_D(""));
		controlsPanel.add(Box.createVerticalStrut(5), Listener.A_B_C_D(""));
		translabel = new JLabel(getString(Listener.A_B_C_D("")));
		controlsPanel.add(translabel, Listener.A_B_C_D(""));
		manufacturerCombo = new JComboBox();
		manufacturerCombo.setMaximumRowCount(15);
		manufacturerCombo.setAlignmentX(LEFT_ALIGNMENT);
		manufacturerCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updatePrinters();
			}
		});
		controlsPanel.add(manufacturerCombo, Listener.A_B_C_D(""));
		controlsPanel.add(Box.createVerticalStrut(5), Listener.A_B_C_D(""));
		translabel = new JLabel(getString(Listener.A_B_C_D("")));
		controlsPanel.add(translabel, Listener.A_B_C_D(""));
		printerCombo = new JComboBox();
		printerCombo.setMaximumRowCount(25);
		printerCombo.setAlignmentX(LEFT_ALIGNMENT);
		printerCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateMedia();
			}
		});
		controlsPanel.add(printerCombo, Listener.A_B_C_D("")); 
		controlsPanel.add(Box.createVerticalStrut(5), Listener.A_B_C_D(""));
		translabel = new JLabel(getString(Listener.A_B_C_D("")));
		controlsPanel.add(translabel, Listener.A_B_C_D(""));
		oemCombo = new JComboBox();
		oemCombo.setAlignmentX(LEFT_ALIGNMENT);
		oemCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OEMInfo info = (OEMInfo)oemCombo.getSelectedItem();
				// Removing all items leaves no selection and fires with null, which this check
				// ignores. The OEM filter goes to both tables; the basic table is refreshed here
				// and the advanced one through filter().
				if(info != null) {
					String oem = info.getName();
					basicTable.setOEMFilter(oem);
					advancedTable.setOEMFilter(oem);
					basicTable.filter();
					basicTable.updateUI();
					basicTable.repaint();
					filter();
				}
			}
		});
		controlsPanel.add(oemCombo, Listener.A_B_C_D(""));
		controlsPanel.add(Box.createVerticalGlue(), Listener.A_B_C_D("")); 
		comboPanel.add(controlsPanel);

		imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new StackedBorderLayout());
		imagePanel.setBorder(BorderFactory.createTitledBorder(Listener.A_B_C_D("")));
		imagePanel.add(imageLabel);
		setBranding(branding);
		
		comboPanel.add(imagePanel);

		rootPanel.add(comboPanel, Listener.A_B_C_D(""));

		rootPanel.add(Box.createVerticalStrut(10), Listener.A_B_C_D(""));

		tabs = new JTabbedPane();
		tabs.addTab(getString(Listener.A_B_C_D("")), getBasicPanel());
		tabs.addTab(getString(Listener.A_B_C_D("")), getAdvancedPanel());
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				// Index 1 is the advanced tab. Any other index uses the basic table, so the size
				// label and button follow the visible tab.
				MediaDownloadTable source = basicTable;
				if(tabs.getSelectedIndex() == 1)
					source = advancedTable;
				updateDownloadUI(source);
			}
		});
		rootPanel.add(tabs, Listener.A_B_C_D(""));

		final TransPanel bottomPanel = new TransPanel(new StackedBorderLayout(0, 5));

		filesizeLabel = new HTMLLabel(Listener.A_B_C_D(""));
		filesizeLabel.setColor(Color.BLUE);

		setFileSize(0);
		bottomPanel.add(filesizeLabel, Listener.A_B_C_D(""));
		
		downloadButton = new JButton(getString(Listener.A_B_C_D("")));
		downloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
                // Both dialogs are modal, so setVisible blocks. cancelled is read only after the
                // prompt closes, and the progress dialog then uses the fields accept set.
                DownloadPromptDialog location = new DownloadPromptDialog();
                location.setVisible(true);
                if(location.cancelled) {
                	return;
                }
				new DownloadProgressDialog().setVisible(true);
			}
		});
		// Stays disabled until updateDownloadUI sees at least one selected medium.
		downloadButton.setEnabled(false);

		JPanel buttonHolder = new TransPanel();
		buttonHolder.setLayout(new BoxLayout(buttonHolder, BoxLayout.X_AXIS));
		buttonHolder.add(Box.createHorizontalGlue());
		buttonHolder.add(downloadButton);
		buttonHolder.add(Box.createHorizontalGlue());
		bottomPanel.add(buttonHolder, Listener.A_B_C_D(""));

		rootPanel.add(bottomPanel);
		add(rootPanel);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		updateCombos();
		pack();
		setResizable(true);
	}
	
	/**
	 * Gives true only when the config, printer and manufacturer are all present, the request
	 * succeeds, and the written file is at least the advertised size. For example, a medium listed
	 * at 1000 bytes that arrives as 999 bytes returns false, and the caller deletes it.
	 */
	private boolean downloadMedia(MediaInfo mediaInfo, FileDownloadFilter filter) {
		try {
			MediaConfigInfo mci = mediaInfo.getConfig();
			if (mci==null)
				return false;
			PrinterInfo pi = mci.getPrinter();
			if (pi==null)
				return false;
			ManufacturerInfo mi = pi.getManufacturer();
			if (mi==null)
				return false;
			String configPath = mci.getPath();
			// Each name segment is URL-encoded before it is appended, so spaces and slashes in
			// manufacturer, config, printer or media names do not break the query.
			StringBuilder sb = new StringBuilder(address+Listener.A_B_C_D("")+currentVersion.getVersionNum()+Listener.A_B_C_D(""));
			sb.append(URLEncoder.encode(mi.getName(), Listener.A_B_C_D("")));
			sb.append(URLEncoder.encode(Listener.A_B_C_D("")+configPath, Listener.A_B_C_D("")));
			sb.append(URLEncoder.encode(Listener.A_B_C_D("")+mediaInfo.getName(), Listener.A_B_C_D(""))); 
			sb.append(Listener.A_B_C_D(""));
			sb.append(Listener.A_B_C_D(""));
			sb.append(URLEncoder.encode(mediaInfo.getConfig().getPrinter().getName(), Listener.A_B_C_D("")));
			sb.append(Listener.A_B_C_D(""));
			sb.append(URLEncoder.encode(mediaInfo.getName(), Listener.A_B_C_D("")));

			if (!sendRequest(sb.toString(), filter))
				return false;			
			if (filter.getFile().length() >= mediaInfo.getSize())
				return true;			
			return false;
		}
		catch (IOException ioe) {
			ErrorLog.getInstance().logError(ioe.toString());
		}
		return false;
	}
	
	/**
	 * The filter is closed in every outcome by the finally block. Connection refused and not-found
	 * errors show a modal message that includes the address. Other IO errors are only logged, and
	 * every failure returns false.
	 */
	private boolean sendRequest(String request, AbstractReaderFilter filter) {
		ServletConnection conn = new ServletConnection(filter);
		try {
			conn.download(request);
		} catch(ConnectException ce) {
			MessageDialog dialog = new MessageDialog(String.format(getString(Listener.A_B_C_D("")), address), Listener.A_B_C_D(""), 0, true, false);
			dialog.setPosition(BasicDialog.WindowPosition.CENTER);
			dialog.showDialog(true);
			return false;
		} catch(FileNotFoundException ce) {
			MessageDialog dialog = new MessageDialog(String.format(getString(Listener.A_B_C_D("")), address), Listener.A_B_C_D(""), 0, true, false);
			dialog.setPosition(BasicDialog.WindowPosition.CENTER);
			dialog.showDialog(true);
			return false;
		} catch (IOException ioe) {
			ErrorLog.getInstance().logError(ioe.toString());
			return false;
		}	
		finally {
			filter.close();
		}
		return true;
	}

	/**
	 * Rebuilds the whole menu bar on each call, so the proxy item and the logo always reflect the
	 * current version. A failed logo load leaves licensedLogo null, and the label is shown without
	 * an icon.
	 */
	private void updateMenu() {
		JMenuBar menubar = new JMenuBar();
		JMenu optionsMenu = new JMenu(getString(Listener.A_B_C_D("")));
		JMenuItem configureProxy = new JMenuItem(getString(Listener.A_B_C_D("")));
		configureProxy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is shown modally, so the proxy fields read below already hold what
				// the user confirmed. The server and port are saved only when a server is set.
				proxy.getConfigurationDialog(DownloaderFrame.this).showDialog(true);
				//store proxy settings in app properties.		
				OnyxApp.setProperty(Listener.A_B_C_D(""), String.valueOf(proxy.isUsingProxy()));
				
				String proxyServer = proxy.getServer();
				if(proxyServer != null) {
					OnyxApp.setProperty(Listener.A_B_C_D(""), proxyServer);
					OnyxApp.setProperty(Listener.A_B_C_D(""), String.valueOf(proxy.getPort()));
				}
				OnyxApp.commitProperties();
			}
		});
		optionsMenu.add(configureProxy);
		JMenu helpMenu = new JMenu(getString(Listener.A_B_C_D("")));
		menubar.add(optionsMenu);
		menubar.add(helpMenu);
		JMenuItem aboutText = new JMenuItem(getString(Listener.A_B_C_D("")));
		aboutText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				BrowserControl.displayURL(Listener.A_B_C_D("")); 
			}
		});
		
		helpMenu.add(aboutText);
		
		menubar.add(Box.createHorizontalGlue());
		ImageIcon licensedLogo = null;
		try {
			if (versionCombo != null) {			
				VersionInfo currentVersion = (VersionInfo)versionCombo.getSelectedItem();
				licensedLogo = ImageUtil.createImageIcon(new URL(currentVersion.getLogoLocation()).openStream());
			}
			else {
				String logoURL = Listener.A_B_C_D("");
				licensedLogo = ImageUtil.createImageIcon(new URL(logoURL).openStream());
			}
		} 
		catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		//the height of the icons should be less than the height of the labels
		//so as not to cause the panels to be stretched.
		final int LABEL_HEIGHT = 20;
		// Scales the logo to the 20-pixel height while keeping its aspect ratio. For example, a
		// 100x40 icon gives a ratio of 0.5 and becomes 50x20.
		if ((licensedLogo != null) && (licensedLogo.getIconHeight() > LABEL_HEIGHT)) {
			
			double hRatio = (double)LABEL_HEIGHT / (double)licensedLogo.getIconHeight();
			int newWidth = (int)(licensedLogo.getIconWidth() * hRatio);
			
			Image image = licensedLogo.getImage().getScaledInstance(newWidth, LABEL_HEIGHT, Image.SCALE_SMOOTH);
			licensedLogo = new ImageIcon(image);
		}
		
		JLabel logoLabel = new JLabel(licensedLogo);
		logoLabel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 5));		
		logoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Reads the URL from the shared BrandingInfo.ONYX, which updateGraphics overwrites
				// with the current version's ad URL.
				BrowserControl.displayURL(BrandingInfo.ONYX.getUrl());
			}
		});
		menubar.add(logoLabel);
		
		setJMenuBar(menubar);
	}
	
	/**
	 * Loads the version's ad image, stores it and its URL on the shared branding object, and then
	 * reapplies it. On an IO or URL error the previous image and link stay.
	 */
	protected void updateGraphics() {
		VersionInfo currentVersion = (VersionInfo)versionCombo.getSelectedItem();
		try {
			ImageIcon img = ImageUtil.createImageIcon(new URL(currentVersion.getAdLocation()).openStream());
			branding.setIcon(img);
			branding.setUrl(currentVersion.getAdURL());
			setBranding(branding);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the manufacturer's printer list in place. The combo is cleared and refilled, and
	 * adding items fires the printer listener, which runs updateMedia. A null manufacturer, seen
	 * while the combo is being cleared, leaves the printers unchanged.
	 */
	private void updatePrinters() {
		@SuppressWarnings("unchecked")
		ManufacturerInfo m = (ManufacturerInfo)manufacturerCombo.getSelectedItem();
		if(m != null) {
			List<PrinterInfo> printers = m.getPrinters();	
			Collections.sort(printers);				
			printerCombo.removeAllItems();				
			for(PrinterInfo p : printers) {
				printerCombo.addItem(p);
			}
		}
	}

	/**
	 * Asks the server for the selected printer's details, then hands the result to both tables and
	 * refills the OEM combo. Whether or not that succeeds, the old selection no longer applies, so
	 * the button is disabled and the size is reset.
	 */
	private void updateMedia() {
		printer = (PrinterInfo)printerCombo.getSelectedItem();
		if(printer != null) {
			try {	
				InfoDownloadFilter filter = new InfoDownloadFilter(); 
				StringBuilder sb = new StringBuilder(address);
				sb.append(Listener.A_B_C_D("")+currentVersion.getVersionNum()+Listener.A_B_C_D(""));
				sb.append(URLEncoder.encode(printer.getName(), Listener.A_B_C_D("")));
				sb.append(Listener.A_B_C_D(""));
				if (sendRequest(sb.toString(), filter)) {
					printer = filter.getPrinter();
					basicTable.setPrinter(printer);
					advancedTable.setPrinter(printer);
					@SuppressWarnings("unchecked")
					Collection<OEMInfo> oems = printer.getOEMs();
					oemCombo.removeAllItems();
					for (OEMInfo oi : oems)
						oemCombo.addItem(oi);
				}
			}
			catch (IOException ioe) {
				ErrorLog.getInstance().logError(ioe.toString());
			}
		}
		downloadButton.setEnabled(false);
		setFileSize(0);
	}

	/**
	 * Loads every manufacturer for currentVersion and sorts them. updatePrinters is then called
	 * directly so the printer combo matches the manufacturer that was selected last.
	 */
	private void updateMediaMap() {
		InfoDownloadFilter filter = new InfoDownloadFilter();
		if (!sendRequest(address+Listener.A_B_C_D("")+currentVersion.getVersionNum(), filter))
			return;
		List<ManufacturerInfo> manufacturers = filter.getManufacturers();
		Collections.sort(manufacturers);

		manufacturerCombo.removeAllItems();
		for (ManufacturerInfo manufacturer : manufacturers)
			manufacturerCombo.addItem(manufacturer);

		updatePrinters();
	}

	private void setFileSize(int size) {
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);
		// The whole part is size / 1024768 and the fraction is the remainder / 10000. For example,
		// 2,500,000 gives 2 and (2,500,000 − 2,049,536) / 10000 = 45; zero gives 0 and 0.
		formatter.format(FILESIZE_FORMAT, size / 1024768, (size % 1024768) / 10000);
		formatter.close();
		filesizeLabel.setText(sb.toString());
	}
	
	private JPanel getBasicPanel() {
		TransPanel basicPanel = new TransPanel(new StackedBorderLayout(0, 10));
		
		basicTable = new MediaDownloadTable(null);
		// The frame listens to the table, so each selection change reaches actionPerformed and
		// updates the download size and button.
		basicTable.addActionListener(this);
		basicPanel.add(new JScrollPane(basicTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), Listener.A_B_C_D(""));
		
		return basicPanel;
	}
	
	private JPanel getAdvancedPanel() {
		JPanel panel = new TransPanel(new StackedBorderLayout(0, 10));
		
		// Six rows by two columns: each row of labels is followed by the row with their two
		// fields, in the order brand/media type, ink type/resolution, ink set/pattern.
		final JPanel searchPanel = new TransPanel(new GridLayout(6, 2, 20, 2));
		searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel searchLabel = new JLabel(getString(Listener.A_B_C_D("")));
		searchPanel.add(searchLabel);
		searchLabel = new JLabel(getString(Listener.A_B_C_D("")));
		searchPanel.add(searchLabel);
		brandField = createSearchField();
		mediaTypeField = createSearchField();
		searchPanel.add(brandField);
		searchPanel.add(mediaTypeField);
		searchLabel = new JLabel(getString(Listener.A_B_C_D(""))); 
		searchPanel.add(searchLabel);
		searchLabel = new JLabel(getString(Listener.A_B_C_D("")));
		searchPanel.add(searchLabel);
		inkTypeField = createSearchField();
		resField = createSearchField();
		searchPanel.add(inkTypeField);
		searchPanel.add(resField);
		searchLabel = new JLabel(getString(Listener.A_B_C_D(""))); 
		searchPanel.add(searchLabel);
		searchLabel = new JLabel(getString(Listener.A_B_C_D(""))); 
		searchPanel.add(searchLabel);
		inkSetField =  createSearchField();
		patternField = createSearchField();
		searchPanel.add(inkSetField);
		searchPanel.add(patternField);
		
		panel.add(searchPanel, Listener.A_B_C_D(""));
		
		JButton searchButton = new JButton(getString(Listener.A_B_C_D("")));
		searchButton.addActionListener(searchListener);
	       
		JButton clearButton = new JButton(getString(Listener.A_B_C_D("")));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				brandField.setText(Listener.A_B_C_D("")); 
				mediaTypeField.setText(Listener.A_B_C_D(""));
				inkTypeField.setText(Listener.A_B_C_D("")); 
				resField.setText(Listener.A_B_C_D(""));
				inkSetField.setText(Listener.A_B_C_D("")); 
				patternField.setText(Listener.A_B_C_D(""));
				filter();
			}
		});
			
		JPanel buttonHolder = new TransPanel();
		buttonHolder.setLayout(new BoxLayout(buttonHolder, BoxLayout.X_AXIS));
		buttonHolder.add(Box.createHorizontalGlue());
		buttonHolder.add(searchButton);
		buttonHolder.add(Box.createHorizontalStrut(5));
		buttonHolder.add(clearButton);
		buttonHolder.add(Box.createHorizontalStrut(2));
		panel.add(buttonHolder, Listener.A_B_C_D(""));

		advancedTable = new MediaDownloadTable(null);
		advancedTable.addActionListener(this);		
		Dimension scrollPort = advancedTable.getPreferredScrollableViewportSize();
		// Only the height is fixed at 200; the width stays at what the table prefers.
		scrollPort.height = 200;
		advancedTable.setPreferredScrollableViewportSize(scrollPort);
		panel.add(new JScrollPane(advancedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), Listener.A_B_C_D("")); 
		
		return panel;
	}
	
	private JTextField createSearchField() {
		JTextField searchField = new JTextField();
		searchField.addActionListener(searchListener);
			
		return searchField;
	}
	/**
	 * Pushes all six field texts, blank ones included, into the advanced table's filters and
	 * re-filters it.
	 */
	private void filter() {
		advancedTable.setBrandFilter(brandField.getText());
		advancedTable.setMediaTypeFilter(mediaTypeField.getText());
		advancedTable.setInkTypeFilter(inkTypeField.getText());
		advancedTable.setResFilter(resField.getText());
		advancedTable.setInkSetFilter(inkSetField.getText());
		advancedTable.setPatternFilter(patternField.getText());		
		advancedTable.filter();
		advancedTable.updateUI();
		advancedTable.repaint();
		//force updating of selected medias here since selected medias may not be
		//visible.
		updateDownloadUI(advancedTable);
	}
	
	/**
	 * Fetches the versions XML and builds one VersionInfo from five attributes of each listed
	 * node. If the request fails, the combo and currentVersion stay empty.
	 */
	private void updateCombos() {
		VersionDownloadFilter filter = new VersionDownloadFilter();
		if (!sendRequest(new StringBuilder(address+Listener.A_B_C_D("")).toString(), filter)) 
			return;
		versions = filter.getXml();
		childVersions = XMLUtil.getNodes(versions, Listener.A_B_C_D(""));
		
		versionCombo.removeAllItems();
		for(int i = 0; i < childVersions.getLength(); i++) {
			Node listingRoot = childVersions.item(i);
			VersionInfo vi = new VersionInfo(XMLUtil.getAttributeValue(listingRoot, Listener.A_B_C_D("")),
										XMLUtil.getAttributeValue(listingRoot, Listener.A_B_C_D("")),
										XMLUtil.getAttributeValue(listingRoot, Listener.A_B_C_D("")),
										XMLUtil.getAttributeValue(listingRoot, Listener.A_B_C_D("")),
										XMLUtil.getAttributeValue(listingRoot, Listener.A_B_C_D("")));
			// Adding the first item to an empty combo selects it, which runs the version listener
			// and starts loading manufacturers.
			versionCombo.addItem(vi);
		}
		//get first version selected.
		if (versionCombo.getItemCount() > 0)
			currentVersion = (VersionInfo)versionCombo.getItemAt(0);		
	}
	
	/**
	 * Sums the sizes of the source table's selection; for example, selections of 100, 200 and 300
	 * give 600. The button is enabled only when the selection is not empty.
	 */
	private void updateDownloadUI(MediaDownloadTable source) {
		selectedMedias = source.getSelectedMedias();
		selectedSize = 0;
		for (MediaInfo medium : selectedMedias)
			selectedSize += medium.getSize();
		downloadButton.setEnabled(selectedMedias.size() > 0);
		setFileSize(selectedSize);
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object o = evt.getSource();
		if (o instanceof MediaDownloadTable) 
			updateDownloadUI((MediaDownloadTable)o);
	}
	
	private String getKeyNumber()
	{
		
		// The stored key is kept while KeyValidator accepts it for this address; otherwise a
		// serial from KeyValidator replaces it.
		if(!KeyValidator.isValidSerial(keyNum, address))
			keyNum = KeyValidator.getSerial();
		
		return keyNum;
	}
	
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(DownloaderFrame.class, key);
	}

	private static void deleteFile(File file) {
		// A file that cannot be removed now, for example because it is still open, is scheduled
		// for deletion when the JVM exits.
		if (!file.delete())
			file.deleteOnExit();
	}

	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first, and a null or empty
	 * base means the working directory. The separator added to both sides keeps sibling names from
	 * matching. For example, with base /d, /d/x gives "/d/x/" which starts with "/d/", while /dx
	 * gives "/dx/" which does not; base itself gives "/d/" and counts as inside. An IO error
	 * counts as outside.
	 */
	private static boolean isInside(String base, File file) {
		try {
			String basePath = new File(base == null || base.length() == 0 ? "." : base).getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return (file.getCanonicalPath() + File.separator).startsWith(basePath);
		} catch (IOException ioe) {
			return false;
		}
	}
	
	/**
	 * Sets up the icon on the frame and adds the necessary handlers
	 * @param a_branding the branding to show
	 */
	private void setBranding(BrandingInfo a_branding)
	{
	
		// Removes every earlier click handler first, so repeated calls from updateGraphics leave
		// only one handler that opens a URL.
		MouseListener listeners [] = imageLabel.getMouseListeners();
		if(listeners!=null)
		{
			for(MouseListener l:listeners)
			{
				imageLabel.removeMouseListener(l);
			}
		}
		imageLabel.setIcon(a_branding.getIcon());
		imageLabel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				String b_url=a_branding.getUrl();
				if(b_url!=null)
				{
					BrowserControl.displayURL(b_url);
				}
			}
		});
	}

	/**
	 * A modal progress window whose bar runs from 0 to selectedSize. The work is passed to a
	 * Worker, and its response marks the run complete and lists any failed media.
	 */
	private class DownloadProgressDialog extends BasicDialog {

		private final ProgressStatusPanel currentStatus;

		DownloadProgressDialog() {
			super(DownloaderFrame.this, true);
			setTitle(getString(Listener.A_B_C_D("")));
			
			// Sets the owning frame's close operation back to DISPOSE_ON_CLOSE, the same value the
			// constructor set.
			DownloaderFrame.this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			currentStatus = new ProgressStatusPanel(Listener.A_B_C_D(""), false, 0, selectedSize); 
			final JPanel elements = new TransPanel(new StackedBorderLayout()); 
			elements.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			elements.add(currentStatus, Listener.A_B_C_D(""));
			setView(elements);
			elements.setPreferredSize(new Dimension(240, 60));
			pack();
			setResizable(false);
			setIconsOnButtons(false);

			final JButton button = new JButton(getString(Listener.A_B_C_D("")));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					dispose();
				}
			});
			addButton(button);

			new Worker(new IWorkMessage() {
				public void performWork(Worker invoker) {
					download();
				}
			}, new IResponse() {
				public void respond() {
					currentStatus.setStatus(getString(Listener.A_B_C_D(""))); 
					currentStatus.setIndeterminate(false);
					// Forces the bar to full, because media skipped by a continue in download
					// never add their size to it.
					currentStatus.setValue(currentStatus.getProgressBar().getMaximum());
					button.setText(getString(Listener.A_B_C_D(""))); 
					if(failedMedias.size() > 0) {
						new DownloadFailDialog(DownloaderFrame.this, failedMedias).showDialog(true);
					}
				}
			});
		}

		/**
		 * Works in one of three modes chosen by accept. With buildPrnInst, media are collected
		 * into a PrnInstBuilder built from a downloaded template. With onyxInstall, each media is
		 * fetched into a temporary folder and installed under onyxPath. Otherwise files are left
		 * under downloadPath. Every media is staged at downloadPath/<printer>/<fixed
		 * name>/<config>/<media name>.
		 */
		private void download() {
			int currentSize = 0;
			failedMedias.clear();
			Collection<String> paths = new ArrayList<String>();
			
			try {
				int current = 1;
				int max = selectedMedias.size();
				String statusFmt = getString(Listener.A_B_C_D("")); 
				
				PrnInstBuilder builder = null;
				String prnName = null;
				if (buildPrnInst) {
					currentStatus.setStatus(getString(Listener.A_B_C_D("")));
					currentStatus.setIndeterminate(true);
					String prninst = selectedMedias.get(0).getConfig().getPrnInstName();
					// The template name is taken from the first selected medium's config, so every
					// selected medium is treated as using the same template.
					StringBuilder request = new StringBuilder(address+Listener.A_B_C_D("")+currentVersion.getVersionNum()+Listener.A_B_C_D("")+prninst.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D("")).replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
					request.append(Listener.A_B_C_D(""));

					String prnBase = onyxInstall ? onyxPath : downloadPath;
					prnName = prnBase + File.separator + prninst;
					File prnPath = new File(prnName + Listener.A_B_C_D(""));
					String prnFile = prnName + Listener.A_B_C_D("");
					FileDownloadFilter filter = new FileDownloadFilter(prnPath, null, 0); 
					// Both paths must resolve inside the base folder before anything is requested.
					// The builder is created only when the template download succeeds, and the
					// downloaded copy is deleted once the builder has it.
					if (isInside(prnBase, prnPath) && isInside(prnBase, new File(prnFile)) && sendRequest(request.toString(), filter)) {
						builder = new PrnInstBuilder(prnFile, prnPath.getPath());
						deleteFile(prnPath);
					} 
				}
									
				File prnInstall = null;				
				if(selectedMedias.size() > 0) {					
					// The staging folder is derived from the first selected medium's printer; it
					// stays null if that medium has no config or printer.
					MediaConfigInfo mediaCfgInfo = selectedMedias.get(0).getConfig();							
					if(mediaCfgInfo != null) {
						PrinterInfo pi = mediaCfgInfo.getPrinter();
						if(pi != null)
							prnInstall = new File(new File(downloadPath, pi.getName()), Listener.A_B_C_D(""));
					}
				}
				
				currentStatus.setIndeterminate(false);
				for (MediaInfo medium : selectedMedias) {
					currentStatus.setStatus(String.format(statusFmt, current++, max));
					String configName = medium.getConfig().getName();
					File prnInstConfigs = new File(prnInstall, configName);
					File mediaFile = new File(prnInstConfigs, medium.getName() + Listener.A_B_C_D(""));
					// A medium whose resolved file would land outside downloadPath is counted as
					// failed and skipped before any folder is created.
					if (!isInside(downloadPath, mediaFile)) {
						failedMedias.add(medium);
						continue;
					}
					if(!prnInstConfigs.exists()) 
						prnInstConfigs.mkdirs();
										
					// currentSize is passed as the starting offset, so the filter can advance the
					// shared bar across all media rather than resetting it for each file.
					FileDownloadFilter filter = new FileDownloadFilter(mediaFile, currentStatus.getProgressBar(), currentSize);
					if (downloadMedia(medium, filter)) {								
						if (buildPrnInst)
							paths.add(filter.getFile().getPath());
						else if ( onyxInstall ) {
							
							MediaConfigInfo mci = medium.getConfig();
							if(mci == null) {
								failedMedias.add(medium);
								continue;
							}
							
							PrinterInfo pi = mci.getPrinter();
							if(pi == null){
								failedMedias.add(medium);
								continue;
							}
							StringBuilder sb = new StringBuilder(onyxPath);
							sb.append(File.separator);
							sb.append(Listener.A_B_C_D(""));
							sb.append(File.separator);
							sb.append(Listener.A_B_C_D(""));
							sb.append(File.separator);
							sb.append(pi.getName());
							sb.append(File.separator);
							sb.append(Listener.A_B_C_D(""));
							sb.append(File.separator);
							sb.append(mci.getName());							
							
							File installPath = new File(sb.toString(), medium.getName());
							// The install target is checked against onyxPath as well. A failure
							// here deletes the staged file before skipping, just as the finally
							// block does after installMedia.
							if (!isInside(onyxPath, installPath)) {
								failedMedias.add(medium);
								filter.deleteFile();
								continue;
							}
							try {
								filter.installMedia(null, installPath);
							}
							catch(IOException ioe) {
								failedMedias.add(medium);
								ErrorLog.getInstance().logError(ioe.toString());
								continue;
							}
							finally {
								filter.deleteFile();
							}
						}
					} 
					else {
						failedMedias.add(medium);
						filter.deleteFile();
					}
					// Only media that reach this point add their size to the bar; media skipped by
					// a continue add nothing.
					currentSize += medium.getSize();
					currentStatus.setValue(currentSize);
				}
				if (buildPrnInst) {
					if (builder != null) {
						currentStatus.setIndeterminate(true);
						currentStatus.setStatus(getString(Listener.A_B_C_D(""))); 
						// The collected files are added to the builder first and only then
						// deleted, so the builder reads each one before it is removed.
						builder.addMedias(paths);
						for (String path : paths)
							deleteFile(new File(path));
						currentStatus.setIndeterminate(false);
						currentStatus.setValue(selectedMedias.size());
					}
					//remove prninst folder
					if(prnName != null) {
						// Removes the whole downloadPath/<printer> staging tree, but only when a
						// template name was chosen.
						File prnDir = new File(downloadPath, printer.getName());
						if (isInside(downloadPath, prnDir))
							FileUtils.deleteDir(prnDir);
					}
				} else {
					if(onyxInstall) {
						// Only the staging folder is removed, and only when it resolves inside
						// downloadPath; the installed copies under onyxPath remain.
						if(prnInstall != null && isInside(downloadPath, prnInstall)) {
							FileUtils.deleteDir(prnInstall);
						}
					}
				}
			} 
			catch (FileNotFoundException fnfe) {
				ErrorLog.getInstance().logError(fnfe.toString());
				return;
			}
		}
	}

	/**
	 * Modal dialog that asks where the media go. Dispose-on-action is off, so accept can return
	 * with an error and leave the dialog open. cancelled is set only by cancel, and the window's
	 * close button does nothing.
	 */
	private class DownloadPromptDialog extends BasicDialog implements BasicDialog.DialogListener {
		
        private final JTextField locationField;
        private final JRadioButton onyxButton, otherButton, prninstButton;
        private final JButton browseButton;
        private boolean cancelled;
        private final ButtonGroup buttons = new ButtonGroup();

		/**
		 * The onyxButton option uses a fixed location and disables the text field and browse
		 * button; the other two options enable both.
		 */
		private final ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Object source = event.getSource();
				if (source == onyxButton) {
					locationField.setEnabled(false);
		            browseButton.setEnabled(false);
		        }
		        else if (source == otherButton) { 
		        	locationField.setEnabled(true);
		            browseButton.setEnabled(true);
		        }
		        else if(source == prninstButton){
		        	locationField.setEnabled(true);
		            browseButton.setEnabled(true);
		        }
			}
		};

		/**
		 * Every button joins the same ButtonGroup, so at most one option is selected at a time.
		 */
		private JRadioButton createRadioButton(String text) {
			JRadioButton button = new JRadioButton(text);
			button.setFocusPainted(false);
			button.addActionListener(listener);
			buttons.add(button);

			return button;
		}

		@SuppressWarnings("unchecked")
		DownloadPromptDialog() {

			super(DownloaderFrame.this, true);
			setTitle(getString(Listener.A_B_C_D("")));

			JPanel contents = new TransPanel(new StackedBorderLayout(0, 5));
			contents.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	        onyxButton = createRadioButton(getString(Listener.A_B_C_D("")));
	        otherButton = createRadioButton(getString(Listener.A_B_C_D("")));
	        prninstButton = createRadioButton(getString(Listener.A_B_C_D(""))); 
	        
	        contents.add(new JLabel(getString(Listener.A_B_C_D(""))), Listener.A_B_C_D("")); 

	        locationField = new JTextField(20);
	        locationField.setPreferredSize(new Dimension(10, 20));
	        //if the download path is set to null, try to retrieve it from the app properties.
        	if(downloadPath == null) {
        		// The last saved download path, written by accept, is used as the default the
        		// first time.
        		downloadPath = OnyxApp.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D(""));        			       		
        	}
        	locationField.setText(downloadPath);
        	locationField.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent actionEvent) {
        			accept();
        		}
        	});

        	JPanel textPanel = new TransPanel();
	        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));
	        textPanel.add(Box.createHorizontalStrut(20));
	        textPanel.add(locationField);
	        textPanel.add(Box.createHorizontalStrut(5));

	        browseButton = new JButton(getString(Listener.A_B_C_D("")));
	        browseButton.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent actionEvent) {	        		 	        		
	        		final OnyxFileChooser chooser = new OnyxFileChooser(locationField.getText());
	        		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        		if (chooser.showSaveDialog()) {
	        			downloadPath = chooser.getSelectedFile().getPath();
	        			locationField.setText(downloadPath);
	        		}
	        	}
	        });

	        textPanel.add(browseButton);
	        contents.add(textPanel, Listener.A_B_C_D("")); 

			// With no onyxPath the onyx option is disabled, and the listener is driven as if the
			// other option had been chosen.
			if(onyxPath == null || onyxPath.length() == 0) {

				onyxButton.setEnabled(false);
				listener.actionPerformed(new ActionEvent(otherButton, ActionEvent.ACTION_PERFORMED, null));
			}
			else {			
				char SEPARATOR = File.separatorChar;
				String path = onyxPath;
				if(!path.endsWith(File.separator))
					path = path + SEPARATOR;

				StringBuilder sb = new StringBuilder(path);
				sb.append(Listener.A_B_C_D(""));
				sb.append(SEPARATOR);
				sb.append(Listener.A_B_C_D(""));
				sb.append(SEPARATOR);
				// Uses printer, so updateMedia must have run before the prompt opens. The option
				// is offered only when this printer's folder already exists under onyxPath.
				sb.append(printer.getName());
				File validPath = new File(sb.toString());
				if(!validPath.exists()) {
					onyxButton.setEnabled(false);
				}
				else {
					onyxButton.setEnabled(true);
					listener.actionPerformed(new ActionEvent(onyxButton, ActionEvent.ACTION_PERFORMED, null));
				}
			}
			
			setView(contents);
			setCancelVisible(true);
			setAcceptVisible(true);
			setIconsOnButtons(false);
			setListener(this);
			setCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			setDisposeOnAction(false);

			// Whatever the checks above enabled, prninst starts selected with the location
			// controls enabled.
			prninstButton.setSelected(true);
			browseButton.setEnabled(true);
			locationField.setEnabled(true);
		}

		public void accept() {

			// The onyx option ignores the text field and writes into a fixed folder under
			// onyxPath. The other two options need a non-empty path that exists; otherwise a
			// message is shown and the dialog stays open.
			buildPrnInst = prninstButton.isSelected();
			if (!otherButton.isSelected() && !buildPrnInst) {
				downloadPath = new File(onyxPath, Listener.A_B_C_D("")).getAbsolutePath();					
				onyxInstall = true;
			} 
			else {
				String downloadLoc = locationField.getText().trim();
				if (downloadLoc.length() == 0) {
					new MessageDialog(DownloaderFrame.this, getString(Listener.A_B_C_D("")), Listener.A_B_C_D(""), 0, true, false).showDialog(true);
					return;
				} 
				else {
					if (!(new File(downloadLoc).exists())) {
						new MessageDialog(DownloaderFrame.this, getString(Listener.A_B_C_D("")), Listener.A_B_C_D(""), 0, true, false).showDialog(true);
						return;
					}
				}
				downloadPath = locationField.getText();											
				onyxInstall = false;
			}
			
			//store download path in the properties so it can be used as the default value.
			OnyxApp.setProperty(Listener.A_B_C_D(""), downloadPath);
			// Committed only after a valid choice, so the next prompt starts from this path.
			OnyxApp.commitProperties();
			
			dispose();
		}

		public void cancel() {

			// Tells the download button's handler, which reads the flag after the modal dialog
			// returns, to skip the progress dialog.
			cancelled = true;
			dispose();
		}

		public void help() {}
	}
}
