/*
 * Shows a Swing window where the user picks a local IPv4 address and a UDP port, then logs each
 * datagram received there into a per-day file in a chosen directory. Start opens a DD-MM-YYYY.log
 * file in append mode and runs a PortSniffer on a new thread, which reports back through
 * notifyData and notifyFailure. notifyData opens a new file when the day of month changes, writes
 * each datagram through the packet classes, and refreshes the count and size labels. Stop, closing
 * the window and any failure all kill the sniffer and close the stream, and they share ps, out,
 * currentDay and packets as state.
 */
package ui;

import BaseElementUIGenerics.TextComponentFilters.LimitedValueNumberTextComponentFilter;

import comm.PortSniffer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import ui.packets.PacketNode;
import ui.packets.SniffedPacket;
import ui.parsers.PacketParser;

/**
 * Acts as the PortSniffer's callback target: the sniffer is given this frame and reports each
 * datagram or error through the two notify methods below.
 */
public class MainDialog extends JFrame implements PortSnifferUI {

	/**
	 * The thread that runs ps; a new one is created on each successful Start.
	 */
	Thread portThread = null;
	InetAddress nic;
	/**
	 * The active sniffer. It is null before the first Start and after Stop, but notifyFailure
	 * kills it without clearing it.
	 */
	PortSniffer ps;
	ArrayList<PacketNode> list;

	/**
	 * Buffered stream to the current day's log file, or null while idle. Start, notifyData and the
	 * close paths all replace or close it.
	 */
	OutputStream out;
	/**
	 * Day of month of the file that out writes to, or -1 before a Start has opened one. notifyData
	 * opens a new file when this differs from today.
	 */
	int currentDay;
	/**
	 * Datagrams written to the current file. It is reset on Start and whenever a new day's file is
	 * opened.
	 */
	int packets = 0;
	/**
	 * Directory chosen at Start, reused by notifyData to build each day's file name.
	 */
	String path = "";
	Object selected = null;

	long lastClickTime = 0;
	static final long clickDifference = 500;

	/** Creates new form MainDialog */
	public MainDialog() {
		// Installed before initComponents so the generated layout is added to this pane. The
		// panels added later are non-opaque, so this pane shows behind them.
		setContentPane(new GradientRectPanel());
		initComponents();
		currentDay = -1;
		setIconImages(getApplicationIconImages());
		// Attaches the 0 to 65535 bounds to the port field. An out-of-range or non-numeric entry
		// that still reaches Start fails in parseInt or in the bind, and notifyFailure reports it.
		new LimitedValueNumberTextComponentFilter(portField, 0, 65535);
		// Set again after the filter is attached, although initComponents already put 9395 into
		// the field.
		portField.setText("9395");

		Enumeration<NetworkInterface> n;
		try {
			n = NetworkInterface.getNetworkInterfaces();
			while (n.hasMoreElements()) {
				NetworkInterface net = n.nextElement();

				if (net != null) {
					Enumeration<InetAddress> i = net.getInetAddresses();
					while (i.hasMoreElements()) {
						InetAddress a = i.nextElement();
						String address = a.getHostAddress();
						if (address == null || address.compareTo("127.0.0.1") == 0 || address.compareTo("0.0.0.0") == 0 || address.split("\\.").length != 4) {
							continue;
						}
						// Stored as a string; Start turns it back into an InetAddress with
						// getByName.
						intefaces.addItem(address);
					}
				}
			}
		} catch (SocketException e) {
			// Unable to get all of the network interfaces
			// We will just ignore it...
			e.printStackTrace();
		}

		// Runs last because centring needs the final window size, which pack() in initComponents
		// has set.
		centreDialogPosition();
	}

	public void centreDialogPosition() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Dimension screenSize = toolkit.getScreenSize();

		// Places the window's centre at the screen's centre, for example 760 and 390 for a 400 by
		// 300 window on a 1920 by 1080 screen. A window larger than the screen would get a
		// negative offset, which the clamps below set to 0.
		double xPos = (screenSize.getWidth()/2) - getWidth()/2;
		double yPos = (screenSize.getHeight()/2) - getHeight()/2;

