package unnamed;

/** A server-sent script call: arguments[0] is the script id, the rest its int and string arguments. */
class ScriptEvent {
	static SizeClass varClearPacket;
	static PacketHelper graphicSubPacket;
	Object[] arguments;
}
