package unnamed;

/**
 * Connection to the file server: its status and error count; and the holder of the ground tile
 * table and a ready flag.
 */
public class StreamLoader {
	static HashTable buffer = new HashTable(512);
	static boolean ready;
	int status;
	int errorCount;
}
