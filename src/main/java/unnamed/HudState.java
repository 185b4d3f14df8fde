package unnamed;

class HudState {
	static SizeClass clanSettingsPacket = ResourceRef2.pendingQueue;
	static SizeClass valuePacket = new SizeClass(69, 4);
	static String titleText;
	static int titleIcon = -1;
	static int[] shakeSpeed = new int[5];
}
