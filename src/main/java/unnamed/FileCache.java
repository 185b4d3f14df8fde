package unnamed;

import java.io.File;
import java.util.Hashtable;

class FileCache {
	/** The archive that holds the client's named resource files. */
	static ArchiveGroup instance;
	/** Files written out for resources, by resource name. */
	static Hashtable<String, File> files = new Hashtable<String, File>();
}
