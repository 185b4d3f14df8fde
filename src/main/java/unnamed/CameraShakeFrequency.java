package unnamed;

class CameraShakeFrequency {
	static int[] values = new int[5];
}
