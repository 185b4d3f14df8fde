package unnamed;

class GlTexture {
	static boolean enabled;
}
