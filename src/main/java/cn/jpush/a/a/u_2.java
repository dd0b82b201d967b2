package cn.jpush.a.a;

import java.io.IOException;

public final class u_2 extends com.google.protobuf.jpush.h {
   private static final u_2 a = new u_2();
   int b;
   com.google.protobuf.jpush.c d;
   long c_3;
   private byte f;
   private int g;
   com.google.protobuf.jpush.c e_2;

   static {
      a.c_3 = 0L;
      a.d = com.google.protobuf.jpush.c.a;
      a.e_2 = com.google.protobuf.jpush.c.a;
   }

   private u_2() {
      this.f = -1;
      this.g = -1;
   }

   private u_2(v builder) {
      super((byte)0);
      this.f = -1;
      this.g = -1;
   }

   u_2(v builder, byte marker) {
      this(builder);
   }

   public static u_2 a() {
      return a;
   }

   public static v a(u_2 message) {
      return v.access$3000().a(message);
   }

   public static v j() {
      return v.access$3000();
   }

   @Override
   public final void a(com.google.protobuf.jpush.e output) throws IOException {
      this.c();
      if((this.b & 1) == 1) {
         output.a(1, this.c_3);
      }

      if((this.b & 2) == 2) {
         output.a(2, this.d);
      }

      if((this.b & 4) == 4) {
         output.a(3, this.e_2);
      }

   }

   public final boolean b() {
      return (this.b & 1) == 1;
   }

   @Override
   public final int c() {
      int size = this.g;
      if(size == -1) {
         int total = 0;
         if((this.b & 1) == 1) {
            total = 0 + com.google.protobuf.jpush.e.b(1, this.c_3);
         }

         size = total;
         if((this.b & 2) == 2) {
            size = total + com.google.protobuf.jpush.e.b(2, this.d);
         }

         total = size;
         if((this.b & 4) == 4) {
            total = size + com.google.protobuf.jpush.e.b(3, this.e_2);
         }

         this.g = total;
         size = total;
      }

      return size;
   }

   public final long d() {
      return this.c_3;
   }

   public final boolean e() {
      boolean present;
      if((this.b & 2) == 2) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public final com.google.protobuf.jpush.c f() {
      return this.d;
   }

   public final boolean g() {
      boolean present;
      if((this.b & 4) == 4) {
         present = true;
      } else {
         present = false;
      }

      return present;
   }

   public final com.google.protobuf.jpush.c h() {
      return this.e_2;
   }

   public final boolean i() {
      boolean initialized = true;
      byte state = this.f;
      if(state != -1) {
         if(state != 1) {
            initialized = false;
         }
      } else {
         this.f = (byte)1;
      }

      return initialized;
   }
}
