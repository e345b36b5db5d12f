/*
 * Sends cut jobs to a cutter through a DMPL language object that writes to a port. open() must run
 * first: it computes the registration-mark frame and the point transform, and for automatic
 * alignment it hands the marks to the language. cut(CutFile) then cuts each layer, cut(CutLayer)
 * cuts each path, and cut(CutPath) turns segments into moves and cuts through the shared
 * pointTransformer. For folder ports, open() also writes a separate flipped copy of the job to its
 * own file before the main output. close() waits for a reply on network and USB ports and then
 * closes the port.
 */
package onyx.cutters.summa;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

@SuppressWarnings({"UnusedDeclaration", "RedundantIfStatement", "RedundantCast"})
public class P2CCutterDriver implements ICutterDriver {

    // Folder ports are kept as given and all other port types are wrapped in a BufferedPort by
    // both public constructors; open, close and cleanup all work on this one port.
    private IPort port;

    // Five entries, chosen by the job setting's OPOSValue, or entry 0 when no job setting is
    // loaded, and passed as the first argument of setRegistrationMarks.
    private String[] OPOS_values = {AristoCutterType.A_B_C_D("PRNQ"), AristoCutterType.A_B_C_D("YY^CAPTU]"), AristoCutterType.A_B_C_D("YY^CIMBJ"), AristoCutterType.A_B_C_D("Y_DPNCI"), AristoCutterType.A_B_C_D("PRNQ\\^`")};
    private P2CCutterSetting cutterSettings;
    // Assigned only by the five-argument constructor; cut(CutFile) and cut(CutLayer) search it for
    // the setting whose name matches a layer's setting name.
    Collection<ICutterSetting> layerSettingsList;
    // Current layer setting; null means a layer starts cut data without loading settings.
    // cut(CutLayer) only overwrites it on a name match, so a layer with no match keeps the
    // previous layer's value.
    private P2CCutLayerSetting layerSettings;
    Collection<ICutterSetting> jobSettingsList;
    private P2CCutJobSetting jobSettings;

    // open() sizes these to the layer count and zeroes the four counters below on each call.
    private boolean[] flexLayer;
    private int[] velocityLayer;
    private int[] pressureLayer;
    private int flexLength, flexPressure, cutLength, fullPressure;

    private DMPL language;
    // open() builds this from the rotation and the cut file, then shifts it by 152 in x and y;
    // cut(CutPath) maps every segment point through it, so it must be set before any cut call.
    private AffineTransform pointTransformer;

    // Used by open() for the transform and for finding marks; setRotation must be called before
    // open() to take effect.
    private Rotate rotation = Rotate.ROTATE_0;

    // These variables are used when we cut files

    private boolean interrupted;
    // Guards cleanup so that port.close runs only once for each successful open.
    private boolean isPortOpen;
    private boolean autoForward;


    private boolean firstLayer;
    // Counts layers that finished cutting; an exception inside a layer leaves it unchanged.
    private int layerNum;
    // cut(CutFile) runs its panelling block only when this exceeds 1; the constructor starts it at
    // 1.
    private int parameterValue;

    // Shared setup for both public constructors, which call it before choosing the port.
    private P2CCutterDriver() {
        language = new DMPL();
        interrupted = false;
        isPortOpen = false;
        firstLayer = true;
        layerNum = 0;
        parameterValue = 1;
    }

    // Stores only the port, the layer settings list and autoForward; jobSettings stays null until
    // loadJobSettings runs, which makes open() use OPOS entry 0.
    public P2CCutterDriver(final IPort port, ICutterSetting cutterSettings,
                            Collection<ICutterSetting> allJobSettings, Collection<ICutterSetting> allLayerSettings,
                            boolean autoForward) {
        this();
        if (port.type() == PortType.Folder) {
            this.port = port;
        } else {
            this.port = new BufferedPort(port);
        }

        layerSettingsList = allLayerSettings;
        this.autoForward = autoForward;
    }

