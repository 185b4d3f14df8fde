package unnamed;

class CameraShake {
	static boolean[] enabled = new boolean[5];
	static int[] jitter = new int[5];
	/** The client script the tracked value's change runs (ScriptExecutor.trigger): none (-1) until one is set. */
	static int changedEvent = -1;
}
