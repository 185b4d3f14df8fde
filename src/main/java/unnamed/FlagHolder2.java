package unnamed;

class FlagHolder2 {
	static final boolean either(boolean first, boolean second) {
		return first | second;
	}
}
