package unnamed;

class PresetStamp {
	static long value;
}
