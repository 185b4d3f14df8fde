package unnamed;

class PanelTypeI {
	static RegistryEntry ENTRY;
}
