package unnamed;

/** An element of SceneUpdater.sceneObjects, attached to a render channel. */
class ArchiveKey {
}
