/*
 * Picks one of a player's stand, walk, run or special animation ids from the animation currently
 * playing. The four static instances are shared frames that clearStates drops.
 */
package unnamed;

public class PlayerAnimationSelector {

   static int toStringCount;
   static PlayerAnimationSelector emptyFrame = new PlayerAnimationSelector();
   static PlayerAnimationSelector runFrame = new PlayerAnimationSelector();
   static int callCount;
   static PlayerAnimationSelector idleFrame = new PlayerAnimationSelector();
   static PlayerAnimationSelector walkFrame = new PlayerAnimationSelector();

   public static void clearStates(int i) {
      walkFrame = null;
      idleFrame = null;
      runFrame = null;
      emptyFrame = null;
      if(i != -1) {
         emptyFrame = null;
      }

   }

   static final int selectAnimation(int expected, Player player) {
      ++callCount;
      int result = player.standId;
      ObjectDefinition3 definition = player.getAnimationSet((byte)-127);
      int animation = player.animator.getId((byte)-53);
      // Priority order: a match with expected, or a locked animation, gives specialId. Otherwise
      // any of the four walk ids gives walkId, then any of the four run ids gives runId. Anything
      // else keeps standId.
      if(expected == animation || player.animationLocked) {
         result = player.specialId;
      } else if(~definition.walkForward != ~animation && ~animation != ~definition.walkLeft && definition.walkBackward != animation && definition.walkRight != animation) {
         if(~definition.runForward == ~animation || definition.runLeft == animation || ~definition.runBackward == ~animation || definition.runRight == animation) {
            result = player.runId;
         }
      } else {
         result = player.walkId;
      }

      return result;
   }

   @Override
   public final String toString() {
      ++toStringCount;
      // Always throws, so these objects cannot be turned into text.
      throw new IllegalStateException();
   }

   PlayerAnimationSelector() {}
}
