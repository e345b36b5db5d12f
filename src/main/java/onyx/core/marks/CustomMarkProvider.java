/*
 * Keeps a shared, static list of custom crop mark factories, saves it to a settings file with
 * XStream, and supplies Swing panels for listing, adding, configuring and removing marks. A
 * management panel opens an add dialog or a config dialog. Both dialogs build the same selection
 * panel, which writes its controls into fields on the singleton provider, and their accept methods
 * read those fields. Adding and deleting go through the active-object delegate, which may queue
 * the call to run later; the call then updates the list, refreshes every panel, saves and
 * publishes a message. Loading runs a custom converter that builds a second provider while the
 * static loading flag is set, fills the static list, drops marks whose source file is gone and
 * regenerates their images.
 */
package onyx.core.marks;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.core.marks.messages.CustomCropMarkDeletedMessage;
import onyx.core.marks.messages.CustomCropMarkUpdatedMessage;
import onyx.core.source.ImageInfo;
import onyx.core.thumbnails.ThumbnailManager;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.controls.cache.PersistenceException;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * Singleton provider, reached through getInstance. Its state is split between the static mark list
 * and per-instance objects: the XStream setup, the settings file, the thumbnail store and the
 * panel registry.
 */
@LanguageResourceKey("core/marks")
public class CustomMarkProvider implements IVisualProxyProvider {

    /**
     * Computed once at class initialization from an application property plus a subfolder name.
     * Both the settings file and the thumbnail store live under this directory.
     */
    private static final String SAVE_PATH = OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D("");
    /**
     * Upper limit in millimetres for either side of a mark. calculateMarkSize scales larger images
     * down to fit within it.
     */
    private static final int MAX_MARK_SIZE = 5080;

    /**
     * Stays null when the custom crop mark feature is off, when construction happened during
     * loading, or when the thumbnail store could not be created. The add dialog refuses to add a
     * mark while it is null.
     */
    private ThumbnailManager thumbManager;

    /**
     * Tracks every management panel built by createProxy, so that updateProxies can rebuild all of
     * their lists after a mark is added or deleted.
     */
    private final VisualProxyManager proxyManager;
    /**
     * Its queueActiveMethod returns true when it has queued the call for later. addMark and
     * deleteMark then return at once and do their work when the queued call runs and gets false
     * back.
     */
    private final IActiveObjectDelegate activeDelegate;
    /**
     * Management panel: a multi-select list of marks above add, remove and configure buttons. The
     * panel is its own action listener for all three buttons.
     */
    private class CustomMarkManagementProxy implements IVisualProxy, ActionListener {

        /**
         * Wraps a factory so the list shows its description, through toString, while keeping the
         * factory reference for the configure and delete actions.
         */
        private class MarkListEntry {
            public final ISourceMarkFactory mark;
            public MarkListEntry(ISourceMarkFactory mark){
                this.mark = mark;
            }
            @Override
            public String toString(){
                return mark.toString();
            }
        }

        private JPanel markPanel;
        private JButton addMarkButton;
        private JButton removeMarkButton;
        private JButton configMarkButton;
        private JList markList;
        /**
         * Refilled from the static mark list by each updateProxy call. It stays empty until the
         * first update.
         */
        private final DefaultListModel listModel = new DefaultListModel();

