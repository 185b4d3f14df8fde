package unnamed;

/**
 * Holder of the queue of interface events that the game loop runs first, and of the tile icons.
 */
public class ActionQueue {
	static RegistryEntry ENTRY;
	static NodeList2 actions = new NodeList2();
	static ShapeRenderer[] icons;
}
