/*
 * Stand-in for ksoap2-android (see org.ksoap2.SoapEnvelope): writes the request's XML and reads
 * the answer's body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET services want the parameters in the method's namespace. */
    public boolean dotNet;
    /** No xsi:type on the parameters. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The answer's first child: a SoapPrimitive for text, or null when the body held none. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        // Only the first child is returned; ksoap2 gives a Vector of all of them when the body
        // holds more than one.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** The whole envelope of the request as XML. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.getNamespace();
        StringBuilder xml = new StringBuilder();
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"")
                .append(" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header/><v:Body>");
        xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(ns).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo p = request.getPropertyInfo(i);
            String tag = dotNet ? "n0:" + p.getName() : p.getName();
            xml.append('<').append(tag);
            if (!implicitTypes)
                xml.append(" i:type=\"d:string\"");
            xml.append('>').append(escape(String.valueOf(p.getValue()))).append("</").append(tag).append('>');
        }
        xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
