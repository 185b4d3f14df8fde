package unnamed;

/**
 * Holder of the queue of moving projectiles and of a packet type.
 */
public class ClientConstants extends RuntimeException {
	static NodeList2 stateHolder = new NodeList2();
	static IntPair sizeTable;
	static int initCount;
}
