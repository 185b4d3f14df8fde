// Stand-in's video, part of server.Server: one short Ogg video (Theora, Vorbis and Kate streams, paged with jorbis' com.jcraft.jogg) in archive 35, its interface and scripts, opened on the command ::video.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;

/**
 * The video VIDEO of archive 35 (the client's CachedOggSource): group VIDEO's file 0 lists the
 * 16-bit ids of the groups holding its Ogg bytes, CHUNK bytes a group (file 0), in order. The Ogg
 * stream (SECONDS long): a Theora stream of its identification header (WIDTH x HEIGHT, FPS frames
 * a second) and a frame packet a frame (the picture is not coded: the client's ButtonState gives
 * a black frame of the header's size); a Vorbis stream of its three headers (the setup Sounds' samples share)
 * and Sounds' tone packet, 128 samples at 22050 Hz each; a Kate stream of its identification
 * header (granule rate 1000/1, language "") and one text event, SUBTITLE shown from 0.5 to 2.5 s.
 * Pages are flushed a frame's time at a time. The interface (INTERFACE, opened as root on
 * ::video) holds the video's box (content type 11), whose load listener runs START_SCRIPT (op 80:
 * the video at full volume, 256), the subtitle's text, the "Pause" button (PAUSE_SCRIPT, op 81) and
 * "Close" (back to the game screen); while it is open the stand-in runs SUBTITLE_SCRIPT (op 82,
 * then op 21 into the text) every 200 ms by the script packet.
 */
final class Video {
	static final int ARCHIVE = 35;
	static final int VIDEO = 0;
	static final int CHUNK = 2048;
	static final int WIDTH = 160;
	static final int HEIGHT = 120;
	static final int FPS = 5;
	static final int SECONDS = 3;
	static final String SUBTITLE = "Hello from the video";
	static final int INTERFACE = 37;
	static final int START_SCRIPT = 37;
	static final int PAUSE_SCRIPT = 38;
	static final int SUBTITLE_SCRIPT = 39;
	/** The interface's components: the subtitle's text and Close. */
	static final int TEXT = 4;
	static final int CLOSE = 7;
	/** The script packet (server packet 80, a two-byte length): argument types, then the script id. */
	private static final int SCRIPT_PACKET = 80;
	private static final Map<String, Boolean> open = new ConcurrentHashMap<>();

