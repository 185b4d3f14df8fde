package unnamed;

/**
 * A pixel format: how many bytes each pixel takes.
 */
public class ObjectPool {
	static IntPair npcPacket = new IntPair(40, 3);
	int bytesPerPixel;

	ObjectPool(int bytesPerPixel) {
		this.bytesPerPixel = bytesPerPixel;
	}
}
