package unnamed;

class ChatWindow {
	static Object active;
	static String[] ignorePreviousDisplayNames = new String[100];
}
