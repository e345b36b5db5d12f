package onyx.core.controls.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.RenderedOp;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import onyx.core.admin.AboutTab;
import onyx.core.thumbnails.ThumbnailManager;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.ImageRead;
import onyx.framework.ui.LookAndFeelManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.FileType;
import onyx.framework.utils.ImageUtil;

/**
 * Subclass of JFileChooser used for choosing image files.
 */
@LanguageResourceKey("framework/controls/dialogs")
public class ImageFileChooser extends JFileChooser
{
    /**
     * Keeps track of the last path the user browsed to while searching for an image.
     */
    protected static String lastPath = OnyxApp.getProperty(AboutTab.A_B_C_D("")); //$NON-NLS-1$

    /**
     * The directory where the thumbnails are stored.
     */
    private static final String THUMB_DIR = OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D(""); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The {@link ThumbnailManager} that stores and loads the image thumbnail visible in the
     * accessories panel.
     */
    private ThumbnailManager thumbManager;

    /**
     * Global {@link ThreadPoolExecutor} used to load the image thumbnail visible in the
     * accessories panel.
     */
    private static final ThreadPoolExecutor threadPool;

    /**
     *  A list of all tasks that have been submitted to {@link ImageFileChooser#threadPool} but
     *  have not been started.
     */
    private static final LinkedBlockingQueue<Runnable> loadingQueue =
            new LinkedBlockingQueue<Runnable>();

