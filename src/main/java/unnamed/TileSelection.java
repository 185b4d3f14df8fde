package unnamed;

class TileSelection {
	static int selectedSlot;
}
