/*
 * A Swing file chooser for job files that filters to one file suffix, asks before overwriting on
 * save, and can show a JPEG thumbnail read from inside the selected zip. showOpenDialog and
 * showSaveDialog first install their filter and settings, then delegate to JFileChooser. On
 * approval they store the parent directory of the chosen file in a static field and in an
 * application property, so later choosers start there. The inner preview panel listens to the
 * chooser's property changes to reload its image, and to its resize events to size the thumbnail
 * area.
 */
package onyx.preflight.job;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/job")
public class JobFileChooser extends JFileChooser {

    /**
     * Shared by every instance and read once, when the class loads, from an application property.
     * Only the no-argument constructor starts from it, but every approved open or save updates it.
     */
    private static String lastPath = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));

    public JobFileChooser() {
        super(lastPath);
    }

    public JobFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public JobFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public JobFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public JobFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public JobFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }

    @Override
    public int showOpenDialog(Component parent) {
        // Setup runs on every call, so the filter, the accessory and single selection are
        // reinstalled each time the dialog is shown.
        setupOpenDialog();
        int res = super.showOpenDialog(parent);
        if (res == JFileChooser.APPROVE_OPTION) {
            // The value is saved both in the static field and as a property, so choosers created
            // later in this run and in later runs open in the same folder.
            lastPath = getSelectedFile().getParent();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), lastPath);
        }
        return res;
    }

    @Override
    public int showSaveDialog(Component parent) {
        setupSaveDialog();
        int res = super.showSaveDialog(parent);
        if (res == JFileChooser.APPROVE_OPTION) {
            lastPath = getSelectedFile().getParent();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), lastPath);
        }
        return res;
    }

    /**
     * Enables or disables the image preview. The preview shows a JPEG
     * thumbnail stored inside the selected zip file.
     * 
     * @param enable
     *            Setting this to true enables image preview.
     */
    public void showImagePreview(boolean enable) {
        // setupOpenDialog installs its own preview on each open dialog, so this setting holds only
        // until the next showOpenDialog call.
        setAccessory(enable ? new ImagePreview(this) : null);
    }

    private void setupOpenDialog() {
        setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }

                // Both sides are lowercased, so a file matches the suffix whatever its case.
                if (file.getName().toLowerCase().endsWith(PreflightApp$1.A_B_C_D("").toLowerCase())) {
                    return true;
                }

                return false;
            }

            @Override
            public String getDescription() {
                // The label is a localized string followed by three more fragments joined without
                // separators.
                return getString(PreflightApp$1.A_B_C_D("")) + PreflightApp$1.A_B_C_D("") + PreflightApp$1.A_B_C_D("")
                        + PreflightApp$1.A_B_C_D("");
            }
        });

        // only the job file filter is offered to the user
        setAcceptAllFileFilterUsed(false);

        // Only the open dialog gets a preview.
        setAccessory(new ImagePreview(this));
        setMultiSelectionEnabled(false);
    }

    /**
     * The accessory is left as it is here, so a preview installed earlier by an open dialog or by
     * showImagePreview stays in place.
     */
    private void setupSaveDialog() {
        setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }

                return file.getName().toLowerCase().endsWith(PreflightApp$1.A_B_C_D("").toLowerCase());
            }

            @Override
            public String getDescription() {
                return getString(PreflightApp$1.A_B_C_D("")) + PreflightApp$1.A_B_C_D("") + PreflightApp$1.A_B_C_D("")
                        + PreflightApp$1.A_B_C_D("");
            }
        });

        setAcceptAllFileFilterUsed(false);
        setMultiSelectionEnabled(false);
    }

    @Override
    public void approveSelection() {
        // Only save dialogs are checked; open and custom dialogs approve straight away.
        if (getDialogType() == JFileChooser.SAVE_DIALOG) {
            File file = getSelectedFile();
            if (!file.getName().toLowerCase().endsWith(PreflightApp$1.A_B_C_D("").toLowerCase())) {
                // When the typed name lacks the suffix, the check looks at that name with the
                // suffix appended, in the same parent folder.
                file =
                        new File(file.getParentFile(), file.getName() + PreflightApp$1.A_B_C_D(""));
            }
            if (file.exists()) {
                // ask the user whether to replace
                ConfirmDialog dlg =
                        new ConfirmDialog(true, getString(PreflightApp$1.A_B_C_D("")),
                                getString(PreflightApp$1.A_B_C_D("")), false);
                dlg.showDialog(this, true);
                // If the user declines, approveSelection of the superclass is not called, so the
                // dialog stays open for another choice.
                if (dlg.yesPressed()) {
                    super.approveSelection();
                    return;
                }
            } else {
                super.approveSelection();
                return;
            }
        } else {
            super.approveSelection();
        }
    }

    /**
     * Resolves the key through the shared resource provider, scoped to this class.
     */
    public static String getString(String key) {
        return ResourceProvider.Factory.getInstance()
                .getString(JobFileChooser.class, key);
    }

    private class ImagePreview extends JPanel implements PropertyChangeListener,
            ComponentListener {

        /**
         * Null means nothing is drawn; ImagePanel reads this field whenever it paints.
         */
        private BufferedImage image = null;

        private ImagePanel imagePanel;

        public ImagePreview(JFileChooser fc) {
            setLayout(new StackedBorderLayout());

            // set a border like a scrollpane border
            Border border = new JScrollPane().getBorder();
            setBorder(BorderFactory.createCompoundBorder(BorderFactory
                    .createEmptyBorder(0, 3, 0, 0), border));

            // Resize events come from the outer chooser and property events from fc; the preview
            // registers on both in its constructor.
            JobFileChooser.this.addComponentListener(this);
            fc.addPropertyChangeListener(this);
            imagePanel = new ImagePanel();
            // The width starts at zero and is set in componentResized from this 150-pixel height.
            imagePanel.setPreferredSize(new Dimension(0, 150));
            imagePanel.setAlignmentX(0.5f);
            add(imagePanel);
        }

        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();

            // The first property name only clears the image; the second also reloads it for the
            // new selection.
            if (PreflightApp$1.A_B_C_D("").equals(name)) {
                image = null;
            } else if (PreflightApp$1.A_B_C_D("").equals(name)) {
                image = null;

                // look for a thumbnail image inside the zip-file
                if (getSelectedFile() != null) {
                    try {
                        // The zip is opened again on each selection change. Any IOException,
                        // including one for a file that is not a zip, is printed and leaves image
                        // null.
                        ZipFile zf = new ZipFile(getSelectedFile());
                        try {
                            if (zf.getEntry(PreflightApp$1.A_B_C_D("")) != null) {
                                InputStream in = zf.getInputStream(zf.getEntry(PreflightApp$1.A_B_C_D("")));
                                if (in != null) {
                                    JPEGImageDecoder dec =
                                            JPEGCodec.createJPEGDecoder(in);
                                    image = dec.decodeAsBufferedImage();
                                }
                            }
                        } finally {
                            // The finally block closes the zip even when decoding throws.
                            zf.close();
                        }
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }

            // Repaints after every property change, including ones that leave the image unchanged.
            repaint();
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(150, 150);
        }

        public void componentHidden(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentResized(ComponentEvent e) {
            // The thumbnail width is 80% of the panel height, capped at a third of the chooser
            // width. For example, height 150 gives 120, and a chooser 300 wide caps it at 100.
            Dimension pd = imagePanel.getSize();
            Dimension fd = JobFileChooser.this.getSize();
            int width = (int) (pd.height * 0.8);
            if (width > fd.width / 3) {
                width = fd.width / 3;
            }
            pd.width = width;

            imagePanel.setSize(pd);
            imagePanel.setPreferredSize(pd);
            // updateUI makes the new preferred size take effect in the layout.
            updateUI();
        }

        public void componentShown(ComponentEvent e) {
        }

        private class ImagePanel extends JPanel {

            public ImagePanel() {
                setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            }

            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (image != null) {
                    Dimension size = getSize();
                    float scaleY = (float) size.width / (float) image.getWidth();
                    float scaleX = (float) size.height / image.getHeight();
                    // The smaller of the two ratios keeps the whole image visible with its aspect
                    // ratio kept. For example, a 300x200 image in a 120x150 panel gives ratios 0.4
                    // and 0.75, so scale 0.4 draws it at 120x80.
                    float scale = Math.min(scaleX, scaleY);

                    // The image is centred by subtracting half the scaled size from half the panel
                    // size; in the example above the top edge lands at 75 - 40 = 35.
                    g.drawImage(image, size.width / 2 - (int) (image.getWidth() * scale / 2f),
                            size.height / 2 - (int) (image.getHeight() * scale / 2f), (int) (image
                                    .getWidth()
                                    * scale), (int) (image.getHeight() * scale), null);
                }
            }
        }
    }
}
