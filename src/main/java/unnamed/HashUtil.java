package unnamed;

import java.io.File;

/**
 * Where the client's own files live: the data folder under the user's home that the Launcher
 * also uses.
 */
class HashUtil {

	/**
	 * The file of that name in the data folder, which is made when missing. Throws
	 * RuntimeException when the folder cannot be made.
	 */
	static final File resolveFile(String name, int guard) {
		File folder = new File(System.getProperty("user.home"), ".regen");
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new RuntimeException(folder.getPath());
		return new File(folder, name);
	}
}
