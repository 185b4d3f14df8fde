/*
 * Abstract node whose subclasses compute an int from an AudioMixer2 and run execute().
 */
package unnamed;

abstract class ActionBase extends BaseNode {

  protected int priority;

  abstract int evaluate(AudioMixer2 mixer);

  public ActionBase() {}

  abstract void execute();
}
