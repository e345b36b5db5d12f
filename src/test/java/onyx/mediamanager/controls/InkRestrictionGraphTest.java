package onyx.mediamanager.controls;

import static org.junit.Assert.fail;

import java.awt.Color;
import java.util.Vector;

import onyx.printer.InkRestriction;
import onyx.printer.Transition;

import org.junit.Test;

/**
 * The ink restriction graph (InkRestrictionGraph.main) looks up its axis labels when it is
 * built; that first lookup ends the job in this build because ErrorLog cannot be created
 * (hidden string).
 */
public class InkRestrictionGraphTest
{
    @Test
    public void graphStopsAtItsAxisLabels()
    {
        Vector<InkRestriction> restrictions = new Vector<InkRestriction>();
        restrictions.add(new InkRestriction("D1", 200));
        Vector<Transition> transitions = new Vector<Transition>();
        transitions.add(new Transition("D1", 5));
        try
        {
            new InkRestrictionGraph(restrictions, transitions, Color.CYAN);
        }
        catch (LinkageError stop)
        {
            return;
        }
        fail("the graph got past its axis labels");
    }
}
