/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope): posts the envelope over HTTP and
 * reads the answer into envelope.bodyIn. A SOAP fault or an HTTP error throws.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private final String url;
    private String xmlVersionTag = "";
    /**
     * Never read here; in ksoap2, setting it keeps requestDump and responseDump of each call.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        String request = xmlVersionTag + ((SoapSerializationEnvelope) envelope).writeRequest();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new IOException("HTTP " + code);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = firstChild((Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0));
            if (body == null || "Fault".equals(body.getLocalName()))
                throw new IOException(body == null ? "HTTP " + code : body.getTextContent());
            SoapObject answer = new SoapObject(body.getNamespaceURI(), body.getLocalName());
            for (Element child = firstChild(body); child != null; child = next(child)) {
                PropertyInfo property = new PropertyInfo();
                property.setName(child.getLocalName());
                // Every child becomes a SoapPrimitive of its whole text, so nested elements are
                // flattened; ksoap2 reads a child that holds elements as a nested SoapObject.
                property.setValue(new SoapPrimitive(child.getTextContent()));
                answer.addProperty(property);
            }
            envelope.bodyIn = answer;
        } finally {
            connection.disconnect();
        }
    }

    private static Element firstChild(Element parent) {
        if (parent == null)
            return null;
        Node node = parent.getFirstChild();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
            node = node.getNextSibling();
        return (Element) node;
    }

    private static Element next(Element element) {
        Node node = element.getNextSibling();
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE)
            node = node.getNextSibling();
        return (Element) node;
    }
}
