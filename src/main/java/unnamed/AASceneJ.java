package unnamed;

class AASceneJ {
	static RegistryEntry ENTRY;
}
