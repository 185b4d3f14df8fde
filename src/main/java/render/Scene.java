package render;

/**
 * Settings about what to draw.
 *
 */
public class Scene {

   /** The colours to draw with. */
   private final Theme theme;

   /**
    * Create a scene.
    * @param theme the colours to draw with
    */
   public Scene(Theme theme) {
      this.theme = theme;
   }

   /**
    * Get the colours to draw with.
    * @return the theme
    */
   public Theme getTheme() {
      return theme;
   }
}
