package unnamed;

class TextureFormats {
	/**
	 * The pixel transfer format for a GL internal format: the 8-bit, half-float and float forms of
	 * RGB, RGBA, alpha, luminance and luminance-alpha map to their base format, and the depth
	 * component to GL_DEPTH_COMPONENT. Any other internal format gives fallback.
	 */
	static final int externalFormat(int fallback, int internalFormat) {
		switch (internalFormat) {
		case 6407:
		case 34843:
		case 34837:
			return 6407;
		case 6408:
		case 34842:
		case 34836:
			return 6408;
		case 6406:
		case 34844:
		case 34838:
			return 6406;
		case 6409:
		case 34846:
		case 34840:
			return 6409;
		case 6410:
		case 34847:
		case 34841:
			return 6410;
		case 6402:
			return 6402;
		default:
			return fallback;
		}
	}
}
