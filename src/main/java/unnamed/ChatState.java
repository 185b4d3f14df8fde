package unnamed;

class ChatState {
	static SizeClass gameMessagePacket = CubeMapTexture.bufferCache;
	static int minimapFlags;
	static int currentPlane;
	static ClanMember[] clanMembers;
	static Object input;

	/** Shows a server message in the chat box as a plain game message. */
	static final void showDialog(String message, byte guard) {
		PanelLauncher.invokeLauncher(message, "", 121, 0, "", "", 0);
	}
}
