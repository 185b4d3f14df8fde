package render;

/**
 * Something that advances one step each time it is ticked.
 *
 */
interface Ticker {

   /**
    * Advance one step.
    */
   void tick();
}
