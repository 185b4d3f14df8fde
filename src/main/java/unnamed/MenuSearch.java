/*
 * Runs two client tasks. loadMusic advances a track load by one stage per call and reports whether
 * it finished, keeping the stage in MinimapRenderer.pendingCount between calls, so a caller
 * repeats it until it returns true. searchMenu scans every item definition for names containing a
 * query, optionally filtered by a parameter value. It publishes the matching indices through
 * RenderHelper2.shortTable and their count through SocketStream.tickCount.
 */
package unnamed;

public class MenuSearch extends BaseLoader {

    static int callCount = 0;
    static int searchCalls = 0;
    static int drawCount = 0;
    static boolean ready = false;

    static final boolean loadMusic(SoundTrack track, int trackSetting) {
        searchCalls++;
        // A null track returns before any shared state is touched.
        if (track == null)
            return true;
        Player.pendingTrack = null;
        FontRenderer.trackSetting = trackSetting;
        MusicState.sceneState = null;
        LinkedCache.nodeCache = null;
        // A different track restarts at stage 0; repeated calls with the same track continue where
        // the last stopped.
        if (track != Player.currentTrack) {
            MinimapRenderer.pendingCount = 0;
            Player.currentTrack = track;
        }
        SharedRefs.sharedRef = null;
        // The complement test means stage 0, which builds the loader and stops voices before
        // moving to stage 1.
        if (~MinimapRenderer.pendingCount == -1) {
            MusicLoader.chatHandler = new TextureLoader3(MusicIndexes.musicIndex, SampleIndexes.sampleIndex);
            MusicPlayer.shared.stopVoices((byte) 107);
            MinimapRenderer.pendingCount = 1;
        }
        if (MinimapRenderer.pendingCount == 1) {
            // While loadSequence reports false this returns false; on success the loader and
            // current track are released and the stage returns to 0.
            if (MusicPlayer.shared.loadSequence(MusicLoader.chatHandler, SoundSettings.sharedCache, -101, 22050, track)) {

                MusicLoader.chatHandler = null;
                Player.currentTrack = null;
                MinimapRenderer.pendingCount = 0;
            } else {
                return false;
            }
        }
        return true;
    }

    static final void searchMenu(boolean matchString, byte check, boolean requireFlag, int intValue, int paramId, String query, String stringValue) {
        // The item archive drops each file once read while the search walks every definition;
        // it stays so if the search returns early, and only a completed search clears the
        // unpacked files and sets it back to 2.
        SpriteSheet.active.discardUnpacked = 1;
        drawCount++;
        query = query.toLowerCase();
        short[] nodeSubs = new short[16];
        String defaultString = null;
        int defaultInt = -1;
        // A paramId of -1 skips the parameter filter.
        if (~paramId != 0) {
            ParamDefinition param = ParamLoader.params.get(paramId, -119);
            // Returns when the parameter is missing or when its isValid result with 112 differs
            // from matchString, so the parameter's kind must match the search kind.
            if (param == null || !param.isValid((byte) 112) == matchString) {
                return;
            }
            if (param.isValid((byte) 110)) {
                defaultString = param.defaultString;
            } else {
                defaultInt = param.value;
            }
        }
        int count = 0;
        for (int index = 0; ItemLoader.loader.count > index; index++) {
            RawModel node = ItemLoader.loader.get(index, 14434);
            // A match needs the tradeable flag when required, templateId, variantId and parentId
            // all -1, category 0, the lowercased query in the name, and, with a parameter, an
            // equal intValue or stringValue.
            if ((!requireFlag || node.tradeable) && node.templateId == -1 && node.variantId == -1 && ~node.parentId == 0 && node.category == 0 && node.name.toLowerCase().indexOf(query) != -1 && (~paramId == 0 || (!matchString ? ~intValue == ~node.getIntParam(paramId, defaultInt, 10247) : stringValue.equals(node.getStringParam(defaultString, check ^ 0x7f3d, paramId))))) {
                // A further match with count already 250 abandons the search, clearing shortTable
                // and setting tickCount to -1.
                if (~count <= -251) {
                    RenderHelper2.shortTable = null;
                    SocketStream.tickCount = -1;
                    return;
                }
                // The array doubles once count reaches its length, 16 to 32 to 64, copying the
                // first count indices.
                if (~nodeSubs.length >= ~count) {
                    short[] newSubs = new short[nodeSubs.length * 2];
                    for (int j = 0; ~count < ~j; j++) {
                        newSubs[j] = nodeSubs[j];
                    }
                    nodeSubs = newSubs;
                }
                nodeSubs[count++] = (short) index;
            }
        }
        SocketStream.tickCount = count;
        SceneLocation.pendingCount = 0;
        RenderHelper2.shortTable = nodeSubs;
        String[] tabLabels = new String[SocketStream.tickCount];
        for (int index = 0; ~index > ~SocketStream.tickCount; index++) {
            tabLabels[index] = ItemLoader.loader.get(nodeSubs[index], 14434).name;
        }
        ConfigReader.splitStrings(tabLabels, RenderHelper2.shortTable, 127);
        if (check != -50) {
            // A null track makes loadMusic return true at once.
            loadMusic(null, -79);
        }
        SpriteSheet.active.clearUnpackedFiles((byte) -18);
        SpriteSheet.active.discardUnpacked = 2;
    }
    
    public MenuSearch() {
        super(true);
    }

    @Override
    final void update(int value, ConfigDefinition definition, byte check) {
        callCount++;
        WidgetLink.drawSprite(value, -16777216, definition);
        if (check < 3) {
            searchMenu(true, (byte) -45, false, 69, -8, null, null);
        }
    }
}
