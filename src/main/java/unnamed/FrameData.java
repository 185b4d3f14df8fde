package unnamed;

class FrameData {
	static RegistryEntry ENTRY;
}
