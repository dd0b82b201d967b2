/*
 * Checks that a u message built from a long and two byte values serializes to exactly the bytes
 * CodedOutputStream writes for field 1 as int64 and fields 2 and 3 as bytes, that c() matches that
 * length, and that parsing gives the same values and bytes back.
 */
package cn.jpush.a.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.jpush.c;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PushMessageTest {
    private static final c FIRST = c.a("alias".getBytes());
    /**
     * Holds a byte above 127, which is not valid UTF-8, so the value is compared as raw bytes, not
     * as text.
     */
    private static final c SECOND = c.a(new byte[]{1, 2, 3, (byte) 0xff});

    @Test
    public void builtWrittenAndParsedBack() throws Exception {
        u message = u.j().a(1234567890123L).a(FIRST).b(SECOND).a();
        byte[] bytes = message.toByteArray();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(expected);
        out.writeInt64(1, 1234567890123L);
        out.writeBytes(2, ByteString.copyFromUtf8("alias"));
        out.writeBytes(3, ByteString.copyFrom(new byte[]{1, 2, 3, (byte) 0xff}));
        out.flush();
        assertArrayEquals(expected.toByteArray(), bytes);
        assertEquals(bytes.length, message.c());

        u parsed = ((v) u.j().mergeFrom(bytes)).a();
        assertEquals(1234567890123L, parsed.d());
        assertEquals(FIRST, parsed.f());
        assertEquals(SECOND, parsed.h());
        // The bytes produced by passing the parsed message through u.a(...).a() must equal the
        // originals.
        assertArrayEquals(bytes, u.a(parsed).a().toByteArray());
    }

    @Test
    public void unknownFieldsAreSkippedAndAbsentOnesStayUnset() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        // Fields 7, 9 and 10 use the varint, length-delimited and fixed64 wire types, so skipping
        // is exercised for each kind.
        out.writeInt32(7, 99);
        out.writeBytes(3, ByteString.copyFromUtf8("x"));
        out.writeString(9, "unknown");
        out.writeFixed64(10, 5L);
        out.flush();

        u parsed = ((v) u.j().mergeFrom(data.toByteArray())).a();
        assertFalse(parsed.b());
        assertFalse(parsed.e());
        assertTrue(parsed.g());
        assertEquals(c.a("x".getBytes()), parsed.h());
        // A build with nothing set must give c() of 0, matching an empty encoding.
        assertEquals(0, u.j().a().c());
    }
}
