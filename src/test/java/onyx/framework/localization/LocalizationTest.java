package onyx.framework.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class LocalizationTest
{
	private static ByteArrayInputStream in(String s)
	{
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Keys read from a file (with their type) are found by the key alone, as the repository looks them up. */
	@Test
	public void resourceKeysMatchByKeyOnly()
	{
		HashMap<ResourceKey, String> map = new HashMap<ResourceKey, String>();
		map.put(new ResourceKey("title", "string", "dialog title", false, null), "Hello");
		assertEquals("Hello", map.get(new ResourceKey("title", "")));
		assertNull(map.get(new ResourceKey("Title", "string")));
	}

	private static final String TMX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<tmx version=\"1.4\"><header srclang=\"en\" datatype=\"plaintext\"/><body>\n"
			+ "<tu><prop type=\"x-context\">menu</prop><tuv xml:lang=\"en\"><seg>Open &amp; print</seg></tuv>"
			+ "<tuv xml:lang=\"de\"><seg>Öffnen &amp; drucken</seg></tuv><tuv xml:lang=\"zh-TW\"><seg>打開</seg></tuv></tu>\n"
			+ "<tu><tuv xml:lang=\"en\"><seg>Close</seg></tuv><tuv xml:lang=\"de\"><seg>Schließen</seg></tuv></tu>\n"
			+ "<tu><tuv xml:lang=\"fr\"><seg>sans base</seg></tuv></tu>\n"
			+ "</body></tmx>";

	/** A TMX dictionary is read into a DictionaryFile and written back unchanged. */
	@Test
	public void tmxDictionaryRoundTrip()
	{
		DictionaryFile dictionary = new DictionaryFile(new TMXDictionaryParser(), in(TMX));
		DictionaryKey open = new DictionaryKey("Open & print", "menu");
		assertEquals(2, dictionary.getEntries().size()); // the unit without an English variant is skipped
		assertEquals("Öffnen & drucken", dictionary.getTranslation(open, Locale.GERMAN).getValue());
		assertEquals("打開", dictionary.getTranslation(open, Locale.TRADITIONAL_CHINESE).getValue());
		assertNull(dictionary.getTranslation(new DictionaryKey("Open & print"), Locale.GERMAN));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(dictionary.save(new TMXDictionaryWriter(), out));
		DictionaryFile again = new DictionaryFile(new TMXDictionaryParser(), new ByteArrayInputStream(out.toByteArray()));
		assertEquals(dictionary.getEntries(), again.getEntries());
		assertEquals("Schließen", again.getTranslation(new DictionaryKey("Close"), Locale.GERMAN).getValue());
	}

	/** A writer for one locale keeps the base entries and only that locale's translations. */
	@Test
	public void tmxWriterForOneLocale()
	{
		DictionaryFile dictionary = new DictionaryFile(new TMXDictionaryParser(), in(TMX));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(dictionary.save(new TMXDictionaryWriter(Locale.TRADITIONAL_CHINESE), out));
		DictionaryFile zh = new DictionaryFile(new TMXDictionaryParser(), new ByteArrayInputStream(out.toByteArray()));
		DictionaryKey open = new DictionaryKey("Open & print", "menu");
		assertNotNull(zh.getTranslation(open, Locale.TRADITIONAL_CHINESE));
		assertNull(zh.getTranslation(open, Locale.GERMAN));
	}

	/** An XLIFF file gives the source strings under its source language and the targets under its target. */
	@Test
	public void xliffResources()
	{
		String xliff = "<?xml version=\"1.0\"?><xliff version=\"1.2\"><file source-language=\"en\" target-language=\"fr-CA\">"
				+ "<body><trans-unit id=\"1\" resname=\"ok\"><source>OK</source><target>D'accord</target></trans-unit>"
				+ "<trans-unit id=\"2\" translate=\"no\"><note>brand</note><source>Onyx</source></trans-unit></body></file></xliff>";
		IResourceParser parser = new XLIFFResourceParser();
		assertTrue(parser.parse(in(xliff)));
		Map<ResourceKey, String> english = parser.getResources(Locale.ENGLISH);
		Map<ResourceKey, String> french = parser.getResources(Locale.CANADA_FRENCH);
		assertEquals("OK", english.get(new ResourceKey("ok", "")));
		assertEquals("D'accord", french.get(new ResourceKey("ok", "")));
		assertNull(french.get(new ResourceKey("2", "")));
		ResourceKey brand = null;
		for (ResourceKey k : english.keySet())
			if (k.getKeyValue().equals("2")) brand = k;
		assertEquals("brand", brand.getContext());
		assertTrue(!brand.getTranslate());
	}

	/** The translations file lists locales, one a line, skipping blanks and comments. */
	@Test
	public void translationsFileLocales()
	{
		TranslationsFile file = new TranslationsFile(in("# locales\nde\n\nzh_TW\nja_JP_JP\n"));
		Locale[] locales = file.getLocales();
		assertEquals(3, locales.length);
		assertEquals(Locale.GERMAN, locales[0]);
		assertEquals(Locale.TRADITIONAL_CHINESE, locales[1]);
		assertEquals("JP", locales[2].getVariant());
		assertEquals(0, new TranslationsFile((java.io.InputStream) null).getLocales().length);
	}
}
