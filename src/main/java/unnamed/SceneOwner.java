package unnamed;

/** The scene entity that stands for the ground items of a tile. */
abstract class SceneOwner extends Actor {
	static Object owner;
}
