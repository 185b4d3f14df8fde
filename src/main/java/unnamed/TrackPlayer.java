package unnamed;

class TrackPlayer {
	static SizeClass openSubInterfacePacket;
}
