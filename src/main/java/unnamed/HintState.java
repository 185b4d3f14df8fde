package unnamed;

class HintState {
	static boolean dirty;
	static SizeClass componentNpcPacket = BlendModeMixer.sharedBuffer;
}
