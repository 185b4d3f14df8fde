package render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import org.junit.jupiter.api.Test;

class SchedulerTest {

   /** A task finished when the test says so; run() makes it to be done again. */
   static class Step implements Scheduler.Task {
      boolean finished;
      int runs;
      public boolean isFinished() { return finished; }
      public void run() { runs++; finished = false; }
      public void reset() { finished = false; }
   }

   @Test
   void tasksWaitForTheirDependenciesThenTheSchedulerIsDone() {
      Scheduler scheduler = new Scheduler();
      Step load = new Step(), decode = new Step(), draw = new Step();
      scheduler.add(load);
      scheduler.add(decode, load);
      scheduler.add(draw, decode, load);
      assertEquals(Set.of(load), scheduler.pollReady());
      // load is handed out but not finished: decode keeps waiting.
      assertEquals(Set.of(), scheduler.pollReady());
      load.finished = true;
      assertEquals(Set.of(decode), scheduler.pollReady());
      decode.finished = true;
      assertEquals(Set.of(draw), scheduler.pollReady());
      draw.finished = true;
      assertEquals(Set.of(), scheduler.pollReady());
      assertEquals(Scheduler.State.DONE, scheduler.state);
   }

   @Test
   void loopingHandsTheTasksOutAgainAndSuspendedHandsOutNothing() {
      Scheduler scheduler = new Scheduler();
      Step first = new Step(), second = new Step();
      scheduler.add(first);
      scheduler.add(second, first);
      scheduler.looping = true;
      assertEquals(Set.of(first), scheduler.pollReady());
      first.finished = true;
      assertEquals(Set.of(second), scheduler.pollReady());
      second.finished = true;
      scheduler.state = Scheduler.State.SUSPENDED;
      assertEquals(Set.of(), scheduler.pollReady());
      scheduler.state = Scheduler.State.PLAYING;
      // The pass ends: both are run() and pending again, so first is handed out on the next poll.
      assertEquals(Set.of(), scheduler.pollReady());
      assertEquals(1, first.runs);
      assertEquals(Set.of(first), scheduler.pollReady());
      assertEquals(Scheduler.State.PLAYING, scheduler.state);
   }
}
