// Stand-in for ksoap2's SoapSerializationEnvelope: writes a SoapObject request and reads SOAP-encoded answers.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When set, the properties are written in the request element's namespace. */
    public boolean dotNet;
    /** Kept for callers; this writer never writes type attributes. */
    public boolean implicitTypes;

    private SoapObject bodyOut;
    private Object bodyIn;

    /** version: only SoapEnvelope.VER11 exists here. */
    public SoapSerializationEnvelope(int version) {
    }

    /** Kept for callers; this writer never adds id/root adornments. */
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The first child of the answer's body element, e.g. a Vector for a SOAP array. */
    public Object getResponse() {
        return bodyIn instanceof SoapObject && !((SoapObject) bodyIn).values.isEmpty()
                ? ((SoapObject) bodyIn).values.get(0) : null;
    }

    @Override
    public byte[] request(String xmlVersionTag) {
        StringBuilder b = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
        b.append("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>");
        String tag = dotNet ? bodyOut.name : "n0:" + bodyOut.name;
        b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(esc(bodyOut.namespace)).append("\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            Object value = bodyOut.values.get(i);
            String name = bodyOut.names.get(i);
            b.append('<').append(name).append('>').append(value == null ? "" : esc(value.toString()))
                    .append("</").append(name).append('>');
        }
        b.append("</").append(tag).append("></v:Body></v:Envelope>");
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        p.nextTag();
        SoapObject envelope = (SoapObject) read(p);
        SoapObject body = (SoapObject) envelope.getProperty("Body");
        if (body.names.get(0).equals("Fault")) {
            throw new IOException(((SoapObject) body.values.get(0)).getPropertyAsString("faultstring"));
        }
        bodyIn = body.values.get(0);
    }

    /**
     * Reads the element at the parser: a SOAP array becomes a Vector of its children, an element
     * with children a SoapObject, any other element its text.
     */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean array = false;
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String name = p.getAttributeName(i);
            if (name.equals("arrayType") || name.equals("type") && p.getAttributeValue(i).endsWith("Array")) array = true;
        }
        SoapObject object = new SoapObject(p.getNamespace(), p.getName());
        Vector<Object> items = new Vector<>();
        StringBuilder text = new StringBuilder();
        boolean children = false;
        int event;
        while ((event = p.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String name = p.getName();
                Object child = read(p);
                children = true;
                if (array) items.add(child);
                else object.addProperty(name, child);
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return array ? items : children ? object : text.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
