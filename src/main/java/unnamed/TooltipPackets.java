package unnamed;

class TooltipPackets {
	static SizeClass tooltipPacket = new SizeClass(123, -2);
}
