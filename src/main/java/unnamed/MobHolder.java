package unnamed;

/**
 * A cutscene actor slot (ClickTarget.targets / entries, read while BitFlagBase.flagB is 3): it
 * holds a mob that the timeline events place, move and reset, and is ticked and drawn while active.
 * SceneLinkReader.applyToScene places one through setPosition. Nothing in the repo fills the slot
 * tables yet, so no slot kind is written.
 */
abstract class MobHolder {
	/** Whether the slot holds a mob in the scene (GameLoop ticks it, HitEffectBlock resets it). */
	boolean active;

	abstract void setPosition(int x, byte check, int mode, int y);

	abstract Mob getMob(int check);

	/** Puts the slot's mob in the scene at (x, y) with the given id and facing (ObjectEntity). */
	abstract void place(byte check, int id, int orientation, int x, int y);

	/** The slot's draw target for its text entry (EntityRenderer). */
	abstract RenderTarget get(int check);

	/** Takes the slot's mob out of the scene (LocationEntity). */
	abstract void reset(byte check);
}
