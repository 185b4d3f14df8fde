// Stand-in for the game's update server, part of server.Server: the files of each archive, made in code.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The cache's content: empty archives where no job reads one, the plainest files where one does. */
final class Content {
	/** The defaults archive: group 3 the client's settings, group 6 its section list. */
	static final int DEFAULTS = 28;

	static Store make() throws IOException {
		Store store = new Store();
		// Settings: opcodes until 0; none given, so every setting keeps the client's default.
		store.put(DEFAULTS, 3, null, 0, new byte[] { 0 });
		// Sections: code 1 with an empty frame list, then 0 (int codes).
		store.put(DEFAULTS, 6, null, 0, ints(1, 0, 0));
		store.seal();
		return store;
	}

	static byte[] ints(int... values) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int value : values) {
			out.writeInt(value);
		}
		return bytes.toByteArray();
	}
}
