package unnamed;

class PanelType {
	static RegistryEntry ENTRY;
}
