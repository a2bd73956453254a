/*
 * Sends one SOAP "call" request with ksoap2, carrying the stored session token, a resource path
 * and optional extra properties, and returns the response as a string. call builds the request
 * object, wraps it in the envelope from getSoapSerializationEnvelope and posts it through a new
 * transport from getHttpTransportSE. It then reads the response as a vector of items and copies
 * each item into a ProductList that it logs. Every exception is printed and swallowed, so a null
 * return means the call, getResponse or the toString on its result failed.
 */
package com.valterel.android.api;

import android.util.Log;

import com.valterel.android.api.response.ProductList;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallRequest{

    private static final String VALTEREL_REQUEST_URL = "https://www.shop.example/index.php/api/index/index/";
    private static final String MAGENTO_ACTION = "urn:Mage_Api_Model_Server_HandlerAction";
    private static final String MAGENTO_NAMESPACE = "urn:Magento";
    /**
     * Sent as the sessionId property on every call.
     */
    private final String mAccessToken;

    public CallRequest(String token){
        mAccessToken = token;
    }

    /**
     * Builds a SOAP 1.1 envelope around request; implicitTypes and setAddAdornments(false) make
     * ksoap2 leave type and id attributes out of the serialized XML.
     */
    private final SoapSerializationEnvelope getSoapSerializationEnvelope(SoapObject request){
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.implicitTypes = true;
        envelope.setAddAdornments(false);
        envelope.setOutputSoapObject(request);
        return envelope;
    }

    /**
     * A new transport is built for each call, bypassing any proxy, with a 60000 ms timeout; debug
     * keeps the raw request and response dumps on the transport.
     */
    private final HttpTransportSE getHttpTransportSE(){
        HttpTransportSE ht = new HttpTransportSE(Proxy.NO_PROXY,VALTEREL_REQUEST_URL,60000);
        ht.debug = true;
        ht.setXmlVersionTag("<!--?xml version=\"1.0\" encoding= \"UTF-8\" ?-->");
        return ht;
    }

    public String call(String resource, HashMap<String, String> keypairs){
        String data = null;
        SoapObject request = new SoapObject(MAGENTO_NAMESPACE, "call");
        request.addProperty("sessionId", mAccessToken);
        request.addProperty("resourcePath", resource);
        // With null keypairs only sessionId and resourcePath are sent; otherwise the entries
        // follow in HashMap iteration order.
        if(keypairs != null) {
            for (Map.Entry<String, String> m : keypairs.entrySet()) {
                request.addProperty(m.getKey(), m.getValue());
            }
        }
        SoapSerializationEnvelope envelope = getSoapSerializationEnvelope(request);
        HttpTransportSE ht = getHttpTransportSE();
        try {
            ht.call(MAGENTO_ACTION, envelope);
            Object result = envelope.getResponse();
            // data is set before any parsing, so an exception in the loop below still returns the
            // raw response string.
            data = result.toString();
            Log.d("test result call", "Response data : " + data);
            ArrayList<ProductList> returnlist = new ArrayList<ProductList>();
            // Each item is read by position: properties 0, 1, 2 and 3 give id, sku, name and set,
            // index 4 is skipped, and each of these properties is itself an object with a "value"
            // child.
            Vector<SoapObject> rs = (Vector<SoapObject>)envelope.getResponse();
            if(result != null) {
                for (SoapObject cs : rs) {
                    ProductList rp = new ProductList();
                    rp.product_id = ((SoapObject)cs.getProperty(0)).getPropertyAsString("value");
                    rp.sku = ((SoapObject)cs.getProperty(1)).getPropertyAsString("value");
                    rp.name = ((SoapObject)cs.getProperty(2)).getPropertyAsString("value");
                    rp.set = ((SoapObject)cs.getProperty(3)).getPropertyAsString("value");
                    // Property 5's value is taken as a vector of website id strings and copied
                    // into a new list.
                    Vector<String> websiteObject = (Vector)((SoapObject)cs.getProperty(5)).getProperty("value");
                    rp.website_ids = new ArrayList<String>() ;
                    for(String websiteId : websiteObject)
                        rp.website_ids.add(websiteId);
                    Log.d("WS","ID = "+rp.product_id+", name = "+rp.name+", sku = "+rp.sku+", web : "+rp.website_ids);
                    returnlist.add(rp);
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