	static void put(Store store) throws IOException {
		byte[] ogg = ogg();
		int chunks = (ogg.length + CHUNK - 1) / CHUNK;
		byte[] index = new byte[chunks * 2];
		for (int chunk = 0; chunk < chunks; chunk++) {
			int group = VIDEO + 1 + chunk;
			index[chunk * 2] = (byte) (group >> 8);
			index[chunk * 2 + 1] = (byte) group;
			store.put(ARCHIVE, group, null, 0, java.util.Arrays.copyOfRange(ogg, chunk * CHUNK, Math.min(ogg.length, (chunk + 1) * CHUNK)));
		}
		store.put(ARCHIVE, VIDEO, null, 0, index);
		Interfaces.Component box = new Interfaces.Component(Interfaces.CONTAINER).parent(0).at(302, 150).size(WIDTH, HEIGHT).content(11, VIDEO);
		box.listeners[0] = new Object[] { START_SCRIPT };
		Interfaces.put(store, INTERFACE, new Interfaces.Component[] {
				new Interfaces.Component(Interfaces.CONTAINER).size(0, 0).sizeModes(1, 1),
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).size(0, 0).sizeModes(1, 1).colour(0x202838),
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).at(294, 142).size(WIDTH + 16, HEIGHT + 16).colour(0x808080),
				box,
				new Interfaces.Component(Interfaces.TEXT).parent(0).at(262, 290).size(240, 16).font(Interfaces.PLAIN).colour(0xffff00),
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).at(302, 320).size(70, 22).colour(0x3c7040).options("Pause").clickMask(2).onOp(PAUSE_SCRIPT),
				new Interfaces.Component(Interfaces.TEXT).parent(0).at(310, 324).size(60, 14).font(Interfaces.SMALL).colour(0xffffff).text("Pause"),
				new Interfaces.Component(Interfaces.RECTANGLE).parent(0).at(392, 320).size(70, 22).colour(0x7c2c24).options("Close").clickMask(2),
				new Interfaces.Component(Interfaces.TEXT).parent(0).at(400, 324).size(60, 14).font(Interfaces.SMALL).colour(0xffffff).text("Close") });
		store.put(Content.SCRIPTS, START_SCRIPT, null, 0, Lobby.script(0, 256, 80, VIDEO, 4, 0));
		store.put(Content.SCRIPTS, PAUSE_SCRIPT, null, 0, Lobby.script(81, VIDEO, 4, 0));
		store.put(Content.SCRIPTS, SUBTITLE_SCRIPT, null, 0, Lobby.script(82, VIDEO, 21, INTERFACE << 16 | TEXT, 4, 0));
	}

	/** The video's Ogg bytes. */
	static byte[] ogg() {
		StreamState theora = new StreamState();
		StreamState vorbis = new StreamState();
		StreamState kate = new StreamState();
		theora.init(1);
		vorbis.init(2);
		kate.init(3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] id = new byte[42];
		System.arraycopy(new byte[] { (byte) 0x80, 't', 'h', 'e', 'o', 'r', 'a', 3, 2, 1, 0, WIDTH / 16, 0, (HEIGHT + 15) / 16, 0, 0, (byte) WIDTH, 0, 0, HEIGHT, 0, 0, 0, 0, 0, FPS, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1 }, 0, id, 0, 36);
		id[40] = (byte) 0x80;
		id[41] = (byte) 0xc0;
		packet(theora, id, 0, false, out, true);
		Sounds.Bits header = text(new Sounds.Bits().put(1, 8), "vorbis").put(0, 32).put(1, 8).put(22050, 32).put(0, 32).put(0, 32).put(0, 32).put(8, 4).put(8, 4).put(1, 1);
		packet(vorbis, header.bytes(), 0, false, out, true);
		byte[] kateId = new byte[64];
		System.arraycopy(new byte[] { (byte) 0x80, 'k', 'a', 't', 'e', 0, 0, 0, 0, 0, 5, 1 }, 0, kateId, 0, 12);
		kateId[24] = (byte) 1000;
		kateId[25] = 1000 >> 8;
		kateId[28] = 1;
		kateId[15] = 32;
		packet(kate, kateId, 0, false, out, true);
		packet(vorbis, text(text(new Sounds.Bits().put(3, 8), "vorbis").put(5, 32), "regen").put(0, 32).put(1, 1).bytes(), 0, false, null, false);
		packet(vorbis, Sounds.books(text(new Sounds.Bits().put(5, 8), "vorbis")).put(1, 1).bytes(), 0, false, out, true);
		int perFrame = 22050 / FPS / 128;
		long samples = 0;
		for (int frame = 0; frame < SECONDS * FPS; frame++) {
			boolean last = frame == SECONDS * FPS - 1;
			for (int i = 0; i < perFrame; i++) {
				samples += 128;
				packet(vorbis, Sounds.packet(), samples, last && i == perFrame - 1, null, false);
			}
			flush(vorbis, out);
			if (frame == 2) {
				ByteArrayOutputStream event = new ByteArrayOutputStream();
				event.write(0);
				long[] times = { 500, 2000, 0 };
				for (long time : times) {
					for (int b = 0; b < 8; b++) {
						event.write((int) (time >> b * 8));
					}
				}
				byte[] text = SUBTITLE.getBytes(java.nio.charset.StandardCharsets.UTF_8);
				for (int b = 0; b < 4; b++) {
					event.write(text.length >> b * 8);
				}
				event.write(text, 0, text.length);
				packet(kate, event.toByteArray(), 500L << 32, true, out, true);
			}
			packet(theora, new byte[] { 0, 0, 0, 0 }, (long) frame << 6, last, out, true);
		}
		return out.toByteArray();
	}

	/** Adds a packet to stream, and writes out its pages when flush is set. */
	private static void packet(StreamState stream, byte[] data, long granule, boolean end, ByteArrayOutputStream out, boolean flush) {
		Packet packet = new Packet();
		packet.packet_base = data;
		packet.bytes = data.length;
		packet.granulepos = granule;
		packet.e_o_s = end ? 1 : 0;
		stream.packetin(packet);
		if (flush) {
			flush(stream, out);
		}
	}

	private static void flush(StreamState stream, ByteArrayOutputStream out) {
		Page page = new Page();
		while (stream.flush(page) != 0) {
			out.write(page.header_base, page.header, page.header_len);
			out.write(page.body_base, page.body, page.body_len);
		}
	}

	private static Sounds.Bits text(Sounds.Bits bits, String text) {
		for (char c : text.toCharArray()) {
			bits.put(c, 8);
		}
		return bits;
	}

	/** A client packet of name's session: ::video opens the video's interface as root, its Close the game screen and the side panel again. */
	static void packet(String name, int opcode, byte[] body) {
		String command = opcode == Session.TYPED_COMMAND ? new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1) : "";
		if (command.equals("video")) {
			System.out.println("login: " + name + " opens the video");
			Session.send(name, Interfaces.rootPacket(INTERFACE));
			open.put(name, true);
			new Thread(() -> {
				for (int count = 0; count < 600 && open.containsKey(name); count++) {
					Session.send(name, new byte[] { SCRIPT_PACKET, 0, 5, 0, 0, 0, 0, SUBTITLE_SCRIPT });
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}).start();
		} else if (opcode == Session.COMPONENT_OPTION_1 && body.length >= 4 && ((body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff) == (INTERFACE << 16 | CLOSE)) {
			System.out.println("login: " + name + " closes the video");
			open.remove(name);
			Session.send(name, Interfaces.rootPacket(Interfaces.GAME));
			Session.send(name, Interfaces.openPacket(Interfaces.SIDE_PANEL, Interfaces.GAME << 16 | Interfaces.SIDE));
		}
	}
}
