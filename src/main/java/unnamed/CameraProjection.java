package unnamed;

class CameraProjection {
	static double m01;
}
