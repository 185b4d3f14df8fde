package unnamed;

class ClanMember {
	String name;
	String displayName;
	String sortKey;
	String worldName;
	int world;
	byte rank;
}
