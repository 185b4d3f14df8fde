package unnamed;

/**
 * Holder of a packet type.
 */
public class Event {
	static IntPair packetType = GroundTile2.pairCache;
}
