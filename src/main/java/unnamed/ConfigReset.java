package unnamed;

class ConfigReset {
	static SizeClass resetPacket = CalendarUtil.tableD;
}
