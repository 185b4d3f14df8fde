/*
 * Keeps its value through a SoftReference, so the garbage collector may clear it when memory runs
 * short, after which the reference yields null.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class SoftRefHolder extends ValueHolder {
	private SoftReference<Object> cachedRef;

	// constructor
	SoftRefHolder(Object value, int lifetime) {
		super(lifetime);
		cachedRef = new SoftReference<>(value);
	}

	// fetch the cached value
	@Override
	final Object readValue(byte flag) {
		if (flag >= -39) {
			cachedRef = null;
		}
		return cachedRef.get();
	}

	// check if value is available
	@Override
	final boolean accepts(int flag) {
		if (flag >= -77) {
			accepts(-47);
		}
		return true;
	}
}
