package render.example;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import render.Cache;
import render.Factory;
import render.Handler;
import render.Key;
import render.Registry;
import render.Scene;
import render.Scheduler;
import render.ShadowRenderer;
import render.Theme;

/**
 * Uses the render library as a caller would and prints what it got.
 *
 */
public class Example {

   public static void main(String[] args) {
      // A labelled cache; two caches under one label are summed in the statistics.
      Cache<String> names = new Cache<>("names");
      Cache<String> more = new Cache<>("names");
      names.put(new Key("player", 1), "Alice");
      names.put(new Key("player", 2), "Bob");
      more.put(new Key("npc", 7), "Guard");
      System.out.println("cache: get(player,1)=" + names.get(new Key("player", 1))
            + " size=" + names.size() + " stats=" + Cache.getStatistics());
      Cache.clearAll();
      System.out.println("cache: after clearAll size=" + names.size() + " stats="
            + Cache.getStatistics());

      // The registry: a handler, the factories of the three sources, the default waiter.
      Registry registry = Registry.getInstance();
      registry.addHandler(new TextHandler());
      for (Handler handler: registry.getHandlers())
         if (handler.accepts("hello"))
            handler.dispatch("hello", () -> System.out.println("registry: handled by 1 of "
                  + registry.getHandlers().size() + " handlers"));
      AudioInputStream sound = new AudioInputStream(new ByteArrayInputStream(new byte[8]),
            new AudioFormat(8000, 8, 1, true, false), 8);
      for (Object param: new Object[] {new File("a.png"), new ByteArrayOutputStream(), sound, 42}) {
         Factory factory = registry.findFactory(param);
         System.out.println("registry: factory for " + param.getClass().getSimpleName() + " -> "
               + (factory == null ? "none" : factory.type().getName()));
      }
      long start = System.nanoTime();
      registry.getWaiter().pause();
      System.out.println("registry: waiter paused " + (System.nanoTime() - start) / 1_000_000 + " ms");

      // The scheduler: draw waits for decode, which waits for load; two passes, then suspended.
      Scheduler scheduler = new Scheduler();
      Step load = new Step("load"), decode = new Step("decode"), draw = new Step("draw");
      scheduler.add(load);
      scheduler.add(decode, load);
      scheduler.add(draw, decode);
      scheduler.looping = true;
      List<String> order = new ArrayList<>();
      for (int poll = 0; poll < 20 && order.size() < 6; poll++) {
         for (Scheduler.Task task: scheduler.pollReady()) {
            order.add(task.toString());
            ((Step) task).finished = true;
         }
      }
      System.out.println("scheduler: handed out " + order);
      scheduler.state = Scheduler.State.SUSPENDED;
      System.out.println("scheduler: suspended hands out " + scheduler.pollReady());

      // Shadow shadings of the asked size, flat and multi-layered.
      Scene scene = new Scene(new Theme(new Color(20, 30, 60), new Color(230, 220, 200)));
      BufferedImage flat = ShadowRenderer.render(scene, 64, 48, 0.05, 0.05, true, false, false);
      BufferedImage layered = ShadowRenderer.render(scene, 64, 48, 0.05, 0.05, false, true, false);
      System.out.printf("shadow: flat %dx%d centre=%08x, multi-layered %dx%d centre=%08x%n",
            flat.getWidth(), flat.getHeight(), flat.getRGB(32, 24),
            layered.getWidth(), layered.getHeight(), layered.getRGB(32, 24));
   }

   /** A handler for text. */
   static class TextHandler implements Handler {
      @Override
      public boolean accepts(Object data) {
         return data instanceof String;
      }

      @Override
      public boolean supports(Object data) {
         return accepts(data);
      }

      @Override
      public void dispatch(Object data, Runnable runner) {
         System.out.println("registry: text handler got " + data);
         runner.run();
      }
   }

   /** A step of work, finished once the caller has done it. */
   static class Step implements Scheduler.Task {
      final String name;
      boolean finished;

      Step(String name) {
         this.name = name;
      }

      @Override
      public boolean isFinished() {
         return finished;
      }

      /** Called before the next loop: the step is to be done again. */
      @Override
      public void run() {
         finished = false;
      }

      @Override
      public void reset() {
         finished = false;
      }

      @Override
      public String toString() {
         return name;
      }
   }
}
