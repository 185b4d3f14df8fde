package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Access to the local file system, for files the client places itself. */
class SystemAccess {
	static SystemAccess instance = new SystemAccess();
	boolean enabled;

	/** Writes data from offset to its end into file, replacing what the file held. */
	final void writeFile(File file, int offset, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data, offset, data.length - offset);
		}
	}
}
