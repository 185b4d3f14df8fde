package unnamed;

class CameraZeroTerm {
	static double zeroTerm;
}
