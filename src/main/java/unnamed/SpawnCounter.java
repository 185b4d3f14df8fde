package unnamed;

class SpawnCounter {
	static int spawnCount;
}
