/*
 * Reads weights from a serial scale and shows the latest one on a JavaFX button. The constructor
 * opens the named port, wraps its input stream, registers this object as the jSerialComm data
 * listener and sets the line parameters; from then on, serialEvent builds up incoming text and,
 * once a unit is seen, parses the number and updates the button and weight on the FX thread. Once
 * started, run only keeps the thread alive until stopThread clears the flag. It then blanks the
 * button, resets the weight to zero and closes the reader and the port.
 */
package com.telvozo.pos.util;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javafx.application.Platform;
import javafx.scene.control.Button;

public class BalanceListener extends Thread implements SerialPortDataListener {

    private SerialPort serialPort;
    /**
     * Created from the port's input stream; serialEvent reads the port directly, and run closes
     * this reader before closing the port.
     */
    private BufferedReader fluxLecture;
    private boolean running;
    private Button destination;
    /**
     * Written on the FX thread, both by serialEvent's update and by the reset at the end of run.
     */
    private Double weight;
    /**
     * Text received since the last complete reading; it is emptied each time a unit is found.
     */
    private final StringBuilder pending = new StringBuilder();

    // Constructeur prenant le port COM en paramètre
    public BalanceListener(String port, Button destination, Double weight) {
        // Each setup step has its own try, so a failure in one is logged and the later steps still
        // run.
        this.destination = destination;
        this.weight = weight;
        this.serialPort = SerialPort.getCommPort(port);
        if (this.serialPort != null) {
            this.serialPort.openPort();
            InputStream input = this.serialPort.getInputStream();
            if (input != null) {
                try {
                    this.fluxLecture = new BufferedReader(new InputStreamReader(input));
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                try {
                    this.serialPort.addDataListener(this);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                try {
                    // jSerialComm arguments in the order baud rate, data bits, stop bits, parity:
                    // 9600 baud, 7 data bits, one stop bit, and parity constant 2, which is
                    // EVEN_PARITY.
                    this.serialPort.setComPortParameters(9600, 7, 1, 2);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                // Shown when the port gives no input stream; in that case no listener is added and
                // the parameters are not set.
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur de connexion à la balance.", 4000,
                        NPosition.BOTTOM_RIGHT);
            }
        }
    }

    @Override
    public void run() {
        // The flag is set here, so a stopThread call made before run starts has no effect.
        running = true;
        while (running) {
            try {
                // The flag is only checked between sleeps, so after stopThread the cleanup below
                // can start up to about three seconds later.
                Thread.sleep(3000);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
        // Queued to the FX thread because the button may only be changed there; the reader and
        // port below can close before this reset runs.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                destination.setText("");
                weight = (double) 0;
            }
        });
        // The reader is closed first and the port after it, and a failure while closing the reader
        // does not stop the port from closing.
        try {
            // Fermer le BufferedReader avant de fermer le port série
            if (fluxLecture != null) {
                fluxLecture.close();
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        if (serialPort != null) {
            serialPort.closePort();
        }
    }

    /** The last weight the scale sent, null before any. */
    public Double getWeight() {
        // Gives the value passed to the constructor until the first reading is shown, and zero
        // after run has finished.
        return weight;
    }

    public void stopThread() {
        // Only clears the flag; the port stays open until run leaves its loop.
        running = false;
    }

    @Override
    public int getListeningEvents() {
        // Only data-available events are asked for, so the type check in serialEvent should
        // normally pass.
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
    }

    /**
     * Lit le poids envoyé par la balance sur le port série et l'affiche sur le bouton.
     */
    @Override
    public void serialEvent(SerialPortEvent event) {
        // Other event types are ignored and leave the pending text as it is.
        if (event.getEventType() != SerialPort.LISTENING_EVENT_DATA_AVAILABLE) {
            return;
        }

        try {
            // Reads exactly the bytes available at this moment. Chunks are accumulated until the
            // collected text contains "kg" or "Kg", and only then is it used.
            byte[] newData = new byte[serialPort.bytesAvailable()];
            // The buffer is sized to the bytes available right now, so a reading split across
            // events arrives as several chunks.
            int numRead = serialPort.readBytes(newData, newData.length);
            if (numRead > 0) {
                pending.append(new String(newData, 0, numRead));
                String poids = pending.toString();
                if (poids.contains("kg") || poids.contains("Kg")) {
                    // The whole collected text is used, so if the chunk that brought the unit also
                    // holds the start of the next reading, that part is parsed together with this
                    // one.
                    pending.setLength(0);
                    String poidsWithUnit = poids.trim();
                    // For example, "  0.250 kg\r\n" is trimmed to "0.250 kg", the unit is removed,
                    // and "0.250" is left.
                    String poidsWithoutUnit = poidsWithUnit.replace("kg", "").replace("Kg", "").trim();

                    // Utilisez Platform.runLater() pour mettre à jour l'interface utilisateur
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing happens here on the FX thread, outside the try above, so
                            // text that is not a number fails there. "0.250" becomes 0.25 and the
                            // button shows "0.25 Kg".
                            Double d = Double.valueOf(poidsWithoutUnit);
                            destination.setText(d + " Kg");
                            weight = d;
                        }
                    });
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
