package onyx.crate.storage.xml;

import onyx.crate.Crate;
import onyx.crate.storage.xml.parsers.CrateParser_0_5;
import onyx.crate.storage.xml.parsers.CrateParser_1_0;
import onyx.crate.storage.xml.parsers.CrateParser_1_5;

/**
 * The known versions of the XML crate format, newest first: the schema a
 * crate document of the version validates against (a class path resource)
 * and the parser of the version.
 */
public enum XMLCrateVersion
{
	/**
	 * Declared newest first, so values() and ordinal() list the versions newest first.
	 */
	V1_5(Crate.A_B_C_D(""), CrateParser_1_5.class),
	V1_0(Crate.A_B_C_D(""), CrateParser_1_0.class),
	V0_5(Crate.A_B_C_D(""), CrateParser_0_5.class);

	/** class path of the version's schema */
	public final String xsdPath;

	/** the parser of the version */
	public final Class<? extends XMLVersionParser> parser;

	private XMLCrateVersion(String xsdPath, Class<? extends XMLVersionParser> parser)
	{
		this.xsdPath = xsdPath;
		// Both are kept as given; no check is made that the schema or the parser exists.
		this.parser = parser;
	}
}
