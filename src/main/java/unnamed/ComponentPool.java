/*
 * Keeps an index per instance plus static pool and entries objects, which are created at class
 * load and nulled by reset. toString counts each call, then throws.
 */
package unnamed;

public class ComponentPool
{

	protected int index;
	static int createCount;
	static PlaneTracker pool;
	static IntPair entries;

	public static void reset(int i) {
		entries = null;
		if (i != 72)
			entries = null;
		pool = null;
	}

	ComponentPool(int index, int i) { // Initialize component pool with index
		this.index = index;
	}

	@Override
	public final String toString() {
		createCount++;
		throw new IllegalStateException();
	}

	static {
		pool = new PlaneTracker();
		entries = new IntPair(72, -2);
	}
}
