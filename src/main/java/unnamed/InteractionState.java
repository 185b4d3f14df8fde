package unnamed;

class InteractionState {
	static int state;
}
