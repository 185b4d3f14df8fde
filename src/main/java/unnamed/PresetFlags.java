package unnamed;

class PresetFlags {
	static boolean resetMode;
}
