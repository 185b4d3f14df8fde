package unnamed;

/**
 * A clan chat channel as the server sends it whole: its name (a string), then the member count (an
 * unsigned short) and each member's name (a string) and rank (a byte). The chat handlers read the
 * name; ClanChannelDelta changes the members.
 */
class ClanChannel {
	String name;
	int memberCount;
	String[] memberNames;
	byte[] memberRanks;

	ClanChannel(BitBuffer buffer) {
		this.name = buffer.readString();
		this.memberCount = buffer.readUnsignedShort();
		this.memberNames = new String[this.memberCount];
		this.memberRanks = new byte[this.memberCount];
		for (int index = 0; index < this.memberCount; index++) {
			this.memberNames[index] = buffer.readString();
			this.memberRanks[index] = buffer.readByte();
		}
	}
}
