package onyx.framework.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.FileSystemDO;
import onyx.framework.persistence.XMLDataTreeStrategy;

import unnamed.Listener;

public class FramePlacement {

    public static final Dimension defaultFrameSize = new Dimension(1280, 1024);

    private static final String normalSizeXKey = "normalSizeX";

    private static final String normalSizeYKey = "normalSizeY";

    private static final String normalLocationXKey = "normalLocationX";

    private static final String normalLocationYKey = "normalLocationY";

    private static final String frameStateKey = "state";

    public static void trackFramePlacement(Frame frame) {
        new FramePlacement(frame);

    }

    private FramePlacement(Frame frame) {
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        FramePlacement.defaultFrameSize.width = Math.min(FramePlacement.defaultFrameSize.width, r.width);
        FramePlacement.defaultFrameSize.height = Math.min(FramePlacement.defaultFrameSize.height, r.height);
        File file = createFile(frame);
        int state = Frame.NORMAL;
        Dimension frameSize = FramePlacement.defaultFrameSize;
        Point location = frame.getLocation();
        if (location.x < 0)
            location.x = 0;
        if (location.y < 0)
            location.y = 0;
        if (file.exists()) {
            try {
                DataTree tree = new DataTree(new FileSystemDO(file), new XMLDataTreeStrategy());
                if (tree.getNodeValue(Listener.A_B_C_D("ooqofjVosmS")) != null
                    && tree.getNodeValue(Listener.A_B_C_D("ooqofjVosmT")) != null) {
                    frameSize = new Dimension(Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjVosmS"))),
                                              Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjVosmT"))));
                }
                if (tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddW")) != null
                    && tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddX")) != null) {
                    location = new Point(Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddW"))),
                                         Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddX"))));
                }
                if (tree.getNodeValue(Listener.A_B_C_D("tvdxb")) != null) {
                    state = Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("tvdxb")));
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        frame.setSize(frameSize);
        frame.setLocation(location);

        if (state != Frame.NORMAL)
            frame.setExtendedState(state);

        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                saveFrameLocation(e.getWindow());
            }
        });

    }

    public static Point getSavedLocation(String frameName) {
        File file = createFile(frameName);

        Point location = new Point(0, 0);

        if (file.exists()) {
            try {
                DataTree tree = new DataTree(new FileSystemDO(file), new XMLDataTreeStrategy());

                if (tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddW")) != null
                    && tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddX")) != null) {

                    location = new Point(Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddW"))),
                                         Integer.parseInt(tree.getNodeValue(Listener.A_B_C_D("ooqofjKili\u007fcddX"))));
                }
            } catch (Exception e) {

                Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
                int diffWidth = maxSize.width - defaultFrameSize.width;
                int diffHeight = maxSize.height - defaultFrameSize.height;
                location = new Point(diffWidth / 2, diffHeight / 2);

            }
        } else {
            Dimension maxSize = Toolkit.getDefaultToolkit().getScreenSize();
            int diffWidth = maxSize.width - defaultFrameSize.width;
            int diffHeight = maxSize.height - defaultFrameSize.height;
            location = new Point(diffWidth / 2, diffHeight / 2);
        }
        return location;
    }

    private void saveFrameLocation(Window w) {
        if (w instanceof Frame) {
            Frame frame = (Frame) w;
            File file = createFile(frame);
            int state = frame.getExtendedState();
            if (state != Frame.NORMAL) {
                frame.setExtendedState(Frame.NORMAL);
            }
            Dimension dimensions = frame.getSize();
            Point location = frame.getLocation();
            state &= ~Frame.ICONIFIED;
            DataTree tree = new DataTree(Listener.A_B_C_D("Ximhls'Xeijobia|"));
            tree.addNode(Listener.A_B_C_D("ooqofjVosmS"), String.valueOf(dimensions.width));
            tree.addNode(Listener.A_B_C_D("ooqofjVosmT"), String.valueOf(dimensions.height));
            tree.addNode(Listener.A_B_C_D("ooqofjKili\u007fcddW"), String.valueOf(location.x));
            tree.addNode(Listener.A_B_C_D("ooqofjKili\u007fcddX"), String.valueOf(location.y));
            tree.addNode(Listener.A_B_C_D("tvdxb"), String.valueOf(state));
            try {
                tree.storeDataTree(new FileSystemDO(file), new XMLDataTreeStrategy());
            } catch (IOException e) {
                System.out.println(Listener.A_B_C_D("Galpbb'th*zk{i/yz\u0080w}d6g|z{\u0080wztk&\u0001") + e.getMessage());
            }
        }
    }

    private File createFile(Frame frame) {
        return new File(OnyxApp.getProperty(Listener.A_B_C_D("tewxnlbuXndz")), frame.getClass().getName() + Listener.A_B_C_D("/rochalcg~"));
    }

    private static File createFile(String frameName) {
        return new File(OnyxApp.getProperty(Listener.A_B_C_D("tewxnlbuXndz")), frameName + Listener.A_B_C_D("/rochalcg~"));
    }

    public static void main(String args[]) {
        JFrame frame = new JFrame(Listener.A_B_C_D("Uerx%Spjmg~,]bpmv}x~a"));
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(300, 600);
        frame.setLocation(400, 100);
        new FramePlacement(frame);

        frame.setVisible(true);
    }

}
