// Stand-in's social side, part of server.Server: players' indices, public chat relayed to the players in view, private messages, friends and ignores with their online status, one clan channel.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The players logged in, by name (lower case), each with its index (the lowest free of 1 to 2047),
 * its output and its PlayerUpdates; each name's friends and ignores, kept after it leaves; the
 * members of the one channel (CHANNEL, the client's friends chat: its reader holds the member list). Every player is taken to be in view of every other.
 * <p>
 * Client packets: public chat (70: colour and effect bytes, the text's length as a smart and the
 * text Huffman-coded) goes to every player as server packet 79 (a one-byte length: the speaker's
 * index (a short), colour << 8 | effect (a short), the rank 0 (a byte), the length and the coded
 * text as they came); add a friend (51), remove one (8), remove an ignore (37): a name (a string
 * ended by a 0 byte); join the channel (1: its name, a string; there is one channel); a private
 * message (74: the receiver's name, the text's length as a smart and the coded text) goes as
 * "pm" does. The command packet (59: a string, then a byte) carries the lines typed after
 * "::": "friend NAME", "unfriend NAME", "ignore NAME", "unignore NAME", "pm NAME TEXT", "clan" (join
 * the channel), "clan TEXT" (say it there), "leaveclan".
 * <p>
 * Server packets: the friend server's readiness (62, no body), sent at login; the friend list (33, a
 * two-byte length) with entries of a byte 0, the name, the previous name "" (strings), the world (a
 * short, 1 online, 0 not), the rank 0 and online (bytes), and when the world is not 0 its name
 * (a string) and a byte 0; the ignore list (120, a two-byte length): the count (a byte) and for each
 * the name, the display name, the previous name and the previous display name (strings, "" for the
 * ones not known); a private message (131, a one-byte length): a byte 0 (no display name), the
 * sender's name, the message id (a short and a medium), the rank 0 (a byte) and the text's length
 * (a smart) and the text Huffman-coded; a private message sent (113, a one-byte length): the
 * receiver's name, the text's length and the coded text; a game message (110, a one-byte length):
 * the type (a smart, 0), an int 0, a byte 0 (no name follows; 1 a name does) and the text (a
 * string). The Huffman table the stand-in serves (Content) gives each byte its own value as its 8-bit code, so the text codes to
 * its own Windows-1252 bytes.
 * <p>
 * The channel: its member list (137, a two-byte length; empty when left): the owner (a string), a
 * byte 0, the channel's name as a base-37 long (a to z as 1 to 26), the kick rank 0 (a byte), the
 * member count (a byte) and each member's name (a string), a byte 0 (no display name), the world
 * (a short, 1), the rank 0 (a byte) and the world's name (a string), with a game message naming the
 * members; a message in it (144, a one-byte length): a byte 0, the sender's name, the channel's name
 * (the long), the message id, the rank 0 and the coded text.
 */
final class Social {
	static final int PUBLIC_CHAT = 70;
	static final int ADD_FRIEND = 51;
	static final int REMOVE_FRIEND = 8;
	static final int REMOVE_IGNORE = 37;
	static final int JOIN_CHANNEL = 1;
	static final int PRIVATE_MESSAGE = 74;
	static final int COMMAND = 59;
	static final int CHAT = 79;
	static final int FRIEND_SERVER = 62;
	static final int FRIENDS = 33;
	static final int IGNORES = 120;
	static final int PRIVATE = 131;
	static final int PRIVATE_SENT = 113;
	static final int MESSAGE = 110;
	static final int CHANNEL = 137;
	static final int CHANNEL_MESSAGE = 144;
	static final int CLAN_CHANNEL = 63;
	static final int CLAN_CHANNEL_DELTA = 85;
	/** The channel's name (letters a to z: it goes as a base-37 long) and its owner. */
	static final String CHANNEL_NAME = "standin";
	static final String CHANNEL_OWNER = "Stand-in";
	private static final Charset CP1252 = Charset.forName("windows-1252");

	/** One player logged in. */
	private static final class Member {
		final String name;
		final int index;
		final DataOutputStream out;
		final PlayerUpdates player;

