/*
 * Builds and shows the launcher window: a fixed-size frame with an HTML information label above
 * two buttons that open IpHashConverter and FileDeEnCryptor. showMainFrame sets the look and feel
 * before the constructor runs, so the new components pick it up. The constructor lays the
 * components out in one column and makes the frame visible. actionPerformed serves both buttons,
 * creating each tool with this frame passed in on the first click and showing the same instance on
 * later clicks.
 */
package org.lorvavo.incolution.gui;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.lorvavo.incolution.Main;

public final class MainFrame extends JFrame implements ActionListener {

    /**
     * The HTML markup lets the JLabel render a table: one row for the revision, one for the date
     * (both from Main), then further fixed rows.
     */
    private static final String REVISION_NOTES = "<html><table><tr><td>Revision:</td><td></td><td>" + Main.REVISION + "</td></tr><tr><td>Date:</td><td></td><td>" + Main.DATE + "</td></tr><tr><td>Founded by:</td><td></td><td>Jane Sample</td></tr><tr><td>Alpha Network</td><td></td><td>www.alpha-network.example</td></tr><tr><td>Beta Project</td><td></td><td>www.beta-project.example</td></tr></table></html>";
    
    private final JLabel _labelRevNotes;
    
    private final JButton _buttonConverter;
    
    private final JButton _buttonDeEnCryptor;
    
    /**
     * Stays null until the first click on the converter button, then is reused.
     */
    private IpHashConverter _ipHashConverter;
    
    private FileDeEnCryptor _fileDeEnCryptor;

    public static final void showMainFrame() {
        try {
            // If Nimbus cannot be installed, the platform look is tried instead; if that fails
            // too, the exception is ignored and the default look stays.
            UIManager.setLookAndFeel(new NimbusLookAndFeel());
        } catch (Exception e) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ee) {
            }
        }
        
        // The constructor shows the frame itself, so no reference needs to be kept.
        new MainFrame();
    }
    
    private MainFrame() {
        super("InColution");

        // Closing this window ends the whole application, not just the frame.
        super.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        _labelRevNotes = new JLabel(REVISION_NOTES);

        _buttonDeEnCryptor = new JButton("File DeEnCryptor");
        _buttonDeEnCryptor.addActionListener(this);

        _buttonConverter = new JButton("Ip -> Hash Converter");
        _buttonConverter.addActionListener(this);

        final GridBagLayout gbl = new GridBagLayout();
        super.setLayout(gbl);

        final GridBagConstraints gbc = new GridBagConstraints();
        // HORIZONTAL fill stretches all three components to the width of the single column, with 2
        // pixels of space on each side.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // The weights only share out extra height: 0.8 to the label and 0.1 to each button.
        gbc.weighty = 0.8d;
        super.add(_labelRevNotes, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 0.1d;
        super.add(_buttonDeEnCryptor, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weighty = 0.1d;
        super.add(_buttonConverter, gbc);

        // pack runs first so centering on the screen uses the final size.
        super.pack();
        super.setLocationRelativeTo(null);
        super.setResizable(false);
        super.setVisible(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The source is compared by identity with the two button fields.
        if (e.getSource() == _buttonConverter) {
            if (_ipHashConverter == null)
                _ipHashConverter = new IpHashConverter(this);
            
            _ipHashConverter.setVisible(true);
        } else if (e.getSource() == _buttonDeEnCryptor) {
            if (_fileDeEnCryptor == null)
                _fileDeEnCryptor = new FileDeEnCryptor(this);
            
            _fileDeEnCryptor.setVisible(true);
        }
    }
}
