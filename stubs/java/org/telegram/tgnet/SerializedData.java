// Stand-in for the Telegram client's SerializedData: writes to a byte array, or reads one back.
package org.telegram.tgnet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class SerializedData {
    private ByteArrayOutputStream out;
    private ByteBuffer in;

    public SerializedData() {
        out = new ByteArrayOutputStream();
    }

    public SerializedData(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    private void write(byte[] b) {
        out.write(b, 0, b.length);
    }

    public void writeInt32(int x) {
        // ByteBuffer writes big-endian; the client's SerializedData writes little-endian.
        write(ByteBuffer.allocate(4).putInt(x).array());
    }

    public void writeInt64(long x) {
        write(ByteBuffer.allocate(8).putLong(x).array());
    }

    // Length -1 stands for null.
    public void writeString(String s) {
        if (s == null) {
            writeInt32(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // A 4-byte length prefix, not TL's padded byte-string layout.
        writeInt32(b.length);
        write(b);
    }

    public int readInt32() {
        return in.getInt();
    }

    public long readInt64() {
        return in.getLong();
    }

    public String readString() {
        int n = in.getInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void cleanup() {
        out = null;
        in = null;
    }
}
