// Stand-in for the shop's server: the SOAP "call" operation (catalog_product.list) of its web-service endpoint.
package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Soap {

    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:ns2=\"http://xml.apache.org/xml-soap\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>";

    static void handle(HttpExchange ex, Catalog catalog) throws IOException {
        Element op;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
            op = firstElement(doc.getElementsByTagNameNS("*", "Body").item(0));
        } catch (Exception e) {
            fault(ex, "Invalid request: " + e.getMessage());
            return;
        }
        String path = op == null ? "" : text(op, "resourcePath");
        if (op == null || !op.getLocalName().equals("call")) {
            fault(ex, "Unknown operation");
        } else if (text(op, "sessionId").isEmpty()) {
            fault(ex, "Session id is missing");
        } else if (!path.equals("catalog_product.list")) {
            fault(ex, "Unknown resource path: " + path);
        } else {
            String ns = op.getNamespaceURI() == null ? "" : " xmlns:ns1=\"" + esc(op.getNamespaceURI()) + "\"";
            String tag = ns.isEmpty() ? "callResponse" : "ns1:callResponse";
            reply(ex, 200, "<" + tag + ns + ">" + productList(catalog) + "</" + tag + ">");
        }
    }

    private static void fault(HttpExchange ex, String message) throws IOException {
        reply(ex, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
                + esc(message) + "</faultstring></SOAP-ENV:Fault>");
    }

    /** The products as a SOAP array of maps, each map item a key and a value. */
    private static String productList(Catalog catalog) {
        StringBuilder b = new StringBuilder("<callReturn SOAP-ENC:arrayType=\"ns2:Map[")
                .append(catalog.products.size()).append("]\" xsi:type=\"SOAP-ENC:Array\">");
        for (Catalog.Product p : catalog.products) {
            b.append("<item xsi:type=\"ns2:Map\">");
            entry(b, "product_id", p.id);
            entry(b, "sku", p.sku);
            entry(b, "name", p.name);
            entry(b, "set", p.set);
            entry(b, "type", p.type);
            b.append("<item><key xsi:type=\"xsd:string\">website_ids</key><value SOAP-ENC:arrayType=\"xsd:string[")
                    .append(p.website_ids.size()).append("]\" xsi:type=\"SOAP-ENC:Array\">");
            for (String id : p.website_ids) b.append("<item xsi:type=\"xsd:string\">").append(esc(id)).append("</item>");
            b.append("</value></item></item>");
        }
        return b.append("</callReturn>").toString();
    }

    private static void entry(StringBuilder b, String key, String value) {
        b.append("<item><key xsi:type=\"xsd:string\">").append(key).append("</key><value xsi:type=\"xsd:string\">")
                .append(esc(value)).append("</value></item>");
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        String xml = ENVELOPE + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        ShopServer.send(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element firstElement(Node parent) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String text(Element parent, String name) {
        NodeList l = parent.getElementsByTagNameNS("*", name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
