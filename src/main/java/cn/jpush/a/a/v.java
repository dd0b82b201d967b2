/*
 * Protocol-buffers builder for message u with three optional fields: a long and two values of type
 * c. Setters and the parse loop record each set field as a bit in a, and b() copies the values and
 * bits into a new u. a() does the same but throws m when the result fails u.i(), and f() copies a
 * builder by building this one and merging the result into a fresh one.
 */
package cn.jpush.a.a;

public final class v extends com.google.protobuf.jpush.i {
   /**
    * Presence bits: 1 for b, 2 for c, 4 for d.
    */
   private int a;
   private com.google.protobuf.jpush.c c;
   private long b;
   private com.google.protobuf.jpush.c d;

   v() {
      this.c = com.google.protobuf.jpush.c.a;
      this.d = com.google.protobuf.jpush.c.a;
   }

   /**
    * Tags use protobuf wire encoding, field number times 8 plus wire type: 8 is field 1 as a
    * varint, and 18 and 26 are fields 2 and 3, length-delimited. Tag 0 marks end of input.
    */
   private v c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      while(true) {
         int tag = input.a();
         switch(tag) {
         case 0:
            return this;
         case 8:
            this.a |= 1;
            this.b = input.b();
            break;
         case 18:
            this.a |= 2;
            this.c = input.d();
            break;
         case 26:
            this.a |= 4;
            this.d = input.d();
            break;
         default:
            // For an unknown tag, parsing continues if input.b(tag) returns true; otherwise it
            // stops with the fields read so far.
            if(input.b(tag)) {
               break;
            }

            return this;
         }
      }
   }

   static v create() {
      return new v();
   }

   private v f() {
      return (new v()).a(this.b());
   }

   public final u a() {
      u message = this.b();
      if(!message.i()) {
         throw new com.google.protobuf.jpush.m();
      } else {
         return message;
      }
   }

   public final v a(long value) {
      this.a |= 1;
      this.b = value;
      return this;
   }

   /**
    * Copies only fields marked set in other, through the setters so the presence bits follow; the
    * instance returned by u.a() is skipped entirely.
    */
   public final v a(u other) {
      if(other != u.a()) {
         if(other.b()) {
            this.a(other.d());
         }

         if(other.e()) {
            this.a(other.f());
         }

         if(other.g()) {
            this.b(other.h());
         }
      }

      return this;
   }

   public final v a(com.google.protobuf.jpush.c value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 2;
         this.c = value;
         return this;
      }
   }

   @Override
   public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      return this.c(input, registry);
   }

   /**
    * Values are copied even when their bit is clear; the bits alone tell the message which fields
    * were set.
    */
   public final u b() {
      int bits = 0;
      u message = new u(this);
      int from = this.a;
      if((from & 1) == 1) {
         bits |= 1;
      }

      message.c = this.b;
      if((from & 2) == 2) {
         bits |= 2;
      }

      message.d = this.c;
      if((from & 4) == 4) {
         bits |= 4;
      }

      message.e = this.d;
      message.b = bits;
      return message;
   }

   public final v b(com.google.protobuf.jpush.c value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 4;
         this.d = value;
         return this;
      }
   }

   @Override
   public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      return this.c(input, registry);
   }

   @Override
   public final com.google.protobuf.jpush.i c() {
      return this.f();
   }

   @Override
   public final Object clone() {
      return this.f();
   }

   @Override
   public final com.google.protobuf.jpush.b d() {
      return this.f();
   }
}
