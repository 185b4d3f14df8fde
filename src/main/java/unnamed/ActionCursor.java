package unnamed;

class ActionCursor {
	static int index;
}
