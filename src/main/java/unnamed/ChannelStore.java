package unnamed;

class ChannelStore {
	static int[][] savedChannels;
}
