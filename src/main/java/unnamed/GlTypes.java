package unnamed;

class GlTypes {
	/**
	 * The OpenGL type constant of a data type: GL_UNSIGNED_BYTE, GL_UNSIGNED_SHORT, GL_UNSIGNED_INT
	 * or GL_FLOAT.
	 */
	static final int toGl(byte check, DataType type) {
		if (type.floating) {
			return 5126;
		}
		if (type.size == 1) {
			return 5121;
		}
		if (type.size == 2) {
			return 5123;
		}
		if (type.size == 4) {
			return 5125;
		}
		throw new IllegalArgumentException();
	}
}
