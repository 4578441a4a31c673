package org.lorvavo.incolution.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.lorvavo.nionetcore.util.NioNetUtil;

/**
 * Converts the input live in either direction. Any input that fails to convert shows 'Illegal
 * Input'.
 */
final class IpHashConverter extends JDialog implements	ActionListener,
														DocumentListener {
	/** The label of {@link #_toggleConvert}. Is 'String: Mode:'. **/
		private final JLabel			_labelToggleConvert;
	/** The label of {@link #_fieldInput}. Is 'String: Input:'. **/
		private final JLabel			_labelInput;
	/** The label of {@link #_fieldOutput}. Is 'String: Output:'. **/
		private final JLabel			_labelOutput;
	
	/** If is selected, a hash is converted to an ip and the text is 'Hash -> Ip', otherwise an ip is converted to a hash and the text is 'Ip -> Hash' **/
		private final JToggleButton		_toggleConvert;
	/** This one has the input. **/
		private final JTextField		_fieldInput;
	/** The conversion gets shown here, or 'Illegal Input' when the input cannot be converted. **/
		private final JTextField		_fieldOutput;
	
	IpHashConverter(final JFrame zOwner) {
		super(zOwner, "Ip -> Hash Converter", true);
		
		super.setResizable(false);
		super.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		super.setSize(250, 120);
		super.setResizable(false);
		super.setLocationRelativeTo(null);
		
		_labelToggleConvert = new JLabel("Mode:");
		_labelInput = new JLabel("Input:");
		_labelOutput = new JLabel("Output:");
	    
	    _toggleConvert = new JToggleButton();
	    _toggleConvert.setText("Ip -> Hash");
		_toggleConvert.addActionListener(this);
		
		_fieldInput = new JTextField();
		// Every insert or removal in the input recomputes the output.
		_fieldInput.getDocument().addDocumentListener(this);
		
		_fieldOutput = new JTextField();
		_fieldOutput.setEditable(false);
		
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
		super.add(_labelToggleConvert, gbc);
		gbc.gridx       = 1;
		gbc.gridy       = 0;
		gbc.weightx     = 0.9;
		super.add(_toggleConvert, gbc);
		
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
	}

	@Override
	public final void actionPerformed(final ActionEvent zE) {
		if(zE.getSource() == _toggleConvert) {
			if(_toggleConvert.isSelected()) {
				_toggleConvert.setText("Hash -> Ip");
			} 
			else {
				_toggleConvert.setText("Ip -> Hash");
			}
			
			// Clearing the input fires removeUpdate, so the output is recomputed for the new mode.
			_fieldInput.setText("");
		}
	}
	
	/**
	 * Any exception, including a number parse failure or an unknown host, ends in 'Illegal Input'.
	 */
	private final void updateInput() {
		try {
			if(_toggleConvert.isSelected()) {
				// Hash -> Ip
				final long ipHash = Long.parseLong(_fieldInput.getText());
				final byte[] ip = NioNetUtil.getIPFromHash(ipHash);
				// getByAddress accepts only 4 or 16 bytes; any other length throws and is caught
				// below.
				_fieldOutput.setText(InetAddress.getByAddress(ip).getHostAddress());
			} 
			else {
				// Ip -> Hash
				final byte[] ip = InetAddress.getByName(_fieldInput.getText()).getAddress();
				final long ipHash = NioNetUtil.getHashFromIP(ip);
				_fieldOutput.setText(Long.toString(ipHash));
			}
		}
		catch(Exception exception) {
			_fieldOutput.setText("Illegal Input");
		}
	}

	@Override
	public final void changedUpdate(final DocumentEvent zE) {
		updateInput();
	}

	@Override
	public final void insertUpdate(final DocumentEvent zE) {
		updateInput();
	}

	@Override
	public final void removeUpdate(final DocumentEvent zE) {
		updateInput();
	}
}
