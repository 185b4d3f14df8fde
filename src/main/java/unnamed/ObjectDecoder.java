/*
 * Turns a raw byte array into an object. Arrays longer than 136 bytes are first offered to a class
 * loaded by name; otherwise the bytes come back as they are or as a copy.
 */
package unnamed;

public class ObjectDecoder extends Decoder {
    static int toStringCalls;
    static int updatePlayerCalls;
    static int spareCount;
    static int decodeCalls;


    static final void updatePlayer(int level, Player player) {
        if (level > 40) {
            updatePlayerCalls++;
            // A cached texture found under key 3512 and the player's index is refreshed. Without
            // one, a sprite is queued at the player's first queued scene position.
            MipmapTexture3 texture = (MipmapTexture3) LoadingState.objectCache.get(3512, player.index);
            if (texture != null) {
                texture.refresh(918119625);
            } else {
                EntityRenderer.queueSprite(player.plane, player, player.scenePositionXQueue[0], player.scenePositionYQueue[0], null, null, (byte) -8, 0);
            }
        }
    }



    static final Object decodeObject(byte[] data, int tag, boolean copy) {
        decodeCalls++;
        if (data == null) {
            return null;
        }
        // ~data.length < -137 holds for lengths above 136, such as 137. A failure sets
        // CubeMapTexture.loaded, so later calls skip the reflective attempt while it stays true.
        if (~data.length < -137 && !CubeMapTexture.loaded) {
            try {
                RangeSettings decoder = (RangeSettings) Class.forName("cH").newInstance();
                decoder.load(data, 0);
                return decoder;
            } catch (Throwable e) {
                CubeMapTexture.loaded = true;
            }
        }
        if (tag != 23386) {
            // updatePlayer does nothing for level -126, since it acts only above 40.
            updatePlayer(-126, null);
        }
        if (!copy) {
            return data;
        }
        return CacheUtil.copyBytes(data, 7348);
    }

    @Override
    public final String toString() {
        toStringCalls++;
        throw new IllegalStateException();
    }
}
