package unnamed;

class GlState {
	static short savedLimit;
}
