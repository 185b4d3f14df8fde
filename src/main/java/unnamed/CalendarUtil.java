/*
 * Converts calendar fields to epoch milliseconds through a calendar shared in AsyncLoader. It also
 * holds four static SizeClass tables that clearTables releases, plus message-like instance fields
 * for subclasses.
 */
package unnamed;

import java.util.Date;

public class CalendarUtil extends LinkedNode {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
	static RegistryEntry THIRD_ENTRY;
	static RegistryEntry FOURTH_ENTRY;

	/**
	 * tableA is always cleared. The other three tables are cleared only when dummy is -7576.
	 */
	public static void clearTables(int dummy) {
		tableA = null;
		if (dummy == -7576) {
			tableD = null;
			tableB = null;
			tableC = null;
		}
	}

	/**
	 * clear() runs first so that fields not passed in, such as milliseconds, start at zero instead
	 * of keeping earlier values. Calendar months count from 0. The calendar is set even on the -52
	 * early return, and the shared calendar is changed by every call.
	 */
	static final long toEpochMillis(int month, int second, int year, int minute, int day, int hour, byte dummy) {
		callCount++;
		AsyncLoader.localCalendar.clear();
		AsyncLoader.localCalendar.set(year, month, day, hour, minute, second);
		if (dummy <= 71)
			return -52L;
		Date date = AsyncLoader.localCalendar.getTime();
		long epoch = date.getTime();
		return epoch;
	}

	static SizeClass tableA = new SizeClass(74, 11);

	static SizeClass tableB = new SizeClass(39, 6);

	static SizeClass tableC = new SizeClass(132, -2);
	static SizeClass tableD = new SizeClass(15, 0);

	static int callCount;
	protected int kind;
	protected int flags;
	protected int id;
	protected int priority;
	protected String text;
	protected int timestamp;
	protected int channel;

}
