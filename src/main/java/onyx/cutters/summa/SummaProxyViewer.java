/*
 * Starting main initialises the application singleton; complete(), reached through the static
 * response's respond(), ends the JVM with status 0.
 */
package onyx.cutters.summa;

import javax.swing.JFrame;

import onyx.core.cutfile.CutFile;
import onyx.framework.activeobject.IResponse;
import onyx.framework.ui.OnyxApp;

public class SummaProxyViewer
{
    static IResponse response = new IResponse() {
        public void respond ()
        {
            complete ();
        }
    };
    static CutFile cutFile = new CutFile ();
    static JFrame frame;
    static boolean runOnce = false;
    public static void main (String[] args)
    {
        OnyxApp app = OnyxApp.getInstance();
        app.initialize();
    }

    public static void complete ()
    {        
        System.exit (0);
    }
}
