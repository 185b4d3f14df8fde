package unnamed;

/**
 * The label and cursor of the scene's walk option (SceneEntity3.buildMenuOptions, action 58): the
 * label's text is not in the repo and reads as empty, as the hidden texts do; -1, no cursor of its
 * own.
 */
class BSource {
	static String cachedName = "";
	static int lastIndex = -1;
}
