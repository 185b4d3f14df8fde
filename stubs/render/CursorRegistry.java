// Stand-in for the native registry of cursor hooks.
package render;

import java.util.ArrayList;
import java.util.List;

public class CursorRegistry {
	private static final List<CursorBase> registered = new ArrayList<>();

	/** Registers the hook once; a second call with the same hook changes nothing. */
	public static synchronized void register(CursorBase cursor) {
		if (!registered.contains(cursor)) {
			registered.add(cursor);
		}
	}
}
