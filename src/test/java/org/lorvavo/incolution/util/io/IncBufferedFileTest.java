/*
 * Writes a byte, a short, an int, a long, a long string and 10000 random bytes to a temporary file
 * through IncBufferedFileWriter. It then reads them back with IncBufferedFileReader and checks
 * each value is returned unchanged.
 */
package org.lorvavo.incolution.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class IncBufferedFileTest {

	@Rule
	public final TemporaryFolder _folder = new TemporaryFolder();

	@Test
	public final void writtenValuesAreReadBack() throws Exception {
		final File file = _folder.newFile();
		final char[] chars = new char[5000];
		// The string is 4999 non-ASCII characters and one ASCII one at the end.
		Arrays.fill(chars, 'ж');
		chars[4999] = 'e';
		final String text = new String(chars);
		final byte[] bytes = new byte[10000];
		// The fixed seed gives the same 10000 bytes on every run.
		new Random(1).nextBytes(bytes);

		try (IncBufferedFileWriter writer = new IncBufferedFileWriter(file)) {
			writer.writeByte((byte)-7).writeShort((short)-300).writeInt(0x12345678).writeLong(-5L).writeString(text).writeBytes(bytes);
		}

		// The reads must follow the order of the chained writes above, because each read takes the
		// next value from the file.
		try (IncBufferedFileReader reader = new IncBufferedFileReader(file)) {
			assertEquals(-7, reader.readByte());
			assertEquals(-300, reader.readShort());
			assertEquals(0x12345678, reader.readInt());
			assertEquals(-5L, reader.readLong());
			assertEquals(text, reader.readString());
			final byte[] read = new byte[bytes.length];
			reader.readBytes(read);
			assertArrayEquals(bytes, read);
		}
	}
}
