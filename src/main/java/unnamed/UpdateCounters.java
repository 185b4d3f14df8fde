package unnamed;

class UpdateCounters {
	static int inventoryUpdates;
	static SizeClass clanListPacket = new SizeClass(137, -2);
}
