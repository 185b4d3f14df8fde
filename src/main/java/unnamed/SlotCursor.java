package unnamed;

class SlotCursor {
	static int currentIndex;
}
