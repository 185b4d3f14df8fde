package unnamed;

/**
 * One change to a clan chat channel: a byte (1 a member joins or gets a new rank, 0 one leaves),
 * the member's name (a string) and, for 1, its rank (a byte).
 */
class ClanChannelDelta {
	boolean joined;
	String name;
	byte rank;

	ClanChannelDelta(BitBuffer buffer) {
		this.joined = buffer.readUnsignedByte() == 1;
		this.name = buffer.readString();
		if (this.joined) {
			this.rank = buffer.readByte();
		}
	}

	/** Adds, re-ranks or removes the member in channel; nothing when there is no channel. */
	final void applyTo(ClanChannel channel, boolean unused) {
		if (channel == null) {
			return;
		}
		int index = 0;
		while (index < channel.memberCount && !channel.memberNames[index].equalsIgnoreCase(this.name)) {
			index++;
		}
		if (this.joined) {
			if (index == channel.memberCount) {
				String[] names = new String[index + 1];
				byte[] ranks = new byte[index + 1];
				System.arraycopy(channel.memberNames, 0, names, 0, index);
				System.arraycopy(channel.memberRanks, 0, ranks, 0, index);
				channel.memberNames = names;
				channel.memberRanks = ranks;
				channel.memberCount++;
			}
			channel.memberNames[index] = this.name;
			channel.memberRanks[index] = this.rank;
		} else if (index < channel.memberCount) {
			channel.memberCount--;
			System.arraycopy(channel.memberNames, index + 1, channel.memberNames, index, channel.memberCount - index);
			System.arraycopy(channel.memberRanks, index + 1, channel.memberRanks, index, channel.memberCount - index);
			channel.memberNames[channel.memberCount] = null;
		}
	}
}
