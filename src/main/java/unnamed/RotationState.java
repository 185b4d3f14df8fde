package unnamed;

class RotationState {
	static double angle;
}
