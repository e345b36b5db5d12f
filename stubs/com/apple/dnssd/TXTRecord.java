/* Stand-in for Apple's Bonjour for Java (com.apple.dnssd, not on Maven Central): only the members the project calls; the work is handed on to JmDNS. */
package com.apple.dnssd;

import java.util.ArrayList;
import java.util.Map;

/** The key/value text of a service, in the order set. */
public class TXTRecord
{
	private final ArrayList<String> keys = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();

	/** Sets (or replaces) the value of the key; null for a key without value. */
	public void set(String key, String value)
	{
		int i = keys.indexOf(key);
		if (i >= 0)
			values.set(i, value);
		else
		{
			keys.add(key);
			values.add(value);
		}
	}

	public int size()
	{
		return keys.size();
	}

	public String getKey(int index)
	{
		return keys.get(index);
	}

	public String getValueAsString(int index)
	{
		return values.get(index);
	}

	Map<String, String> toMap()
	{
		Map<String, String> map = new java.util.LinkedHashMap<String, String>();
		for (int i = 0; i < keys.size(); i++)
			map.put(keys.get(i), (values.get(i) == null) ? "" : values.get(i));
		return map;
	}
}
