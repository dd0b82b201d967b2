/*
 * Holds three optional fields, a long c and two values d and e of type c, with bits in b recording
 * which are set. The builder v fills them. a(e) writes each set field under tag numbers 1 to 3,
 * and c() adds up the same fields' sizes once and caches the total. The boolean methods report
 * whether a field is set, and the others return its value.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class u extends com.google.protobuf.jpush.h {
   private static final u a = new u();
   /**
    * Presence bits: 1 marks c, 2 marks d and 4 marks e. An unset field is skipped by both a(e) and
    * c().
    */
   int b;
   com.google.protobuf.jpush.c d;
   long c;
   /**
    * Memo for i(): -1 means not yet checked and 1 means checked. No other value is ever assigned,
    * so i() always returns true.
    */
   private byte f;
   /**
    * Cached size, where -1 means not yet computed. Once set it is never recomputed, so the fields
    * must not change after the first c() call.
    */
   private int g;
   com.google.protobuf.jpush.c e;

   static {
      // The shared default instance starts with c at 0 and d and e at c.a, with no presence bits
      // set.
      a.c = 0L;
      a.d = com.google.protobuf.jpush.c.a;
      a.e = com.google.protobuf.jpush.c.a;
   }

   private u() {
      this.f = -1;
      this.g = -1;
   }

   u(v builder) {
      super((byte)0);
      this.f = -1;
      this.g = -1;
   }

   public static u a() {
      return a;
   }

   public static v a(u message) {
      return v.create().a(message);
   }

   public static v j() {
      return v.create();
   }

   @Override
   public final void a(com.google.protobuf.jpush.e output) throws IOException {
      // Computes and caches the size before any field is written.
      this.c();
      if((this.b & 1) == 1) {
         output.a(1, this.c);
      }

      if((this.b & 2) == 2) {
         output.a(2, this.d);
      }

      if((this.b & 4) == 4) {
         output.a(3, this.e);
      }

   }

   public final boolean b() {
      return (this.b & 1) == 1;
   }

   @Override
   public final int c() {
      int size = this.g;
      if(size == -1) {
         size = 0;
         if((this.b & 1) == 1) {
            size += com.google.protobuf.jpush.e.b(1, this.c);
         }

         if((this.b & 2) == 2) {
            size += com.google.protobuf.jpush.e.b(2, this.d);
         }

         if((this.b & 4) == 4) {
            size += com.google.protobuf.jpush.e.b(3, this.e);
         }

         this.g = size;
      }

      return size;
   }

   public final long d() {
      return this.c;
   }

   public final boolean e() {
      return (this.b & 2) == 2;
   }

   public final com.google.protobuf.jpush.c f() {
      return this.d;
   }

   public final boolean g() {
      return (this.b & 4) == 4;
   }

   public final com.google.protobuf.jpush.c h() {
      return this.e;
   }

   public final boolean i() {
      boolean initialized = true;
      if(this.f != -1) {
         if(this.f != 1) {
            initialized = false;
         }
      } else {
         this.f = 1;
      }

      return initialized;
   }
}
