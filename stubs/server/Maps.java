// Stand-in's world, part of server.Server: the map files of the regions around the start tile, the region packet naming them, the spawn-location packets of ::spawn and ::despawn and the walks' routes around the locations.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The start tile (START_X, START_Y, plane 0), the map files of the regions the client's scene
 * around it takes in (archive 5, groups m and l plus region x_y), and the region packet sent after
 * an accepted login.
 */
final class Maps {
	static final int MAPS = 5;
	static final int START_X = 3200;
	static final int START_Y = 3200;
	/** The region packet's opcode, of a two-byte size. */
	static final int REGION = 65;
	/** The scene's size index (0: 104 tiles, 13 chunks a side). */
	static final int SIZE = 0;
	static final int CHUNKS = 13;

	/** The ground type (underlay id, 1-based) of every plane 0 tile; Content puts its definition. */
	static final int UNDERLAY = 1;

	/**
	 * Adds, for each region of the scene, a plain terrain (m: tiles by plane, x, y; a plane 0 tile
	 * is opcode 81 + UNDERLAY, then opcode 1 and a height byte, 32 height units a step, rolling with
	 * the world position; a tile of planes 1 to 3 ends at once with opcode 0) and a location file
	 * (l: the region's LOCATIONS).
	 */
	static void put(Store store) {
		int group = 0;
		for (int region : regions()) {
			String name = (region >> 8) + "_" + (region & 0xff);
			ByteArrayOutputStream m = new ByteArrayOutputStream();
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					int worldX = (region >> 8) * 64 + x;
					int worldY = (region & 0xff) * 64 + y;
					overlay(m, worldX, worldY);
					m.write(81 + UNDERLAY);
					m.write(1);
					m.write((int) (16 + 8 * Math.sin(worldX / 5.0) * Math.cos(worldY / 7.0)));
				}
			}
			m.write(new byte[3 * 64 * 64], 0, 3 * 64 * 64);
			store.put(MAPS, group++, "m" + name, 0, m.toByteArray());
			store.put(MAPS, group++, "l" + name, 0, locations(region));
		}
	}

	/** The overlay (id, 1-based) of a patch of plane 0 tiles around the start; Content puts its definition. */
	static final int OVERLAY = 1;

	/**
	 * Writes, for a tile of the patch (within 3 tiles of the start), the overlay opcode (2 + shape * 4 + rotation)
	 * and the overlay id (a byte): OVERLAY on a full tile (shape 0); at each corner of the patch a half tile
	 * (shape 1, its overlay half turned inwards) of OVERLAY + 1, which blends into the ground.
	 */
	static void overlay(ByteArrayOutputStream m, int worldX, int worldY) {
		int dx = worldX - START_X;
		int dy = worldY - START_Y;
		if (Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
			boolean corner = Math.abs(dx) == 3 && Math.abs(dy) == 3;
			m.write(corner ? 2 + 4 + (dx < 0 ? (dy < 0 ? 2 : 3) : (dy < 0 ? 1 : 0)) : 2);
			m.write(corner ? OVERLAY + 1 : OVERLAY);
		}
	}

	/**
	 * The placeholder locations near the start (Content puts their definitions): id, world x, world
	 * y (plane 0), type (0: wall, 5: wall decoration off its wall, 10: scenery, 22: ground decoration)
	 * and rotation (the decoration's 1: on the wall's south face): a few tiles south of the start, between
	 * the player and the camera (the software toolkit draws no model deeper than its far plane,
	 * Camera.range). All lie at local x 0 to 3, since the client reads a position's delta as one
	 * byte.
	 */
	static final int[][] LOCATIONS = { { Content.WALL, START_X + 3, START_Y - 4, 0, 0 }, { Content.WALL, START_X + 3, START_Y - 3, 0, 0 },
			{ Content.CRATE, START_X, START_Y - 4, 10, 0 }, { Content.ROCK, START_X + 1, START_Y - 2, 10, 1 }, { Content.PLAQUE, START_X + 3, START_Y - 4, 5, 1 },
			{ Content.FLOWERS, START_X + 1, START_Y - 3, 22, 0 }, { Content.STATUE, START_X, START_Y - 2, 10, 0 } };

	/** The spawn-location packet's opcode (fixed size: the position, the id and the type << 2 | rotation byte). */
	static final int SPAWN = 66;
	/** The tile of each player's spawned crate (x << 16 | y). */
	private static final java.util.Map<String, Integer> spawned = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * The typed commands (client packet 59) "spawn": a crate (type 10) on the first tile east, west,
	 * north or south of the player that no location of LOCATIONS takes (the rock two tiles a side);
	 * "despawn": the same packet with id 65535 (none) at that tile, which takes it away.
	 */
	static void command(String name, PlayerUpdates player, int opcode, byte[] body) {
		String line = opcode == Session.TYPED_COMMAND ? new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1) : "";
		Integer tile = spawned.get(name);
		if (line.equals("spawn")) {
			int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
			for (int[] step : steps) {
				int x = player.x + step[0];
				int y = player.y + step[1];
				if (java.util.Arrays.stream(LOCATIONS).noneMatch(l -> x >= l[1] && y >= l[2] && x <= l[1] + (l[0] == Content.ROCK ? 1 : 0) && y <= l[2] + (l[0] == Content.ROCK ? 1 : 0))) {
					spawned.put(name, x << 16 | y);
					Session.send(name, spawnPacket(x, y, Content.CRATE, 10 << 2));
					System.out.println("maps: " + name + " spawns a crate at (" + x + ", " + y + ")");
					return;
				}
			}
		} else if (line.equals("despawn") && tile != null) {
			spawned.remove(name);
			Session.send(name, spawnPacket(tile >> 16, tile & 0xffff, 65535, 10 << 2));
			System.out.println("maps: " + name + " despawns the crate at (" + (tile >> 16) + ", " + (tile & 0xffff) + ")");
		}
	}

	/**
	 * The next tile (x << 16 | y) of a walk from (x, y) to (toX, toY), or -1 when no route within 32
	 * tiles of it gets there: a breadth-first search from the destination, a step to any of the eight
	 * neighbours, the straight ones tried first (west, east, south, north) as the client's route
	 * finder tries them.
	 */
	static int step(String name, int x, int y, int toX, int toY) {
		int[][] distance = new int[65][65];
		java.util.ArrayDeque<Integer> queue = new java.util.ArrayDeque<>();
		distance[32][32] = 1;
		queue.add(toX << 16 | toY);
		int[][] steps = { { -1, 0 }, { 1, 0 }, { 0, -1 }, { 0, 1 }, { -1, -1 }, { -1, 1 }, { 1, -1 }, { 1, 1 } };
		while (!queue.isEmpty()) {
			int tile = queue.poll();
			int tx = tile >> 16;
			int ty = tile & 0xffff;
			for (int[] step : steps) {
				int fx = tx - step[0];
				int fy = ty - step[1];
				if (Math.abs(fx - toX) <= 32 && Math.abs(fy - toY) <= 32 && distance[fx - toX + 32][fy - toY + 32] == 0 && open(name, fx, fy, step[0], step[1])) {
					distance[fx - toX + 32][fy - toY + 32] = distance[tx - toX + 32][ty - toY + 32] + 1;
					queue.add(fx << 16 | fy);
				}
			}
		}
		if (Math.abs(x - toX) > 32 || Math.abs(y - toY) > 32 || distance[x - toX + 32][y - toY + 32] == 0) {
			return -1;
		}
		for (int[] step : steps) {
			int nx = x + step[0];
			int ny = y + step[1];
			if (Math.abs(nx - toX) <= 32 && Math.abs(ny - toY) <= 32 && distance[nx - toX + 32][ny - toY + 32] == distance[x - toX + 32][y - toY + 32] - 1
					&& open(name, x, y, step[0], step[1])) {
				return nx << 16 | ny;
			}
		}
		return -1;
	}

	/**
	 * Whether a step by (dx, dy) from (x, y) is open: into no tile that scenery (type 10 of
	 * LOCATIONS, the rock 2 x 2) or the player's spawned crate takes, across no wall (type 0 on its
	 * tile's side by rotation: 0 west, 1 north, 2 east, 3 south); a diagonal where both of its
	 * straight pairs of steps are open.
	 */
	private static boolean open(String name, int x, int y, int dx, int dy) {
		if (dx != 0 && dy != 0) {
			return open(name, x, y, dx, 0) && open(name, x + dx, y, 0, dy) && open(name, x, y, 0, dy) && open(name, x, y + dy, dx, 0);
		}
		Integer crate = spawned.get(name);
		if (crate != null && crate == (x + dx << 16 | y + dy)) {
			return false;
		}
		int[][] sides = { { -1, 0 }, { 0, 1 }, { 1, 0 }, { 0, -1 } };
		for (int[] l : LOCATIONS) {
			int size = l[0] == Content.ROCK ? 2 : 1;
			if (l[3] == 10 && x + dx >= l[1] && y + dy >= l[2] && x + dx < l[1] + size && y + dy < l[2] + size) {
				return false;
			}
			int[] side = sides[l[4]];
			if (l[3] == 0 && (x == l[1] && y == l[2] && dx == side[0] && dy == side[1] || x + dx == l[1] && y + dy == l[2] && dx == -side[0] && dy == -side[1])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The spawn-location packet as the client reads it: plane << 28 | x << 14 | y (plane 0) by its
	 * bits 16-23, 24-31, 0-7 and 8-15, the id as a short with 128 added to its low byte, and 128 less the
	 * attributes byte.
	 */
	static byte[] spawnPacket(int x, int y, int id, int attributes) {
		int position = x << 14 | y;
		return new byte[] { SPAWN, (byte) (position >> 16), (byte) (position >> 24), (byte) position, (byte) (position >> 8), (byte) (id >> 8), (byte) (id + 128),
				(byte) (128 - attributes) };
	}

	/**
	 * A region's location file: by ascending id, the id's delta (a smart; 0 ends the file), then
	 * for each place of it by ascending position the position's delta plus 1 (a smart, as the
	 * client's ByteBuffer.readFlag reads it; 0 ends the id), the position being plane << 12 | local
	 * x << 6 | local y, and the type << 2 | rotation byte.
	 */
	static byte[] locations(int region) {
		ByteArrayOutputStream l = new ByteArrayOutputStream();
		int lastId = -1;
		for (int id : java.util.Arrays.stream(LOCATIONS).mapToInt(location -> location[0]).distinct().sorted().toArray()) {
			int[][] places = java.util.Arrays.stream(LOCATIONS).filter(location -> location[0] == id && (location[1] >> 6 << 8 | location[2] >> 6) == region)
					.map(location -> new int[] { (location[1] & 63) << 6 | location[2] & 63, location[3] << 2 | location[4] })
					.sorted(java.util.Comparator.comparingInt(place -> place[0])).toArray(int[][]::new);
			if (places.length > 0) {
				smart(l, id - lastId);
				lastId = id;
				int lastPosition = 0;
				for (int[] place : places) {
					smart(l, place[0] - lastPosition + 1);
					l.write(place[1]);
					lastPosition = place[0];
				}
				l.write(0);
			}
		}
		l.write(0);
		return l.toByteArray();
	}

	/** A smart as the client reads it: one byte below 128, else two (value + 32768). */
	static void smart(ByteArrayOutputStream out, int value) {
		if (value < 128) {
			out.write(value);
		} else {
			out.write(value + 32768 >> 8);
			out.write(value + 32768);
		}
	}

	/** The regions (x << 8 | y) of the scene's chunks around the start, in the client's order. */
	static int[] regions() {
		return java.util.stream.IntStream.range(0, CHUNKS * CHUNKS).map(cell -> chunkX(cell / CHUNKS) / 8 << 8 | chunkY(cell % CHUNKS) / 8).distinct().toArray();
	}

	static int chunkX(int cell) {
		return (START_X >> 3) - CHUNKS / 2 + cell;
	}

	static int chunkY(int cell) {
		return (START_Y >> 3) - CHUNKS / 2 + cell;
	}

	/**
	 * The region packet, framed (opcode, size short): the start chunk's y (a short), the size
	 * index, 1 (rebuild), the region type 0 and the start chunk's x (a short); then, the first time,
	 * the local player (index local) as a bit block, its position in 30 bits (plane << 28 | x << 14 | y)
	 * and for each other index 1 to 2047 the start's region in 18 bits (plane << 16 | x >> 6 << 8 | y >> 6); then a bit table of the scene's chunks by plane, x
	 * and y, a 1 followed by the chunk (plane << 24 | chunk x << 14 | chunk y << 3) for the first
	 * chunk of each region, 0 for the others (the client's body holds 5000 bytes); then 4 zero
	 * keys a region (no keys).
	 */
	static byte[] regionPacket(int local) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(START_Y >> 3);
		out.writeByte(SIZE);
		out.writeByte(1);
		out.writeByte(0);
		out.writeShort(START_X >> 3);
		Bits bits = new Bits();
		bits.write(30, START_X << 14 | START_Y);
		for (int index = 1; index < 2048; index++) {
			if (index != local) {
				bits.write(18, START_X >> 6 << 8 | START_Y >> 6);
			}
		}
		out.write(bits.bytes());
		bits = new Bits();
		java.util.Set<Integer> listed = new java.util.HashSet<>();
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < CHUNKS; x++) {
				for (int y = 0; y < CHUNKS; y++) {
					if (plane == 0 && listed.add(chunkX(x) / 8 << 8 | chunkY(y) / 8)) {
						bits.write(1, 1);
						bits.write(26, chunkX(x) << 14 | chunkY(y) << 3);
					} else {
						bits.write(1, 0);
					}
				}
			}
		}
		out.write(bits.bytes());
		out.write(new byte[16 * listed.size()]);
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		DataOutputStream framed = new DataOutputStream(packet);
		framed.writeByte(REGION);
		framed.writeShort(body.size());
		body.writeTo(framed);
		return packet.toByteArray();
	}

	/** Bits written most significant first, as the client's BitBuffer.readBits reads them. */
	static final class Bits {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int current;
		private int count;

		void write(int width, int value) {
			for (int bit = width - 1; bit >= 0; bit--) {
				current = current << 1 | value >> bit & 1;
				if (++count == 8) {
					bytes.write(current);
					current = count = 0;
				}
			}
		}

		byte[] bytes() {
			if (count > 0) {
				write(8 - count, 0);
			}
			return bytes.toByteArray();
		}
	}
}
