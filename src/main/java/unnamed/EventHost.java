package unnamed;

import java.awt.EventQueue;

class EventHost {
	protected EventQueue eventQueue;
}
