package unnamed;

class UpdateCounters {
	static int inventoryUpdates;
	static SizeClass clanListPacket;
}