    // Sets up only the port; the layer settings list stays unset.
    public P2CCutterDriver(IPort port) {
        this();
        if (port.type() == PortType.Folder) {
            this.port = port;
        } else {
            this.port = new BufferedPort(port);
        }
    }

    // Accepts only a P2CCutterSetting; any other type throws, with this driver's class and the
    // rejected class in the message.
    public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException {
        // load and verify settings
        if (settings instanceof P2CCutterSetting) {
            this.cutterSettings = (P2CCutterSetting) settings;
        } else {
            throw new CutterSettingException(AristoCutterType.A_B_C_D("") + getClass() + AristoCutterType.A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b") + settings.getClass());
        }
    }

    // A manual setting clears jobSettings, so open() falls back to OPOS entry 0; any type other
    // than these two throws.
    public void loadJobSettings(ICutterSetting settings) throws CutterSettingException {
        if (settings instanceof P2CCutJobSetting) {
            this.jobSettings = (P2CCutJobSetting) settings;
        } else {
            if (settings instanceof SummaManualCutterSetting) {
                jobSettings = null;
            } else {
                throw new CutterSettingException(AristoCutterType.A_B_C_D("") + getClass() + AristoCutterType.A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b") + settings.getClass());
            }
        }
    }

    // A manual setting clears layerSettings, but cut(CutLayer) may set it again from the layer
    // settings list when a layer's setting name matches.
    public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException {
        if (settings instanceof P2CCutLayerSetting) {
            this.layerSettings = (P2CCutLayerSetting) settings;
        } else {
            if (settings instanceof SummaManualCutterSetting) {
                layerSettings = null;
            } else {
                throw new CutterSettingException(AristoCutterType.A_B_C_D("") + getClass() + AristoCutterType.A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b") + settings.getClass());
            }
        }
    }

    @Override
    public void setRotation(Rotate rotation) {
        this.rotation = rotation;
    }


    public void open(CutFile cutFile) throws IOException, CutterException, InterruptedException {
        try {
            Collection<CutLayer> cutLayers = cutFile.getLayers();

            // One slot per layer, reallocated on each open, so counts from an earlier job do not
            // carry over.
            flexLayer = new boolean[cutLayers.size()];
            velocityLayer = new int[cutLayers.size()];
            pressureLayer = new int[cutLayers.size()];
            flexPressure = flexLength = fullPressure = cutLength = 0;
            for (CutLayer cutLayer : cutLayers) {
                // A layer whose name contains the given text gets an index equal to the layer
                // count, one past the last existing position.
                if (cutLayer.getName().contains(AristoCutterType.A_B_C_D("Gnh|"))) {
                    cutFile.setLayerIndex(cutLayer, cutLayers.size());
                }

            }

            // Folder ports get an extra output file: the job is flipped and moved to the top-left
            // mark, cut into one file, and the port is closed, before the common path below writes
            // a second file.
            if (port.type() == PortType.Folder) {
                // Rotating by pi negates both coordinates, so (10, 20) becomes (-10, -20); the
                // later translation by minus the top-left mark then puts that mark at (0, 0).
                AffineTransform flipTrans = new AffineTransform();
                AffineTransform translate = new AffineTransform();
                CutRegMark regBL = null, regTL = null, regTR = null;

                //transform regmarks so positive X goes to the left and positive Y
                // goes to the bottom.
                flipTrans.rotate(Math.PI);//make X go from right to left
                CutFile flippedFile = cutFile.createTransformedCutFile(flipTrans);//now X increases to the left.
                regTL = CutFileUtils.getTopLeftMark(flippedFile);
                translate.translate(-regTL.x, -regTL.y);//now 0,0 is at the top left mark
                CutFile folderFile = flippedFile.createTransformedCutFile(translate);
                String filename = AristoCutterType.A_B_C_D(":");
                String cutFileName = cutFile.fileName;
                if (!cutFileName.isEmpty()) {
                    int index = cutFileName.indexOf('_');
                    // The kept name starts two characters after the first underscore, so one
                    // character after it is dropped along with the prefix; with no underscore the
                    // name only gets the prefix.
                    if (index >= 0) {
                        cutFileName = filename + cutFileName.substring(index + 2);
                    } else {
                        cutFileName = filename + cutFileName;
                    }
                    // The name is cut at the first dot of the prefixed name, so for "ab_cd.txt"
                    // the underscore step leaves "d.txt" and this step drops ".txt".
                    index = cutFileName.indexOf('.');
                    if (index >= 0) {
                        cutFileName = cutFileName.substring(0, index);
                    }
                } else {
                    cutFileName = filename;
                }
                // The suffix is added after trimming, so any extension the input had is replaced.
                filename = cutFileName + AristoCutterType.A_B_C_D("/rox");
                FolderPort fp = ((FolderPort) port);
                fp.setFile(filename);


                // The port is opened and the command interpreter started before marks are set,
                // because setRegistrationMarks writes through the language bound to this port.
                port.open();
                isPortOpen = true;
                language.setPort(port);
                language.startCommandInterpreter();

                CutAlignmentMethod alignmentMethod = folderFile.alignment;
                Collection<CutRegMark> cutMarks = folderFile.getRegistrationMarks();
                int numMarks = cutMarks.size();
                // An odd count is rounded down so that numMarks / 2 counts whole pairs; 7 marks
                // become 6, which gives 3 pairs.
                if (numMarks % 2 != 0) {
                    --numMarks;
                }
                // This transform has no 152 offset; it is used only to compare transformed marks
                // with the top-left mark.
                pointTransformer = CutFileUtils.calculateRotateTransform(rotation, folderFile);


                regTL = CutFileUtils.getTopLeftMark(folderFile, rotation);
                regTR = CutFileUtils.getTopRightMark(folderFile, rotation);
                int height = 0, width = 0;

                // The width is the horizontal distance between the top-left and top-right marks,
                // taken as an absolute value, so rotation cannot make it negative.
                width = Math.abs(regTR.x - regTL.x);

                // With more than four marks, the height comes from the nearest mark below the
                // top-left one within 10 units in x, skipping marks of one type. For example, with
                // the top-left mark at (0, 0) and marks at (5, 300), (-3, 150) and (40, 100), the
                // mark at (40, 100) is outside the column and (-3, 150) has the smallest y, so the
                // height is 150.
                if (numMarks > 4) {
                    int deviation = 10;
                    regBL = null;

                    for (CutRegMark mark : cutMarks) {
                        if (mark.type.compareTo(AristoCutterType.A_B_C_D("YY")) != 0) {
                            CutRegMark temp = CutFileUtils.transformRegMark(pointTransformer, mark);
                            if (((temp.x <= (regTL.x + deviation)) && (regTL.x - deviation) <= temp.x) &&
                                    (temp.y > regTL.y)) {
                                if (regBL != null) {
                                    if (temp.y < regBL.y) {
                                        regBL = temp;
                                    }
                                } else {
                                    regBL = temp;
                                }
                            }
                        }
                    }
                    // If no mark lies in that column, the helper's bottom-left mark is used
                    // instead.
                    if (regBL == null) {
                        regBL = CutFileUtils.getBottomLeftMark(folderFile, rotation);
                        height = Math.abs(regBL.y - regTL.y);
                    } else {
                        height = Math.abs(regBL.y - regTL.y);
                    }
                } else if (numMarks < 4) {
                    regBL = CutFileUtils.getBottomLeftMark(folderFile, rotation);
                    height = Math.abs(regBL.y - regTL.y);
                } else {
                    regBL = CutFileUtils.getBottomLeftMark(folderFile, rotation);
                    height = Math.abs(regBL.y - regTL.y);
                }



                // The transform is rebuilt because preConcatenate changes it in place; the
                // translation is applied after the rotation, so a point that mapped to (0, 0) now
                // goes to (152, 152).
                this.pointTransformer = CutFileUtils.calculateRotateTransform(rotation, folderFile);
                pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(152, 152));
                if (alignmentMethod == CutAlignmentMethod.AUTOMATIC) {
                    // loadJobSettings sets jobSettings to null for a manual setting, which then gets
                    // the default OPOS type. OPOSValue must index within the five entries of OPOS_values.
                    language.setRegistrationMarks(OPOS_values[(jobSettings != null ? jobSettings.OPOSValue : 0)], 305, 305, height, width, numMarks / 2);
                }

                // cut() writes the flipped job, and cleanup() then closes the port and clears
                // isPortOpen, so the port.open() below opens it again under the second file name.
                this.cut(folderFile);
                this.cleanup();
                // The second file name follows the same underscore, dot and suffix rules with a
                // different prefix.
                filename = AristoCutterType.A_B_C_D("7");
                cutFileName = cutFile.fileName;
                if (!cutFileName.isEmpty()) {
                    int index = cutFileName.indexOf('_');
                    if (index >= 0) {
                        cutFileName = filename + cutFileName.substring(index + 2);
                    } else {
                        cutFileName = filename + cutFileName;
                    }
                    index = cutFileName.indexOf('.');
                    if (index >= 0) {
                        cutFileName = cutFileName.substring(0, index);
                    }
                } else {
                    cutFileName = filename;
                }
                filename = cutFileName + AristoCutterType.A_B_C_D("/rox");
                fp = ((FolderPort) port);
                fp.setFile(filename);
            }

            // Every port type reaches this point; for folder ports it writes the second file from
            // the unflipped cutFile with the same mark computation as above.
            port.open();
            isPortOpen = true;

            language.setPort(port);
            language.startCommandInterpreter();

            CutAlignmentMethod alignmentMethod = cutFile.alignment;
            Collection<CutRegMark> cutMarks = cutFile.getRegistrationMarks();
            int numMarks = cutMarks.size();
            if (numMarks % 2 != 0) {
                --numMarks;
            }

            this.pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);


            CutRegMark regBL = null, regTL = null, regTR = null;
            regTL = CutFileUtils.getTopLeftMark(cutFile, rotation);
            regTR = CutFileUtils.getTopRightMark(cutFile, rotation);


            int height = 0, width = 0;
            width = Math.abs(regTR.x - regTL.x);

            if (numMarks > 4) {
                int deviation = 10;
                regBL = null;

                for (CutRegMark mark : cutMarks) { //Regmark nicht in der selben Zeile/Ungenauigkeiten
                    // bedenken, Regmark der Zeile wird neue Referenz
                    if (mark.type.compareTo(AristoCutterType.A_B_C_D("YY")) != 0) {
                        CutRegMark temp = CutFileUtils.transformRegMark(pointTransformer, mark);
                        if (((temp.x <= (regTL.x + deviation)) && (regTL.x - deviation) <= temp.x) &&
                                (temp.y > regTL.y)) {
                            if (regBL != null) {
                                if (temp.y < regBL.y) {
                                    regBL = temp;
                                }
                            } else {
                                regBL = temp;
                            }
                        }
                    }
                }
                if (regBL == null) {
                    regBL = CutFileUtils.getBottomLeftMark(cutFile, rotation);
                    height = Math.abs(regBL.y - regTL.y);
                } else {
                    height = Math.abs(regBL.y - regTL.y);
                }
            } else if (numMarks < 4) {
                regBL = CutFileUtils.getBottomLeftMark(cutFile, rotation);
                height = Math.abs(regBL.y - regTL.y);
            } else {
                regBL = CutFileUtils.getBottomLeftMark(cutFile, rotation);
                height = Math.abs(regBL.y - regTL.y);
            }

            // Set transformer again with offset for the automatic processing
            this.pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);
            pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(152, 152));
            if (alignmentMethod == CutAlignmentMethod.AUTOMATIC) {
                language.setRegistrationMarks(OPOS_values[(jobSettings != null ? jobSettings.OPOSValue : 0)], 305, 305, height, width, numMarks / 2);
            }

        } catch (InterruptedException e) {
            // Records the interrupt for this driver and rethrows it; IOException and
            // CutterException leave open() without being caught.
            interrupted = true;
            throw e;
        }
    }


    // Uses the flattened segments whenever driverSupports answers false for CURVES, which it does,
    // since CURVES matches none of its branches. Each point goes through pointTransformer before
    // it reaches the language.
    public void cut(CutPath cutPath) throws IOException, CutterException, InterruptedException {
        try {
            Point lastPoint = new Point(0, 0);
            Point workingPoint;
            Iterator<IPathSegment> iter;
            Collection<IPathSegment> coll;
            final boolean curves = driverSupports(SupportedFeature.CURVES);
            if (curves) {
                coll = cutPath.getPathSegments();
            } else {
                coll = cutPath.getPathSegmentsFlattened();
            }

            iter = coll.iterator();
            while (iter.hasNext()) {
                IPathSegment pathSegment = iter.next();
                // A move segment travels with the tool up, since the third argument is false; a
                // line segment cuts to its end point.
                if (pathSegment instanceof MoveToSegment) {
                    workingPoint = CutFileUtils.transformPoint(pointTransformer, pathSegment.getEndPoint());
                    language.moveTo(workingPoint.x, workingPoint.y, false);
                    lastPoint = workingPoint;
                } else if (pathSegment instanceof LineToSegment) {
                    workingPoint = CutFileUtils.transformPoint(pointTransformer, pathSegment.getEndPoint());
                    language.cutTo(workingPoint.x, workingPoint.y);
                    lastPoint = workingPoint;
                } else if (pathSegment instanceof CubicToSegment) {
                    Point control1, control2, endpoint;
                    control1 = CutFileUtils.transformPoint(pointTransformer, pathSegment.getFirstControlPoint());
                    control2 = CutFileUtils.transformPoint(pointTransformer, pathSegment.getSecondControlPoint());
                    endpoint = CutFileUtils.transformPoint(pointTransformer, pathSegment.getEndPoint());
                    language.bezierCurveCutTo(control1, control2, endpoint);
                    lastPoint = endpoint;
                }
            }
        } catch (Exception e) {
            // An interrupt sets the flag and is rethrown; IOException is rethrown as is; any other
            // exception is cast to CutterException and rethrown.
            if (e instanceof InterruptedException) {
                interrupted = true;
                throw (InterruptedException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw (CutterException) e;
            }
        }
    }

    // Before cutting paths, looks up this layer's setting by a case-insensitive name match. The
    // last match in the list wins, and two special names clear the setting instead of using it.
    public void cut(CutLayer cutLayer) throws IOException, CutterException, InterruptedException {


        boolean translated = false;
        try {
            String layerSetting = cutLayer.getCutLayerSettingName();
            Iterator<ICutterSetting> iter = layerSettingsList.iterator();
            while (iter.hasNext()) {
                ICutterSetting setting = iter.next();
                if (layerSetting != null && layerSetting.equalsIgnoreCase(setting.getName())) {
                    if (layerSetting.equals(AristoCutterType.A_B_C_D("Namwfj*Dn\u0080dij.^kef|~tg"))) {
                        layerSettings = null;
                    } else if (layerSetting.equals(SummaCutter.getString(AristoCutterType.A_B_C_D("namwfjZun~\u007fcckRbr}x")))) {
                        layerSettings = null;
                    } else {
                        layerSettings = (P2CCutLayerSetting) setting;
                    }
                }
            }


            // Layer settings are loaded inside their own interpreter block, and the interpreter is
            // stopped before cut data starts; without a setting, cut data starts at once.
            if (layerSettings != null) {


                translated = false;

                language.startCommandInterpreter();
                language.loadSettings(layerSettings.getSettings());
                language.stopCommandInterpreter();
                language.startCutData();
            } else {
                language.startCutData();
            }


            Iterator<CutPath> pathIter = cutLayer.getPaths().listIterator();
            CutPath cutPath;

            while (pathIter.hasNext()) {
                cutPath = pathIter.next();
                this.cut(cutPath);
            }

            // Counted only after all of the layer's paths were sent.
            ++layerNum;

        } catch (InterruptedException e) {
            interrupted = true;
            throw e;
        }
    }


    // Chooses the layer setting from the first layer only, loads the registration marks, cuts
    // every layer in order and then ends cut data once.
    public void cut(CutFile cutFile) throws IOException, CutterException, InterruptedException {
        try {
            boolean translated = false;
            Iterator<ICutterSetting> iter;
            Iterator<CutLayer> layerIter;
            Collection<CutLayer> layers = cutFile.getLayers();
            // An empty layer collection makes next() throw NoSuchElementException before anything
            // is sent.
            String layerSetting = layers.iterator().next().getCutLayerSettingName();
            iter = layerSettingsList.iterator();
            while (iter.hasNext()) {
                ICutterSetting setting = iter.next();
                if (layerSetting != null && layerSetting.equalsIgnoreCase(setting.getName())) {
                    if (layerSetting.equals(AristoCutterType.A_B_C_D("Namwfj*Dn\u0080dij.^kef|~tg"))) {
                        layerSettings = null;
                    } else if (layerSetting.equals(SummaCutter.getString(AristoCutterType.A_B_C_D("namwfjZun~\u007fcckRbr}x")))) {
                        layerSettings = null;
                    } else {
                        layerSettings = (P2CCutLayerSetting) setting;
                    }
                }
            }
            // The marks are sent while the interpreter started in open() is still running, and it
            // is stopped before the layers start their own cut data.
            language.loadRegistrationMarks();
            language.stopCommandInterpreter();
            Collection<CutLayer> cutLayerAllRegMarks = cutFile.getLayers();
            layerIter = cutLayerAllRegMarks.iterator();

            while (layerIter.hasNext()) {
                this.cut(layerIter.next());
            }
            // Cut data is ended once for the whole file, although each layer starts it in
            // cut(CutLayer).
            language.stopCutData();
            if (parameterValue > 1) {
                if (translated) {
                    language.startCommandInterpreter();
                    language.disablePanelling();
                    language.stopCommandInterpreter();
                }
            }
        } catch (InterruptedException e) {
            interrupted = true;
            throw e;
        }
    }

    // Waits for a reply only on TCP/IP and USB ports, then closes the port; on IOException or
    // interruption it closes the port before rethrowing.
    public void close() throws IOException, CutterException, InterruptedException {
        try {
            if (port.type() == PortType.TCPIP || port.type() == PortType.SUMMAUSB) {
                int index = 0;
                String answer = AristoCutterType.A_B_C_D("");
                // Polls up to 60 times with a 2000 ms sleep after each read, so it waits at most
                // about 120 seconds; the sleep runs even after the read that returns a reply.
                while (answer.isEmpty() && index < 60) {
                    byte[] data = port.read();
                    answer = new ByteString(data).toString();
                    index++;
                    Thread.sleep(2000);

                }
            }
            cleanup();
        } catch (IOException | InterruptedException e) {
            cleanup();
            throw e;
        }
    }

    // Can be called again without harm: once the port is closed, isPortOpen is false and later
    // calls do nothing.
    private void cleanup() throws IOException {
        if (port != null &&isPortOpen) {
            port.close();
            isPortOpen = false;
        }
    }

    public boolean hasUI() {
        return false;
    }

    // Answers true for MULTILAYERSETTINGS, CUTLAYER, CUTFILE, JOBOPTIONS and LAYEROPTIONS, and
    // false for DEVICEOPTIONS and any other feature, CURVES included.
    public boolean driverSupports(SupportedFeature feature) {
        if (feature == SupportedFeature.MULTILAYERSETTINGS) {

               return true;
        } else if (feature == SupportedFeature.CUTLAYER) {
            return true;
        } else if (feature == SupportedFeature.CUTFILE) {
            return true;
        } else if (feature.equals(SupportedFeature.JOBOPTIONS)) {
            return true;
        } else if (feature.equals(SupportedFeature.LAYEROPTIONS)) {
            return true;

        } else if (feature.equals(SupportedFeature.DEVICEOPTIONS)) {
            return false;
        }

        return false;
    }

    public JComponent createProxy(UIProperty property, UIType type) {
        // this driver has no UI of its own
        return new JPanel();
    }

}