		if (xPos <= 0) xPos = 0;
		if (yPos <= 0) yPos = 0;
		setLocation((int)xPos, (int)yPos);
	}

	/**
	 * Gives the frame icons at 16, 24, 32 and 48 pixels so the platform can pick the best size for
	 * each place it shows one.
	 */
	private List<Image> getApplicationIconImages() {
		List<Image> list = new Vector<Image>();

		list.add(new ImageIcon(this.getClass().getResource("/ImageResources/icons/ts16.png")).getImage());
		list.add(new ImageIcon(this.getClass().getResource("/ImageResources/icons/ts24.png")).getImage());
		list.add(new ImageIcon(this.getClass().getResource("/ImageResources/icons/ts32.png")).getImage());
		list.add(new ImageIcon(this.getClass().getResource("/ImageResources/icons/ts48.png")).getImage());

		return list;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        ControlPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        portField = new javax.swing.JTextField();
        portLabel = new javax.swing.JLabel();
        intefaces = new javax.swing.JComboBox();
        intefacesLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        stopButton = new javax.swing.JButton();
        startButton = new javax.swing.JButton();
        statusPanel = new javax.swing.JPanel();
        statusText = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        packetLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        fileNameLabel = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        fileSizeLabel = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();

        // Disposes instead of exiting. The listener below runs formWindowClosing first, so the
        // sniffer and the file are shut before the window goes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("UDP Port Sniffer");
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        ControlPanel.setOpaque(false);
        ControlPanel.setLayout(new java.awt.GridBagLayout());

        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new java.awt.Dimension(200, 75));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        portField.setColumns(6);
        portField.setText("9395");
        portField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                portFieldActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(portField, gridBagConstraints);

        portLabel.setText("Port:\n");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(portLabel, gridBagConstraints1);

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(intefaces, gridBagConstraints2);

        intefacesLabel.setText("Interface");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(intefacesLabel, gridBagConstraints3);

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        ControlPanel.add(jPanel1, gridBagConstraints4);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.GridBagLayout());

        stopButton.setText("Stop");
        // Only Start is enabled at first. Start, Stop and notifyFailure then toggle the two
        // buttons and the two inputs so that only one of Start and Stop is usable at a time.
        stopButton.setEnabled(false);
        stopButton.setOpaque(false);
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(stopButton, gridBagConstraints5);

        startButton.setText("Start");
        startButton.setOpaque(false);
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel2.add(startButton, gridBagConstraints6);

        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.weighty = 1.0;
        ControlPanel.add(jPanel2, gridBagConstraints7);

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(ControlPanel, gridBagConstraints8);

        statusPanel.setOpaque(false);
        statusPanel.setPreferredSize(new java.awt.Dimension(150, 100));
        // Four label rows: status, file name, packet count and file size. The handlers below
        // update the right-hand label in each row.
        statusPanel.setLayout(new java.awt.GridBagLayout());

        statusText.setText("idle");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(statusText, gridBagConstraints9);

        jLabel1.setText("Status:");
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 0;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(jLabel1, gridBagConstraints10);

        packetLabel.setText("0");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(packetLabel, gridBagConstraints11);

        jLabel2.setText("File:");
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(jLabel2, gridBagConstraints12);

        fileNameLabel.setText("N/A");
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 1;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(fileNameLabel, gridBagConstraints13);

        jLabel3.setText("Packets:");
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 2;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(jLabel3, gridBagConstraints14);

        fileSizeLabel.setText("N/A");
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 3;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(fileSizeLabel, gridBagConstraints15);

        jLabel5.setText("Size:");
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 3;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.insets = new java.awt.Insets(5, 5, 5, 5);
        statusPanel.add(jLabel5, gridBagConstraints16);

        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 0;
        gridBagConstraints17.gridy = 2;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints17.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(statusPanel, gridBagConstraints17);

        // Sizes the frame to its components; centreDialogPosition depends on the size set here.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Kills the sniffer so its socket closes and its thread ends, rather than receiving after the
     * window is gone, and closes the log file so the buffered entries reach it.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
	    if (ps != null) {
		    ps.kill();
	    }
	    if (out != null) {
		try { out.close(); } catch (Exception e) { notifyFailure(e); }
	    }
	    dispose();
    }//GEN-LAST:event_formWindowClosing

    /**
     * Resets the form to its idle state and closes the log. The sniffer thread stops on its own
     * once kill() has closed its socket.
     */
    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
	    if (ps != null) {
		    ps.kill();
	    }

	    startButton.setEnabled(true);
	    stopButton.setEnabled(false);
	    portField.setEnabled(true);
	    intefaces.setEnabled(true);
	    setTitle("UDP Port Sniffer");
	    statusText.setText("Idle");
	    fileNameLabel.setText("N/A");
	    packetLabel.setText("0");
	    fileSizeLabel.setText("N/A");
	    ps = null;
	    if (out != null) {
		// Closing the buffered stream flushes pending bytes to the file. A close failure (a full
		// disk, say) is shown as the error, and out is cleared either way.
		try { out.close(); } catch (Exception e) { notifyFailure(e); }
		out = null;
	    }
    }//GEN-LAST:event_stopButtonActionPerformed

    private void startButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startButtonActionPerformed
	    JFileChooser c = new JFileChooser();
	    c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    // Cleared before the dialog so that a cancelled dialog leaves no day recorded from an
	    // earlier run.
	    currentDay = -1;
            if (c.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
		try {
		    if (c != null) {
			if (c.getSelectedFile() != null) {
			    Calendar cal = Calendar.getInstance();
			    currentDay = cal.get(Calendar.DAY_OF_MONTH);
			    path = c.getSelectedFile().getAbsolutePath();
			    // Builds the full log path from the chosen directory. Calendar.MONTH is
			    // zero-based, hence the +1, so day 5 of the third month gives 05-03-YYYY.log.
			    String date = String.format("%s%s%02d-%02d-%04d.log", path, File.separator, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
			    String dateName = String.format("%02d-%02d-%04d.log", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
			    // The true flag appends, so a second Start on the same day continues that day's
			    // file instead of truncating it.
			    out = new BufferedOutputStream(new FileOutputStream(date, true));
			    // Shows the size of the file as it is on disk, which includes earlier runs on the
			    // same day.
			    updateSize(date);
			    startButton.setEnabled(false);
			    stopButton.setEnabled(true);
			    portField.setEnabled(false);
			    intefaces.setEnabled(false);
			    try {
				// Turns the chosen interface string back into an address for the sniffer to bind
				// to.
				nic = InetAddress.getByName((String)intefaces.getSelectedItem());
				// A port that parseInt rejects throws NumberFormatException. The outer catch sends
				// it to notifyFailure, which closes the file opened above and restores the
				// controls.
				ps = new PortSniffer(nic, this, Integer.parseInt(portField.getText()));
				portThread = new Thread(ps);
				setTitle("UDP Port Sniffer - Port " + portField.getText());
				statusText.setText("Running on Port " + portField.getText());
				fileNameLabel.setText(dateName);
				packets = 0;
				packetLabel.setText("" + packets);
				// Started last, so that a failed bind's "Error" status is not overwritten here.
				portThread.start();
			    } catch (UnknownHostException e) {
				notifyFailure(e);
			    }
			}
		    }
		} catch (Exception e) {
			notifyFailure(e);
		}
	    }
    }//GEN-LAST:event_startButtonActionPerformed

    /**
     * Shows a file's length in the largest unit it exceeds, using 1024 steps: 1024 bytes shows
     * "1024 B", 1536 shows "1.50 KB" and 3145728 shows "3.00 MB". A file that does not exist has
     * length 0 and shows "0 B".
     */
    private void updateSize(String date) {
	double d = new File(date).length();
	if (d > (1024 * 1024)) {
	    fileSizeLabel.setText(String.format("%.2f MB", d / (1024 * 1024)));
	} else if (d > 1024) {
	    fileSizeLabel.setText(String.format("%.2f KB", d / 1024));
	} else {
	    fileSizeLabel.setText(String.format("%.0f B", d));
	}
    }

    /**
     * Pressing Enter in the port field acts as Start. The field is disabled while sniffing, so
     * this only happens when idle.
     */
    private void portFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_portFieldActionPerformed
	startButtonActionPerformed(evt);
    }//GEN-LAST:event_portFieldActionPerformed

	@Override
	public void notifyData(byte[] buffer, InetAddress ip, int port) {
		try {
			Calendar cal = Calendar.getInstance();
			// Rebuilt on each datagram with the same pattern as Start, so it names today's file
			// both for opening a new day's file and for the size shown afterwards.
			String date = String.format("%s%s%02d-%02d-%04d.log", path, File.separator, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
			int day = cal.get(Calendar.DAY_OF_MONTH);

			// a new day starts a new log file
			if (currentDay != day) {
			    currentDay = day;
			    // Closing flushes the previous day's buffered bytes into that file before out is
			    // pointed at the new one.
			    out.close();
			    packets = 0;
			    packetLabel.setText("" + packets);
			    out = new BufferedOutputStream(new FileOutputStream(date, true));
			    String dateName = String.format("%02d-%02d-%04d.log", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
			    statusText.setText("Running on Port " + portField.getText());
			    fileNameLabel.setText(dateName);
			}
			// Each datagram is wrapped, parsed by PacketParser, and written to the open file
			// through a PacketNode.
			SniffedPacket p = new SniffedPacket(buffer, ip, port);
			PacketParser pp = PacketParser.parse(p);
			PacketNode pn = new PacketNode(p, pp);
			pn.writePacket(out);
			packets++;
			packetLabel.setText("" + packets);
			updateSize(date);
		} catch (IOException e) {
			// A write or open failure stops the sniffer and closes the file through notifyFailure,
			// so no later datagram is written.
			notifyFailure(e);
		}
	}

	@Override
	public void notifyFailure(Exception e) {
		// As Stop does, the sniffer is killed so that its port is free for the next Start, and
		// the day's file is closed so that its handle is not left open.
		if (ps != null) {
			ps.kill();
		}
		if (out != null) {
			// Close errors are ignored here so that the status keeps the message of the error that
			// caused this call.
			try { out.close(); } catch (Exception ex) { }
			out = null;
		}
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		portField.setEnabled(true);
		intefaces.setEnabled(true);
		setTitle("UDP Port Sniffer");
		// The error's message is shown in the status row and also printed to standard error.
		statusText.setText("Error - " + e.getMessage());
		System.err.println("ERROR - " + e.getMessage());
	}

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Creates and shows the frame on the event dispatch thread, where Swing components are
        // meant to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new MainDialog().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel ControlPanel;
    private javax.swing.JLabel fileNameLabel;
    private javax.swing.JLabel fileSizeLabel;
    private javax.swing.JComboBox intefaces;
    private javax.swing.JLabel intefacesLabel;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel packetLabel;
    private javax.swing.JTextField portField;
    private javax.swing.JLabel portLabel;
    private javax.swing.JButton startButton;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JLabel statusText;
    private javax.swing.JButton stopButton;
    // End of variables declaration//GEN-END:variables

}
