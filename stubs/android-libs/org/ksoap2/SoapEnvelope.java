/*
 * Stand-in for ksoap2-android, which no registry here serves: only what the app calls, written
 * from its callers. A SOAP 1.1 envelope: the request to send and the answer's body.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The request: the body's one element. */
    public Object bodyOut;
    /** The answer: the body's one element as a SoapObject. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
