package unnamed;

class PlayerStats {
	static int trackedValue;
}
