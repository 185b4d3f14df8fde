package unnamed;

/**
 * Holder of a loading font and sweep values.
 */
public class Sweep {
	static CanvasFont canvas;
	static Object pending;
	static int sweepIndex;
	static int viewHeight;
}
