/*
 * Builds the four-entry string table z when the class loads and uses it only for the error message
 * in a(). a() hands readers of type h to their own o() method; for other readers it turns peek
 * code 13, 12 or 14 into 9, 8 or 10 and rejects every other code with an IllegalStateException.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u {
   private static final String[] z;

   // Decodes the obfuscated string table.
   static {
      // Slots are filled in order 0 to 3: step starts at -1, so the default branch fills slot 0,
      // and each later step fills the next slot. Step 2 writes the last slot and publishes the
      // array as z.
      String[] target = new String[4];
      String encoded = "";
      int step = -1;
      String[] strings = target;
      int slot = 0;
      outer: while(true) {
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos;
         int state;
         if(length <= 1) {
            pos = 0;
            state = 0;
         } else {
            pos = 0;
            state = 1;
         }

         while(true) {
            if(state == 0) {
               int keyIndex = pos;
               char[] buffer = chars;
               while(true) {
                  char ch = buffer[pos];
                  int key;
                  // Each character is XORed with one of five keys chosen by its index modulo 5, so
                  // the key sequence repeats every five characters.
                  switch(keyIndex % 5) {
                  case 0:
                     key = 84;
                     break;
                  case 1:
                     key = 111;
                     break;
                  case 2:
                     key = 27;
                     break;
                  case 3:
                     key = 11;
                     break;
                  default:
                     key = 63;
                     break;
                  }

                  buffer[pos] = (char)(key ^ ch);
                  pos = keyIndex + 1;
                  if(length != 0) {
                     break;
                  }

                  buffer = chars;
                  keyIndex = pos;
                  pos = length;
               }

               state = 1;
               continue;
            }

            // Once pos reaches length, the whole string has been processed, and its interned form
            // goes into the current slot.
            if(length <= pos) {
               String value = new String(chars).intern();
               switch(step) {
               case 0:
                  target[slot] = value;
                  encoded = "";
                  slot = 2;
                  target = strings;
                  step = 1;
                  continue outer;
               case 1:
                  target[slot] = value;
                  slot = 3;
                  target = strings;
                  encoded = "";
                  step = 2;
                  continue outer;
               case 2:
                  target[slot] = value;
                  z = strings;
                  break outer;
               default:
                  target[slot] = value;
                  encoded = "";
                  slot = 1;
                  target = strings;
                  step = 0;
                  continue outer;
               }
            }

            state = 0;
         }
      }
   }

   /**
    * A peek code of 0 means none has been computed yet, so a.doPeek supplies one. A match then
    * overwrites reader.i, so the next read sees 9, 8 or 10 in place of 13, 12 or 14.
    */
   @Override
   public final void a(a reader) {
      if(reader instanceof h) {
         ((h)reader).o();
      } else {
         int state = reader.i;
         if(state == 0) {
            state = a.doPeek(reader);
         }

         if(state == 13) {
            reader.i = 9;
         } else if(state == 12) {
            reader.i = 8;
         } else {
            // The message joins z entries 1, 0, 2 and 3 with reader.f(), the reader's location,
            // reader.u() and reader.q().
            if(state != 14) {
               throw new IllegalStateException(new StringBuilder(z[1]).append(reader.f()).append(z[0])
                     .append(a.locationString(reader)).append(z[2]).append(reader.u()).append(z[3]).append(reader.q())
                     .toString());
            }

            reader.i = 10;
         }
      }
   }
}
