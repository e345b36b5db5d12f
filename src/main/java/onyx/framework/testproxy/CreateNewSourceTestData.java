/*
 * Test data carrying a file and a drop point, tagged with one TestType that every instance shares
 * and that the static initializer creates once, when the class loads.
 */
package onyx.framework.testproxy;

import java.awt.Point;
import java.io.File;

import unnamed.Listener;

public class CreateNewSourceTestData extends TestData
{
	public final File file;
	public final Point dropLocation;
	
	public static final TestType CREATE_NEW_SOURCE_TEST_TYPE;
	
	static
	{
		CREATE_NEW_SOURCE_TEST_TYPE = new TestType(Listener.A_B_C_D(""));
	}
	
	public CreateNewSourceTestData(File file, Point dropLocation)
	{
		super(CREATE_NEW_SOURCE_TEST_TYPE);
		this.file = file;
		this.dropLocation = dropLocation;
	}
}
