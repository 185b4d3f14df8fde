package unnamed;

/**
 * Holder of the actors of one draw pass that go through the depth-sorted queue (counted by
 * BuildPanel.entityCount, beside EntityBase2.entries), and an event handler.
 */
class ModelDecoder2 {
	static Actor[] entities;
	static EventHandler handler;
}
