package unnamed;

class DefaultValues {
	static int initialSetting;
}
