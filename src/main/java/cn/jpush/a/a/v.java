package cn.jpush.a.a;

public final class v extends com.google.protobuf.jpush.i {
   private int a;
   private com.google.protobuf.jpush.c c_3;
   private long b;
   private com.google.protobuf.jpush.c d;

   v() {
      this.c_3 = com.google.protobuf.jpush.c.a;
      this.d = com.google.protobuf.jpush.c.a;
   }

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
            this.c_3 = input.d();
            break;
         case 26:
            this.a |= 4;
            this.d = input.d();
            break;
         default:
            if(input.b(tag)) {
               break;
            }

            return this;
         }
      }
   }

   static v access$3000() {
      return new v();
   }

   private v f() {
      return (new v()).a(this.b());
   }

   public final u_2 a() {
      u_2 message = this.b();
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

   public final v a(u_2 other) {
      if(other != u_2.a()) {
         if(other.b()) {
            long longValue = other.d();
            this.a(longValue);
         }

         if(other.e()) {
            com.google.protobuf.jpush.c firstValue = other.f();
            this.a(firstValue);
         }

         if(other.g()) {
            com.google.protobuf.jpush.c secondValue = other.h();
            this.b(secondValue);
         }
      }

      return this;
   }

   public final v a(com.google.protobuf.jpush.c value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 2;
         this.c_3 = value;
         return this;
      }
   }

   @Override
   public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      return this.c(input, registry);
   }

   public final u_2 b() {
      int bits = 1;
      u_2 message = new u_2(this, (byte)0);
      int from = this.a;
      if((from & 1) != 1) {
         bits = 0;
      }

      message.c_3 = this.b;
      if((from & 2) == 2) {
         bits |= 2;
      }

      message.d = this.c_3;
      int allBits = bits;
      if((from & 4) == 4) {
         allBits = bits | 4;
      }

      message.e_2 = this.d;
      message.b = allBits;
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
