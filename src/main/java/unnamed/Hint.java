package unnamed;

class Hint {
	static RegistryEntry ENTRY;
	static ObjectPool alpha = new ObjectPool(1);
}
