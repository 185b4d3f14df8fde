package unnamed;

import java.awt.event.KeyEvent;

class KeyEventFilter {
	/** An event that another listener has already consumed is blocked, so it is not queued twice. */
	static final boolean isBlocked(KeyEvent event) {
		return event.isConsumed();
	}
}
