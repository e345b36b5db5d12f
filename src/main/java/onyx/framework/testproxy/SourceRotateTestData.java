/*
 * Test data holding a file, a drop point and a RotateFlip.Rotate value, tagged with one TestType
 * that every instance shares.
 */
package onyx.framework.testproxy;

import java.awt.Point;
import java.io.File;

import onyx.framework.utils.RotateFlip;

import unnamed.Listener;

public class SourceRotateTestData extends TestData 
{
	public final RotateFlip.Rotate rotateFlip;
	public final File file;
	public final Point dropLocation;
	
	public static final TestType SOURCE_ROTATE_TEST_TYPE;
	
	static
	{
		SOURCE_ROTATE_TEST_TYPE = new TestType(Listener.A_B_C_D(""));
	}
	
	/**
	 * Each argument is stored as given, and none is checked for null.
	 */
	public SourceRotateTestData (File file, Point dropLocation, RotateFlip.Rotate rotate)
	{
		super(SOURCE_ROTATE_TEST_TYPE);
		this.file = file;
		this.dropLocation = dropLocation;
		this.rotateFlip = rotate;
	}
}
