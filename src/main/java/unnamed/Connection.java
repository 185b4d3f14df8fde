/*
 * Holds one connection's host, key and two port choices, plus static text helpers: replaceChar
 * swaps a character for a string in two passes, isValidCode accepts a small set of codes, and
 * decodeUtf8 turns a byte range into a String. The instance methods share the
 * activeFlag/toggleFlag pair. toggle steps that pair through a three-state cycle, buildRequest
 * reads it to pick a flag and a port for Context.open, and matches may toggle before it compares
 * key and host. Each static method bumps its own call counter.
 */
package unnamed;

public class Connection {
   static int replaceLimit = -1;

   // Returns the text with every occurrence of the target character replaced by the replacement string.
   static final String replaceChar(String text, String replacement, byte check, char target) {
      int unusedQuotient = 111 / ((-28 - check) / 50);
      ++replaceCalls;
      int textLength = text.length();
      int capacity = textLength;
      // Each hit replaces one character with the whole replacement, so capacity grows by this
      // difference per hit; "a.b.c" with '.' to "--" grows by 1 per hit, giving 5 + 2 = 7. When
      // the difference is zero the length cannot change, so the counting pass is skipped.
      int extra = replacement.length() - 1;
      if (extra != 0) {
         int index = 0;

         while (true) {
            index = text.indexOf(target, index);
            // ~index > -1 holds exactly when index is negative, so counting stops once indexOf
            // finds no further target.
            if (~index > -1) {
               break;
            }

            capacity += extra;
            ++index;
         }
      }

      StringBuffer result = new StringBuffer(capacity);
      int start = 0;

      // Copies the text before each hit and then the replacement. start moves to found + 1 so the
      // target itself is dropped, and the tail after the last hit is appended once indexOf returns
      // -1.
      while (true) {
         int found = text.indexOf(target, start);
         if (found < 0) {
            result.append(text.substring(start));
            return result.toString();
         }

         result.append(text.substring(start, found));
         start = 1 + found;
         result.append(replacement);
      }
   }

   static int unusedCounter = 0;
   static int replaceCalls;
   static int decodeCalls;
   static int checkCalls;
   static int matchCalls;
   static int toggleCalls;
   static int requestCalls;

   /**
    * Side effect: any check other than 128 sets replaceLimit to 13.
    */
   static final boolean isValidCode(int code, int check) {
      if (check != 128) {
         replaceLimit = 13;
      }

      ++checkCalls;
      // ~code == -6 means code == 5, so only 3, 5 and 6 are accepted.
      return code == 3 || ~code == -6 || code == 6;
   }

   // Decodes UTF-8 bytes; malformed, overlong and four-byte sequences become U+FFFD.
   static final String decodeUtf8(byte check, int length, byte[] bytes, int offset) {
      ++decodeCalls;
      char[] chars = new char[length];
      int count = 0;
      // Any check other than -124 yields null, after the counter has been bumped.
      if (check != -124) {
         return null;
      }

      int position = offset;
      int code;

      // length is turned into the end index. Each pass writes one char and consumes at least one
      // byte, so count never exceeds the array size.
      for (length += offset; length > position; chars[count++] = (char)code) {
         int lead = bytes[position++] & 255;
         // ~lead > -129 means lead < 128. A zero byte is mapped to 65533 rather than kept.
         if (~lead > -129) {
            if (~lead != -1) {
               code = lead;
            } else {
               code = 65533;
            }
         } else if (~lead <= -193) {
            // lead >= 224 starts a multi-byte form of three or more bytes, lead >= 240 a four-byte
            // form, and lead >= 248 is rejected outright.
            if (~lead <= -225) {
               if (lead >= 240) {
                  if (~lead <= -249) {
                     code = 65533;
                  } else if (~(position - -2) > ~length
                     && ~(bytes[position] & 192) == -129
                     && ~(bytes[position + 1] & 192) == -129
                     && (bytes[2 + position] & 192) == 128) {
                     code =
                        (lead & 7) << 18
                           | (bytes[position++] & 63) << 12
                           | (bytes[position++] & 63) << 6
                           | bytes[position++] & 63;
                     if (code >= 65536 && ~code >= -1114112) {
                        code = 65533;
                     } else {
                        code = 65533;
                     }
                  } else {
                     code = 65533;
                  }
               } else if (~length < ~(1 + position)
                  && ~(bytes[position] & 192) == -129
                  && (bytes[position + 1] & 192) == 128) {
                  code =
                     (lead & 15) << 12
                        | (bytes[position++] & 63) << 6
                        | bytes[position++] & 63;
                  // Values below 2048 fit in two bytes, so a three-byte form of them is overlong
                  // and replaced.
                  if (~code > -2049) {
                     code = 65533;
                  }
               } else {
                  code = 65533;
               }
            } else if (~position > ~length && ~(bytes[position] & 192) == -129) {
               code = (lead & 31) << 6 | bytes[position++] & 63;
               if (~code > -129) {
                  code = 65533;
               }
            } else {
               code = 65533;
            }
         } else {
            code = 65533;
         }
      }

      return new String(chars, 0, count);
   }

   /**
    * Both ports start from ServerSelector.currentHost.port. buildRequest uses altPort while activeFlag is
    * false.
    */
   protected int altPort = ServerSelector.currentHost.port;
   protected String host;
   protected int port = ServerSelector.currentHost.port;
   private boolean toggleFlag;
   protected int key;
   private boolean activeFlag;

   public Connection() {
      this.port = ServerSelector.currentHost.port;
      this.toggleFlag = false;
      this.activeFlag = true;
   }

   /**
    * Cycles (activeFlag, toggleFlag) through (true,false) → (false,false) → (true,true) →
    * (true,false), starting from the constructor's state. Any check other than 17418 also sets
    * port to -19.
    */
   final void toggle(int check) {
      if (this.activeFlag) {
         if (!this.toggleFlag) {
            this.activeFlag = false;
         } else {
            this.toggleFlag = false;
         }
      } else {
         this.toggleFlag = true;
         this.activeFlag = true;
      }

      ++toggleCalls;
      if (check != 17418) {
         this.port = -19;
      }
   }

   final Node buildRequest(byte check, Context context) {
      ++requestCalls;
      // For check above -18 host is cleared first, so Context.open receives a null host.
      if (check > -18) {
         this.host = null;
      }

      return context.open(this.host, true, this.toggleFlag, !this.activeFlag ? this.altPort : this.port);
   }

   /**
    * When other is non-null, this.host must be non-null because equals is called on it. A check
    * other than -129 toggles first, and toggle(2) also sets port to -19.
    */
   final boolean matches(int check, Connection other) {
      ++matchCalls;
      if (check != -129) {
         this.toggle(2);
      }

      if (other != null) {
         if (~other.key == ~this.key && this.host.equals(other.host)) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }
}
