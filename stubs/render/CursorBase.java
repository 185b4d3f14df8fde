// Stand-in for the native cursor hook base class that the client's cursor manager extends.
package render;

/** Base of an object that a window procedure hook (User32.a) and CursorRegistry refer to. */
public class CursorBase {
}
