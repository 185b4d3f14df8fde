package unnamed;

class PresetState {
	static ChannelSettings current;
}
