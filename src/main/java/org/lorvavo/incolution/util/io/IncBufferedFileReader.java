/*
 * Reads little-endian primitives, raw byte runs and length-prefixed UTF-16 strings from a file
 * through one direct 8192-byte buffer that is filled from the file's channel. Every public read
 * locks the instance and checks that the channel is open. It then makes sure enough unread bytes
 * are in the buffer before decoding them, refilling through readBuffer, which keeps leftover bytes
 * at the front. A string is an int char count followed by two bytes per char, the layout
 * IncBufferedFileWriter produces, and is decoded into a reusable char array.
 */
package org.lorvavo.incolution.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ReadableByteChannel;

public final class IncBufferedFileReader implements Closeable {
    /**
     * 4096 UTF-16 chars fill the whole 8192-byte buffer exactly, so readString uses this count as
     * its chunk size.
     */
    private static final int BYTE_BUFFER_HALF_SIZE = 4096;
    private static final int BYTE_BUFFER_SIZE = BYTE_BUFFER_HALF_SIZE * 2; // 8192 bytes

    private ByteBuffer _buf;

    /**
     * Scratch chars for readString, replaced by a larger array when a string is longer than it. It
     * never shrinks, so it keeps the largest size seen.
     */
    private char[] _cbuf;

    private final FileInputStream _fis;

    private final ReadableByteChannel _rbc;

    public IncBufferedFileReader(File file) throws IOException {
        this._fis = new FileInputStream(file);
        this._rbc = this._fis.getChannel();
        this._buf = ByteBuffer.allocateDirect(IncBufferedFileReader.BYTE_BUFFER_SIZE);
        this._buf.order(ByteOrder.LITTLE_ENDIAN);
        // Putting position at limit leaves zero bytes remaining, so the first read of any kind
        // fills the buffer from the channel instead of returning the buffer's initial zeros.
        this._buf.position(this._buf.limit());
    }

    public IncBufferedFileReader(String pathName) throws IOException {
        // A null path becomes a null File and is handed to the other constructor unchanged.
        this((pathName != null) ? new File(pathName) : null);
    }

    @Override
    public final void close() throws IOException {
        // Closing the stream also closes the channel obtained from it, so later reads fail in
        // ensureOpen.
        synchronized (this) {
            // no need for buf since reader
            this._fis.close();
        }
    }

    private final void ensureOpen() throws IOException {
        if (!this._rbc.isOpen()) {
            throw new IOException("Reader is closed");
        }
    }

    /**
     * @param additionalRemaining additionalRemaining <= IncBufferedFileReader.BYTE_BUFFER_SIZE
     */
    private final void ensureRemaining(int additionalRemaining) throws IOException {
        if (this._buf.remaining() < additionalRemaining) {
            // The refill tops the buffer up and keeps any unread bytes, so a value split across
            // the buffer's end is read whole afterwards.
            readBuffer();
        }
    }

    private final void readBuffer() throws IOException {
        // compact moves the rem unread bytes to index 0, and the channel read then appends after
        // them.
        int rem = this._buf.remaining();

        // keep the unread bytes at the start, then fill the rest from the channel
        this._buf.compact();
        this._buf.position(rem);

        this._rbc.read(this._buf);

        // After flip the buffer holds the kept bytes plus whatever this one channel read
        // delivered, starting at index 0, and that can be less than the free space.
        this._buf.flip();
    }

    public final byte readByte() throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Byte.BYTES);

            return this._buf.get();
        }
    }

    public final void readBytes(byte[] dst) throws IOException {
        this.readBytes(dst, 0, dst.length);
    }

    public final void readBytes(byte[] dst, int off, int len) throws IOException {
        synchronized (this) {
            ensureOpen();

            // Runs longer than the buffer are copied in full-buffer chunks, each after a refill.
            // For len 20000 that is 8192, then 8192, then a final 3616 after the loop.
            if (len > IncBufferedFileReader.BYTE_BUFFER_SIZE) {
                int dstIdx = 0,
                    r = len;
                while (r > IncBufferedFileReader.BYTE_BUFFER_SIZE) {
                    readBuffer();
                    this._buf.get(dst, off + dstIdx, IncBufferedFileReader.BYTE_BUFFER_SIZE);
                    dstIdx += IncBufferedFileReader.BYTE_BUFFER_SIZE;
                    r -= IncBufferedFileReader.BYTE_BUFFER_SIZE;
                }
                readBuffer();
                this._buf.get(dst, off + dstIdx, r);
            } else {
                // Here len is at most 8192, so one top-up refill can make room for it.
                ensureRemaining(len);

                this._buf.get(dst, off, len);
            }
        }
    }

    public final int readInt() throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Integer.BYTES);

            return this._buf.getInt();
        }
    }

    public final long readLong() throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Long.BYTES);

            return this._buf.getLong();
        }
    }

    public final short readShort() throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Short.BYTES);

            return this._buf.getShort();
        }
    }

    public final String readString() throws IOException {
        synchronized (this) {
            ensureOpen();
            ensureRemaining(Integer.BYTES);

            // The prefix counts chars, not bytes, and each char takes two bytes.
            int len = this._buf.getInt();

            if ((this._cbuf == null) || (this._cbuf.length < len)) {
                this._cbuf = new char[len];
            }

            // Long strings are decoded 4096 chars, one full 8192-byte buffer, per refill. For len
            // 10000 that is chars 0-4096, then 4096-8192, then the last 1808 after the loop.
            if (len > IncBufferedFileReader.BYTE_BUFFER_HALF_SIZE) {
                int bufIdx = 0;
                for (int bufMax = len; bufMax > IncBufferedFileReader.BYTE_BUFFER_HALF_SIZE; bufMax -= IncBufferedFileReader.BYTE_BUFFER_HALF_SIZE) {
                    readBuffer();
                    int oldBufIdx = bufIdx;
                    bufIdx += IncBufferedFileReader.BYTE_BUFFER_HALF_SIZE;
                    readStringUTF16(oldBufIdx, bufIdx);
                }
                readBuffer();
                readStringUTF16(bufIdx, len);
            } else {
                // With len at most 4096 the byte count is at most 8192, within the limit
                // ensureRemaining expects.
                ensureRemaining(len * Character.BYTES);
                readStringUTF16(0, len);
            }

            // Only the first len chars are taken, because _cbuf may be longer from an earlier
            // string.
            return new String(this._cbuf, 0, len);
        }
    }

    /**
     * Fills _cbuf from bufIdx up to bufMax (exclusive) with chars taken from the buffer. The
     * caller must already have made 2 × (bufMax − bufIdx) bytes available.
     */
    private final void readStringUTF16(int bufIdx, int bufMax) {
        for (; bufIdx < bufMax; bufIdx++) {
            this._cbuf[bufIdx] = this._buf.getChar();
        }
    }
}
