package unnamed;

class SettingsLookup {
	static final AnimationDefinition lookup(byte guard, int id) {
		return ModelDef.forId((byte) -111, id);
	}
}
