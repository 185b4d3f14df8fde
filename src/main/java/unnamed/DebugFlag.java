package unnamed;

class DebugFlag {
	static Cursor[] slots;
}
