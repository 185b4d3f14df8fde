// Stand-in for the native display-mode enumeration callback type that the client's window helper implements.
package render;

/** Marks an object that a display device may hand each enumerated display mode to. */
public interface ModeCallback {
}
