/*
 * Stand-in for the phone's SMS service (a device, not rebuilt here). MicroEmulator's own sms://
 * connection is an empty stub that returns null; this class takes its place on the run and test
 * classpaths (never in the app's jar). It sends nothing: it prints the number and text of every
 * message and keeps them in SENT, so a person or a test can see what the client sent.
 */
package org.microemu.cldc.sms;

import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** Every message sent, as "number|text". */
    public static final Vector SENT = new Vector();

    private String address;

    public javax.microedition.io.Connection open(String name) {
        address = name.substring(name.indexOf("//") + 2);
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, final String to) {
        return new TextMessage() {
            private String text;
            private String where = to;

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String t) {
                text = t;
            }

            public String getAddress() {
                return where;
            }

            public void setAddress(String a) {
                where = a;
            }

            public Date getTimestamp() {
                return null;
            }
        };
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() {
        throw new UnsupportedOperationException("the SMS stand-in only sends");
    }

    public void send(Message message) {
        String text = ((TextMessage) message).getPayloadText();
        System.out.println("SMS to " + message.getAddress() + ": " + text);
        SENT.addElement(message.getAddress() + "|" + text);
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
