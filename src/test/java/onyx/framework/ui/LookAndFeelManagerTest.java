package onyx.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.incors.plaf.alloy.AlloyLookAndFeel;

public class LookAndFeelManagerTest
{
	private LookAndFeel before;

	@Before
	public void remember()
	{
		before = UIManager.getLookAndFeel();
	}

	@After
	public void restore() throws Exception
	{
		// the Alloy stand-in colours Metal through its (static) current theme: put Metal's default back
		MetalLookAndFeel.setCurrentTheme(new OceanTheme());
		UIManager.setLookAndFeel(before);
	}

	/** The custom look is set from six colours, the first being the background. */
	@Test
	public void customAlloyLook()
	{
		Color background = new Color(10, 20, 30);
		LookAndFeelManager.setAlloyLookAndFeel(new Color[] { background, Color.WHITE, Color.RED, Color.GRAY, Color.BLACK, Color.BLUE });
		assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
		assertEquals(background, MetalLookAndFeel.getControl());
		LookAndFeelManager.setCrossPlatformLookAndFeel();
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
	}
}
