/*
 * Collects little-endian primitives, byte runs and length-prefixed UTF-16 strings in one direct
 * 8192-byte buffer. The buffer goes to the file's channel only through writeBuffer: when the next
 * value would not fit, on flush and on close. Every public write locks the instance and checks
 * that the channel is open, and the write methods return this so calls can be chained. The byte
 * layout matches what IncBufferedFileReader decodes, including long strings split into 4096-char
 * pieces.
 */
package org.lorvavo.incolution.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.WritableByteChannel;

public final class IncBufferedFileWriter implements Closeable, Flushable {
    /**
     * 4096 UTF-16 chars fill the whole buffer, which is why writeString splits long strings by
     * this count.
     */
    private static final int BYTE_BUFFER_HALF_SIZE = 4096;
    private static final int BYTE_BUFFER_SIZE = BYTE_BUFFER_HALF_SIZE * 2; // 8192 bytes

    private ByteBuffer _buf;

    private final FileOutputStream _fos;

    private final WritableByteChannel _wbc;

    public IncBufferedFileWriter(File file) throws IOException {
        this(file, false);
    }

    /**
     * With append false, FileOutputStream truncates an existing file; with true, new bytes go
     * after its current end.
     */
    public IncBufferedFileWriter(File file, boolean append) throws IOException {
        this._fos = new FileOutputStream(file, append);
        this._wbc = this._fos.getChannel();
        this._buf = ByteBuffer.allocateDirect(IncBufferedFileWriter.BYTE_BUFFER_SIZE);
        // The buffer starts empty and ready to fill. Little-endian order matches the reader, which
        // sets the same order.
        this._buf.order(ByteOrder.LITTLE_ENDIAN);
    }

    public IncBufferedFileWriter(String pathName) throws IOException {
        // A null path becomes a null File and is handed to the other constructor unchanged.
        this((pathName != null) ? new File(pathName) : null, false);
    }

    public IncBufferedFileWriter(String pathName, boolean append) throws IOException {
        this((pathName != null) ? new File(pathName) : null, append);
    }

    @Override
    public final void close() throws IOException {
        synchronized (this) {
            // A second close returns here without writing the buffer into a channel that is
            // already closed.
            if (!this._wbc.isOpen()) {
                return;
            }
            // Pending bytes must go out before the stream closes, or whatever is still buffered is
            // dropped; the stream closes even if that write fails.
            try {
                writeBuffer();
            } finally {
                this._fos.close();
            }
        }
    }

    private final void ensureOpen() throws IOException {
        if (!this._wbc.isOpen()) {
            throw new IOException("Writer is closed");
        }
    }

    /**
     * @param additionalRemaining additionalRemaining <= IncBufferedFileWriter.BYTE_BUFFER_SIZE
     */
    private final void ensureRemaining(int additionalRemaining) throws IOException {
        if (this._buf.remaining() < additionalRemaining) {
            writeBuffer();
        }
    }

    @Override
    public final void flush() throws IOException {
        synchronized (this) {
            // Checking first makes flush after close throw instead of doing nothing.
            ensureOpen();
            writeBuffer();
            this._fos.flush();
        }
    }

    private final void writeBuffer() throws IOException {
        // flip sets the limit to the bytes put so far and the position to 0 for the channel write.
        // clear then empties the buffer for new puts, whatever the write took.
        this._buf.flip();

        this._wbc.write(this._buf);

        this._buf.clear();
    }

    public final IncBufferedFileWriter writeByte(byte value) throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Byte.BYTES);

            this._buf.put(value);

            return this;
        }
    }

    public final IncBufferedFileWriter writeBytes(byte[] src) throws IOException {
        return writeBytes(src, 0, src.length);
    }

    public final IncBufferedFileWriter writeBytes(byte[] src, int off, int len) throws IOException {
        synchronized (this) {
            ensureOpen();

            // Long runs are copied in full-buffer chunks, each into a freshly emptied buffer. For
            // len 20000 that is 8192, then 8192, and a final 3616 that is only put into the
            // buffer.
            if (len > IncBufferedFileWriter.BYTE_BUFFER_SIZE) {
                int srcIdx = 0,
                    r = len;
                while (r > IncBufferedFileWriter.BYTE_BUFFER_SIZE) {
                    writeBuffer();
                    this._buf.put(src, off + srcIdx, IncBufferedFileWriter.BYTE_BUFFER_SIZE);
                    srcIdx += IncBufferedFileWriter.BYTE_BUFFER_SIZE;
                    r -= IncBufferedFileWriter.BYTE_BUFFER_SIZE;
                }
                // This tail stays buffered until a later overflow, flush or close sends it.
                writeBuffer();
                this._buf.put(src, off + srcIdx, r);
            } else {
                // len is at most 8192 here, so emptying the buffer once always makes room.
                ensureRemaining(len);

                this._buf.put(src, off, len);
            }

            return this;
        }
    }

    public final IncBufferedFileWriter writeInt(int value) throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Integer.BYTES);

            this._buf.putInt(value);

            return this;
        }
    }

    public final IncBufferedFileWriter writeLong(long value) throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Long.BYTES);

            this._buf.putLong(value);

            return this;
        }
    }

    public final IncBufferedFileWriter writeShort(short value) throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Short.BYTES);

            this._buf.putShort(value);

            return this;
        }
    }

    public final IncBufferedFileWriter writeString(String value) throws IOException {
        // A null string is stored as the text "null", so reading it back gives that text, not
        // null.
        if (value == null) {
            value = "null";
        }

        synchronized (this) {
            ensureOpen();

            int len = value.length();
            // The char count goes first, so the reader knows how many two-byte chars follow.
            ensureRemaining(Integer.BYTES);
            this._buf.putInt(len);

            // Long strings go 4096 chars at a time into an emptied buffer, and the first
            // writeBuffer also sends the length prefix. For len 10000 that is chars 0-4096, then
            // 4096-8192, then 8192-10000 after the loop.
            if (len > IncBufferedFileWriter.BYTE_BUFFER_HALF_SIZE) {
                int bufIdx = 0;
                for (int bufMax = len; bufMax > IncBufferedFileWriter.BYTE_BUFFER_HALF_SIZE; bufMax -= IncBufferedFileWriter.BYTE_BUFFER_HALF_SIZE) {
                    writeBuffer();
                    int oldBufIdx = bufIdx;
                    bufIdx += IncBufferedFileWriter.BYTE_BUFFER_HALF_SIZE;
                    writeStringUTF16(value, oldBufIdx, bufIdx);
                }
                writeBuffer();
                writeStringUTF16(value, bufIdx, len);
            } else {
                // len × 2 is at most 8192 here, within what ensureRemaining can free.
                ensureRemaining(len * Character.BYTES);
                writeStringUTF16(value, 0, len);
            }

            return this;
        }
    }

    /**
     * Puts value's chars from bufIdx up to bufMax (exclusive) as two-byte units in the buffer's
     * order. The caller must have left room for them.
     */
    private final void writeStringUTF16(String value, int bufIdx, int bufMax) {
        for (; bufIdx < bufMax; bufIdx++) {
            this._buf.putChar(value.charAt(bufIdx));
        }
    }
}