		Member(String name, int index, DataOutputStream out, PlayerUpdates player) {
			this.name = name;
			this.index = index;
			this.out = out;
			this.player = player;
		}
	}

	private static final Map<String, Member> members = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
	private static final Map<String, Set<String>> ignores = new ConcurrentHashMap<>();
	static final Set<String> channel = ConcurrentHashMap.newKeySet();
	private static final Set<Integer> indices = new TreeSet<>();
	private static long messageId;

	/** The lowest free index, taken until free(index). */
	static synchronized int index() {
		int index = 1;
		while (indices.contains(index)) {
			index++;
		}
		indices.add(index);
		return index;
	}

	static synchronized void free(int index) {
		indices.remove(index);
	}

	/** The other players' updates by index. */
	static Map<Integer, PlayerUpdates> players(int index) {
		Map<Integer, PlayerUpdates> players = new HashMap<>();
		for (Member member : members.values()) {
			if (member.index != index) {
				players.put(member.index, member.player);
			}
		}
		return players;
	}

	/** A player logged in: the friend server's readiness and its friend and ignore lists go to it, its friends' lists learn it is online. */
	static void enter(String name, int index, DataOutputStream out, PlayerUpdates player) {
		String key = name.toLowerCase();
		members.put(key, new Member(name, index, out, player));
		send(key, new byte[] { FRIEND_SERVER });
		for (String friend : friends(key)) {
			send(key, friendList(friend));
		}
		send(key, ignoreList(key));
		status(name);
	}

