// Stand-in for the error that the native sound device reports when a buffer call fails.
package render;

public class SoundException extends Exception {
}
