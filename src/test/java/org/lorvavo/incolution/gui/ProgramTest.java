/*
 * The main frame is opened once for the whole class and kept in a static field, so every test
 * works inside the same window. Components are found by walking container trees and matching
 * button text or search order. UI changes run on the event thread, either through invokeAndWait or
 * through onEdt, which also returns a value. The file tool is driven by writing its private fields
 * through reflection, and its private _thread field is polled until it turns null, which the tests
 * take as the end of the work.
 */
package org.lorvavo.incolution.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's main window and its two tools, in real Swing windows (run under xvfb-run).
 */
public final class ProgramTest {

	/**
	 * Assigned only when a frame titled InColution exists. mainFrameShowsBothTools asserts that it
	 * is non-null.
	 */
	private static JFrame _frame;

	@Rule
	public final TemporaryFolder _folder = new TemporaryFolder();

	@BeforeClass
	public static final void start() throws Exception {
		// invokeAndWait returns only after the frame has been built, so the frame scan below can
		// find it.
		SwingUtilities.invokeAndWait(MainFrame::showMainFrame);
		for (final Frame frame : Frame.getFrames()) {
			if ("InColution".equals(frame.getTitle())) {
				_frame = (JFrame)frame;
			}
		}
	}

	@AfterClass
	public static final void stop() throws Exception {
		SwingUtilities.invokeAndWait(_frame::dispose);
	}

	/**
	 * Searches depth-first in component order, nested containers included. The index lookups on
	 * the result rely on this order.
	 */
	private static final <T extends Component> List<T> find(final Container root, final Class<T> type) {
		final List<T> found = new ArrayList<>();
		for (final Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container)c, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first button whose text matches exactly, or null if none does.
	 */
	private static final AbstractButton button(final Container root, final String text) {
		for (final AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** Waits up to 5 seconds for a visible dialog with that title, shown by the event thread. */
	private static final JDialog awaitDialog(final String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (final Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog)w).getTitle())) {
					return (JDialog)w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	private static final <T> T onEdt(final Callable<T> call) throws Exception {
		// A one-element array carries the result out, because the lambda cannot assign a local
		// variable.
		final Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped, so they surface from invokeAndWait as an
				// InvocationTargetException.
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("unchecked")
		final T t = (T)result[0];
		return t;
	}

	private static final Object field(final Object owner, final String name) throws Exception {
		// The field is looked up on FileDeEnCryptor, so owner must be an instance of it.
		final Field field = FileDeEnCryptor.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public final void mainFrameShowsBothTools() {
		assertNotNull(_frame);
		assertTrue(_frame.isVisible());
		assertNotNull(button(_frame.getContentPane(), "File DeEnCryptor"));
		assertNotNull(button(_frame.getContentPane(), "Ip -> Hash Converter"));
	}

	@Test(timeout = 20000)
	public final void ipHashConverterBothWays() throws Exception {
		final AbstractButton open = button(_frame.getContentPane(), "Ip -> Hash Converter");
		// invokeLater returns at once, so the test thread can go on polling for the dialog while
		// the click still runs on the event thread.
		SwingUtilities.invokeLater(open::doClick);
		final JDialog dialog = awaitDialog("Ip -> Hash Converter");
		// Search order puts the input field first and the output field second.
		final List<JTextField> fields = find(dialog.getContentPane(), JTextField.class);
		final JTextField input = fields.get(0);
		final JTextField output = fields.get(1);

		// The output is read in the same event-thread task as the text change. The first octet is
		// the low byte: 192 + 168·256 + 1·65536 + 10·16777216 = 167880896.
		assertEquals("167880896", onEdt(() -> {
			input.setText("192.168.1.10");
			return output.getText();
		}));
		assertEquals("192.168.1.10", onEdt(() -> {
			// Clicking the button labelled Ip -> Hash turns the conversion round, so the same
			// input field now takes the number.
			button(dialog.getContentPane(), "Ip -> Hash").doClick();
			input.setText("167880896");
			return output.getText();
		}));
		assertEquals("Illegal Input", onEdt(() -> {
			input.setText("abc");
			return output.getText();
		}));
		// Hiding the dialog means it no longer counts as showing for awaitDialog.
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
	}

	/** Sets the files and enables the key and Start as the chooser handlers do, then types the key. */
	private static final JButton choose(final FileDeEnCryptor cryptor, final File input, final File output, final String key) throws Exception {
		// The private fields are written directly instead of going through a file chooser.
		for (final String name : new String[] {"_input", "_output"}) {
			final Field field = FileDeEnCryptor.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(cryptor, name.equals("_input") ? input : output);
		}
		// By search order, the third text field is the key field.
		final JTextField keyField = find(cryptor.getContentPane(), JTextField.class).get(2);
		final JButton start = (JButton)button(cryptor.getContentPane(), "Start!");
		SwingUtilities.invokeAndWait(() -> {
			keyField.setEnabled(true);
			start.setEnabled(true);
			keyField.setText(key);
		});
		return start;
	}

	private static final void run(final FileDeEnCryptor cryptor, final File input, final File output, final String key) throws Exception {
		// choose runs on the test thread before invokeAndWait, and only the click runs on the
		// event thread. The poll then waits up to 200 × 50 ms.
		SwingUtilities.invokeAndWait(choose(cryptor, input, output, key)::doClick);
		for (int i = 0; i < 200 && field(cryptor, "_thread") != null; i++) {
			Thread.sleep(50);
		}
		assertNull(field(cryptor, "_thread"));
	}

	@Test(timeout = 30000)
	public final void fileDeEnCryptorRoundTrip() throws Exception {
		// 5003 is not a multiple of 2, 4 or 8, and the test requires the output to have exactly
		// the input's length.
		final byte[] data = new byte[5003];
		// A fixed seed gives the same data on every run.
		new Random(3).nextBytes(data);
		final File plain = _folder.newFile("data.bin");
		Files.write(plain.toPath(), data);
		final File enc = new File(_folder.getRoot(), "data.bin.enc");
		final File dec = new File(_folder.getRoot(), "data.bin.enc.dec");

		final FileDeEnCryptor cryptor = onEdt(() -> new FileDeEnCryptor(_frame));
		run(cryptor, plain, enc, "secret");
		final byte[] encrypted = Files.readAllBytes(enc.toPath());
		assertEquals(data.length, encrypted.length);
		assertFalse(Arrays.equals(data, encrypted));

		// This click is what makes the second run decrypt, as the final equality requires.
		SwingUtilities.invokeAndWait(() -> button(cryptor.getContentPane(), "EnCrypt").doClick());
		run(cryptor, enc, dec, "secret");
		assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
	}

	@Test(timeout = 20000)
	public final void fileDeEnCryptorRefusesAShortKey() throws Exception {
		final File plain = _folder.newFile("short.bin");
		final File out = new File(_folder.getRoot(), "short.bin.enc");
		final FileDeEnCryptor cryptor = onEdt(() -> new FileDeEnCryptor(_frame));
		// A two-character key, which the test expects to be refused.
		final JButton start = choose(cryptor, plain, out, "ab");

		// invokeLater is used so the test thread can look for the error dialog while the click
		// runs.
		SwingUtilities.invokeLater(start::doClick);
		final JDialog error = awaitDialog("Illegal key lenght");
		SwingUtilities.invokeAndWait(error::dispose);
		// The refusal must start no worker and create no output file.
		assertNull(field(cryptor, "_thread"));
		assertFalse(out.exists());
	}
}
