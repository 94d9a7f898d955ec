/*
 * Static helpers that convert ints and floats to and from little-endian bytes, reading or writing
 * four bytes at a caller-given offset.
 */
package com.talmenia.FaceDetectEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtils {

    public static void writeIntLittleEndian(int v, byte[] b, int offset) {
        // The 0xFF masks drop the sign bits that >> carries in, so -1 is written as four 0xFF
        // bytes.
        b[offset + 0] = (byte)(v & 0xFF);
        b[offset + 1] = (byte)(v >> 8 & 0xFF);
        b[offset + 2] = (byte)(v >> 16 & 0xFF);
        b[offset + 3] = (byte)(v >> 24 & 0xFF);
    }

    public static int readIntLittleEndian(byte[] b, int offset) {
        // wrap throws IndexOutOfBoundsException when fewer than four bytes follow offset.
        ByteBuffer bb = ByteBuffer.wrap(b, offset, 4).order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    public static float readFloatLittleEndian(byte[] b, int offset) {
        ByteBuffer bb = ByteBuffer.wrap(b, offset, 4).order(ByteOrder.LITTLE_ENDIAN);
        return bb.getFloat();
    }

    public static byte[] floatToBytes(float x) {
        ByteBuffer buffer = ByteBuffer.allocate(Float.SIZE / Byte.SIZE);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putFloat(x);

        return buffer.array();
    }
}
