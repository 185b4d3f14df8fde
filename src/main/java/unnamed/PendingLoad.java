package unnamed;

class PendingLoad {
	static Object current;
}
