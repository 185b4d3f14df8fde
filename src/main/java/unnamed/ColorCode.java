package unnamed;

class ColorCode {
	static RegistryEntry ENTRY;
}
