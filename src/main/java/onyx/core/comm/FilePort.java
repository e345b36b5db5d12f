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
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * An output port class for file writes
 *
 */
public class FilePort implements IPort {
	/**
	 * Create a new FilePort with output access to a default file.
	 * Since a default file is not specified, a default file location
	 * is chosen, as follows:
	 * <p>The path of the file is determined from an application property.
	 * If that property is not defined, from a second application property
	 * with a sub path appended.
	 * <p>If neither of those are defined, from a system property.
	 * <p>The file name is a localized string.
	 */
	public FilePort() {
		initTransients();
		// this will save the default file path
		fileUri = file.getAbsolutePath();
		// by default, we're always defaulting the file port to write only
		read_access = false;
		write_access = true;
	}

	/**
	 * Create a file port with the specified read or write access.
	 *
	 * @param read indicates if the port was opened for read access
	 * @param write indicates if the port was opened for write access
	 */
	public FilePort(boolean read, boolean write) {
		this();
		read_access = read;
		write_access = write;
	}

	/**
	 * Create the transient objects of this class. In this particular case,
	 * it will determine the file to be used based on the set file name,
	 * or use a default location.
	 */
	public void initTransients() {
		if (fileUri != null) {
			file = new File(fileUri);
		}
		else {
			// if the fileUri is not defined, let's use the default location
			String base;
			String path = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
			if (path == null) {
				path = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
				if (path == null)
					base = System.getProperty(AboutTab.A_B_C_D("")); // last fallback
				else
					base = path + AboutTab.A_B_C_D("");
			} else
				base = path;
			file = new File(base + File.separator + getString(AboutTab.A_B_C_D("")));
		}
		proxyManager = new VisualProxyManager();
	}

	/**
	 * Set the path to use for the file to be written. If not set, a default
	 * file location is used.
	 * @param filename the path of the file to be written
	 */
	public void setFile(String filename) {
		file = new File(filename);
		fileUri = filename;
	}

	public void init() {
	}

	/**
	 * Get the port type
	 */
	public PortType type() {
		return PortType.FILE;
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

	/**
	 * True if the port can read data.
	 */
	public boolean canRead() {
		return read_access;
	}

	/**
	 * True if the port can write data.
	 */
	public boolean canWrite() {
		return write_access;
	}

	public int open() throws IOException {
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
		return PortType.FILE.toFancyString();
	}

	private static String getString(String code) {
		return PortManager.getString(code);
	}

	/**
	 * Create the UI for FilePort
	 */
	public JComponent createProxy(UIProperty property, UIType uitype) {
		return proxyManager.addProxy(new ProxyUI());
	}

	private class ProxyUI extends JPanel implements IVisualProxy {

		private JTextField fname; // displays the path of the current file
		/**
		 * Constructor
		 * <p>Set up the UI: a label, the path field and a browse button.
		 */
		public ProxyUI() {
			setOpaque(false);
			setLayout(new StackedBorderLayout(3,3));
			setBorder(new EmptyBorder(10,10,10,10));
			add(new JLabel(getString(AboutTab.A_B_C_D(""))), AboutTab.A_B_C_D(""));

			if (fileUri == null) {
				fname = new JTextField(file.getAbsolutePath());
			} else {
				fname = new JTextField(fileUri);
			}
			fname.getDocument().addDocumentListener(new LabelListener());
			fname.setBorder(new BevelBorder(BevelBorder.LOWERED));
			fname.setAlignmentX(0.0f);
			// also apply the typed path when Enter is pressed
			fname.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ev)
				{
					if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
						setFile(fname.getText());
					}
				}});

			add(fname, AboutTab.A_B_C_D(""));

			JButton browse = new JButton(getString(AboutTab.A_B_C_D("")));
			browse.setFocusable(false);
			browse.setAlignmentX(0.5f);
			browse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					JFrame frame = new JFrame(getString(AboutTab.A_B_C_D("")));

					OnyxFileChooser imagefileChooser = new OnyxFileChooser(frame, null == file ? null :file.getAbsolutePath());
					imagefileChooser.setTitle(getString(AboutTab.A_B_C_D("")));
					imagefileChooser.addFilter(
						new FileFilter() {
							public boolean accept(File f) {
								if (f.isDirectory()) {
									return true;
								}
								String extension = f.getName().toLowerCase();
								return extension.endsWith(AboutTab.A_B_C_D(""));
							}
							// The description of this filter
							public String getDescription() {
								return getString(AboutTab.A_B_C_D(""));
							}
						}
					);

					frame.setDefaultCloseOperation(
							WindowConstants.DISPOSE_ON_CLOSE);
					if (imagefileChooser.showOpenDialog()) {
						fname.setText(imagefileChooser.getSelectedFile().getAbsolutePath());
					}
				}
				});
			add(Box.createVerticalStrut(5),AboutTab.A_B_C_D(""));
			add(browse, AboutTab.A_B_C_D(""));
		}

		/**
		 * get the component to be drawn in the UI
		 */
		public JComponent getComponent() {
			return this;
		}

		/**
		 * update this proxy
		 * <p>In this particular case, updating the proxy simply involves
		 * setting the label of the current file name.
		 */
		public void updateProxy(Object property) {
			//And make sure it matches the current file
			fname.setText(file.getAbsolutePath());
		}

		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent arg0) {
				setFile(fname.getText());
			}

			public void removeUpdate(DocumentEvent arg0) {
				setFile(fname.getText());
			}

			public void changedUpdate(DocumentEvent arg0) {
				setFile(fname.getText());
			}
		}
	}

	/* HEAP */

	private transient File file;                 //!< File to write
	private transient FileOutputStream output;  //!< Stream to write to
	private transient FileInputStream input;	//!< Stream to read from
	private boolean read_access;
	private boolean write_access;
	private String fileUri;
	private transient VisualProxyManager proxyManager;

}
