package unnamed;

class CommandPacket {
	static IntPair type = LoadingState.cachedNodes;
}