        public CustomMarkManagementProxy(){
            initializeUI();
        }
        public void initializeUI() {
            markPanel = new JPanel();
            markPanel.setOpaque(false);
            markPanel.setLayout(new BoxLayout(markPanel, BoxLayout.Y_AXIS));
            markPanel.setAlignmentY(0.0f);
            markList = new JList();
            markList.setModel(listModel);
            JScrollPane markListPane = new JScrollPane(markList);
            markList.getSelectionModel().addListSelectionListener(
                    new ListSelectionListener(){
                        @Override
                        public void valueChanged(ListSelectionEvent e) {
                            // Skips the interim events fired while a selection is still being
                            // dragged, so the buttons are updated once, for the final selection.
                            if (e.getValueIsAdjusting()){
                                return;
                            }
                            ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
                            boolean removeEnabled = !selectionModel.isSelectionEmpty();
                            // Remove needs one or more selected entries, while configure needs
                            // exactly one. For example, with three rows selected, remove is
                            // enabled and configure is disabled.
                            boolean configEnabled = markList.getSelectedValues().length <= 1 && !selectionModel.isSelectionEmpty();
                            removeMarkButton.setEnabled(removeEnabled);
                            configMarkButton.setEnabled(configEnabled);
                        }
                    });
            MouseAdapter handleMarkList = new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    // A double-click opens the config dialog for the selected entry. If nothing is
                    // selected, getSelectedValue returns null and configMark ignores it.
                    if (evt.getClickCount() == 2) {
                        configMark(markList.getSelectedValue());
                    }
                }
            };
            markList.addMouseListener(handleMarkList);
            addMarkButton = new JButton(getString(AboutTab.A_B_C_D("")));
            addMarkButton.setAlignmentX(0.5f);
            addMarkButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
            addMarkButton.setOpaque(false);
            addMarkButton.addActionListener(this);
            addMarkButton.setFocusable(false);
            // The add button is disabled when the custom crop mark layout feature is unavailable.
            if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                    Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)){
                addMarkButton.setEnabled(false);
            }
            removeMarkButton = new JButton(getString(AboutTab.A_B_C_D("")));
            removeMarkButton.setAlignmentX(0.5f);
            removeMarkButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
            removeMarkButton.setOpaque(false);
            removeMarkButton.addActionListener(this);
            // Starts disabled because the list starts with no selection; the selection listener
            // enables it later.
            removeMarkButton.setEnabled(false);
            removeMarkButton.setFocusable(false);
            if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                    Definitions.LayoutFeature.LAYOUTFEATURE_CUT)){
                removeMarkButton.setEnabled(false);
            }
            configMarkButton = new JButton(getString(AboutTab.A_B_C_D("")));
            configMarkButton.setAlignmentX(0.5f);
            configMarkButton.setToolTipText(getString(AboutTab.A_B_C_D("")));
            configMarkButton.setOpaque(false);
            configMarkButton.addActionListener(this);
            // Disabled until the selection listener sees exactly one selected entry.
            configMarkButton.setEnabled(false);
            configMarkButton.setFocusable(false);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
            buttonPanel.setAlignmentX(0.5f);
            buttonPanel.add(addMarkButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(removeMarkButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(configMarkButton);
            markPanel.add(markListPane);
            markPanel.add(Box.createVerticalStrut(5));
            markPanel.add(buttonPanel);
            markPanel.add(Box.createVerticalStrut(5));
        }
        @Override
        public JComponent getComponent(){
            return markPanel;
        }
        @Override
        public void updateProxy(Object proxyData) {
            listModel.clear();
            for (CustomCropMarkFactory mark : customMarks){
                listModel.addElement(new MarkListEntry(mark));
            }
        }
        /**
         * Only list entries open the dialog. A null value or any other object is ignored.
         */
        private void configMark(Object selectedValue){
            if (selectedValue instanceof MarkListEntry){
                BasicDialog dialog = CustomMarkProvider.this.new MarkConfigDialog(((MarkListEntry) selectedValue).mark, markPanel);
                dialog.showDialog(true);
            }
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == addMarkButton){
                AddMarkDialog addDialog = CustomMarkProvider.this.new AddMarkDialog(markPanel, true);
                // Passes the dialog's validity flag. The flag is false when the file choice was
                // cancelled or the image could not be loaded, in which case the constructor never
                // built the view.
                addDialog.showDialog(addDialog.isValidDialog());
            }else if (e.getSource() == configMarkButton){
                configMark((MarkListEntry) markList.getSelectedValue());
            }else if (e.getSource() == removeMarkButton){
                // Copies the selection before the confirmation dialog opens, so the delete loop
                // works on a fixed list of entries.
                LinkedList<MarkListEntry> removeList = new LinkedList<MarkListEntry>();
                for (Object value : markList.getSelectedValues()){
                    removeList.add((MarkListEntry)value);
                }
                if (markList.getSelectedValues().length > 0){
                    String body;
                    // Chooses between the single-mark and the multi-mark wording of the
                    // confirmation text.
                    if (markList.getSelectedValues().length == 1){
                        body = getString(AboutTab.A_B_C_D(""));
                    }else{
                        body = getString(AboutTab.A_B_C_D(""));
                    }
                    ConfirmDialog confirm = new ConfirmDialog(true,
                            getString(AboutTab.A_B_C_D("")), body, false);
                    confirm.showDialog(true);
                    if (confirm.yesPressed()){
                        // Each deleteMark call may be queued on the active object rather than
                        // carried out right away.
                        for (MarkListEntry mark : removeList){
                            deleteMark(mark.mark);
                        }
                    }
                }
            }
        }
    }

    // GUI components
    private JTextField descriptionField;
    /**
     * These controls are shared by both dialogs. Each getSelectionPanel call replaces them, so
     * accept reads the controls of the panel built most recently.
     */
    private JRadioButton centerRB;
    private JRadioButton edgeRB;
    private JCheckBox mirrorCB;


    /**
     * Static and null until the first provider is constructed; each constructor call then replaces
     * it with a new empty list. Callers outside the class get copies through getAllCustomMarks.
     */
    private static LinkedList<CustomCropMarkFactory> customMarks = null;
    /**
     * Set only inside the synchronized getInstance, which holds the class lock.
     */
    @GuardedBy("CustomMarkProvider.class") private static CustomMarkProvider instance;

    /**
     * Assigned only when the feature is available and no load is running. save dereferences it
     * without a null check.
     */
    private File settingsFile;

    /**
     * Each instance has its own XStream. The constructor registers the aliases and the provider
     * converter on it.
     */
    private XStream xstream = new XStream();

    /**
     * The constructor runs the file chooser first. If that fails, it returns before building any
     * view, and validDialog stays false.
     */
    private class AddMarkDialog extends BasicDialog implements BasicDialog.DialogListener {

        /**
         * These fields are filled by showOpenFileDialog: the wrapped thumbnail, the file path, the
         * possibly capped size in mm, the source resolution and whether capping changed the size.
         */
        private PlanarImage markImage = null;
        private String path;
        private boolean resized;
        private Dimension imageSize;
        private Resolution resolution;

        private boolean validDialog = false;

        public AddMarkDialog(Component parentComponent, boolean modal) {
            super(parentComponent, modal);
            if (!showOpenFileDialog()){
                return;
            }
            validDialog = true;
            setView(initializeUI());
            setAcceptVisible(true);
            setCancelVisible(true);
            setListener(this);
            setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
            setDefaultButton(0);
            setDisposeOnAction(false);
            setTitle(getString(AboutTab.A_B_C_D("")));
        }
        private JPanel initializeUI() {
            JPanel mainPanel = new JPanel();
            mainPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            // Scales the preview to screen resolution before it is placed in the selection panel.
            PlanarImage previewImage = resizeForPreview(markImage, resolution);
            mainPanel.add(getSelectionPanel(previewImage, resized));
            return mainPanel;
        }
        public boolean isValidDialog(){
            return validDialog;
        }
        /**
         * Strings are looked up under the file chooser class's resource key, not under the
         * provider's.
         */
        private String getDialogString(String key){
            return ResourceProvider.Factory.getInstance().getString(CustomCropMarkFileChooser.class, key);
        }
        public boolean showOpenFileDialog(){
            // Swing reads UIManager defaults when components are created, so the localized chooser
            // texts must be set before the chooser is constructed.
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            UIManager.put(AboutTab.A_B_C_D(""), getDialogString(AboutTab.A_B_C_D("")));
            JFileChooser fileChooser = new CustomCropMarkFileChooser(OnyxApp.getProperty(AboutTab.A_B_C_D("")));
            // Leaves only the filters that the chooser itself installs.
            fileChooser.setAcceptAllFileFilterUsed(false);
            int returnVal = fileChooser.showOpenDialog(OnyxApp.getOwningFrame());
            if(returnVal == JFileChooser.APPROVE_OPTION){
                path = fileChooser.getSelectedFile().getPath();
                ImageDimension mSize = ImageInfo.getSize(fileChooser.getSelectedFile());
                // A 6000 x 3000 mm image is scaled by 5080/6000, which gives 5080 x 2540 mm. That
                // differs from the original size, so resized becomes true and the warning label
                // appears.
                imageSize = calculateMarkSize(mSize);
                resolution = mSize.getResolution();
                resized = !imageSize.equals(new Dimension(mSize.getWidthmm(), mSize.getHeightmm()));
                // Without a thumbnail store no image can be rendered, so the add is abandoned
                // here, after path and size have already been recorded.
                if (thumbManager == null){
                    return false;
                }
                // Converts the mm size to pixels at the image's own resolution, so the thumbnail
                // is produced at the mark's printed size.
                Dimension desiredSize = mSize.getResolution().mm2Pixels(imageSize);
                Future<BufferedImage> bufferedImage = thumbManager.get(fileChooser.getSelectedFile(), desiredSize, null);
                BufferedImage mark;
                try {
                    // Blocks until the thumbnail is ready. An interrupt or a failed task shows an
                    // error and cancels the add.
                    mark = bufferedImage.get();
                } catch (InterruptedException e) {
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    return false;
                } catch (ExecutionException e) {
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    return false;
                }
                // A null thumbnail or a null wrapped image is treated as an unreadable file.
                if (mark == null){
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    return false;
                }
                markImage = PlanarImage.wrapRenderedImage(mark);
                if (markImage == null){
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    return false;
                }
                return true;
            }
            return false;
        }
        @Override
        public void accept() {
            String description = descriptionField.getText();
            // The description must be non-empty and must differ from the toString of every
            // existing mark.
            if (description.length() <= 0){
                new MessageDialog(getString(AboutTab.A_B_C_D("")),
                        getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                return;
            }else{
                for (ISourceMarkFactory factory : CustomMarkProvider.getAllCustomMarks()){
                    if (factory.toString().equals(description)){
                        new MessageDialog(getString(AboutTab.A_B_C_D("")),
                                getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                        return;
                    }
                }
            }
            // Selecting the centre button makes the mark centred; otherwise it is edge-aligned.
            addMark(description, markImage, path, imageSize, resolution, centerRB.isSelected(), mirrorCB.isSelected(), resized);
            // The dialog is disposed only after a successful add. Because dispose-on-action is
            // turned off, rejected input leaves the dialog open for correction.
            dispose();
        }
        @Override
        public void cancel() {
            // No mark will use the thumbnail generated for the chosen file, so the cancel removes
            // it from the store at the computed size.
            thumbManager.remove(new File(path), imageSize);
            dispose();
        }
        @Override
        public void help() { }
    }


    /**
     * Edits an existing mark in place, reusing the shared selection panel.
     */
    private class MarkConfigDialog extends BasicDialog implements BasicDialog.DialogListener {

        private final CustomCropMarkFactory mark;

        public MarkConfigDialog(ISourceMarkFactory mark, JComponent parentComponent) {
            super(parentComponent, true);
            // Any factory type other than a custom crop mark throws ClassCastException here.
            this.mark = (CustomCropMarkFactory) mark;
            setView(initializeUI());
            setAcceptVisible(true);
            setCancelVisible(true);
            setListener(this);
            setButtonPanelColor(Customizer.getInstance().getColor(AboutTab.A_B_C_D("")));
            setDefaultButton(0);
            setDisposeOnAction(false);
            setTitle(getString(AboutTab.A_B_C_D("")));
            // Must run after setView, because initializeUI creates the controls. It overwrites the
            // panel's defaults (edge selected, mirror checked) with the mark's own settings.
            readData();
        }
        public JPanel initializeUI() {
            JPanel mainPanel = new JPanel();
            mainPanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            PlanarImage previewImage = resizeForPreview(mark.getImage(), mark.getResolution());
            mainPanel.add(getSelectionPanel(previewImage, mark.getResized()));
            return mainPanel;
        }
        public void readData() {
            if (mark.isCentered()){
                centerRB.setSelected(true);
            }else{
                edgeRB.setSelected(true);
            }
            descriptionField.setText(mark.toString());
            mirrorCB.setSelected(mark.isMirrored());
        }
        public void accept() {
            String description = descriptionField.getText();
            if (description.length() <= 0){
                new MessageDialog(getString(AboutTab.A_B_C_D("")),
                        getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                return;
            }else{
                for (ISourceMarkFactory factory : CustomMarkProvider.getAllCustomMarks()){
                    // The identity check excludes the mark being edited, so keeping its current
                    // name passes.
                    if (factory.toString().equals(description) && factory != mark){
                        new MessageDialog(getString(AboutTab.A_B_C_D("")),
                                getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                        return;
                    }
                }
            }
            // Changes are written straight into the shared factory, then saved and announced.
            mark.setDescription(description);
            mark.setIsCentered(centerRB.isSelected());
            mark.setIsMirrored(mirrorCB.isSelected());

            save();
            Messenger.publish(this, new CustomCropMarkUpdatedMessage(mark));
            dispose();
        }
        public void cancel() {
            dispose();
        }
        public void help() { }
    }

    /**
     * The loading guard matters because the converter constructs a provider while loading. Without
     * it, that nested construction would open the settings file again and recurse.
     */
    private CustomMarkProvider(){
        xstream.alias(AboutTab.A_B_C_D(""), CustomMarkProvider.class);
        xstream.alias(AboutTab.A_B_C_D(""), CustomCropMarkFactory.class);
        xstream.registerConverter(new CustomMarkProviderConverter());

        proxyManager = new VisualProxyManager();
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        // Replaces the static list with an empty one each time a provider is constructed.
        customMarks = new LinkedList<CustomCropMarkFactory>();
        if (!loading && OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)){
            settingsFile = new File(SAVE_PATH, AboutTab.A_B_C_D(""));
            // Loads the existing settings file; if there is none, writes one that holds the
            // current empty list.
            if (settingsFile.exists()){
                load();
            }else{
                save();
            }
            // thumbManager has no initializer, so it is always null at this point and the store is
            // always created whenever this block runs.
            if (thumbManager == null){
                try {
                    thumbManager = new ThumbnailManager(new File(SAVE_PATH));
                    thumbManager.useMaximumSize(false);
                } catch (PersistenceException e) {
                    ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                    thumbManager = null;
                }
            }
        }
    }
    /**
     * Lazy creation under the class lock, so concurrent first calls construct only one provider.
     */
    public static synchronized CustomMarkProvider getInstance(){
        if (instance == null){
            instance = new CustomMarkProvider();
        }
        return instance;
    }


    public static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(CustomMarkProvider.class, key);
    }

    @Override
    public JComponent createProxy(UIProperty uiProperty, UIType uiType) {
        // Compared by identity. Only CUSTOM_MARK_UI gets a registered management panel; any other
        // property gets an untracked empty panel.
        if (uiProperty == CUSTOM_MARK_UI){
            return proxyManager.addProxy(new CustomMarkManagementProxy());
        }else{
            return new JPanel();
        }
    }
    /**
     * Returns a copy, which callers can iterate while the list changes. The copy is empty when the
     * feature is off, and the method returns null before any provider exists.
     */
    public static Collection<ISourceMarkFactory> getAllCustomMarks(){
        if (!OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)){
            return new LinkedList<ISourceMarkFactory>();
        }
        else if (customMarks != null){
            return new LinkedList<ISourceMarkFactory>(customMarks);
        }
        else{
            return null;
        }
    }
    private void addMark(final String description, final PlanarImage markImage, final String path,
                         final Dimension imageSize, final Resolution resolution, final boolean isCentered, final boolean isMirrored, final boolean resized){
        // If the delegate queues the call, this returns now, and the queued copy re-enters with
        // the same arguments later.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
                    @Override
                    public void performAction() {
                        addMark(description, markImage, path, imageSize, resolution, isCentered, isMirrored, resized);
                    }
        })){
            return;
        }
        // The feature is checked again when the call runs, because the queued call may run after
        // the check that let the dialog open.
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)){
            CustomCropMarkFactory newMark = new CustomCropMarkFactory(description, markImage, path, imageSize, resolution, isCentered, isMirrored, resized);
            // Order of steps: add to the list, refresh the panels, persist, then publish to
            // listeners.
            customMarks.add(newMark);
            proxyManager.updateProxies();
            save();
            Messenger.publish(this, new CustomCropMarkUpdatedMessage(newMark));
        }else{
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
        }
    }
    private void deleteMark(final ISourceMarkFactory mark){
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            @Override
            public void performAction() {
                deleteMark(mark);
            }
        })){
            return;
        }
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                Definitions.LayoutFeature.LAYOUTFEATURE_CUSTOM_CROP_MARKS)){
            // Removes the first equal mark and stops. The break is required, because continuing
            // the for-each after a remove would throw ConcurrentModificationException.
            for (CustomCropMarkFactory toDelete : customMarks){
                if (toDelete.equals(mark)){
                    customMarks.remove(toDelete);
                    proxyManager.updateProxies();
                    Messenger.publish(this, new CustomCropMarkDeletedMessage(toDelete));
                    if (thumbManager != null){
                        // Drops the cached thumbnail stored for the mark's file and size.
                        thumbManager.remove(new File(toDelete.getPath()), toDelete.getMarkSize());
                    }
                    break;
                }
            }
            // Saves even when no mark matched.
            save();
        }else{
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
        }
    }

    /**
     * Builds the shared option controls into the provider fields. Defaults are edge alignment and
     * mirroring on. The red warning is added only when the image was scaled down to the size cap.
     */
    private JPanel getSelectionPanel(PlanarImage previewImage, boolean resized){
        JPanel selectionPanel = new JPanel();
        selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.Y_AXIS));
        JPanel rbPanel = new JPanel();
        rbPanel.setLayout(new BoxLayout(rbPanel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(getString(AboutTab.A_B_C_D("")));
        label.setAlignmentX(0.5f);
        JPanel rb1Panel = new JPanel(new BorderLayout());
        edgeRB = new JRadioButton(getString(AboutTab.A_B_C_D("")));
        edgeRB.setFocusable(false);
        edgeRB.setOpaque(false);
        rb1Panel.add(edgeRB, AboutTab.A_B_C_D(""));
        JPanel rb2Panel = new JPanel(new BorderLayout());
        centerRB = new JRadioButton(getString(AboutTab.A_B_C_D("")));
        centerRB.setFocusable(false);
        centerRB.setOpaque(false);
        rb2Panel.add(centerRB, AboutTab.A_B_C_D(""));
        ButtonGroup group = new ButtonGroup();
        group.add(edgeRB);
        group.add(centerRB);
        edgeRB.setSelected(true);
        radioPanel.add(label);
        radioPanel.add(rb1Panel);
        radioPanel.add(rb2Panel);
        JPanel rb3Panel = new JPanel(new BorderLayout());
        mirrorCB = new JCheckBox(getString(AboutTab.A_B_C_D("")));
        mirrorCB.setFocusable(false);
        mirrorCB.setOpaque(false);
        mirrorCB.setSelected(true);
        rb3Panel.add(mirrorCB, AboutTab.A_B_C_D(""));
        JLabel descLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        descriptionField = new JTextField();
        Dimension prefSize = descriptionField.getPreferredSize();
        // Fixes the text field's width at 200 pixels and keeps its default height.
        prefSize.width=200;
        descriptionField.setPreferredSize(prefSize);
        JPanel desPanel = new JPanel();
        desPanel.setLayout(new BoxLayout(desPanel, BoxLayout.X_AXIS));
        desPanel.add(descLabel);
        desPanel.add(Box.createHorizontalStrut(5));
        desPanel.add(descriptionField);
        JLabel warnLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        warnLabel.setAlignmentX(0.5f);
        warnLabel.setForeground(Color.red);
        JPanel warnPanel = new JPanel();
        warnLabel.setLayout(new BoxLayout(warnLabel, BoxLayout.X_AXIS));
        warnPanel.add(warnLabel);
        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.X_AXIS));
        // Sizes the image panel to the preview before adding the preview as an icon label.
        imagePanel.setSize(previewImage.getWidth(), previewImage.getHeight());
        imagePanel.add(new JLabel(new ImageIcon(ImageUtil.planarToBufferedImage(previewImage))));
        selectionPanel.add(Box.createVerticalGlue());
        selectionPanel.add(radioPanel);
        selectionPanel.add(Box.createVerticalStrut(5));
        selectionPanel.add(rb3Panel);
        selectionPanel.add(Box.createVerticalStrut(5));
        selectionPanel.add(desPanel);
        if (resized){
            selectionPanel.add(Box.createVerticalStrut(5));
            selectionPanel.add(warnPanel);
        }
        selectionPanel.add(Box.createVerticalStrut(5));
        selectionPanel.add(imagePanel);
        selectionPanel.add(Box.createVerticalGlue());
        return selectionPanel;
    }
    /**
     * Returns null for null input. A side over the cap gets a scale factor below 1, and the
     * smaller factor is applied to both sides, which keeps the aspect ratio; casting truncates.
     * For example, 2000 x 10160 mm gives factors 1 and 0.5, which yields 1000 x 5080 mm.
     */
    private static Dimension calculateMarkSize(ImageDimension size){
        if (size == null){
            return null;
        }
        double scaleX = 1d;
        double scaleY = 1d;
        Dimension newSize = null;
        if (size.getWidthmm() > MAX_MARK_SIZE){
            scaleX = (double)MAX_MARK_SIZE/(double)size.getWidthmm();
        }
        if (size.getHeightmm() > MAX_MARK_SIZE){
            scaleY = (double)MAX_MARK_SIZE/(double)size.getHeightmm();
        }
        if (scaleX < 1 || scaleY < 1){
            if (scaleX < scaleY){
                newSize = new Dimension((int)(size.getWidthmm() * scaleX), (int)(size.getHeightmm() * scaleX));
            }else if (scaleY < scaleX){
                newSize = new Dimension((int)(size.getWidthmm() * scaleY), (int)(size.getHeightmm() * scaleY));
            }else{
                newSize = new Dimension((int)(size.getWidthmm() * scaleX), (int)(size.getHeightmm() * scaleY));
            }
        }
        if (newSize == null){
            return new Dimension(size.getWidthmm(), size.getHeightmm());
        }else{
            return newSize;
        }
    }
    /**
     * Scales each axis by the screen dpi divided by the image dpi, with bilinear interpolation. A
     * 300 dpi image on a 96 dpi screen is scaled by 0.32. The image is returned unchanged only
     * when both axes already match.
     */
    private static PlanarImage resizeForPreview(PlanarImage image, Resolution res){
        int toolkitRes = Toolkit.getDefaultToolkit().getScreenResolution();
        if (!(res.getResX() == toolkitRes && res.getResY() == toolkitRes)){
            return  JAICreator.createScaleOp(image, ((float)toolkitRes/(float)res.getResX()), ((float)toolkitRes/(float)res.getResY()) , Interpolation.getInstance(Interpolation.INTERP_BILINEAR), null);
        }else{
            return image;
        }
    }

    /**
     * The static loading flag makes the provider built by the converter skip file handling. The
     * result of fromXML is discarded, because the marks arrive through the static list.
     */
    private void load(){
        loading = true;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(settingsFile);
            xstream.fromXML(fis);
        } catch (FileNotFoundException e) {
            //already checked
        } catch (CannotResolveClassException ex){
            // If the file names a class that cannot be resolved, the file is rewritten from the
            // current list.
            save();
        } finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException e) { }
            }
        }
        loading = false;
    }
    /**
     * Creates the directory and the file if needed, then writes this provider through the
     * registered converter. An IOException is logged, not thrown.
     */
    private void save() {
        settingsFile.getParentFile().mkdirs();
        PrintWriter writer = null;
        try{
            settingsFile.createNewFile();
            writer = new PrintWriter(settingsFile, AboutTab.A_B_C_D(""));
            xstream.toXML(this, writer);
        }catch (IOException e){
            ErrorLog.getInstance().logError(e.getMessage());
        }finally{
            if (writer != null){
                writer.close();
            }
        }
    }
    /**
     * Reads and writes the provider as a flat sequence of mark nodes.
     */
    private static class CustomMarkProviderConverter implements Converter{
        @Override
        public void marshal(Object proxy, HierarchicalStreamWriter writer, MarshallingContext marshallingContext) {
            // Ignores the object passed in and writes the static list, one node per mark, named by
            // the mark's class name.
            for (CustomCropMarkFactory factory : customMarks){
                writer.startNode(factory.getClass().getName());
                marshallingContext.convertAnother(factory);
                writer.endNode();
            }
        }
        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext unmarshallingContext) {
            // While loading is true, this constructor skips file handling but still resets the
            // static list to empty, so only the marks read below remain.
            CustomMarkProvider proxy = new CustomMarkProvider();
            while (reader.hasMoreChildren()){
                reader.moveDown();
                CustomCropMarkFactory mark = (CustomCropMarkFactory) unmarshallingContext.convertAnother(proxy, CustomCropMarkFactory.class);
                // Marks equal to one already read are skipped.
                if (!customMarks.contains(mark)){
                    customMarks.add(mark);
                }
                reader.moveUp();
            }
            // Always true here, because the nested constructor skipped creating the store.
            if (proxy.thumbManager == null){
                try {
                    proxy.thumbManager = new ThumbnailManager(new File(SAVE_PATH));
                    proxy.thumbManager.useMaximumSize(false);
                } catch (PersistenceException e) {
                    // If the store cannot be created, null is returned and the marks read so far
                    // stay in the list.
                    return null;
                }
            }
            // Marks whose source file no longer exists are collected first and removed afterwards,
            // so the list is not changed during iteration.
            ArrayList<CustomCropMarkFactory> toRemove = new ArrayList<CustomCropMarkFactory>();
            for (CustomCropMarkFactory factory : customMarks){
                File tempFile = new File(factory.getPath());
                if (!tempFile.exists()){
                    toRemove.add(factory);
                }
            }
            for (CustomCropMarkFactory toDelete : toRemove){
                customMarks.remove(toDelete);
            }
            // update thumbs for marks
            for (CustomCropMarkFactory factory : customMarks){
                // Each surviving mark gets its image regenerated at its mm size converted to
                // pixels, waiting for one thumbnail at a time.
                Dimension desiredSize = factory.getResolution().mm2Pixels(factory.getMarkSize());
                Future<BufferedImage> thumb= proxy.thumbManager.get(new File(factory.getPath()), desiredSize, null);
                BufferedImage result;
                try {
                    result = thumb.get();
                } catch (InterruptedException e) {
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    // An interrupt or a failed thumbnail shows an error and stops loading; the
                    // remaining marks keep no image.
                    return null;
                } catch (ExecutionException e) {
                    new MessageDialog(getString(AboutTab.A_B_C_D("")),
                            getString(AboutTab.A_B_C_D("")), 2).showDialog(true);
                    return null;
                }
                factory.setImage(PlanarImage.wrapRenderedImage(result));
            }
            // Returns the nested provider, which load then discards.
            return proxy;
        }
        @Override
        public boolean canConvert(Class aClass) {
            // Handles only the provider class. Marks inside it are passed to convertAnother and
            // converted by whatever XStream selects for them.
            if (aClass != null && aClass.equals(CustomMarkProvider.class)){
                return true;
            }else{
                return false;
            }
        }
    }
    /**
     * createProxy compares against this instance by reference.
     */
    public static final UIProperty CUSTOM_MARK_UI = new UIProperty(AboutTab.A_B_C_D(""));
    /**
     * Set and cleared by load. While true, provider construction skips the settings file and the
     * thumbnail store.
     */
    private static boolean loading = false;
    private static final String CUSTOM_MARK_SETTINGS = "";
    private static final String CUSTOM_MARK_SETTINGS_FILE = "";


}
