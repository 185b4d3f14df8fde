package unnamed;

class ConfigDefaults {
	static Config defaults;
}
