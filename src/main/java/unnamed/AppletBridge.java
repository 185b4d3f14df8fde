/*
 * Three static applet hooks with empty bodies: the two value-returning ones return null and the
 * error report does nothing.
 */
package unnamed;

import java.applet.Applet;

public class AppletBridge {
   final static Object invokeAppletMethod(byte dummy, Applet applet, String name, Object[] args) {return null;
   }
   final static void reportAppletError(String name, Applet applet, int dummy) {}
   final static Object lookupAppletValue(String name, Applet applet, byte dummy) {
      return null;}
}
