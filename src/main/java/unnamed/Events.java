package unnamed;

class Events {
	static Event DEFAULT_USAGE = new Event();
}
