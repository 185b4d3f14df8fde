package unnamed;

class SkyboxSettings {
	static int rotation;
}
