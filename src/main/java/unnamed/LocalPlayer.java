package unnamed;

/** Static holder: the incoming packet that sets the state of a component's timed entry (PacketBuffer, TextUtil.resetSlot). */
class LocalPlayer {
	static SizeClass componentInvPacket = GlobalState.state;
}
