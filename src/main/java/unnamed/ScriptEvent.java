package unnamed;

/** A server-sent script call: arguments[0] is the script id, the rest its int and string arguments. */
class ScriptEvent {
	static SizeClass varClearPacket = new SizeClass(27, 0);
	static PacketHelper graphicSubPacket = Mob.projectilePacket;
	Object[] arguments;
}
