/*
 * Starts an external evaluator program for one printer, media and mode, and passes the position
 * and size its panel should use. The constructor only stores these values. showModeEvaluator turns
 * them into a command line of flag and value pairs, chooses a debug or default executable and
 * launches it without waiting. Launch failures are logged, never thrown.
 */
package onyx.mediamanager.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * Class will launch the mode evaluator as an external process.
 *
 */
public class ModeEvaluatorManager
{
    private IPrinter printer;
    private IMedia media;
    private IMode mode;

    int xPos;

    int yPos;

    int wPanel;

    int hPanel;


    /**
     * Constructor
     * @param printer printer
     * @param media media
     * @param mode mode
     * @param xPos x position of the panel
     * @param yPos y position of the panel
     * @param wPanel width of the panel
     * @param hPanel height of the panel
     */
    public ModeEvaluatorManager(IPrinter printer, IMedia media, IMode mode, int xPos, int yPos, int wPanel, int hPanel)
    {
        this.printer = printer;
        this.media = media;
        this.mode = mode;

        this.xPos = xPos;
        this.yPos = yPos;
        this.wPanel = wPanel;
        this.hPanel = hPanel;
    }

    /**
     * Starts the mode evaluator process.
     */
    public void showModeEvaluator()
    {
        // Each setting becomes a flag entry followed by its value wrapped in fixed text; printer,
        // media and mode must be non-null because their names are read here.
        ArrayList<String> args = new ArrayList<String>();
        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + printer.getName() + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + media.getNameWithMediaGroup() + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + mode.getName() + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + xPos + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + yPos + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + wPanel + MainMenuButtonInfo.A_B_C_D(""));

        args.add(MainMenuButtonInfo.A_B_C_D(""));
        args.add(MainMenuButtonInfo.A_B_C_D("") + hPanel + MainMenuButtonInfo.A_B_C_D(""));

        // Both command lines share args and differ only in the executable placed first.
        ArrayList<String> debugArgs = new ArrayList<String>();
        debugArgs.add(MainMenuButtonInfo.A_B_C_D(""));
        debugArgs.addAll(args);

        ArrayList<String> defaultArgs = new ArrayList<String>();
        defaultArgs.add(MainMenuButtonInfo.A_B_C_D(""));
        defaultArgs.addAll(args);

        try
        {
            if (OnyxApp.useDebugDLLs())
            {
                try
                {
                    // The passed array has args.size() slots, one fewer than debugArgs holds, so
                    // toArray returns a newly allocated array of the full size.
                    String[] commandString = debugArgs.toArray(new String[args.size()]);
                    // A null working directory makes the child inherit this process's directory,
                    // unlike the default launch, which sets one explicitly.
                    Runtime.getRuntime().exec(commandString, null, null);
                }
                catch (IOException e)
                {
                    // If the debug executable cannot be started, the error is logged and the
                    // default command is tried; an IOException from that fallback reaches the
                    // outer catch.
                    ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
                    String[] commandString = defaultArgs.toArray(new String[defaultArgs.size()]);
                    Runtime.getRuntime().exec(commandString, null, new File(MainMenuButtonInfo.A_B_C_D("")));
                }
            }
            else
            {
                String[] commandString = defaultArgs.toArray(new String[defaultArgs.size()]);
                Runtime.getRuntime().exec(commandString, null, new File(MainMenuButtonInfo.A_B_C_D("")));
            }

        }
        catch (IOException e)
        {
            // The returned Process is dropped, so its exit status and output are never read.
            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
        }
    }
}
