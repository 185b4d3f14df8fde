// Stand-in for the jagmisc native library's high-resolution clock: reads System.nanoTime.
package jagex3.jagmisc;

public class jagmisc {

	/** Nanoseconds from a fixed but arbitrary origin, as System.nanoTime gives them. */
	public static long nanoTime() {
		return System.nanoTime();
	}
}
