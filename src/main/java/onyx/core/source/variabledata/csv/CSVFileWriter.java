/*
 * Writes rows of strings to a file as delimited text through a buffered PrintWriter, one line per
 * writeFields call; close flushes the buffer, so output not yet flushed is lost if close is never
 * called.
 */
package onyx.core.source.variabledata.csv;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class CSVFileWriter extends CSVFile
{

	protected PrintWriter out;

	public CSVFileWriter( String fileName ) throws IOException
	{
		out = new PrintWriter( 
			new BufferedWriter( 
				new FileWriter(fileName) 
			) );
	}
	
	public CSVFileWriter( String fileName, char fieldSeparator ) throws IOException
	{
		super( fieldSeparator );
		out = new PrintWriter( 
			new BufferedWriter( 
				new FileWriter(fileName) 
			) );
	}
	
	public CSVFileWriter( String fileName, char fieldSeparator, char textQualifier ) throws IOException
	{
		super( fieldSeparator, textQualifier );
		out = new PrintWriter( 
			new BufferedWriter( 
				new FileWriter(fileName) 
			) );
	}
	
	public void close() throws IOException
	{
		out.flush();
		out.close();
	}
	
	/**
	 * With separator ',' and qualifier '"', the vector {a, b} is written as "a","b" on one line,
	 * and an empty vector writes only a line break.
	 */
	public void writeFields( Vector<String> itemCollection )
	{
			int count = itemCollection.size();
			for( int i = 0; i < count; ++i )
			{
				// Every field is written enclosed in the text qualifier
				out.print( textQualifier +
					itemCollection.get(i) +
					textQualifier );
				
				// This is not the last item on the line
				if( i < (count - 1) )
				{
					// The separator goes only between fields, so three fields give two separators
					// and none trails the last one.
					out.print( fieldSeparator );
				}
			}
			// println ends the row with the platform line separator, even when no field was
			// written.
			out.println();
	}
	
}
// class CSVFileWriter
