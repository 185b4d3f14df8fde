package unnamed;

/**
 * A pixel format: how many bytes each pixel takes.
 */
public class ObjectPool {
	static IntPair npcPacket;
	int bytesPerPixel;

	ObjectPool(int bytesPerPixel) {
		this.bytesPerPixel = bytesPerPixel;
	}
}
