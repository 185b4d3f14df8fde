package unnamed;

class CameraShakeAmplitude {
	static int[] values = new int[5];
}
