package poker;

/**
 * Key-value pair of strings, ordered by key.
 */
public class KeyValue implements Comparable {
	public String key;
	public String value;

	/**
	 * Construct a key-value pair from two strings.
	 */
	public KeyValue(String k, String v) {
		key = k;
		value = v;
	}

	/**
	 * Compare two key-values by key alphabetically.
	 */
	public int compareByKey(KeyValue a) {
		// String order is case-sensitive by UTF-16 code; a null key throws.
		return key.compareTo(a.key);
	}

	/** Delegate to compareByKey for Comparable implementation. */
	@Override
	public int compareTo(Object kv) {
		return compareByKey((KeyValue) kv);
	}
}
