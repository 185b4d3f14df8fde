package unnamed;

class EventDispatch {
	static EventHandler handler;
}
