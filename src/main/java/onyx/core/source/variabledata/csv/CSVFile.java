package onyx.core.source.variabledata.csv;

/**
 * The delimiters shared by the CSV reader and writer: the character between fields (a comma unless
 * given) and the character that encloses a field's text (a double quote unless given).
 */
public abstract class CSVFile
{
	protected char fieldSeparator;
	protected char textQualifier;

	public CSVFile()
	{
		// The fields are protected and not final, so a subclass can change the delimiters after
		// construction.
		this(',', '"');
	}

	public CSVFile(char fieldSeparator)
	{
		this(fieldSeparator, '"');
	}

	public CSVFile(char fieldSeparator, char textQualifier)
	{
		this.fieldSeparator = fieldSeparator;
		this.textQualifier = textQualifier;
	}
}
