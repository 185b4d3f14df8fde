// Stand-in's NPCs, part of server.Server: two placeholder NPCs near the start, their definitions, model and animation files, and the NPC update sent every game tick.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Two NPCs of placeholder definitions beside the start tile: one walks a short square and plays
 * an animation, the other stands; a third definition, the pillar, is what the walker turns into
 * (UpdateBlocks), and a second animation pulses faster.
 * <p>
 * Files: the definitions (archive 18, group = id >>> 7, file = id & 127) in the opcodes the
 * client's ModelDef.decode reads (1 and 3 the body and head models: a count, then int ids; 2 the
 * name; 12 the size; 15 the turn rate; 40 the recolours; 30 and 31 the options, 0 the end); their model (archive 7): the
 * placeholder box (Models.box) with every corner in vertex group 0, so the animation moves it; the
 * animations (archive 20, group = id >>> 7, file = id & 127) as ConfigDefinition.decodeProperties
 * reads them (1: the frame count, the durations, the low then the high halves of the frame ids,
 * shorts; 2: the frames it loops; 8: the times it plays; 9 and 10: bytes that let the NPC walk
 * while it plays); its two
 * frames (archive 0, group FRAMES, files 0 and 1) as ModelDecoder reads them (a byte, the base id
 * as a short, the group count, a flags byte per group, then the values as smarts); the base
 * (archive 1, group 0, file 0) as ModelLabels reads it: one group, a scale of vertex group 0.
 * <p>
 * The NPC update (server packet OPCODE, a two-byte length): bits, then byte-aligned update
 * blocks. The bits: the count of NPCs the client already lists (8 bits), each with a 1 bit when
 * it has news (then 2 bits: 1 a step with its direction in 3 bits and a 1 bit when a block
 * follows); then each NPC new to the list: its index (15 bits), facing (3), a 1 bit when a block
 * follows, its y offset from the local player (5, signed), plane (2), definition (15), x offset
 * (5, signed) and a 1 bit to place it at once; then 32767 (15 bits) ending the list. A block is
 * a mask byte (16: the animation, four shorts for the id of each slot and a delay byte), with
 * the walker's blocks the typed commands set (UpdateBlocks) that this client has not had; the
 * walker stands still (news with no step, 2 bits 0) while UpdateBlocks holds it.
 */
final class Npcs {
	static final int OPCODE = 146;
	static final int DEFINITIONS = 18;
	static final int ANIMATIONS = 20;
	static final int FRAMES = 0;
	static final int BASES = 1;
	/** The NPC model's id in archive 7 (group = id, file 0). */
	static final int MODEL = 100;
	static final int WALKER = 0;
	static final int STANDER = 1;
	/** The definition the walker turns into (UpdateBlocks' "npc turn"): the pillar. */
	static final int TURNED = 2;
	static final int ANIMATION = 0;
	/** The second animation: the two frames the other way round, faster, six times, then it ends. */
	static final int PULSE = 1;
	/** The NPCs' names, by index (the index is the definition's id). */
	static final String[] NAMES = { "Walker", "Stander", "Turned" };
	/** The walker's square: the direction of each step (4 east, 6 north, 3 west, 1 south). */
	static final int[] LOOP = { 4, 4, 6, 6, 3, 3, 1, 1 };
	/** The ticks between two sends of the walker's animation. */
	static final int ANIMATION_TICKS = 40;

	static void put(Store store) throws IOException {
		store.put(DEFINITIONS, 0, null, WALKER, definition(NAMES[WALKER], MODEL, 0 << 10 | 6 << 7 | 50));
		store.put(DEFINITIONS, 0, null, STANDER, definition(NAMES[STANDER], MODEL, 43 << 10 | 6 << 7 | 50));
		store.put(DEFINITIONS, 0, null, TURNED, definition(NAMES[TURNED], Models.PILLAR, 0));
		store.put(Models.MODELS, MODEL, null, 0, model());
		store.put(ANIMATIONS, ANIMATION >>> 7, null, ANIMATION & 127, animation(15, 0, 1, 0));
		store.put(ANIMATIONS, PULSE >>> 7, null, PULSE & 127, animation(8, 1, 0, 6));
		store.put(FRAMES, FRAMES, null, 0, frame(128));
		store.put(FRAMES, FRAMES, null, 1, frame(192));
		store.put(BASES, 0, null, 0, new byte[] { 1, 3, 0, 0, 0, 1, 0 });
	}

	/** The use-on packet on NPC index: logged with the item. */
	static void used(String item, int index) {
		System.out.println("login: " + item + " used on NPC " + index + " (" + (index < NAMES.length ? NAMES[index] : "none") + ")");
	}

