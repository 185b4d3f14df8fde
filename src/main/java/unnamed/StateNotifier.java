package unnamed;

/** Flags a game-state change (ConfigDefinition.setGameState, states 5 and 13). */
class StateNotifier {
	static final void notifyChange(byte guard) {
		ChangeFlag.changed = true;
	}
}
