package render;

/**
 * Handles data passed to it.
 *
 */
public interface Handler {

   /**
    * See if the data can be accepted.
    * @param data the data to handle
    * @return true if it can
    */
   public boolean accepts(Object data);

   /**
    * See if the data can be handled.
    * @param data the data to handle
    * @return true if it can
    */
   public boolean supports(Object data);

   /**
    * Handle the data.
    * @param data the loaded data
    * @param runner what to run along with it
    */
   public void dispatch(Object data, Runnable runner);
}
