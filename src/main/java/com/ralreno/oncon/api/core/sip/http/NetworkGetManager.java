/*
 * Builds a request of type m1_network_get with action "request" and the given id sent as userid.
 * It parses the reply's status and network texts into public fields. getResult() and getNetwork()
 * both return network, and getStatus() returns status. Both values stay null until response() has
 * read a reply with those tags.
 */
package com.ralreno.oncon.api.core.sip.http;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.BaseRequest;
import unnamed.RequestParam;

public class NetworkGetManager  extends BaseRequest {
    public static final String TYPE = "m1_network_get";
    public String status;
    public String network;


    public NetworkGetManager(String requestId){
        MissedcallManagerRequest(requestId);
    }

    private void MissedcallManagerRequest(String requestId) {
        params.add("version", "1.0.1");
        setId();
        setType(TYPE);
        setAction("request");
        setUserId(requestId);
    }

    private void setUserId(String requestId) {
        params.add(new RequestParam("userid", requestId));
    }

    @Override
    public Object getResult() {
        // Only network is returned here; status must be read through getStatus().
        return network;
    }

    public String getStatus() {
        return status;
    }
    public String getNetwork() {
        return network;
    }

    @Override
    public void response(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(in, "utf-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("id".equals(tag)) {
                            // the id tag is skipped
                        }else if ("status".equals(tag)){
                            // nextText() throws if the element holds child tags. That exception is
                            // caught below and leaves any later fields unset.
                            status = parser.nextText();
                        }else if ("network".equals(tag)){
                            network = parser.nextText();
                        }
                        break;
                }
                event = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the stream whether parsing succeeds or fails.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
