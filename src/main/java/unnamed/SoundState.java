package unnamed;

class SoundState {
	static SizeClass soundEffectPacket = ModelLoader6.modelIndex;
	static SizeClass containerUpdatePacket = ScrollPass.cache;
	static int exchangeUpdateTick;
}
