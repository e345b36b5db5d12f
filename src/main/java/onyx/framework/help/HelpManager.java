/*
 * Keeps one help set and its broker in static fields for the whole application. setHelpSet must
 * run first, because until a broker exists, addHelpComponent does nothing and getHelpListener
 * returns null.
 */
package onyx.framework.help;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

import unnamed.Listener;

/**
 *
 * HelpManager holds the mechanics of providing help.
 */
public class HelpManager
{
    private static HelpBroker helpBroker;
    private static HelpSet helpSet;

    public static void setHelpSet(String helpSetName) {

        ClassLoader loader = null;
        try {
            URL hsURL;
            hsURL = HelpSet.findHelpSet(loader, helpSetName);
            helpSet = new HelpSet(loader, hsURL);
            helpBroker = helpSet.createHelpBroker();
        } catch(HelpSetException ee) {
            System.out.println(Listener.A_B_C_D(""));
        }
    }

    public static void addHelpComponent(Component component, String helpString) {
        if (helpBroker != null){
            // Registers the help ID on the component, so pressing the help key while it has focus
            // opens that topic.
            helpBroker.enableHelp(component, helpString, null);
        }

    }

    public static HelpBroker getHelpBroker()
        {
        return helpBroker;
        }

    public static ActionListener getHelpListener()
        {
        if (helpBroker != null)
            {
            // This listener lets the user click a component and then shows the help topic
            // registered for it.
            return new CSH.DisplayHelpAfterTracking(helpBroker);
            }
            else
            return null;
        
        }
}
