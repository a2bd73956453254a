// Stand-in for ksoap2's SoapEnvelope: the SOAP version constant and what a transport needs from an envelope.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;

    /** The request document, the given tag (may be null) put before the envelope. */
    public abstract byte[] request(String xmlVersionTag);

    /** Reads the answer; a SOAP Fault becomes an IOException carrying its faultstring. */
    public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
