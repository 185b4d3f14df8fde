package unnamed;

/**
 * Static holder: the generated texture's row width (count) and pixel count, the local player's
 * rights (above 0 lets a ctrl-shift click teleport) and the flag the menu sets when it opens.
 */
class ViewSettings {
	static int count;
	static int pixelCount;
	static int rights;
	static boolean enabled;
}
