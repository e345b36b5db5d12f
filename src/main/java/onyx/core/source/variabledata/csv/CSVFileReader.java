package onyx.core.source.variabledata.csv;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads delimited text one line per record; a quoted field cannot span lines because each call
 * consumes exactly one readLine.
 */
public class CSVFileReader extends CSVFile
{

	protected BufferedReader in;
	
	public CSVFileReader( String fileName ) throws FileNotFoundException
	{
		in = new BufferedReader( new FileReader( fileName ) );
	}

	public CSVFileReader( String fileName, char fieldSeparator ) throws FileNotFoundException
	{
		super( fieldSeparator );
		in = new BufferedReader( new FileReader( fileName ) );
	}

	public CSVFileReader( String fileName, char fieldSeparator, char textQualifier ) throws FileNotFoundException
	{
		super( fieldSeparator, textQualifier );
		in = new BufferedReader( new FileReader( fileName ) );
	}

	/**
	 * Returns null at end of file; an empty line yields a single empty field rather than an empty
	 * vector.
	 */
	public Vector<String> readFields() throws IOException
	{
		Vector<String> returnFields = new Vector<String>();
		StringBuffer field = new StringBuffer();
		String line = in.readLine();
		if( line == null )
			return null;	// At end of file
		if( line.length() == 0 )
		{
			// This line is an empty line
			returnFields.add(line);
			return returnFields;
		}
		int offset = 0;
		// The loop runs at least once, so a line ending with a separator drops the trailing empty
		// field: "a," gives only ["a"].
		do
		{
			field.setLength(0);	// Reuse this object by clearing it at the top of the loop.
			// If first character is a quote, then call handleQuotedField else call handlePlainField
			if( offset < line.length() && line.charAt(offset) == textQualifier )
			{
				++offset;
				offset = handleQuotedField( line, field, offset );
			}
			else
				offset = handlePlainField( line, field, offset );
			returnFields.add(field.toString());
			// Steps past the separator the handler stopped on, or past the closing qualifier at
			// end of line.
			++offset;
		}
		while( offset < line.length() );

		return returnFields;
	}
	
	public void close() throws IOException
	{
		in.close();
	}
	
	/**
	 * Offset points just after the opening qualifier; returns the index of the closing qualifier
	 * so the caller's increment lands on the separator.
	 */
	protected int handleQuotedField( String line, StringBuffer field, int offset )
	{
		int len = line.length();
		int offsetTemp = offset;
		for( ; offsetTemp < len; offsetTemp++ )
		{
			if( (line.charAt(offsetTemp) == textQualifier) && (offsetTemp + 1 < len) )
			{
				// A doubled qualifier is an escaped one: the first is skipped and the second
				// appended, so "a""b" gives a"b.
				if( line.charAt(offsetTemp + 1)  == textQualifier )
				{
					++offsetTemp; // skip the escape character
				}
				else if( line.charAt(offsetTemp + 1) == fieldSeparator ) // Did we reach end of the field?
				{
					return offsetTemp + 1;
				}
			}
			else if( (line.charAt(offsetTemp) == textQualifier) && (offsetTemp + 1 == len) )
			{
				// we hit the end of the line
				return offsetTemp;
			}
			field.append( line.charAt(offsetTemp) );
		}
		// An unterminated quoted field takes the rest of the line and returns the line length.
		return offsetTemp;
	}

	/**
	 * Returns the separator index, or the line length when no separator follows.
	 */
	protected int handlePlainField( String line, StringBuffer field, int offset )
	{
		int nextComma = line.indexOf( fieldSeparator, offset );
		if( nextComma == -1 ) // Is this the last item?
		{
			field.append( line.substring(offset) );
			offset = line.length();
		}
		else
		{
			field.append( line.substring(offset, nextComma) );
			offset = nextComma;
		}
		return offset;
	}

}
// class CSVFileReader
