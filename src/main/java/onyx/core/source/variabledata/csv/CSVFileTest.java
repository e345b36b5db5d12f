/*
 * Reads two delimited files in turn, one split on commas and one on semicolons, both with
 * double-quote text qualifiers, and prints a heading and then each row as a list.
 */
package onyx.core.source.variabledata.csv;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import onyx.core.admin.AboutTab;

public class CSVFileTest
{

	public static void main( String Args[] ) throws FileNotFoundException, IOException
	{
		CSVFileReader	reader1 = new CSVFileReader(AboutTab.A_B_C_D("/^wgxr8*l{}"), ',', '"');
		System.out.println(AboutTab.A_B_C_D("serwirv(ogy,yi~|\"@rac0"));
		// readFields returns null only at end of file, which ends the loop; an empty line still
		// comes back as a one-element row.
		for(Vector<String> currentRow = reader1.readFields();
			currentRow != null;
			currentRow = reader1.readFields())
		{
			System.out.println(AboutTab.A_B_C_D("")+currentRow);
		}
		reader1.close();
		
		CSVFileReader	reader2 = new CSVFileReader(AboutTab.A_B_C_D("/^wgxr5*l{}"), ';', '"');
		System.out.println(AboutTab.A_B_C_D("serwirv(ogy,yi~|#@rac0"));
		for(Vector<String> currentRow = reader2.readFields();
			currentRow != null;
			currentRow = reader2.readFields())
		{
			System.out.println(AboutTab.A_B_C_D("")+currentRow);
		}
		reader2.close();
			
	}
	
}
// class CSVFileTest
