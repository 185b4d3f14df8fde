package unnamed;

class ClickState {
	static int count;
}
