package unnamed;

class PresetState {
	static Preset current;
}
