package unnamed;

class SubMenuControl {
	static final void close(byte guard) {
		OpcodeDispatcher.activeSource = null;
	}
}
