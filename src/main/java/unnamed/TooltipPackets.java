package unnamed;

class TooltipPackets {
	static SizeClass tooltipPacket;
}
