/*
 * Stand-in for the SMS carrier that bills the game's purchases, which cannot be had here. It is a
 * billing stand-in, not a carrier: MicroEmulator's Connector.open("sms://...") loads this class
 * by name (it must come before the microemu-jsr-120 jar, whose own class returns null), and every
 * send is refused with IOException("unpaid"), so no purchase goes through. Only a test's own call
 * to setAccepting(true) makes it accept; the game never calls it. Accepted messages are kept, as
 * "address text" lines, for the tests to read.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private static boolean accepting;
    private static final Vector SENT = new Vector();
    private String address;

    /** For tests only: whether sends are accepted from now on. */
    public static void setAccepting(boolean accept) {
        accepting = accept;
    }

    /** The messages accepted so far. */
    public static Vector sent() {
        return SENT;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException("only text messages: " + type);
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no carrier");
    }

    public void send(Message message) throws IOException {
        if (!accepting)
            throw new IOException("unpaid");
        SENT.addElement(message.getAddress() + " " + ((TextMessage) message).getPayloadText());
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
