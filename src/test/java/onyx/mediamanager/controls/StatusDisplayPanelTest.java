package onyx.mediamanager.controls;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Cancelling a run of print jobs from the status panel.
 */
public class StatusDisplayPanelTest
{
    @Test
    public void cancelTellsEveryListenerEvenWhenOneRemovesItself()
    {
        final List<String> told = new ArrayList<String>();
        final StatusDisplayPanel panel = new StatusDisplayPanel(null);
        panel.addListener(new StatusDisplayPanel.StatusDisplayPanelListener()
        {
            public void cancel()
            {
                told.add("job");
                // As the print image manager does for the job it cancels.
                panel.removeListener(this);
            }

            public void close()
            {
            }
        });
        panel.addListener(new StatusDisplayPanel.StatusDisplayPanelListener()
        {
            public void cancel()
            {
                told.add("dialog");
            }

            public void close()
            {
            }
        });
        panel.setStatus(StatusDisplayPanel.DisplayStatus.PRINTING);

        panel.cancelPrint();
        assertEquals(2, told.size());

        panel.cancelPrint();
        assertEquals(3, told.size());
        assertEquals("dialog", told.get(2));
    }
}
