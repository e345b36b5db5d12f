/*
 * Resource-string identifier whose equality, hashing and ordering all rest on the key field alone,
 * so it can serve as a HashMap key and be sorted. Type, context, translate flag and description
 * ride along as public, mutable fields.
 */
package onyx.framework.localization;

/**
 * Identifies a resource string. Two keys are equal when their key values are equal: type,
 * context and description only describe the entry.
 */
public class ResourceKey implements Comparable<ResourceKey>
{
	/**
	 * Public and mutable, yet it sets the hash, so changing it while the object sits in a hash map
	 * makes the entry unreachable.
	 */
	public String key;
	public String type;
	public String context;
	public boolean translate = true;
	public String description;

	public ResourceKey(String key, String type)
	{
		this(key, type, null, true, null);
	}

	public ResourceKey(String key, String type, String description)
	{
		this(key, type, null, true, description);
	}

	public ResourceKey(String key, String type, String context, boolean translate, String description)
	{
		this.key = key;
		this.type = type;
		this.context = context;
		this.translate = translate;
		this.description = description;
	}

	public String getKeyValue()
	{
		return key;
	}

	public String getType()
	{
		return type;
	}

	public String getContext()
	{
		return context;
	}

	public boolean getTranslate()
	{
		return translate;
	}

	public String getDescription()
	{
		return description;
	}

	@Override
	public int hashCode()
	{
		// Kept in step with equals: every null-key instance hashes to 0 and counts as equal to the
		// others.
		return (key == null) ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof ResourceKey)) return false;
		ResourceKey other = (ResourceKey) obj;
		return (key == null) ? other.key == null : key.equals(other.key);
	}

	public int compareTo(ResourceKey other)
	{
		// A null key sorts before any non-null key, and two null keys compare as 0.
		if (key == null) return (other.key == null) ? 0 : -1;
		return (other.key == null) ? 1 : key.compareTo(other.key);
	}
}
