/*
 * Resets shared scene state for a new RenderContext: a fresh height-by-width tile slot grid, the
 * shared context, the default effect and channel settings, and ModelEntity's cache.
 */
package unnamed;

public class SceneLoader2
{
    static int loadCount;

    static final void loadScene(RenderContext snd, int unused, int width, int height)
    {
        SceneHolder2.tileSlots = new ChannelSettings[height][width];
        ++loadCount;
        PlatformMac.context = snd;

        // The surface is rebuilt only when the index table is set; otherwise the previous
        // RenderContext.defaultEffect stays.
        if (SurfaceSettings.indexTable != null)
        {
            RenderContext.defaultEffect = snd.createConstants(SurfaceSettings.indexTable[4], SurfaceSettings.indexTable[1], SurfaceSettings.indexTable[2], SurfaceSettings.indexTable[3], SurfaceSettings.indexTable[5], SurfaceSettings.indexTable[0]);
        }

        TileGrid.renderState = null;
        EventUtil.defaultChannelSettings = new ChannelSettings();
        // unused ^ unused is 0 for any value, so clearCache always receives 0.
        ModelEntity.clearCache(unused ^ unused);
    }
}
