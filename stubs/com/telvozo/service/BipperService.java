// Stand-in for the driver of the pager (bipper) display on a serial port, whose protocol is not known here:
// it opens the port and writes the pager number to it as a line of text.
package com.telvozo.service;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BipperService {

	private final SerialPort serialPort;

	public BipperService(String port) throws IOException {
		serialPort = SerialPort.getCommPort(port);
		serialPort.setComPortParameters(9600, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		if (!serialPort.openPort()) {
			throw new IOException("port " + port + " indisponible");
		}
	}

	public void initAndSetNumeroBipper(int numero) throws IOException {
		try {
			byte[] data = (numero + "\r\n").getBytes(StandardCharsets.US_ASCII);
			if (serialPort.writeBytes(data, data.length) != data.length) {
				throw new IOException("écriture impossible sur " + serialPort.getSystemPortName());
			}
		} finally {
			serialPort.closePort();
		}
	}
}
