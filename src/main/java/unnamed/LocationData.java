package unnamed;

/**
 * Holder of the spell casters by mask slot and an opacity level.
 */
public class LocationData {
	static SpellCaster[] casters;
	static int opacityLevel;
}
