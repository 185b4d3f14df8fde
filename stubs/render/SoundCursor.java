// Stand-in for the native play position of a sound buffer, in bytes.
package render;

public class SoundCursor {
	public int playPosition;
}
