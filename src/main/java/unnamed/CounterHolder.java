package unnamed;

/**
 * Holder for one shared static counter, which starts at zero.
 */
public class CounterHolder {

	static int count;

}