    static
    {
        threadPool = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, loadingQueue,
                new PriorityThreadFactory(4, AboutTab.A_B_C_D(""), true)); //$NON-NLS-1$

    }

    /**
     * Creates the <code>ImageFileChooser</code> with default settings.
     *
     * @see JFileChooser#JFileChooser()
     */
    public ImageFileChooser()
    {
        super(lastPath);

        setup();
    }

    /**
     * Creates the <code>ImageFileChooser</code> with the given directory.
     *
     * @param currentDirectoryPath the directory to open
     * @see JFileChooser#JFileChooser(String)
     */
    public ImageFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);

        setup();
    }

    /**
     * Creates the <code>ImageFileChooser</code> with the given directory.
     *
     * @param currentDirectory the directory to open
     * @see JFileChooser#JFileChooser(File)
     */
    public ImageFileChooser(File currentDirectory)
    {
        super(currentDirectory);

        setup();
    }

    /**
     * Creates the <code>ImageFileChooser</code> with the given {@link FileSystemView}.
     *
     * @param fsv the {@link FileSystemView} to be used
     * @see JFileChooser#JFileChooser(FileSystemView)
     */
    public ImageFileChooser(FileSystemView fsv)
    {
        super(fsv);

        setup();
    }

    /**
     * Creates the <code>ImageFileChooser</code> with the given directory and {@link FileSystemView}.
     *
     * @param currentDirectory the directory to open
     * @param fsv the {@link FileSystemView} to be used
     * @see JFileChooser#JFileChooser(File, FileSystemView)
     */
    public ImageFileChooser(File currentDirectory, FileSystemView fsv)
    {
        super(currentDirectory, fsv);

        setup();
    }

    /**
     * Creates the <code>ImageFileChooser</code> with the given directory and {@link FileSystemView}.
     *
     * @param currentDirectoryPath the directory to open
     * @param fsv the {@link FileSystemView} to be used
     * @see JFileChooser#JFileChooser(String, FileSystemView)
     */
    public ImageFileChooser(String currentDirectoryPath, FileSystemView fsv)
    {
        super(currentDirectoryPath, fsv);

        setup();
    }

    /**
     * {@inheritDoc}
     *
     * Overridden to remember the directory of the selected file.
     */
    @Override
    public int showOpenDialog(Component parent)
    {
        int result = super.showOpenDialog(parent);

        if (result == JFileChooser.APPROVE_OPTION)
        {
            lastPath = getSelectedFile().getParent();
            OnyxApp.setProperty(AboutTab.A_B_C_D(""), lastPath); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Sets whether an {@link ImageFileChooser#ImagePreview} is shown on the right side
     * of this dialog.
     *
     * @param on whether the {@link ImageFileChooser#ImagePreview} should be shown
     */
    public void showImagePreview(boolean on)
    {
        setAccessory(on ? new ImagePreview(this) : null);
    }

    /**
     * Setup all {@link FileFilter FileFilters} for the dialog, as well as the {@link
     * ImageFileChooser#ImagePreview} and {@link ThumbnailManager} used by the {@code
     * ImagePreview}.
     */
    private void setup()
    {
        FileFilter allImagesFilter = new FileFilter()
        {
            @Override
            public boolean accept(File f)
            {
                if (f == null)
                    return false;

                if (f.getName().toLowerCase().endsWith(AboutTab.A_B_C_D(""))) //$NON-NLS-1$
                    return false;

                if (f.isDirectory())
                    return true;

                try
                {
                    return FileType.isSupported(f.getAbsolutePath());
                }
                catch (Exception ex)
                {
                    // files that cannot be checked are not shown
                    return false;
                }
            }

            @Override
            public String getDescription()
            {
                return ImageFileChooser.getString(AboutTab.A_B_C_D("")); //$NON-NLS-1$
            }
        };
        addChoosableFileFilter(allImagesFilter);

        for (FileType.FileTypeInfo ft : (ArrayList<FileType.FileTypeInfo>) (ArrayList) FileType.getImageTypes())
        {
            addChoosableFileFilter(new ImageFilter(ft));
        }

        setFileFilter(allImagesFilter);
        setAccessory(new ImagePreview(this));
        setMultiSelectionEnabled(true);

        try
        {
            thumbManager = new ThumbnailManager(new File(THUMB_DIR));
        }
        catch (PersistenceException e)
        {
            // This just means you won't get any thumbnails. It may signal a
            // problem, but we don't want it to stop the app.
        }
    }

    /**
     * Retrieves a translated string for a resource key.
     *
     * @param key the resource key
     * @return the translated text
     */
    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ImageFileChooser.class, key);
    }

    /**
     * Test for this class.
     */
    public static void main(String[] args)
    {
        LookAndFeelManager.setNativeLookAndFeel();
        ImageFileChooser ifc = new ImageFileChooser();
        ifc.showOpenDialog(null);

        for (File f : ifc.getSelectedFiles())
        {
            RenderedOp img = null;
            try
            {
                img = ImageRead.read(f, null, null);
            }
            catch (IOException e)
            { /* don't show anything */ }

            if (img != null)
                ImageUtil.displayImage(img, f.getAbsolutePath());
        }
    }

    /**
     * The preview panel {@link JFileChooser dialog's} accessory component.
     */
    private class ImagePreview extends JPanel implements PropertyChangeListener,
            ComponentListener
    {
        /**
         * The image to display as the preview.
         */
        private ImageIcon thumbnail = null;

        /**
         * The files to find and show a preview of.
         */
        private File[] file = null;

        /**
         * The text to display when no image to show a preview of is selected.
         */
        private String noImageText;

        /**
         * The text to display when multiple image files are selected.
         */
        private String multipleImageText;

        /**
         * The task responsible for loading the preview image.
         */
        private ImagePreviewThread previewThread;

        /**
         * The {@link JPanel} that holds the image to paint.
         */
        private ImagePanel imagePanel;

        /**
         * The {@link JLabel} that displays text about the image and image size.
         */
        private JLabel infoLabel;

        /**
         * The {@link JProgressBar} which displays the progress of the loading image.
         */
        private JProgressBar progressBar;

        /**
         * The check box used to enable/disable the image preview thumbnail.
         */
        private RotatedCheckBox allowButton;

        /**
         * The size of the thumbnail image.
         */
        private int thumbSize = 100;

        /**
         * Creates a new <code>ImagePreview</code>.
         */
        public ImagePreview(JFileChooser fileChooser)
        {
            setLayout(new StackedBorderLayout());
            JScrollPane scrollPane = new JScrollPane();
            Border defaultBorder = scrollPane.getBorder();
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(0, 3, 0, 0), defaultBorder));

            // Follow the size of the file chooser to update the size of this panel,
            // and its properties to follow the selection.
            ImageFileChooser.this.addComponentListener(this);
            fileChooser.addPropertyChangeListener(this);

            noImageText = getString(AboutTab.A_B_C_D("")); //$NON-NLS-1$
            multipleImageText = getString(AboutTab.A_B_C_D("")); //$NON-NLS-1$

            previewThread = new ImagePreviewThread();

            imagePanel = new ImagePanel();
            imagePanel.setPreferredSize(new Dimension(thumbSize, thumbSize));
            imagePanel.setAlignmentX(0.5f);

            infoLabel = new JLabel();
            infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            infoLabel.setHorizontalAlignment(SwingConstants.CENTER);

            progressBar = new JProgressBar();
            progressBar.setVisible(false);
            progressBar.setStringPainted(true);

            // panel without a border holding the "allow preview" check box
            JPanel allowButtonPanel = new JPanel();
            allowButtonPanel.setBorder(null);

            allowButton = new RotatedCheckBox(getString(AboutTab.A_B_C_D("")), true); //$NON-NLS-1$
            allowButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    if (allowButton.isSelected())
                    {
                        imagePanel.setPreferredSize(new Dimension(thumbSize, thumbSize));

                        removeAll();
                        add(imagePanel);
                        add(progressBar, AboutTab.A_B_C_D(""));
                        add(infoLabel, AboutTab.A_B_C_D(""));
                        add(allowButtonPanel, AboutTab.A_B_C_D(""));

                        loadImage();
                    }
                    else
                    {
                        thumbnail = null;
                        infoLabel.setText(AboutTab.A_B_C_D("")); //$NON-NLS-1$
                        progressBar.setVisible(false);
                        previewThread.cancel();
                        imagePanel.setPreferredSize(new Dimension(0, 150));

                        removeAll();
                        add(allowButtonPanel, AboutTab.A_B_C_D(""));
                    }

                    updateUI();
                }
            });
            allowButtonPanel.add(allowButton);

            add(imagePanel);
            add(progressBar, AboutTab.A_B_C_D(""));
            add(infoLabel, AboutTab.A_B_C_D(""));
            add(allowButtonPanel, AboutTab.A_B_C_D(""));
        }

        /**
         * Load the image thumbnail accessory in a different {@link Thread}.
         */
        public void loadImage()
        {
            if (previewThread != null)
            {
                previewThread.cancel();
            }

            if (file == null)
            {
                thumbnail = null;
            }
            else if (file.length == 1)
            {
                thumbnail = null;
                previewThread = new ImagePreviewThread();
                threadPool.execute(previewThread);
            }
            else if (file.length > 1)
            {
                thumbnail = null;
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            boolean update = false;
            String prop = e.getPropertyName();

            if (AboutTab.A_B_C_D("").equals(prop)) //$NON-NLS-1$
            {
                file = null;
                update = true;
            }
            else if (AboutTab.A_B_C_D("").equals(prop)) //$NON-NLS-1$
            {
                file = getSelectedFiles();
                update = true;
            }

            if (file != null && file.length > 1)
            {
                previewThread.cancel();
                thumbnail = null;
                infoLabel.setText(multipleImageText);
                progressBar.setVisible(false);
                repaint();
            }
            else if (update)
            {
                thumbnail = null;
                infoLabel.setText(AboutTab.A_B_C_D("")); //$NON-NLS-1$

                if (isShowing() && allowButton.isSelected())
                {
                    loadImage();
                    repaint();
                }
            }
        }

        /**
         * Sets the text of {@code infoLabel} to be the width by height of the image in
         * pixels.
         *
         * @param image the image to get the width/height of.
         */
        private void setFileSize(File image)
        {
            Dimension size = null;

            try
            {
                RenderedImage roi = ImageRead.read(image, null, null);
                size = new Dimension(roi.getWidth(), roi.getHeight());
            }
            catch (IOException e)
            { /* don't show anything */ }
            catch (RuntimeException e)
            { /* don't show anything */ }

            if (size != null)
                infoLabel.setText(size.width + AboutTab.A_B_C_D("") + size.height); //$NON-NLS-1$
        }

        @Override
        public void componentHidden(ComponentEvent arg0)
        { /* do nothing */ }

        @Override
        public void componentMoved(ComponentEvent arg0)
        { /* do nothing */ }

        @Override
        public void componentResized(ComponentEvent arg0)
        {
            getSize();
            Dimension fileChooserSize = ImageFileChooser.this.getSize();

            if (allowButton.isSelected())
            {
                Dimension imagePanelSize = imagePanel.getSize();

                int minWidth = (int) (imagePanelSize.height * 0.8);
                if (minWidth > fileChooserSize.width / 3)
                    minWidth = fileChooserSize.width / 3;

                imagePanelSize.width = minWidth;

                thumbSize = Math.min(imagePanelSize.width, imagePanelSize.height);
                imagePanel.setSize(imagePanelSize);
                imagePanel.setPreferredSize(imagePanelSize);

                validate();
                repaint();
            }
            else
            {
                imagePanel.setPreferredSize(new Dimension(0, 150));

                validate();
                repaint();
            }
        }

        @Override
        public void componentShown(ComponentEvent arg0)
        { /* do nothing */ }

        /**
         * Panel used to paint the preview image.
         */
        private class ImagePanel extends JPanel
        {
            /**
             * Creates a new <code>ImagePanel</code>.
             */
            public ImagePanel()
            {
                setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            }

            @Override
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);

                if (thumbnail != null)
                {
                    Dimension size = getSize();

                    float scale = Math.min((float) size.width / thumbnail.getIconWidth(),
                            (float) size.height / thumbnail.getIconHeight());
                    g.drawImage(thumbnail.getImage(), (size.width / 2)
                            - (int) (thumbnail.getIconWidth() * scale / 2), (size.height / 2)
                            - (int) (thumbnail.getIconHeight() * scale / 2),
                            (int) (thumbnail.getIconWidth() * scale),
                            (int) (thumbnail.getIconHeight() * scale), null);
                }
            }
        }

        /**
         * Task used to load the preview image in the <code>ImagePreview</code> class.
         */
        private class ImagePreviewThread implements Runnable
        {
            /**
             * The {@link ThumbnailManager.ImageProgressListener} used to update the
             * {@link JProgressBar} as the image thumbnail loads.
             */
            private ImageListener listener;

            /**
             * Value to control thread cancelation.
             */
            private AtomicBoolean aborted = new AtomicBoolean(false);

            /**
             * A reference to the {@link Future} tracking the thumbnail task.
             */
            private Future<BufferedImage> futureImg;

            /**
             * A reference to the {@link Thread} running this class.
             */
            private Thread thread;

            /**
             * Loads the thumbnail of the selected file and shows it.
             */
            @Override
            public void run()
            {
                thread = Thread.currentThread();

                if (!aborted.get())
                    listener = new ImageListener(progressBar);

                Dimension d = new Dimension(thumbSize, thumbSize);

                futureImg = thumbManager.get(file[0], d, listener);

                BufferedImage img = null;
                try
                {
                    img = futureImg.get();
                }
                catch (InterruptedException e)
                { /* Don't show anything */ }
                catch (ExecutionException e)
                { /* Don't show anything */ }

                listener.finish();

                thumbnail = null;

                if (!aborted.get())
                {
                    if (img != null)
                    {
                        ImagePreview.this.setFileSize(file[0]);
                        thumbnail = new ImageIcon(img);
                    }
                    else
                        infoLabel.setText(noImageText);

                    repaint();
                }
            }

            /**
             * Cancels the thumbnail task, finishes the listener and interrupts the
             * running thread if possible.
             */
            public void cancel()
            {
                if (futureImg != null)
                    futureImg.cancel(true);

                if (listener != null)
                    listener.finish();

                if (thread != null && thread.isAlive())
                    thread.interrupt();
            }

            /**
             * Simple listener used to update the progress bar while loading the preview image.
             */
            private class ImageListener implements ThumbnailManager.ImageProgressListener
            {
                /**
                 * Keeps track of if a determinate or indeterminate progress meter is shown.
                 */
                private boolean indeterminate = false;

                /**
                 * Keeps track of if this image listener is finished or not.
                 */
                private boolean finished = false;

                /**
                 * The progress bar updated by this listener.
                 */
                private JProgressBar pb;

                /**
                 * Creates a new <code>ImageListener</code> with the given <code>JProgressBar</code>.
                 */
                public ImageListener(JProgressBar pb)
                {
                    this.pb = pb;
                    this.pb.setVisible(false);
                    this.pb.setIndeterminate(false);
                    this.pb.setStringPainted(true);
                }

                @Override
                public void imageComplete(File src)
                {
                    if (!finished)
                        pb.setVisible(false);
                }

                @Override
                public void imageProgress(File src, float percentageDone)
                {
                    if (!finished)
                    {
                        if (percentageDone > 0)
                        {
                            pb.setValue((int) percentageDone);
                        }
                        else if (!indeterminate)
                        {
                            pb.setVisible(true);
                            pb.setIndeterminate(true);
                            pb.setStringPainted(false);
                            indeterminate = true;
                        }
                    }
                }

                @Override
                public void imageStarted(File src)
                {
                    if (!finished)
                    {
                        pb.setValue(0);
                        pb.setVisible(true);
                    }
                }

                /**
                 * Stops setting the value in {@code pb}.
                 */
                public void finish()
                {
                    if (!finished && indeterminate)
                    {
                        pb.setVisible(false);
                    }

                    finished = true;
                    pb = null;
                }
            }
        }
    }

    /**
     * Subclass of <code>JCheckBox</code> that paints its icon and label rotated 90 degrees
     * when it is not selected.
     */
    private class RotatedCheckBox extends JCheckBox
    {
        /**
         * The <code>ImageIcon</code> used when this check box is selected.
         */
        private ImageIcon checkedIcon;

        /**
         * The <code>ImageIcon</code> used when this check box is not selected.
         */
        private ImageIcon uncheckedIcon;

        /**
         * Creates a new <code>RotatedCheckBox</code> with the specified label and select state.
         *
         * @param label the label of this check box
         * @param selected the selected state of this check box
         */
        public RotatedCheckBox(String label, boolean selected)
        {
            super(label, selected);

            setFocusable(false);
            setFocusPainted(false);
            setOpaque(false);

            checkedIcon = ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D("")); //$NON-NLS-1$
            uncheckedIcon = ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D("")); //$NON-NLS-1$

            setToolTipText(getString(AboutTab.A_B_C_D(""))); //$NON-NLS-1$
        }

        @Override
        public Dimension getPreferredSize()
        {
            Dimension d = super.getPreferredSize();

            d.width += 5;

            return isSelected() ? d : new Dimension(d.height, d.width);
        }

        @Override
        public void paintComponent(Graphics g)
        {
            final Dimension d = getSize();
            final Graphics2D g2d = (Graphics2D) g;

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            AffineTransform oldTransform = g2d.getTransform();
            AffineTransform newTransform = new AffineTransform(oldTransform);

            // rotate about the center of this component
            newTransform.rotate(Math.toRadians(isSelected() ? 0 : 90), d.width / 2, d.height / 2);

            g2d.setTransform(newTransform);

            Rectangle iconRect = new Rectangle();
            Rectangle textRect = new Rectangle();
            Rectangle viewRect = new Rectangle();

            Insets i = getInsets(new Insets(0, 0, 0, 0));
            viewRect.x = i.left;
            viewRect.y = i.top;
            viewRect.width = getWidth() - (i.left + i.right);
            viewRect.height = getHeight() - (i.top + i.bottom);

            SwingUtilities.layoutCompoundLabel(g2d.getFontMetrics(), getText(), checkedIcon,
                    getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
                    getHorizontalTextPosition(), viewRect, iconRect, textRect, getIconTextGap());

            // When not selected, width and height are swapped, so the text and icon are
            // shifted by half the difference of the preferred width and height, less the
            // top inset.
            int offset = isSelected() ? 0
                    : (super.getPreferredSize().width - super.getPreferredSize().height) / 2 - i.top;

            g2d.setColor(Color.BLACK);

            // paint the text and icons
            if (!isSelected())
            {
                // The text is cut off to fit the height of the parent.
                int maxWidth = getParent().getHeight() - (i.top + i.bottom) - getIconTextGap()
                        - checkedIcon.getIconWidth();

                // (int) (val + 0.5) type truncation is used to round double to closest int
                double realWidth = g2d.getFontMetrics()
                        .getStringBounds(getText(), g2d)
                        .getWidth();

                int width = (int) (realWidth + 0.5);

                String text = new String(getText());

                int subIndex = 1;

                while (width > maxWidth && text.length() > 2)
                {
                    text = getText().substring(0, getText().length() - ++subIndex) + AboutTab.A_B_C_D(""); //$NON-NLS-1$

                    Rectangle2D bounds = g2d.getFontMetrics().getStringBounds(text, g2d);
                    realWidth = bounds.getWidth();

                    width = (int) (realWidth + 0.5);
                }

                g2d.drawString(text, textRect.x - offset, textRect.y + g2d.getFont().getSize());
            }
            else
            {
                g2d.drawString(getText(), textRect.x - offset, textRect.y + g2d.getFont().getSize());
            }

            g2d.drawImage(isSelected() ? checkedIcon.getImage() : uncheckedIcon.getImage(),
                    iconRect.x - offset, iconRect.y, null);
        }
    }

    /**
     * Filter accepting the extensions of one image file type.
     */
    private static class ImageFilter extends FileFilter
    {
        private String[] exts;
        private String desc;

        ImageFilter(FileType.FileTypeInfo ft)
        {
            this.exts = ft.getExtensions();
            this.desc = ft.getDescription();
        }

        @Override
        public boolean accept(File f)
        {
            if (f.getName().toLowerCase().endsWith(AboutTab.A_B_C_D(""))) //$NON-NLS-1$
                return false;

            if (f.isDirectory())
            {
                return true;
            }
            else
            {
                for (String e : exts)
                {
                    if (f.getAbsolutePath().toLowerCase().endsWith(e))
                    {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public String getDescription()
        {
            return desc;
        }
    }
}
