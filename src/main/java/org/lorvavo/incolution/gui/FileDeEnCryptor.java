package org.lorvavo.incolution.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.lorvavo.nionetcore.util.crypt.Blowfish;
import org.lorvavo.nionetcore.util.crypt.Crypt;

/**
 * Modal dialog that enables its steps in order: pick the input, then the output, then the key,
 * then Start. Changing the mode or the input resets the later steps.
 */
final class FileDeEnCryptor extends JDialog implements	ActionListener,
														MouseListener {

	/** The label of {@link #_toggleDeEnCrypt}. Is 'String: Mode:'. **/
		private final JLabel				_labelToggleDeEnCrypt;
	/** The label of {@link #_fieldInput}. Is 'String: Input:'. **/
		private final JLabel				_labelInput;
	/** The label of {@link #_fieldOutput}. Is 'String: Output:'. **/
		private final JLabel				_labelOutput;
	/** The label of {@link #_fieldKey}. Is 'String: Key:'. **/
		private final JLabel				_labelKey;

	/**
	 * If is selected, the file gets decrypted and the text is 'DeCrypt',
	 * otherwise the file gets encrypted and the text is 'EnCrypt'.
	 **/
		private final JToggleButton			_toggleDeEnCrypt;
	/**
	 * Clicking at this {@link JTextField} let you choose the input
	 * {@link File}. After you have choose a file, text is set and the
	 * {@link #_fieldOutput} is enabled. The text is set as the
	 * AbsolutePath.
	 **/
		private final JTextField			_fieldInput;
	/**
	 * Clicking at this {@link JTextField} let you choose the output
	 * {@link File}. After you have choose a file, text is set and
	 * {@link #_fieldKey} is enabled and {@link #_buttonStartStop} is
	 * enabled. The text is set as the AbsolutePath.
	 **/
		private final JTextField			_fieldOutput;
	/** Here is the key to de/encrypt the file. **/
		private final JTextField			_fieldKey;
	/**
	 * Starts the de/encryption if is no thread running. If is a the
	 * {@link DeEnCryptorThread} running, it get interruptet.
	 **/
		private final JButton				_buttonStartStop;
	/** The progress of the de/encryption. **/
		private final JProgressBar			_proccessBar;

	/** The {@link File} that gets de/encrypted. **/
		private		  File					_input;
	/** The {@link File} to write the de/encrypted content to. **/
		private		  File					_output;
	/** The current {@link Thread} that does the de/encription. **/
		private		  DeEnCryptorThread		_thread;

		FileDeEnCryptor(final JFrame zOwner) {
			// Modal, so the owner frame is blocked while the dialog is shown.
			super(zOwner, "FileEnDeCryptor", true);

			super.setResizable(false);
			// Hiding instead of disposing lets the same dialog instance be shown again.
			super.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			super.setSize(250, 220);
			super.setResizable(false);
			super.setLocationRelativeTo(null);

			_labelToggleDeEnCrypt = new JLabel("Mode:");
			_labelInput = new JLabel("Input:");
			_labelOutput = new JLabel("Output:");
			_labelKey = new JLabel("Key:");

			_toggleDeEnCrypt = new JToggleButton();
			_toggleDeEnCrypt.setText("EnCrypt");
			_toggleDeEnCrypt.addActionListener(this);

			_fieldInput = new JTextField();
			_fieldInput.setEditable(false);
			_fieldInput.addMouseListener(this);

			_fieldOutput = new JTextField();
			_fieldOutput.setEnabled(false);
			_fieldOutput.setEditable(false);
			_fieldOutput.addMouseListener(this);

			_fieldKey = new JTextField();
			_fieldKey.setEnabled(false);

			_buttonStartStop = new JButton("Start!");
			_buttonStartStop.setEnabled(false); // disabled until {_fieldKey: enabled}
			_buttonStartStop.addActionListener(this);

			_proccessBar = new JProgressBar(0, 100);
			// A full bar means idle or finished; run() sets it back to 100 when it ends.
			_proccessBar.setValue(100);

			// start add all the elements with constraints
			final GridBagLayout gbl = new GridBagLayout();
			super.setLayout(gbl);

			final GridBagConstraints gbc = new GridBagConstraints();

			gbc.fill        = GridBagConstraints.HORIZONTAL;
			gbc.insets      = new Insets(2, 2, 2, 2); // Padding
			gbc.gridx 		= 0;					  // the column
			gbc.gridy 		= 0                       // the row
			;
			gbc.weightx     = 0.1;
			super.add(_labelToggleDeEnCrypt, gbc);
			gbc.gridx       = 1;
			gbc.gridy       = 0;
			gbc.weightx     = 0.9;
			super.add(_toggleDeEnCrypt, gbc);

			gbc.gridx		= 0;
			gbc.gridy		= 1;
			gbc.weightx		= 0.1;
			super.add(_labelInput, gbc);
			gbc.gridx		= 1;
			gbc.gridy		= 1;
			gbc.weightx		= 0.9;
			super.add(_fieldInput, gbc);

			gbc.gridx		= 0;
			gbc.gridy		= 2;
			gbc.weightx		= 0.1;
			super.add(_labelOutput, gbc);
			gbc.gridx		= 1;
			gbc.gridy		= 2;
			gbc.weightx		= 0.9;
			super.add(_fieldOutput, gbc);

			gbc.gridx		= 0;
			gbc.gridy		= 3;
			gbc.weightx		= 0.1;
			super.add(_labelKey, gbc);
			gbc.gridx		= 1;
			gbc.gridy		= 3;
			gbc.weightx		= 0.9;
			super.add(_fieldKey, gbc);

			gbc.gridx		= 0;
			gbc.gridy		= 4;
			gbc.gridwidth	= 2;
			gbc.weightx		= 1;
			super.add(_buttonStartStop, gbc);

			gbc.gridx		= 0;
			gbc.gridy		= 5;
			gbc.gridwidth	= 2;
			gbc.weightx		= 1;
			super.add(_proccessBar, gbc);
		}

	@Override
	public final void actionPerformed(final ActionEvent zE) {
		if(zE.getSource() == _toggleDeEnCrypt) {
			if(_toggleDeEnCrypt.isSelected()) {
				_toggleDeEnCrypt.setText("DeCrypt");
			} 
			else {
				_toggleDeEnCrypt.setText("EnCrypt");
			}
			
			// The suggested output extension depends on the mode, so earlier file choices are
			// dropped.
			_input  = null;
			_output = null;

			_fieldInput.setText("");
			_fieldOutput.setText("");

			_fieldOutput.setEnabled(false);
			_fieldKey.setEnabled(false);
			_buttonStartStop.setEnabled(false);
		}
		else if(zE.getSource() == _buttonStartStop) {
			// The field is copied to a local because the worker clears it in its finally block.
			DeEnCryptorThread thread = _thread;
			if(thread != null) { // STOP de/encrypter thread
				thread.interruptProgress();
			}
			else { // START de/encrypter thread
				final String key = _fieldKey.getText();
				// The key must be 3 to 15 characters inclusive; the length is counted in chars,
				// not bytes.
				if(key.length() < 3 || key.length() > 15) {
					final String msg = "Key lenght must be between 3 and 15 characters!";
					JOptionPane.showMessageDialog(this, msg, "Illegal key lenght", JOptionPane.ERROR_MESSAGE); 
					return;
				}
				try {
					// The constructor already opens both files, so the output is created or
					// truncated here, before any bytes are processed. On an IOException no thread
					// is started and _thread stays null.
					thread = new DeEnCryptorThread(_input, _output, key, _toggleDeEnCrypt.isSelected());
					thread.start();
				}
				catch(IOException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void mouseClicked(final MouseEvent zE) {
		if(zE.getSource() == _fieldInput) { // select input
			final JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			final File file = chooser.getSelectedFile();
			// Directories and nonexistent selections are ignored.
			if(file == null || !file.isFile()) {
				return;
			}
			// set input file
			_input  = file;
			// A new input invalidates any previously chosen output.
			_output = null;

			_fieldInput.setText(file.getAbsolutePath());

			_fieldOutput.setEnabled(true);
			_fieldOutput.setText("");
			_fieldKey.setEnabled(false);
			_buttonStartStop.setEnabled(false); // no output file, so no interaction with key or start button
		}
		else if(zE.getSource() == _fieldOutput) { // select output
			final File input = _input;
			if(input == null || !input.isFile()) {
				return;
			}
			final JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			// suggest an output file next to the input file
			if(_toggleDeEnCrypt.isSelected()) {
				// Suggests a name next to the input, e.g. data.bin becomes data.bin.dec here or
				// data.bin.enc below.
				chooser.setSelectedFile(new File(input.getParentFile(), input.getName() + ".dec"));
			} 
			else {
				chooser.setSelectedFile(new File(input.getParentFile(), input.getName() + ".enc"));
			}
			if(chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			final File output = chooser.getSelectedFile();
			if(output == null) {
				return;
			}
			if(output.exists()) { // is the output file equals the input file?
				// An output with the same path as the input is refused; any other existing file
				// needs confirmation.
				if(output.equals(input)) {
					final String msg = "The output file cannot be the input file -.-";
					JOptionPane.showMessageDialog(this, msg, "You Douche!", JOptionPane.ERROR_MESSAGE); 
					return;
				}
				// is requested is it ok to replace the file?
				final String msg = "The file:\n'" + output.getAbsolutePath() + "'\nalready exists.\nDo you want to replace it?";
				if(JOptionPane.showConfirmDialog(this, msg, "Replace", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			_output = output;

			_fieldOutput.setText(output.getAbsolutePath());
			_fieldKey.setEnabled(true);
			_buttonStartStop.setEnabled(true); // output file chosen, so we can interact with the key and start button
		}
	}

	@Override
	public final void mouseEntered(final MouseEvent zE) {
	}

	@Override
	public final void mouseExited(final MouseEvent zE) {
	}

	@Override
	public final void mousePressed(final MouseEvent zE) {
	}

	@Override
	public final void mouseReleased(final MouseEvent zE) {
	}

	/**
	 * The de/encryption thread that de/encrypt the {@link #_input}
	 * {@link File} and write the output bytes to the {@link #_output} file.
	 *
	 */
	private final class DeEnCryptorThread extends Thread {
		/** The {@link File} to read the bytes from. **/
		private final	  File					_input;
		/**
		 * The {@link File} to write the de/encrypted bytes. If the file
		 * exists, it get replaced.
		 **/
		private final	  File					_output;
		/** The key for the {@link #_crypt}. **/
		private final	  byte[]				_key;
		/**
		 * If the value is true the {@link Crypt#decrypt(byte[], int, int)}
		 * method get executed.
		 **/
		private final	  boolean				_decrypt;

		/** The {@link FileInputStream} for the {@link #_inputChannel}. **/
		private final 	  FileInputStream 		_inputStream;
		/** The {@link FileOutputStream} for the {@link #_outputChannel}. **/
		private final 	  FileOutputStream 		_outputStream;
		/**
		 * The {@link FileChannel} that read bytes into the buffer from the
		 * {@link File}.
		 */
		private final	  FileChannel 			_inputChannel;
		/** The {@link FileChannel} that writes the bytes from the input. **/
		private final	  FileChannel 			_outputChannel;
		/** The buffer where the input file bytes are read in. **/
		private final 	  ByteBuffer			_buffer;

		/** The cryptor that de/encrypts the bytes in the buffer. **/
		private final	  Crypt					_crypt;
		/**
		 * If this value is true the {@link #run()} method breaks. This
		 * means not the hole file gets en/decryted.
		 **/
		private			  boolean				_interrupted;

		/**
		 * Construct a new {@link DeEnCryptorThread}. Opens the input and
		 * output streams, creates the {@link #_buffer} and the
		 * {@link #_crypt}.
		 *
		 * @param zInput   the {@link File} that get de/encrypted.
		 * @param zOutput  the {@link File} where the de/encrypted bytes
		 *                 are written to.
		 * @param zKey     the key for the {@link #_crypt}.
		 * @param zDecrypt if true the content get de->crypted. Else
		 *                 en->crypted.
		 *
		 * @throws IOException if a file cannot be opened.
		 **/
		private DeEnCryptorThread(	final File zInput, final File zOutput,
									final String zKey, final boolean zDecrypt) throws IOException {
			_input  = zInput;
			_output = zOutput;
			// The key bytes come from the platform default charset, so the same text can give
			// different bytes on another system.
			_key = zKey.getBytes();
			_decrypt = zDecrypt;

			_inputStream   = new FileInputStream(_input);
			_inputChannel  = _inputStream.getChannel();
			_outputStream  = new FileOutputStream(_output);
			_outputChannel = _outputStream.getChannel();

			// Heap buffer, so array() is available to the crypt calls below.
			_buffer = ByteBuffer.allocate(8192); // 8 KB

			_crypt = new Blowfish(_key);
		}

		@Override
		public final void start() {
			// Registered before the thread starts, so a Stop click can already find it.
			_thread = this;
			super.start();
		}

		/**
		 * Interrupt the {@link #run()} method. The {@link #_interrupted}
		 * will be set to true and the {@link #run()} method will finally
		 * close the input and output streams.
		 **/
		public final void interruptProgress() {
			// Only the first call changes state; run() notices the flag at its next loop check,
			// after finishing the chunk it is working on.
			if(!_interrupted) {
				_interrupted = true;
				_toggleDeEnCrypt.setEnabled(true);
				_fieldInput.setEnabled(true);
				_fieldOutput.setEnabled(true);
				_fieldKey.setEnabled(true);
				_buttonStartStop.setText("Start!");
			}
		}

		@Override
		public final void run() {
			// set enabled and the start/stop button text
			_toggleDeEnCrypt.setEnabled(false);
			_fieldInput.setEnabled(false);
			_fieldOutput.setEnabled(false);
			_fieldKey.setEnabled(false);
			_buttonStartStop.setText("Stop!");
			
			try {
				// The size at start is the 100% mark. An empty file reads -1 on the first pass, so
				// no division by zero happens.
				final 	   long 					available 		= _inputChannel.size();
				long 					readed 			= 0;
				long					readedTotal		= 0;
				while(!_interrupted) { // run until stop, end or exception
					_buffer.clear(); // prepare to refill
					readed = _inputChannel.read(_buffer);
					// Returning here still runs the finally block.
					if(readed == -1) { // no more data to read
						// the finally block closes the streams and resets the dialog
						return;
					}
					
					// crypt the bytes in the buffer
					if(_decrypt) {
						// Only bytes 0 to position, which are exactly the bytes read in this pass,
						// are processed. The last chunk can be shorter than 8192.
						_crypt.decrypt(_buffer.array(), 0, _buffer.position());
					}
					else {
						_crypt.encrypt(_buffer.array(), 0, _buffer.position());
					}
					// Flipped after processing, so the limit equals the count just read and only
					// those bytes are written.
					_buffer.flip(); // prepare to write
					_outputChannel.write(_buffer); // write bytes into the file
					
					readedTotal += readed;
					
					// The multiplication is done in long before dividing, e.g. 4096 of 8192 bytes
					// gives 409600 / 8192 = 50.
					_proccessBar.setValue((int)((readedTotal * 100) / available));
				}
			}
			catch (IOException exception) {
				exception.printStackTrace();
			}
			finally {
				try {
					// Each stream is closed in its own try, so a failure on one still lets the
					// other close.
					_outputStream.close();
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}
				try {
					_inputStream.close();
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}

				_toggleDeEnCrypt.setEnabled(true);
				_fieldInput.setEnabled(true);
				_fieldOutput.setEnabled(true);
				_fieldKey.setEnabled(true);
				_buttonStartStop.setText("Start!");
				_proccessBar.setValue(100);

				// Cleared last, so the next Start click creates a new thread instead of stopping
				// this one.
				_thread = null;
			}
		}
	}
}
