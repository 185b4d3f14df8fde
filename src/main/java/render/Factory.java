package render;

/**
 * A factory that works from parameters of one type.
 *
 */
public interface Factory {

   /**
    * Get the type that the parameters must be assignable to.
    * @return the type
    * @throws NoClassDefFoundError when the type's class cannot be loaded
    */
   Class<?> type();
}
