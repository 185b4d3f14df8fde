// Stand-in for the game's update server, part of server.Server: the cache it serves, made in code at start.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * The archives the stand-in serves, and their files in the forms the client reads: a group is a
 * container (1 byte compression 0, 4 bytes length, the data), the data of a group of several
 * files is the files one after another, then each file's length as a difference from the last
 * (4 bytes each), then 1 (one chunk). A reference table (store 255, file = archive) is a version 6
 * table in a container, and the master index (255, 255) is a container of the archive count and,
 * a archive, the CRC-32 and revision of its table and the Whirlpool digest of it, followed by a
 * 65-byte block: a 0 and the Whirlpool digest of the count and entries.
 */
final class Store {
	/** Archives 0 to 35, as the client's archive list runs. */
	static final int ARCHIVES = 36;
	/** The revision every table and group carries. */
	static final int REVISION = 1;

	/** Per archive: group id to group. */
	final Map<Integer, Group>[] archives;
	private final byte[][] tables = new byte[ARCHIVES][];
	private byte[] master;

	static final class Group {
		final String name;
		/** File id to its bytes; a file name hash where the group has named files. */
		final TreeMap<Integer, byte[]> files = new TreeMap<>();
		final TreeMap<Integer, String> fileNames = new TreeMap<>();
		byte[] container;

		Group(String name) {
			this.name = name;
		}
	}

	@SuppressWarnings("unchecked")
	Store() {
		archives = new Map[ARCHIVES];
		for (int i = 0; i < ARCHIVES; i++) {
			archives[i] = new TreeMap<>();
		}
	}

	/** Adds file to group of archive, naming the group (null: unnamed). */
	void put(int archive, int group, String groupName, int file, byte[] data) {
		archives[archive].computeIfAbsent(group, id -> new Group(groupName)).files.put(file, data);
	}

	/** Adds a named file to a named group (the group id is the next free one). */
	void putNamed(int archive, String groupName, String fileName, byte[] data) {
		Group group = null;
		for (Group g : archives[archive].values()) {
			if (groupName.equals(g.name)) {
				group = g;
			}
		}
		if (group == null) {
			int id = archives[archive].isEmpty() ? 0 : ((TreeMap<Integer, Group>) archives[archive]).lastKey() + 1;
			group = new Group(groupName);
			archives[archive].put(id, group);
		}
		int file = group.files.isEmpty() ? 0 : group.files.lastKey() + 1;
		group.files.put(file, data);
		group.fileNames.put(file, fileName);
	}

	/** Packs every group and table, and the master index. Call once all files are in. */
	void seal() throws IOException {
		for (int i = 0; i < ARCHIVES; i++) {
			for (Group group : archives[i].values()) {
				group.container = container(pack(group));
			}
			tables[i] = container(table(archives[i]));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(ARCHIVES);
		for (int i = 0; i < ARCHIVES; i++) {
			out.writeInt(crc(tables[i]));
			out.writeInt(REVISION);
			out.write(whirlpool(tables[i], 0, tables[i].length));
		}
		byte[] entries = bytes.toByteArray();
		out.writeByte(0);
		out.write(whirlpool(entries, 0, entries.length));
		master = container(bytes.toByteArray());
	}

	/** The bytes of a request: (255, 255) the master index, (255, n) table n, else a group; null for none. */
	byte[] get(int archive, int file) {
		if (archive == 255) {
			if (file == 255) {
				return master;
			}
			return file >= 0 && file < ARCHIVES ? tables[file] : null;
		}
		if (archive < 0 || archive >= ARCHIVES) {
			return null;
		}
		Group group = archives[archive].get(file);
		return group == null ? null : group.container;
	}

	private static byte[] pack(Group group) throws IOException {
		if (group.files.size() == 1) {
			return group.files.firstEntry().getValue();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (byte[] file : group.files.values()) {
			out.write(file);
		}
		int last = 0;
		for (byte[] file : group.files.values()) {
			out.writeInt(file.length - last);
			last = file.length;
		}
		out.writeByte(1);
		return bytes.toByteArray();
	}

	/**
	 * A version 6 reference table: revision, flags (1: names), group count, group id differences,
	 * [group name hashes], CRCs, revisions, file counts, per group the file id differences,
	 * [per group the file name hashes].
	 */
	private static byte[] table(Map<Integer, Group> groups) throws IOException {
		boolean named = false;
		for (Group group : groups.values()) {
			named |= group.name != null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(6);
		out.writeInt(REVISION);
		out.writeByte(named ? 1 : 0);
		out.writeShort(groups.size());
		int last = 0;
		for (int id : groups.keySet()) {
			out.writeShort(id - last);
			last = id;
		}
		if (named) {
			for (Group group : groups.values()) {
				out.writeInt(group.name == null ? 0 : hash(group.name));
			}
		}
		for (Group group : groups.values()) {
			out.writeInt(crc(group.container));
		}
		for (Group group : groups.values()) {
			out.writeInt(REVISION);
		}
		for (Group group : groups.values()) {
			out.writeShort(group.files.size());
		}
		for (Group group : groups.values()) {
			last = 0;
			for (int id : group.files.keySet()) {
				out.writeShort(id - last);
				last = id;
			}
		}
		if (named) {
			for (Group group : groups.values()) {
				for (int id : group.files.keySet()) {
					String name = group.fileNames.get(id);
					out.writeInt(name == null ? 0 : hash(name));
				}
			}
		}
		return bytes.toByteArray();
	}

	/** A name's hash as the client looks names up: h * 31 + each character's byte, lower case. */
	static int hash(String name) {
		int hash = 0;
		for (byte b : name.toLowerCase().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)) {
			hash = hash * 31 + (b & 0xff);
		}
		return hash;
	}

	static byte[] container(byte[] data) {
		byte[] out = new byte[5 + data.length];
		out[1] = (byte) (data.length >>> 24);
		out[2] = (byte) (data.length >>> 16);
		out[3] = (byte) (data.length >>> 8);
		out[4] = (byte) data.length;
		System.arraycopy(data, 0, out, 5, data.length);
		return out;
	}

	static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, data.length);
		return (int) crc.getValue();
	}

	static byte[] whirlpool(byte[] data, int offset, int length) {
		WhirlpoolDigest digest = new WhirlpoolDigest();
		digest.update(data, offset, length);
		byte[] out = new byte[64];
		digest.doFinal(out, 0);
		return out;
	}
}
