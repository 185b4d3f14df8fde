package unnamed;

/**
 * A bounded cache of nodes, at most capacity of them; reset empties it.
 */
public class CacheTable {
	static RegistryEntry ENTRY;
	private final int capacity;
	private final NodeList2 entries = new NodeList2();

	CacheTable(int capacity) {
		this.capacity = capacity;
	}

	final void reset(boolean unused) {
		this.entries.clear(-601);
	}
}
