package unnamed;

class FogMode {
	/**
	 * The fog mode that takes each actor's fog from its tile (LazyModel.drawEntity; FogColour,
	 * FogDensity, FogRange). Nothing in the repo selects it or fills those tables: ClientOptions.fogMode
	 * stays 0, so this is another value.
	 */
	static int perTile = 1;
}
