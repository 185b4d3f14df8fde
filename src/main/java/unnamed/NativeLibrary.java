package unnamed;

class NativeLibrary {
    static int counter;
    // Per body part, the colours that VertexBuffer.levelData replaces.
    static short[][] keyTable;

    /**
     * Lets go of a removed player's area sound (the MipmapTexture3 that EntityRenderer.queueSprite
     * keeps under the player's index in LoadingState.objectCache): both its streams leave the
     * mixer and the entry leaves the table, as WaveFilter.removeFromList does for an npc's sound.
     */
    static final void releasePlayer(byte guard, Player player) {
        MipmapTexture3 sound = (MipmapTexture3) LoadingState.objectCache.get(3512, player.index);
        if (sound == null) {
            return;
        }
        if (sound.cachedTexture != null) {
            DataCache.activeSet.remove(sound.cachedTexture);
            sound.cachedTexture = null;
        }
        if (sound.sourceModel != null) {
            DataCache.activeSet.remove(sound.sourceModel);
            sound.sourceModel = null;
        }
        sound.unlink((byte) 86);
    }
}
