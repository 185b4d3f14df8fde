package unnamed;

class RsSocket {
	static double scaleFactor;
}
