package unnamed;

class ComponentNpcs {
	/** Shows the npc on the component: media type 1 with the npc id (timed entry type 4). */
	static final void set(int guard, int npcId, int componentHash) {
		PacketHelper.spawnEntity(npcId, 1, -1, componentHash, -80);
	}
}
