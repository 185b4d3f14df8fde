package unnamed;

class RenderModel {
	static RegistryEntry ENTRY;
}
