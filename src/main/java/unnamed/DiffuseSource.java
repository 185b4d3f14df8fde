package unnamed;

class DiffuseSource {
	static Decoder DIFFUSE_SOURCE = TextureIds.diffuseArg;
}
