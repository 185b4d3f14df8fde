package unnamed;

class SoundState {
	static SizeClass soundEffectPacket;
	static SizeClass containerUpdatePacket;
	static int exchangeUpdateTick;
}
