package unnamed;

class ConfigHolder {
	/**
	 * The loader CameraPath.sendConfigUpdates ages first. Reading to check: taken to be the
	 * identity-kit loader, the one definition loader that sweep otherwise leaves out; nothing
	 * sets it yet.
	 */
	static DefinitionCache timer;
}
