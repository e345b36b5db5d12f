package onyx.core.comm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * An output port class for file writes.
 *
 * We treat a folder the same way as a port. The folder is configured,
 * and the name of the file inside it is set separately.
 */
public class FolderPort implements IPort {

	/** Create a new FolderPort with output access to a default folder.
	 * Since a default folder is not specified, a default folder location
	 * is chosen, as follows:
	 * <p>The path of the folder is determined from an application property
	 * with the cutter ID appended.
	 * If that property is not defined, from a second application property
	 * with a sub path and the cutter ID appended.
	 * <p>If neither of those are defined, from a system property.
	 */
	public FolderPort(String cutterPshopID) {
		this.cutterPshopID = cutterPshopID;
		initTransients();
		// this will save the default file path
		folderUri = folder.getAbsolutePath();
		// by default, we're always defaulting the file port to write only
		read_access = false;
		write_access = true;
	}

	/** Create a folder port with the specified read or write access.
	 * @param read indicates if the port was opened for read access
	 * @param write indicates if the port was opened for write access
	 */
	public FolderPort(boolean read, boolean write, String cutterPshopID) {
		this(cutterPshopID);
		read_access = read;
		write_access = write;
	}

	/** Create the transient objects of this class. In this particular case,
	 * it will determine the folder to be used based on the set folder name,
	 * or use a default location.
	 */
	public void initTransients() {
		if (folderUri != null) {
			folder = new File(folderUri);
		} else {
			// if the folderUri is not defined, let's use the default location
			String base = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
			if (null != base) {
				base += AboutTab.A_B_C_D("") + cutterPshopID;
			} else {
				String path = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
				if (path == null) {
					base =System.getProperty(AboutTab.A_B_C_D(""));
				} else
					base = path + AboutTab.A_B_C_D("") + cutterPshopID;
			} 
			
			folder = new File(base);
			if (!folder.exists())
				folder.mkdirs();
		}
		fileUri = AboutTab.A_B_C_D("");
		proxyManager = new VisualProxyManager();
	}

	/** Set the path to use for the folder to be written to. If not set, a default
	 * file location is used.
	 * @param fn the path of the folder to be written to
	 */
	public void setFolder(String fn) {
		folder = new File(fn);
		folderUri = fn;
	}
	
	/**
	 * Return the current folder
	 */
	public String getFolder()
	{
		if (folderUri.endsWith(AboutTab.A_B_C_D("")))
			return folderUri;
		return folderUri + AboutTab.A_B_C_D("");
	}

	/**
	 * Set the name of the file to write
	 */
	public void setFile(String filename) {
		file = new File(folderUri + File.separatorChar + filename);
		fileUri = folderUri + File.separatorChar + filename;
	}

	public void init() {
	}

	/**
	 * Get the port type
	 */
	public PortType type() {
		return PortType.Folder;
	}

	/**
	 * True if the port is configured for bi-directional communications (read & write)
	 * <p>
	 * Use canRead() or canWrite() to determine if the port
	 * is configured for read and/or write access.
	 */
	public boolean isBiDirectional() {
		return read_access;
	}

	/** True if the port can read data.
	 */
	public boolean canRead() {
		return read_access;
	}

	/** True if the port can write data.
	 */
	public boolean canWrite() {
		return write_access;
	}

	public int open() throws IOException {
		// in case we need to add the folder
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// in case the file name has also changed
		if (fileUri != null) {
			file = new File(fileUri);
		}
		if (write_access) {
			output = new FileOutputStream(file);
		}
		if (read_access) {
			input = new FileInputStream(file);
		}
		return 0;
	}

	public int close() throws IOException {
		if (output != null)
			output.close();
		return 0;
	}

	public byte[] read() throws IOException {
		if (read_access) {
			int size = 1024;
			byte[] block = new byte[size];
			int rsize = input.read(block, 0, size);
			byte[] out = new byte[rsize];
			System.arraycopy(block, 0, out, 0, rsize);
			return out;
		} else {
			throw new IOException(getString(AboutTab.A_B_C_D("")));
		}
	}

	public int write(byte[] buffer) throws IOException {
		if (output != null)
			output.write(buffer);
		return 0;
	}

	public int write(ByteString buffer) throws IOException {
		return write(buffer.getBytes());
	}

	public String toString() {
		return PortType.Folder.toFancyString();
	}

	private static String getString(String code) {
		return PortManager.getString(code);
	}

	/**
	 * Create the UI for FolderPort
	 */
	public JComponent createProxy(UIProperty property, UIType uitype) {
		return proxyManager.addProxy(new ProxyUI());
	}

	private class ProxyUI extends JPanel implements IVisualProxy {

		private JTextField fname; // displays the path of the current folder
		/**
		 * Constructor
		 * <p>Set up the UI: a label, the folder field and a browse button.
		 */
		public ProxyUI() {
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setBorder(new EmptyBorder(10, 10, 10, 10));
			JLabel label = new JLabel(getString(AboutTab.A_B_C_D("")));
			label.setAlignmentX(0.5f);
			add(label);
			add(Box.createVerticalStrut(3));

			if (folderUri == null) {
				fname = new JTextField(folder.getAbsolutePath());
			} else {
				fname = new JTextField(folderUri);
			}
			fname.getDocument().addDocumentListener(new LabelListener());
			fname.setBorder(new BevelBorder(BevelBorder.LOWERED));
			fname.setAlignmentX(0.5f);
			// also apply the typed folder when Enter is pressed
			fname.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent ev) {
					if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
						setFolder(fname.getText());
					}
				}
				});

			add(fname);

			add(Box.createVerticalStrut(5));

			JButton browse = new JButton(getString(AboutTab.A_B_C_D("")));
			browse.setFocusable(false);
			browse.setAlignmentX(0.5f);
			browse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					JFrame frame = new JFrame(getString(AboutTab.A_B_C_D("")));

					OnyxFileChooser folderChooser = new OnyxFileChooser(frame, null == folder ? null :folder.getAbsolutePath());
					folderChooser.setTitle(getString(AboutTab.A_B_C_D("")));
					folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					if (folderChooser.showOpenDialog()) {
						fname.setText(folderChooser.getSelectedFile().getAbsolutePath());
					}
				}
				});
			add(browse);
		}

		/**
		 * get the component to be drawn in the UI
		 */
		public JComponent getComponent() {
			return this;
		}

		/** update this proxy
		 * <p>In this particular case, updating the proxy simply involves
		 * setting the label of the current folder name.
		 */
		public void updateProxy(Object property) {
			//And make sure it matches the current folder
			fname.setText(folder.getAbsolutePath());
		}

		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent arg0) {
				setFolder(fname.getText());
			}

			public void removeUpdate(DocumentEvent arg0) {
				setFolder(fname.getText());
			}

			public void changedUpdate(DocumentEvent arg0) {
				setFolder(fname.getText());
			}
		}
	}

	/* HEAP */

	private transient File folder;                 //!< Folder to write
	private transient File file;
	private transient FileOutputStream output;  //!< Stream to write to
	private transient FileInputStream input;	//!< Stream to read from
	private boolean read_access;
	private boolean write_access;
	private String folderUri;
	private transient String fileUri;
	private transient VisualProxyManager proxyManager;
	private String cutterPshopID; //!< cuttershop ID (folder name)
}
