package render;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The registry keeps the registered handlers, factories
 * and the default waiter.
 *
 */
public class Registry {

   /** The lone instance. */
   private static Registry instance;

   /** The registered handlers. */
   private Set<Handler> handlers;
   /** The registered factories. */
   private Set<Factory> factories;
   /** Handle interruptions. */
   private Pause waiter = new DefaultWaiter();


   /**
    * Simple constructor.
    */
   private Registry() {
      handlers = new HashSet<>();
      factories = new HashSet<>();
      // All three factory sources are in place before getInstance returns the instance.
      registerFactories(new RecordingFactory());
      registerFactories(new InputFactory());
      registerFactories(new PlaybackFactory());
   }

   /**
    * Get the one and only instance.
    * @return the instance
    */
   synchronized public static Registry getInstance() {
      // The static synchronized method locks the class, so only one Registry is ever built.
      if (instance == null) {
         instance = new Registry();
      }
      return instance;
   }

   /**
    * Get the registered handlers.
    * @return the unmodifiable set of handlers.
    */
   public synchronized Collection<Handler> getHandlers() {
      // The view is read-only but follows later addHandler calls.
      return Collections.unmodifiableSet(handlers);
   }

   /**
    * Find the factory whose type all of the parameters are assignable to.
    * Factories whose type cannot be loaded are skipped.
    * @param params the parameters to match
    * @return the found factory or null if not found
    */
   public synchronized Factory findFactory(Object... params) {
      // Factories sit in a HashSet, so when several match, which one is returned is not fixed.
      for (Factory fac: factories) {
         // type() may throw NoClassDefFoundError when its class cannot be loaded; that factory is
         // then skipped.
         try {
            boolean good = true;
            Class<?> clz = fac.type();
            for (Object o: params) {
               // Every param must be non-null. With no params, the first factory whose type loads
               // matches.
               if (!clz.isAssignableFrom(o.getClass()))
                  good = false;
            }
            if (!good)
               continue;
            return fac;
         }
         catch (NoClassDefFoundError ignore) {}
      }
      return null;
   }

   /**
    * Add in a roller of factories.
    * @param source the source of them
    */
   public synchronized void registerFactories(FactorySource source) {
      factories.addAll(source.factories());
   }

   /**
    * Register a handler.
    * @param handler the one to add
    */
   synchronized public void addHandler(Handler handler) {
      handlers.add(handler);
   }

   /**
    * Get the current, default waiter.
    * @return the waiter
    */
   synchronized public Pause getWaiter() {
      return waiter;
   }

   
   /**
    * Default implementation of waiter.
    *
    */
   class DefaultWaiter extends Sleeper {
     
      /**
       * Simple constructor.
       */
      DefaultWaiter() {
          // Each pause sleeps 40 ms.
          super(40);
      }
   }

   /**
    * Pausing for a little time.
    */
   public static class Sleeper implements Pause {
      private int millis;


      /**
       * Simple constructor
       * @param millis the number
       */
      public Sleeper(int millis) {
          this.millis = millis;
      }

      /**
       * Just sitting there.
       */
      @Override
      public void pause() {
         try {
            // An interrupt ends the sleep early and is only printed; the interrupt flag is not
            // restored.
            Thread.sleep(millis);
         }
         catch (InterruptedException e1) {
            e1.printStackTrace();
         }
      }
   }

   /**
    * Something that pauses.
    */
   public interface Pause {

      /**
       * Just sitting there.
       */
      void pause();
   }
}
