/*
 * Resets several subsystems, shows login progress for a user name, loads models, resources and
 * sprites from shared buffers, then advances Config.currentState; resetState clears the static
 * login state.
 */
package unnamed;

public class LoginHandler {
    public static void resetState(int i) {
        loginState = null;
        if(i != 1){
            resetState(101);
        }
    }

    static TileRenderer2 loginState = new TileRenderer2(8, 1);
    /** The server packet of a component hash and a value split into two shorts. */
    static SizeClass iconPacket = ItemCache.bufferPool;
    
    /**
     * forceReload reaches only ModeOneState.loadResources, while flag, user and mode go only to
     * the progress display.
     */
    static final void performLogin(boolean forceReload, boolean flag, String user, int mode) {
        loginCount++;
        FontTable.reset(-7733);
        AttributeType.reset(-119);
        WidgetKindC.reset(true);
        ToneInstrument.showProgress(106, user, flag, mode);
        CircleDrawer.noop(892);
        SessionState.loadModels((byte) 107, CacheUtil.streamBuffer);
        ModeOneState.loadResources(forceReload, CacheUtil.streamBuffer);
        ModelLoader.loadModels((byte) -122, StippleFilter.sharedBuffer, CacheUtil.streamBuffer);
        DisplayScale.refresh(-15332);
        TextEncoder.loadModels((byte) -16, AlphaFormat.sprites);
        ModeOneState.resetFlags(-95);
        Flags2.reset(0);
        // State 3 becomes 4, 7 becomes 8, 9 becomes 10 and 11 becomes 12; states 1 and 2 keep
        // their value and only refresh scene locations, and any other state is left as it is.
        if(~Config.currentState == -4) {
            ConfigDefinition.setGameState(4, (byte) 122);
        }else if(Config.currentState != 7){
            if(~Config.currentState == -10){
                ConfigDefinition.setGameState(10, (byte) 107);
            }else if(Config.currentState == 11) {
                ConfigDefinition.setGameState(12, (byte) 119);
            } else if(~Config.currentState == -2 || ~Config.currentState == -3){
                SceneLocation.refreshAll((byte) -68);
            }
        }else {
            ConfigDefinition.setGameState(8, (byte) 117);
        }
    }    static int loginCount;

}
