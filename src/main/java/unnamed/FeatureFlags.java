package unnamed;

class FeatureFlags {
	static boolean flagEnabled;
}
