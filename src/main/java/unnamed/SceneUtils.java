/*
 * Scene helpers. submitRender forwards its arguments to SceneRenderer3.render. findObjectAt looks
 * at the entities linked on one tile of Display.tiles and picks the Mob whose footprint covers the
 * tile and reaches farthest past it.
 */
package unnamed;

public class SceneUtils {
    static int toStringCount;
    static int findCount;
    static int submitCount;

    static final void submitRender(long spareL, boolean rti, int animationType, int spareI, int dimension, int sequenceId, ArchiveGroup spareO) {
        SceneUtils.submitCount++;
        if (animationType <= 48)
            submitRender(82L, true, -98, -24, 56, -20, null);
        SceneRenderer3.render(dimension, 0, spareO, sequenceId, rti, spareI, spareL, (byte) -124);
    }

    static final Mob findObjectAt(int worldX, int worldZ, int plane, int params) {
        SceneUtils.findCount++;
        TextureBuilder group = Display.tiles[plane][worldX][worldZ];
        if (group == null) {
            return null;
        }
        Mob bestCandidate = null;
        int maxArea = -1;
        if (params != 252)
            return null;
        // Walks the tile's links through previous.
        for (LinkNode node = group.links; node != null; node = node.previous) {
            SceneEntity4 entity = node.owner;
            if (entity instanceof Mob) {
                Mob mob = (Mob) entity;
                // Half-extent in world units is 256 per unit of size minus 4: size 1 gives 252 and
                // size 2 gives 508.
                int attackRangeWorld = 252 + -256 + mob.getSize((byte) 76) * 256;
                // >> 9 divides world units by 512 to get tile indexes. Example: a size-1 mob at
                // worldX 1024 spans (772 >> 9) = 1 to (1276 >> 9) = 2.
                int minX = (mob.worldX - attackRangeWorld) >> 9;
                int minZ = (mob.worldZ - attackRangeWorld) >> 9;
                int maxX = (mob.worldX - -attackRangeWorld) >> 9;
                int maxZ = (mob.worldZ - -attackRangeWorld) >> 9;
                // ~minX >= ~worldX means worldX >= minX, and ~worldZ <= ~minZ means worldZ >=
                // minZ.
                if (~minX >= ~worldX && ~worldZ <= ~minZ && worldX <= maxX && worldZ <= maxZ) {
                    int width = maxX - worldX + 1;
                    int height = maxZ - worldZ + 1;
                    // The area counts tiles from the query tile to the footprint's far corner, so
                    // the mob reaching farthest beyond it wins, and on a tie the first one found
                    // stays.
                    int area = width * height;
                    if (area > maxArea) {
                        bestCandidate = mob;
                        maxArea = area;
                    }
                }
            }
        }
        return bestCandidate;
    }

    @Override
    public final String toString() {
        SceneUtils.toStringCount++;
        // Every call throws, so converting a SceneUtils to a string fails.
        throw new IllegalStateException();
    }
}
