// Stand-in's session controls, part of server.Server: the logout button's answer, and the commands its standard input gives (a system update, a world hop) with the second world a hop lands on.
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions logged in, by name. The logout button (Interfaces.LOGOUT, client packet 61, its
 * option 1: the component's id GAME << 16 | LOGOUT as an int, then two shorts) and the command
 * "::logout" (client packet 59) are answered with the logout packet (server packet 4, no body),
 * and the session ends. With the setting regen.commands true (Server), the standard input is read
 * a line at a time:
 * <ul>
 * <li>"update S": the system update packet (server packet 11, a short: the game ticks of 600 ms
 * left) to every session, and S seconds later the logout packet to each;</li>
 * <li>"hop W": the world hop packet (server packet 138, a one-byte length: the world (a short),
 * the host (a string ended by a 0 byte) and a byte, 0) to every session, naming world W on this
 * machine; the session ends and the client logs in again at port 50000 + W, where this stand-in
 * listens once a hop names it.</li>
 * </ul>
 * Each login's session also gets the world list (worldList), which a hop looks its world up in.
 */
final class Session {
	static final int LOGOUT = 4;
	static final int SYSTEM_UPDATE = 11;
	static final int HOP = 138;
	static final int WORLD_LIST = 12;
	/** The worlds of the world list, 1 to WORLDS. */
	static final int WORLDS = 2;
	/** The client's component option 1. */
	static final int COMPONENT_OPTION_1 = 61;
	/** The client's typed command ("::" and the command in the chat line): a string ended by a 0 byte, then a byte. */
	static final int TYPED_COMMAND = 59;
	/** The client's report that the music track it played has ended. */
	static final int MUSIC_ENDED = 5;
	private static final Map<String, Socket> sockets = new ConcurrentHashMap<>();
	private static final Map<String, DataOutputStream> outs = new ConcurrentHashMap<>();
	private static final Map<Integer, Boolean> worlds = new ConcurrentHashMap<>();

	static void add(String name, Socket socket, DataOutputStream out) {
		sockets.put(name, socket);
		outs.put(name, out);
	}

	/** Forgets name's session when it is still the one on socket. */
	static void remove(String name, Socket socket) {
		if (sockets.remove(name, socket)) {
			outs.remove(name);
		}
	}

	/**
	 * A client packet of name's session: the logout button's option is answered with the logout,
	 * the command "jingle" with the jingle (Music), "vorbis" and "areasound" with the Vorbis sample's
	 * two packets (Sounds), and the end of the music track (client packet 5, the track as an int)
	 * with the music packet again.
	 */
	static void packet(String name, int opcode, byte[] body) {
		if (opcode == COMPONENT_OPTION_1 && readInt(body) == (Interfaces.GAME << 16 | Interfaces.LOGOUT) || opcode == TYPED_COMMAND && new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1).equals("logout")) {
			System.out.println("login: " + name + " logs out");
			end(name, new byte[] { LOGOUT });
		} else if (opcode == TYPED_COMMAND && new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1).equals("jingle")) {
			send(name, Music.jinglePacket());
		} else if (opcode == TYPED_COMMAND && new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1).equals("vorbis")) {
			send(name, Sounds.samplePacket());
		} else if (opcode == TYPED_COMMAND && new String(body, 0, Math.max(0, body.length - 2), java.nio.charset.StandardCharsets.ISO_8859_1).equals("areasound")) {
			send(name, Sounds.areaSoundPacket());
		} else if (opcode == MUSIC_ENDED) {
			send(name, Music.musicPacket());
		}
	}

	/** Reads the commands of the standard input on a thread of its own; the worlds past 1 of the world list listen from the start. */
	static void commands(Store store) throws IOException {
		for (int world = 2; world <= WORLDS; world++) {
			listen(world, store);
		}
		Thread thread = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] words = line.trim().split("\\s+");
					if (words.length == 2 && words[0].equals("update")) {
						update(Integer.parseInt(words[1]));
					} else if (words.length == 2 && words[0].equals("hop")) {
						hop(Integer.parseInt(words[1]), store);
					}
				}
			} catch (IOException | NumberFormatException e) {
				System.out.println("commands: " + e);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void update(int seconds) {
		int ticks = seconds * 1000 / 600;
		System.out.println("update: system update in " + seconds + " s (" + ticks + " ticks) to " + outs.keySet());
		for (String name : outs.keySet()) {
			send(name, new byte[] { SYSTEM_UPDATE, (byte) (ticks >> 8), (byte) ticks });
		}
		Thread thread = new Thread(() -> {
			try {
				Thread.sleep(seconds * 1000L);
			} catch (InterruptedException e) {
				return;
			}
			for (String name : outs.keySet()) {
				System.out.println("update: " + name + " logged out by the update");
				end(name, new byte[] { LOGOUT });
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void hop(int world, Store store) throws IOException {
		listen(world, store);
		byte[] host = "localhost".getBytes("windows-1252");
		byte[] packet = new byte[3 + 2 + host.length + 1 + 1];
		packet[0] = (byte) ((HOP >> 8) + 128);
		packet[1] = (byte) HOP;
		packet[2] = (byte) (packet.length - 3);
		packet[3] = (byte) (world >> 8);
		packet[4] = (byte) world;
		System.arraycopy(host, 0, packet, 5, host.length);
		for (String name : outs.keySet()) {
			System.out.println("hop: " + name + " to world " + world + ", port " + (50000 + world));
			end(name, packet);
		}
	}

	/** Listens at port 50000 + world, serving it as Server serves its own port. */
	private static void listen(int world, Store store) throws IOException {
		if (worlds.putIfAbsent(world, true) != null) {
			return;
		}
		ServerSocket listener = new ServerSocket(50000 + world, 50, InetAddress.getLoopbackAddress());
		System.out.println("world " + world + " on " + listener.getLocalSocketAddress());
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					Thread session = new Thread(() -> Server.serve(socket, store));
					session.setDaemon(true);
					session.start();
				}
			} catch (IOException e) {
				// the listener closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Sends packet to name's session and ends the session: the name is free for the next login,
	 * and the stand-in sends nothing more on it (what the client still sends is read until it
	 * closes).
	 */
	private static void end(String name, byte[] packet) {
		Socket socket = sockets.get(name);
		if (socket == null) {
			return;
		}
		send(name, packet);
		remove(name, socket);
		LoginService.free(name);
		try {
			socket.shutdownOutput();
		} catch (IOException e) {
			// already closed
		}
	}

	static void send(String name, byte[] packet) {
		DataOutputStream out = outs.get(name);
		if (out == null) {
			return;
		}
		try {
			synchronized (out) {
				out.write(packet);
				out.flush();
			}
		} catch (IOException e) {
			// the session ended
		}
	}

	/**
	 * The world list packet (server packet 12, a two-byte length): a byte, 1 (the list's last
	 * part), then the list: the int 2; the int 1 (locations follow); the locations' count (an int)
	 * and each one's code (an int) and name (a string); the lowest and the highest world (ints);
	 * the worlds' count (an int) and each one's slot (world - lowest, an int), flags (a short),
	 * location (a byte), activity and host (strings); a byte, 0; then each world's slot (a byte)
	 * and player count (a short). Worlds 1 (this port) and 2 (port 50002), on this machine.
	 */
	static byte[] worldList() throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(1);
		out.writeInt(2);
		out.writeInt(1);
		out.writeInt(1);
		out.writeInt(0);
		out.write("Here\0".getBytes("windows-1252"));
		out.writeInt(1);
		out.writeInt(WORLDS);
		out.writeInt(WORLDS);
		for (int world = 1; world <= WORLDS; world++) {
			out.writeInt(world - 1);
			out.writeShort(0);
			out.writeByte(0);
			out.write(("World " + world + "\0localhost\0").getBytes("windows-1252"));
		}
		out.writeByte(0);
		for (int world = 1; world <= WORLDS; world++) {
			out.writeByte(world - 1);
			out.writeShort(outs.size());
		}
		byte[] list = bytes.toByteArray();
		byte[] packet = new byte[3 + list.length];
		packet[0] = WORLD_LIST;
		packet[1] = (byte) (list.length >> 8);
		packet[2] = (byte) list.length;
		System.arraycopy(list, 0, packet, 3, list.length);
		return packet;
	}

	private static int readInt(byte[] data) {
		return data.length < 4 ? -1 : (data[0] & 0xff) << 24 | (data[1] & 0xff) << 16 | (data[2] & 0xff) << 8 | data[3] & 0xff;
	}
}
