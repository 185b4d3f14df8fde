package unnamed;

class SpriteStateHolder {
	static RegistryEntry ENTRY;
	static int[] scratchPair = new int[2];
	static int idleCount;
}
