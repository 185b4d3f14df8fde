package unnamed;

class HudState {
	static SizeClass clanSettingsPacket;
	static SizeClass valuePacket;
	static String titleText;
	static int titleIcon = -1;
	static int[] shakeSpeed = new int[5];
}
