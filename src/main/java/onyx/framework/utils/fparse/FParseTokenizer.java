package onyx.framework.utils.fparse;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer of {@link FParse}: a StreamTokenizer for brace-nested files (names, numbers,
 * double-quoted strings, // and slash-star comments) that also marks
 * <ul>
 * <li>quoted strings ({@link #getQuote()}): values, not node names;</li>
 * <li>words written as {@code @word} ({@link #getXflag()}): literal values, not node names;</li>
 * <li>numbers written as {@code #number} ({@link #getFlag()}): flags.</li>
 * </ul>
 * The marks are cleared by the next token read (or by their setters).
 */
public class FParseTokenizer extends StreamTokenizer
{
	private boolean quote, xflag, flag;

	public FParseTokenizer(Reader reader)
	{
		super(reader);
		quoteChar('"');
		// '@' and '#' come back as single-character tokens, so nextToken can pair them with the
		// word or number that follows.
		ordinaryChar('@');
		ordinaryChar('#');
		// With '/' ordinary, a lone slash is a token; only // and slash-star pairs start comments.
		ordinaryChar('/');
		slashSlashComments(true);
		slashStarComments(true);
	}

	@Override
	public int nextToken() throws IOException
	{
		// Cleared before every read, so the marks always describe the latest token only.
		quote = false;
		xflag = false;
		flag = false;
		int token = super.nextToken();
		if (token == '"')
			quote = true;
		else if (token == '@' || token == '#')
		{
			// One token of lookahead; when it doesn't pair, pushBack hands it out on the next
			// call, and the '@' or '#' itself is returned as an ordinary token.
			int next = super.nextToken();
			if (token == '@' && next == TT_WORD)
			{
				xflag = true;
				token = next;
			}
			else if (token == '#' && next == TT_NUMBER)
			{
				flag = true;
				token = next;
			}
			else
				pushBack();
		}
		return token;
	}

	public boolean getQuote()
	{
		return quote;
	}

	public void setQuote(boolean quote)
	{
		this.quote = quote;
	}

	public boolean getXflag()
	{
		return xflag;
	}

	public void setXflag(boolean xflag)
	{
		this.xflag = xflag;
	}

	public boolean getFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}
}