	/** A player left: its friends' lists learn it is not online, and the channel loses it. */
	static void leave(String name) {
		String key = name.toLowerCase();
		members.remove(key);
		status(name);
		if (channel.remove(key)) {
			try {
				clan(name, false);
				members();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A client packet of name's session. */
	static void packet(String name, int opcode, byte[] body) throws IOException {
		String key = name.toLowerCase();
		Member member = members.get(key);
		if (member == null) {
			return;
		}
		if (opcode == PUBLIC_CHAT && body.length >= 3) {
			ByteArrayOutputStream chat = new ByteArrayOutputStream();
			chat.write(member.index >> 8);
			chat.write(member.index);
			chat.write(body[0]);
			chat.write(body[1]);
			chat.write(0);
			chat.write(body, 2, body.length - 2);
			byte[] packet = framed(CHAT, 1, chat);
			System.out.println("social: " + name + " says " + body.length + " bytes to " + members.keySet());
			for (String other : members.keySet()) {
				send(other, packet);
			}
		} else if (opcode == ADD_FRIEND) {
			command(member, "friend " + string(body));
		} else if (opcode == REMOVE_FRIEND) {
			command(member, "unfriend " + string(body));
		} else if (opcode == REMOVE_IGNORE) {
			command(member, "unignore " + string(body));
		} else if (opcode == JOIN_CHANNEL) {
			command(member, "clan");
		} else if (opcode == PRIVATE_MESSAGE) {
			String to = string(body);
			int at = Math.min(to.length() + 1, body.length - 1);
			int length = body[at] & 0xff;
			if (length >= 128) {
				length = (length << 8 | body[++at] & 0xff) - 32768;
			}
			command(member, "pm " + to + " " + new String(body, at + 1, Math.min(length, body.length - at - 1), CP1252));
		} else if (opcode == COMMAND) {
			command(member, string(body));
		}
	}

	private static void command(Member member, String line) throws IOException {
		String key = member.name.toLowerCase();
		String[] words = line.trim().split("\\s+", 3);
		String word = words[0].toLowerCase();
		String other = words.length > 1 ? words[1] : "";
		System.out.println("social: " + member.name + ": " + line);
		if (word.equals("friend") && !other.isEmpty()) {
			friends(key).add(other.toLowerCase());
			send(key, friendList(other));
		} else if (word.equals("unfriend")) {
			friends(key).remove(other.toLowerCase());
		} else if (word.equals("ignore") && !other.isEmpty()) {
			ignores.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(other.toLowerCase());
			send(key, ignoreList(key));
		} else if (word.equals("unignore")) {
			ignores.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).remove(other.toLowerCase());
			send(key, ignoreList(key));
		} else if (word.equals("pm") && words.length == 3) {
			Member to = members.get(other.toLowerCase());
			if (to == null || ignores.getOrDefault(to.name.toLowerCase(), Set.of()).contains(key)) {
				send(key, message(0, "", other + " is not online."));
				return;
			}
			ByteArrayOutputStream pm = new ByteArrayOutputStream();
			pm.write(0);
			pm.write(cp1252(member.name));
			pm.write(0);
			id(pm);
			pm.write(0);
			coded(pm, words[2]);
			send(to.name.toLowerCase(), framed(PRIVATE, 1, pm));
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			sent.write(cp1252(to.name));
			sent.write(0);
			coded(sent, words[2]);
			send(key, framed(PRIVATE_SENT, 1, sent));
		} else if (word.equals("clan") && words.length == 1) {
			if (channel.add(key)) {
				clan(member.name, true);
			}
			members();
		} else if (word.equals("clan")) {
			say(member, line.trim().substring(5));
		} else if (word.equals("leaveclan")) {
			if (channel.remove(key)) {
				clan(member.name, false);
			}
			send(key, framed(CHANNEL, 2, new ByteArrayOutputStream()));
			members();
		}
	}

	/**
	 * The clan channel (the same members): to name when it joined, the whole channel (63, a two-byte
	 * length: a byte 1 (the own channel), the name, the member count (a short) and each member's name
	 * and rank 0 (a byte)), and when it left, only the byte 1 (no channel); to the other members the
	 * change (85, a two-byte length: a byte 1, then 1 and the name and rank 0 for a join, 0 and the
	 * name for a leave).
	 */
	private static void clan(String name, boolean joined) throws IOException {
		ByteArrayOutputStream whole = new ByteArrayOutputStream();
		whole.write(1);
		if (joined) {
			whole.write(cp1252(CHANNEL_NAME));
			whole.write(0);
			java.util.List<String> names = new java.util.ArrayList<>();
			for (String key : channel) {
				Member member = members.get(key);
				names.add(member != null ? member.name : key);
			}
			whole.write(names.size() >> 8);
			whole.write(names.size());
			for (String member : names) {
				whole.write(cp1252(member));
				whole.write(0);
				whole.write(0);
			}
		}
		send(name.toLowerCase(), framed(CLAN_CHANNEL, 2, whole));
		ByteArrayOutputStream delta = new ByteArrayOutputStream();
		delta.write(1);
		delta.write(joined ? 1 : 0);
		delta.write(cp1252(name));
		delta.write(0);
		if (joined) {
			delta.write(0);
		}
		byte[] packet = framed(CLAN_CHANNEL_DELTA, 2, delta);
		for (String key : channel) {
			if (!key.equals(name.toLowerCase())) {
				send(key, packet);
			}
		}
	}

	/** The channel's member list to each member of it, and a game message naming them. */
	private static void members() throws IOException {
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(list);
		out.write(cp1252(CHANNEL_OWNER));
		out.writeByte(0);
		out.writeByte(0);
		long name = 0;
		for (char c : CHANNEL_NAME.toCharArray()) {
			name = name * 37 + c - 'a' + 1;
		}
		out.writeLong(name);
		out.writeByte(0);
		java.util.List<String> names = new java.util.ArrayList<>();
		for (String key : channel) {
			Member member = members.get(key);
			if (member != null) {
				names.add(member.name);
			}
		}
		out.writeByte(names.size());
		for (String member : names) {
			out.write(cp1252(member));
			out.writeByte(0);
			out.writeByte(0);
			out.writeShort(1);
			out.writeByte(0);
			out.write(cp1252("World 1"));
			out.writeByte(0);
		}
		byte[] packet = framed(CHANNEL, 2, list);
		byte[] message = message(0, "", CHANNEL_NAME + ": " + String.join(", ", names));
		for (String key : channel) {
			send(key, packet);
			send(key, message);
		}
	}

	/** Says text in the channel from member, to every member of it, when member is in it. */
	private static void say(Member member, String text) throws IOException {
		if (!channel.contains(member.name.toLowerCase())) {
			return;
		}
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(message);
		out.writeByte(0);
		out.write(cp1252(member.name));
		out.writeByte(0);
		long name = 0;
		for (char c : CHANNEL_NAME.toCharArray()) {
			name = name * 37 + c - 'a' + 1;
		}
		out.writeLong(name);
		id(message);
		message.write(0);
		coded(message, text);
		byte[] packet = framed(CHANNEL_MESSAGE, 1, message);
		for (String other : channel) {
			send(other, packet);
		}
	}

	/** Each player who has name as a friend gets its entry: online or not. */
	private static void status(String name) {
		for (Map.Entry<String, Set<String>> entry : friends.entrySet()) {
			if (entry.getValue().contains(name.toLowerCase())) {
				send(entry.getKey(), friendList(name));
			}
		}
	}

	private static Set<String> friends(String key) {
		return friends.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
	}

	/** The friend list packet of the one entry name, online when it is logged in. */
	private static byte[] friendList(String name) {
		try {
			Member member = members.get(name.toLowerCase());
			ByteArrayOutputStream entry = new ByteArrayOutputStream();
			entry.write(0);
			entry.write(cp1252(member == null ? name : member.name));
			entry.write(0);
			entry.write(0);
			entry.write(0);
			entry.write(member == null ? 0 : 1);
			entry.write(0);
			entry.write(member == null ? 0 : 1);
			if (member != null) {
				entry.write(cp1252("World 1"));
				entry.write(0);
				entry.write(0);
			}
			System.out.println("social: friend " + name + (member == null ? " offline" : " online"));
			return framed(FRIENDS, 2, entry);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] ignoreList(String key) {
		try {
			Set<String> names = ignores.getOrDefault(key, Set.of());
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			list.write(names.size());
			for (String name : names) {
				list.write(cp1252(name));
				list.write(new byte[] { 0, 0, 0, 0 });
			}
			return framed(IGNORES, 2, list);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A chat box message (packet 110) of type type naming name (none when ""). */
	private static byte[] message(int type, String name, String text) throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		message.write(type);
		message.write(new byte[4]);
		message.write(name.isEmpty() ? 0 : 1);
		if (!name.isEmpty()) {
			message.write(cp1252(name));
			message.write(0);
		}
		message.write(cp1252(text));
		message.write(0);
		return framed(MESSAGE, 1, message);
	}

	static synchronized void id(ByteArrayOutputStream out) {
		long id = ++messageId;
		out.write((int) (id >> 40));
		out.write((int) (id >> 32));
		out.write((int) (id >> 16));
		out.write((int) (id >> 8));
		out.write((int) id);
	}

	/** The text's length as a smart (one byte under 128, else a short with the top bit set), then its coded bytes. */
	static void coded(ByteArrayOutputStream out, String text) throws IOException {
		byte[] bytes = cp1252(text);
		if (bytes.length < 128) {
			out.write(bytes.length);
		} else {
			out.write(bytes.length + 32768 >> 8);
			out.write(bytes.length);
		}
		out.write(bytes);
	}

	/** A packet: the opcode (one byte, or two from 128 on), the body's length in sizeBytes bytes (1 or 2), the body. */
	private static byte[] framed(int opcode, int sizeBytes, ByteArrayOutputStream body) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		if (opcode >= 128) {
			packet.write((opcode >> 8) + 128);
		}
		packet.write(opcode);
		if (sizeBytes == 2) {
			packet.write(body.size() >> 8);
		}
		packet.write(body.size());
		body.writeTo(packet);
		return packet.toByteArray();
	}

	private static byte[] cp1252(String text) {
		return text.getBytes(CP1252);
	}

	/** The string at the body's start, up to its 0 byte. */
	private static String string(byte[] body) {
		int end = 0;
		while (end < body.length && body[end] != 0) {
			end++;
		}
		return new String(body, 0, end, CP1252);
	}

	private static void send(String key, byte[] packet) {
		Member member = members.get(key);
		if (member == null) {
			return;
		}
		try {
			synchronized (member.out) {
				member.out.write(packet);
				member.out.flush();
			}
		} catch (IOException e) {
			// the session ended
		}
	}
}
