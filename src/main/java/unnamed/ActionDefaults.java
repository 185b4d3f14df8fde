package unnamed;

class ActionDefaults {
	static Object initial;
}
