package unnamed;

class ChatMessage {
	/** Definitions, by lookup id, that may not be used. */
	static HashTable models = new HashTable(16);
}
