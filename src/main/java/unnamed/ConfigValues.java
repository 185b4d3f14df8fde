package unnamed;

class ConfigValues {
	static int baseId;
}
