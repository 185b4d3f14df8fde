package unnamed;

class FriendDisplayNames {
	static String[] previous = new String[200];
}