	/** A definition of model, the box its head model, recoloured to colour (opcode 40: a count, then the old and new colour of each pair as shorts). */
	static byte[] definition(String name, int model, int colour) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 1, 1 });
		out.writeInt(model);
		out.write(new byte[] { 3, 1 });
		out.writeInt(Models.BOX);
		out.writeByte(2);
		out.write(name.getBytes("ISO-8859-1"));
		out.writeByte(0);
		out.write(new byte[] { 12, 1, 15, 32, 40, 2 });
		out.writeShort(Models.COLOUR);
		out.writeShort(colour);
		out.writeShort(Models.COLOUR + 14);
		out.writeShort(colour + 14);
		out.writeByte(30);
		out.write("Talk-to".getBytes("ISO-8859-1"));
		out.writeByte(0);
		out.writeByte(31);
		out.write("Wave".getBytes("ISO-8859-1"));
		out.writeByte(0);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/** The placeholder box with its vertex groups: a 0 byte for each corner after the triangle kinds, and the trailer's group flag set. */
	static byte[] model() throws IOException {
		return grouped(Models.box());
	}

	/** A box of Models' with every corner in vertex group 0, so the animations move it. */
	static byte[] grouped(byte[] box) {
		int corners = (box[box.length - 18] & 0xff) << 8 | box[box.length - 17] & 0xff;
		int triangles = (box[box.length - 16] & 0xff) << 8 | box[box.length - 15] & 0xff;
		byte[] model = new byte[box.length + corners];
		System.arraycopy(box, 0, model, 0, corners + triangles);
		System.arraycopy(box, corners + triangles, model, corners * 2 + triangles, box.length - corners - triangles);
		model[model.length - 9] = 1;
		return model;
	}

	/** The two frames, first then the other, duration cycles each, looped (opcode 2: both), plays times when not 0 (opcode 8), else the client's default. */
	static byte[] animation(int duration, int first, int other, int plays) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeShort(2);
		out.writeShort(duration);
		out.writeShort(duration);
		out.writeShort(first);
		out.writeShort(other);
		out.writeShort(FRAMES);
		out.writeShort(FRAMES);
		out.writeByte(2);
		out.writeShort(2);
		if (plays != 0) {
			out.write(new byte[] { 8, (byte) plays });
		}
		out.write(new byte[] { 9, 2, 10, 2, 0 });
		return bytes.toByteArray();
	}

	/** One frame: base 0, one group, its x, y and z scale (128 the model's size) as two-byte smarts. */
	static byte[] frame(int scale) {
		int smart = 32768 + scale;
		byte[] frame = { 0, 0, 0, 1, 7, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < 3; i++) {
			frame[5 + 2 * i] = (byte) (smart >> 8);
			frame[6 + 2 * i] = (byte) smart;
		}
		return frame;
	}

	private int tick;
	/** The walker's steps taken along LOOP, and the newest block serial this client was sent of it. */
	private int steps;
	private int sent;

	/** The walker's tile now: its start, (-3, -3) from the start tile, and the steps of LOOP it has taken, one a tick after the first. */
	int[] walker() {
		int[] tile = { Maps.START_X - 3, Maps.START_Y - 3 };
		for (int step = 0; step < tick - 1; step++) {
			int direction = LOOP[step % LOOP.length];
			int cell = direction < 4 ? direction : direction + 1;
			tile[0] += cell % 3 - 1;
			tile[1] += cell / 3 - 1;
		}
		return tile;
	}

	/** Sends the NPC update every game tick until the socket closes; the session's NPCs. */
	static Npcs start(Socket socket, DataOutputStream out) {
		Npcs npcs = new Npcs();
		Thread thread = new Thread(() -> {
			try {
				while (!socket.isClosed()) {
					byte[] packet = npcs.update();
					synchronized (out) {
						out.write(packet);
						out.flush();
					}
					Thread.sleep(PlayerUpdates.TICK_MILLIS);
				}
			} catch (IOException | InterruptedException e) {
				// the session ended
			}
		});
		thread.setDaemon(true);
		thread.start();
		return npcs;
	}

	/** This tick's update: the two NPCs added on the first, then the walker's step (unless held) and, now and then, its animation, and its blocks this client has not had. */
	byte[] update() throws IOException {
		java.util.Map<Integer, byte[]> news = new java.util.HashMap<>();
		int newest = UpdateBlocks.newer(UpdateBlocks.NPC, sent, news);
		if (tick % ANIMATION_TICKS == 0) {
			news.putIfAbsent(16, UpdateBlocks.bytes(ANIMATION >> 8, ANIMATION, ANIMATION >> 8, ANIMATION, ANIMATION >> 8, ANIMATION, ANIMATION >> 8, ANIMATION, 0));
		}
		Maps.Bits bits = new Maps.Bits();
		if (tick == 0) {
			news.keySet().retainAll(java.util.Set.of(16));
			bits.write(8, 0);
			add(bits, WALKER, -3, -3, true);
			add(bits, STANDER, -2, -2, false);
		} else {
			bits.write(8, 2);
			if (System.currentTimeMillis() < UpdateBlocks.holdUntil) {
				bits.write(1, news.isEmpty() ? 0 : 1);
				if (!news.isEmpty()) {
					bits.write(2, 0);
				}
			} else {
				bits.write(1, 1);
				bits.write(2, 1);
				bits.write(3, LOOP[steps++ % LOOP.length]);
				bits.write(1, news.isEmpty() ? 0 : 1);
			}
			bits.write(1, 0);
		}
		bits.write(15, 32767);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(bits.bytes());
		if (!news.isEmpty()) {
			body.write(UpdateBlocks.encode(news, UpdateBlocks.NPC_ORDER, 0x8000));
		}
		sent = newest;
		tick++;
		return PlayerUpdates.framed(OPCODE, body);
	}

	/** A new NPC of definition and index id, (dx, dy) from the start tile, facing south. */
	private static void add(Maps.Bits bits, int id, int dx, int dy, boolean block) {
		bits.write(15, id);
		bits.write(3, 0);
		bits.write(1, block ? 1 : 0);
		bits.write(5, dy & 31);
		bits.write(2, 0);
		bits.write(15, id);
		bits.write(5, dx & 31);
		bits.write(1, 1);
	}
}
