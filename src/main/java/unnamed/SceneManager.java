/*
 * Holds scene-related static tables and switches scenes, optionally tearing down and rebuilding
 * the state kept around FontSet.currentId.
 */
package unnamed;

public class SceneManager {
   static RegistryEntry ENTRY;
   static HashTable sceneList;
   static SizeClass sceneCache;
   static int sceneIndex;
   static short sceneId;
   static int switchCount;
   static ResourceCache5 currentScene;
   static int sceneCount;
   /** The location definitions (archive 16), whose mode ConfigDefinition.setGameState sets. */
   static ArchiveGroup sceneHost;
   /** The packet that starts a music track (PacketBuffer; an unsigned short track id). Its opcode is not in the repo: never set. */
   static SizeClass musicPacket = new SizeClass(24, 2);

   static {
      sceneCache = new SizeClass(52, 6);
      sceneList = new HashTable(32);
      sceneId = 1;
   }

   public static void clearScenes(byte check) {
      sceneList = null;
      if(check <= 10) {
         switchCount = 27;
      }

      currentScene = null;
      sceneCache = null;
   }

   /**
    * With reload, the old root slot is released and each processor in DefinitionLoader.cache is
    * visited. The cache is then replaced before the new root id from NodeCache2.renderer is set
    * and its on-load script runs.
    */
   final static void loadScene(boolean reload, boolean flag) {
      if(reload) {
         if(FontSet.currentId != -1) {
            AppearanceBlock.releaseSlot(FontSet.currentId, false);
         }

         for(NpcProcessor processor = (NpcProcessor)DefinitionLoader.cache.first(false); processor != null; processor = (NpcProcessor)DefinitionLoader.cache.next(106)) {
            // If the current processor has been unlinked, the walk restarts at the first entry and
            // stops once the cache is empty.
            if(!processor.isLinked(-122)) {
               processor = (NpcProcessor)DefinitionLoader.cache.first(false);
               if(processor == null) {
                  break;
               }
            }

            FrameState.visitEntity((byte)61, false, true, processor);
         }

         FontSet.currentId = -1;
         DefinitionLoader.cache = new HashTable(8);
         Entity.updateState(!flag);
         FontSet.currentId = NodeCache2.renderer.rootId;
         MaskTileBuilder.updateDisplay(1, false);
         ModeOneState.resetFlags(-103);
         ScriptExecutor.runOnLoad(FontSet.currentId);
      }

      ++sceneCount;
      // Runs on every call, whether or not reload is set.
      SceneState.enabled = flag;
   }
}
