package unnamed;

class CameraShake {
	static boolean[] enabled = new boolean[5];
	static int[] jitter = new int[5];
	static int changedEvent;
}
