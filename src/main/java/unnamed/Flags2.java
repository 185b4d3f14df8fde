package unnamed;

/**
 * Holder of the third scene pass, the sample archive and level and plane bounds.
 */
public class Flags2 {
	static SceneLoader thirdPass;
	static ArchiveGroup sampleArchive;
	static boolean forceUpdate;
	static int minLevel;
	static int minPlane;
}
