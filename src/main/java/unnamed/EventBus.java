package unnamed;

class EventBus {
	static int currentId = -1;
}
