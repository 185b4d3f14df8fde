/*
 * Abstract base for loadable resources that report progress and hand out their bytes.
 */
package unnamed;

import java.applet.Applet;

abstract class ResourceBase extends BaseMaterial {

	static IntPair itemCache = new IntPair(24, 7);
	static NodeList2 nodeTable = new NodeList2();
	static Applet applet;
	protected boolean ready;
	protected boolean loaded;
	/**
	 * Volatile so updates made on one thread are seen by others; new instances start running.
	 */
	volatile boolean running;

	/**
	 * Only guard 63 also clears nodeTable.
	 */
	public static void clearStatics(byte guard) {
		applet = null;
		itemCache = null;
		if (guard == 63) {
			nodeTable = null;
		}
	}

	abstract int getProgress(byte guard);

	abstract byte[] getData(int guard);

	public ResourceBase() {
		this.running = true;
	}
}
