/*
 * XStream converter that stores PrinterSettings as a flat list of named child nodes and rebuilds
 * them by looking the names up in the shared SystemRepository. The constructor makes sure that
 * repository singleton exists, initialising it from an application property directory on first
 * use, and caches it in a static field that unmarshal relies on. Unmarshalling resolves a chain:
 * printer, then a media group within that printer, then media within that group, then mode and
 * page size within that media. Each level resolves only if the level before it did.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import onyx.core.printer.PrinterSettings;
import onyx.framework.ui.OnyxApp;
import onyx.preflight.PreflightApp$1;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.repository.MediaGroupRepository;
import onyx.repository.MediaRepository;
import onyx.repository.ModeRepository;
import onyx.repository.PrinterRepository;
import onyx.repository.SystemRepository;

public class PrinterSettingsConverter implements Converter {
    /**
     * Shared across instances. It stays null only if SystemRepository.getInstance still returns
     * null after construction, and in that case unmarshal returns null.
     */
    private static SystemRepository systemRepository = null;

    public PrinterSettingsConverter() {
    	
        // set up the shared system repository on first use
        if (SystemRepository.getInstance() == null) {
            // The repository directory comes from an application property. Initialisation runs
            // only when no instance exists yet, so later converters reuse the same repository.
            String systemDir = OnyxApp.getProperty(PreflightApp$1.A_B_C_D("sesmxmsi{qVpf\u0080"));
			URI repository = null;
			try {
				// If building the URI throws, repository stays null and is passed to initialize as
				// null.
				repository = new URI(PreflightApp$1.A_B_C_D("ivwt"), PreflightApp$1.A_B_C_D("mobcinju}"), PreflightApp$1.A_B_C_D("0"));
			} catch (URISyntaxException e) {}
            SystemRepository.initialize(new File(systemDir), repository, null);
        }

        systemRepository = SystemRepository.getInstance();

    }

    /*
     * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
     */
    public boolean canConvert(Class c) {
        // Exact class match, so subclasses of PrinterSettings are not converted here.
        return c.equals(PrinterSettings.class);
    }

    /*
     * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
     */
    public void marshal(Object o, HierarchicalStreamWriter writer, MarshallingContext arg2) {
        // Writes five child nodes in this order: printer name, media group, media name, mode name
        // and page size name.
        PrinterSettings settings = (PrinterSettings) o;

        writer.startNode(PreflightApp$1.A_B_C_D("qtlnqau"));
        writer.setValue(settings.getPrinterName());
        writer.endNode();

        writer.startNode(PreflightApp$1.A_B_C_D("negkfcui~z"));
        // The media group is stored by its process name rather than as a nested object.
        writer.setValue(settings.getMediaGroup().getProcessName());
        writer.endNode();

        writer.startNode(PreflightApp$1.A_B_C_D("negkf"));
        writer.setValue(settings.getMediaName());
        writer.endNode();

        writer.startNode(PreflightApp$1.A_B_C_D("nogg"));
        writer.setValue(settings.getModeName());
        writer.endNode();

        writer.startNode(PreflightApp$1.A_B_C_D("qafgxm}c"));
        writer.setValue(settings.getPageSizeName());
        writer.endNode();

    }

    /*
     * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
     */
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext arg1) {

        // Without a repository no names can be resolved, so null is returned rather than an empty
        // settings object.
        if (systemRepository == null) return null;

        PrinterSettings settings = new PrinterSettings();

        IPrinter printer = null;
        PrinterRepository printerRepo = null;

        IMediaGroup mediaGroup = null;
        MediaGroupRepository mediaGroupRepo = null;

        IMedia media = null;
        MediaRepository mediaRepo = null;

        IMode mode = null;

        PageSize pagesize = null;

        String nodeName;

        // Children are read in document order, and each lookup depends on objects found by earlier
        // children. For example, if a media node comes before any media group has been resolved,
        // mediaGroup is still null and that node is skipped.
        while (reader.hasMoreChildren()) {
            reader.moveDown();

            nodeName = reader.getNodeName();

            if (nodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("qtlnqau")) == 0) {
                // An unknown printer name leaves printerRepo and printer null, which makes every
                // later lookup in the chain skip.
                printerRepo = systemRepository.getPrinter(reader.getValue());
                if (printerRepo != null) printer = printerRepo.createPrinter();
            } else if (nodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("negkfCui~z")) == 0) {
                if ((printer != null) && (printerRepo != null)) {
                    mediaGroupRepo = printerRepo.getMediaGroup(reader.getValue());
                    if (mediaGroupRepo != null) mediaGroup = mediaGroupRepo.createMediaGroup(printer);
                }
            } else if (nodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("negkf")) == 0) {
                if ((mediaGroup != null) && (mediaGroupRepo != null)) {
                    mediaRepo = mediaGroupRepo.getMedia(reader.getValue());
                    if (mediaRepo != null) {
                        media = mediaRepo.createMedia(mediaGroup);
                        media.getPageSizes();
                    }
                }
            } else if (nodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("nogg")) == 0) {
                if ((media != null) && (mediaRepo != null)) {
                    ModeRepository temp = mediaRepo.getMode(reader.getValue());
                    // Mode needs a resolved media. The mode repository is held only locally
                    // because no later node depends on it.
                    if (temp != null) mode = temp.createMode(media);
                }
            } else if (nodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("qafgXm}c")) == 0) {
                if (media != null) {
                    // Page size is resolved by name from the media object itself, not through a
                    // repository.
                    pagesize = media.getPageSizeFromName(reader.getValue());
                }
            }

            // This moveUp pairs with the moveDown above for every child, including names that
            // match no branch. Without it the reader would stay inside the child.
            reader.moveUp();
        }

        // Only resolved parts are applied, so anything unresolved keeps whatever default a new
        // PrinterSettings has.
        if (printer != null) settings.setPrinter(printer);
        if (mediaGroup != null) settings.setMediaGroup(mediaGroup);
        if (media != null) settings.setMedia(media);
        if (mode != null) settings.setMode(mode);
        if (pagesize != null) settings.setPageSize(pagesize);

        return settings;
    }
}
