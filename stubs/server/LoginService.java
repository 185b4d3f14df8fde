// Stand-in for the game's login server, part of server.Server: takes the client's login, answers it and keeps the session up.
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One login connection. The client sends one packet: its type (a byte, 86), the size of the rest
 * (a short), the build (a short, 667), the seed block's length (a byte) and the block, sealed with
 * this stand-in's public key (MODULUS, exponent 65537): the byte 10, the four session keys (ints)
 * and the password (a Windows-1252 string ending in a 0 byte); then the name (such a string) and a
 * byte, followed by 7 padding bytes, XTEA-enciphered with the session keys in whole 8-byte blocks.
 * The answer is a byte: 2 accepted, 3 a block that does not open or an empty name or password, 5 a
 * name already logged in; 2 is followed by the local player's index (a short, Social.index) and the
 * region packet of the start (Maps.regionPacket), then the game screen as root (Interfaces.rootPacket) and the world list (Session.worldList). An accepted session is kept up with a keep-alive (the client's server
 * packet 82, of no body) every KEEP_ALIVE_MILLIS, the local player's update goes out every game tick
 * (PlayerUpdates), and the client's packets are read and logged one by one (Packets) until it goes
 * away; its walk requests go to PlayerUpdates.
 */
public final class LoginService {
	/** The key pair's modulus, in hex: the client's setting regen.key. */
	public static final String MODULUS = "cc9fb75f638b26f43da0a4dd85216bb24c57a01ef0d68dc1f8a02496d5502c70f470358e8664de1174b4da655eeede1697192ffb52d6c1fb2969607fc5092cbf64a237c6787c426f7039576cdc6862f7fbd6bcdb6d24d8a0ae8d7f6b8b3495f0e84968b383a0dfaefa209031afe767dc65e8ff6973fd6105c52bb848ca87757f";
	private static final BigInteger PRIVATE_EXPONENT = new BigInteger("65ebf21711ca9883148545494f8c278c1e69910888569e326d483b21642bf48ee8ba517ae5e72d138dc99d74dbb5e82a6165bad818d97eb2bf5c4d24273d1c2b6ea7d92886febacec92fbfcd3fe40847b76280636ae7185b14fe6e69a97b38c220fe669a538cf0000d532e0fc3b30e999878004c02e0f2f9b377383da19e6895", 16);
	private static final Charset CP1252 = Charset.forName("windows-1252");
	private static final int KEEP_ALIVE = 82;
	private static final long KEEP_ALIVE_MILLIS = 5000;
	/** The names logged in, in lower case. */
	private static final Set<String> names = ConcurrentHashMap.newKeySet();

	static void serve(Socket socket, InputStream input) {
		String name = null;
		int index = 0;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(input);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			int type = in.readUnsignedByte();
			byte[] body = new byte[in.readUnsignedShort()];
			in.readFully(body);
			System.out.println("login: packet " + type + ", " + body.length + " bytes, build " + ((body[0] & 0xff) << 8 | body[1] & 0xff) + ", port " + s.getLocalPort());
			String[] login = Lobby.game(read(body));
			if (Lobby.serve(in, out, login)) {
				return;
			}
			int code = login == null || login[0].isEmpty() || login[1].isEmpty() ? 3 : names.add(login[0].toLowerCase()) ? 2 : 5;
			System.out.println("login: name " + (login == null ? "(block does not open: is regen.key the stand-in's modulus?)" : login[0]) + ", reply " + code);
			out.writeByte(code);
			if (code == 2) {
				index = Social.index();
				out.writeShort(index);
				out.write(Maps.regionPacket(index));
				out.write(Interfaces.rootPacket(Interfaces.GAME));
				out.write(Session.worldList());
				out.write(Music.musicPacket());
			}
			out.flush();
			if (code != 2) {
				return;
			}
			name = login[0];
			Session.add(name, s, out);
			Thread keepAlive = new Thread(() -> keepAlive(s, out));
			keepAlive.setDaemon(true);
			keepAlive.start();
			PlayerUpdates player = new PlayerUpdates(name, index);
			Social.enter(name, index, out, player);
			Thread ticks = new Thread(() -> player.run(s, out));
			ticks.setDaemon(true);
			ticks.start();
			Npcs npcs = Npcs.start(s, out);
			SidePanel panel = new SidePanel(out, new Zone(name, player, npcs));
			panel.open();
			Packets.read(name, in, player, panel);
		} catch (IOException e) {
			// the client went away
		} finally {
			if (name != null) {
				Social.leave(name);
				Session.remove(name, socket);
				names.remove(name.toLowerCase());
				System.out.println("login: " + name + " left");
			}
			if (index != 0) {
				Social.free(index);
			}
		}
	}

	/** Frees name for the next login (Session, when it ends a session). */
	static void free(String name) {
		names.remove(name.toLowerCase());
	}

	private static void keepAlive(Socket socket, DataOutputStream out) {
		try {
			while (!socket.isClosed()) {
				Thread.sleep(KEEP_ALIVE_MILLIS);
				synchronized (out) {
					out.writeByte(KEEP_ALIVE);
					out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
			// the session ended
		}
	}

	/**
	 * The name and the password out of a login packet's body (what follows its type and size);
	 * null when the seed block does not open with the key pair.
	 */
	public static String[] read(byte[] body) {
		int position = 2;
		byte[] sealed = new byte[body[position++] & 0xff];
		System.arraycopy(body, position, sealed, 0, sealed.length);
		position += sealed.length;
		byte[] block = new BigInteger(sealed).modPow(PRIVATE_EXPONENT, new BigInteger(MODULUS, 16)).toByteArray();
		if (block.length < 18 || block[0] != 10) {
			return null;
		}
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++) {
			keys[i] = readInt(block, 1 + 4 * i);
		}
		String password = readString(block, 17);
		decipher(body, position, keys);
		String name = readString(body, position);
		return new String[] { name, password };
	}

	/** XTEA-deciphers the whole 8-byte blocks of data from start on. */
	private static void decipher(byte[] data, int start, int[] keys) {
		for (int at = start; at + 8 <= data.length; at += 8) {
			int v0 = readInt(data, at);
			int v1 = readInt(data, at + 4);
			int delta = 0x9e3779b9;
			int sum = delta * 32;
			for (int round = 0; round < 32; round++) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ keys[sum & 3] + sum;
			}
			for (int i = 0; i < 4; i++) {
				data[at + i] = (byte) (v0 >> 24 - 8 * i);
				data[at + 4 + i] = (byte) (v1 >> 24 - 8 * i);
			}
		}
	}

	private static int readInt(byte[] data, int at) {
		return (data[at] & 0xff) << 24 | (data[at + 1] & 0xff) << 16 | (data[at + 2] & 0xff) << 8 | data[at + 3] & 0xff;
	}

	private static String readString(byte[] data, int at) {
		int end = at;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, at, end - at, CP1252);
	}
}
