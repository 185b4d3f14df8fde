package unnamed;

class TransformModes {
	// The texture transform that leaves coordinates as they are.
	static Base64Codec none = new Base64Codec();
}
