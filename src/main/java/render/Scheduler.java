package render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hands out tasks once the tasks they depend on have finished.
 *
 */
public class Scheduler {

   /** States */
   public enum State {
      /** Done. */
      DONE,
      /** Playing. */
      PLAYING,
      /** Idle. */
      IDLE,
      /** Suspended; no tasks are handed out. */
      SUSPENDED
   }

   /** Tasks waiting to be handed out. */
   private Set<Task> pending = new HashSet<>();
   /** The currently in progress tasks. */
   private Set<Task> active = new HashSet<>();
   /** The finished tasks. */
   private Set<Task> finished = new HashSet<>();
   /** Dependencies. */
   private Map<Task, Set<Task>>dependencies = new HashMap<>();
   /** The composite */
   Composite2 composite = new Composite2();
   /** State of execution. */
   public State state = State.IDLE;
   /** Should it be run again, and again, and again, ..., and again? */
   public boolean looping;
   
   /**
    * Add a task, handed out once every task it depends on has finished.
    * @param task the task
    * @param dependsOn the tasks that must finish first
    */
   public void add(Task task, Task... dependsOn) {
      synchronized (Monitor.lock) {
         pending.add(task);
         dependencies.put(task, new HashSet<>(List.of(dependsOn)));
      }
   }

   /**
    * Moves the active tasks that report being finished
    * into the finished set.
    */
   private void moveFinished() {
      // pollReady already holds this lock when it calls here; Java monitors are reentrant, so
      // taking it again does not block.
      synchronized (Monitor.lock) {
         for (Iterator<Task> taskIt = active.iterator(); taskIt.hasNext();) {
            Task t = taskIt.next();
            if (t.isFinished()) {
               // Removing through the iterator keeps the scan of active valid while the set
               // shrinks.
               taskIt.remove();
               finished.add(t);
            }
         }
      }
   }

   /**
    * Get the tasks that have become ready to run.
    * @return the ready tasks, empty when there are none
    */
   public Set<Task> pollReady() {
      synchronized (Monitor.lock) {
         // While suspended, nothing moves from active to finished and nothing is handed out.
         if (state == State.SUSPENDED)
            return new HashSet<>();
         moveFinished();
         // collect pending tasks whose dependencies have all finished
         Set<Task> ready = new HashSet<>();
         for (Iterator<Task> taskIt = pending.iterator(); taskIt.hasNext();) {
            Task t = taskIt.next();
            boolean isReady = true;
            // A task with no dependency entry is ready on the first poll.
            Set<Task> depends = dependencies.get(t);
            if (depends != null) {
               for (Task dep : depends) {
                  // Every dependency must already be finished; one that is still pending or active
                  // keeps this task waiting.
                  if (!finished.contains(dep)) {
                     isReady = false;
                     break;
                  }
               }
            }
            if (isReady) {
               active.add(t);
               taskIt.remove();
               ready.add(t);
            }
         }
         // A pass ends only when no task is pending or active, even if ready is empty.
         if (pending.isEmpty() && active.isEmpty()) {
            if (!looping)
               state = State.DONE;
            else {
               // When looping, each finished task gets run() and goes back to pending, so the next
               // poll hands them out again in dependency order.
               for (Task t: finished)
                  t.run();
               pending.addAll(finished);
               finished.clear();
            }
         }
         return ready;
      }
   }

   class Composite2 implements Ticker {
      private List<Ticker> tasks = new ArrayList<>();
      
      public Composite2(Ticker... tickers) {
         for (Ticker t: tickers)
            tasks.add(t);
      }

      @Override
      public void tick() {
         for (Ticker t: tasks)
            t.tick();
      }
   }

   /**
    * An individual scheduler task.
    *
    */
   public interface Task {

      /**
       * Is this task finished?
       * @return true when it is done.
       */
      public boolean isFinished();

      /**
       * Called on each finished task before a loop starts again.
       */
      void run();

      /**
       * Reset the task.
       */
      void reset();
   }
}
