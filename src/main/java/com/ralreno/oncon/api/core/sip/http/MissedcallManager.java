/*
 * Builds a "get" request of type m2d_get_offline_info for one user and turns the XML reply into a
 * missed-call count, an unread-message count and a list of MissedCallInfo entries. The constructor
 * fills the inherited request params (version, id, type, action, userid). response() then walks
 * the reply with a pull parser and sets the fields that the getters and getResult() return. Each
 * field stays null until response() has run on a reply that contains its tag.
 */
package com.ralreno.oncon.api.core.sip.http;

import com.ralreno.oncon.api.core.sip.data.MissedCallInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.BaseRequest;
import unnamed.RequestParam;

/**
 * 获取离线消息
 */
public class MissedcallManager extends BaseRequest {

    public static final String TYPE = "m2d_get_offline_info";
    public String lostcalls;//漏接个数
    public String lostmessages;//未读消息条数
    public ArrayList<MissedCallInfo> missedCalls;//漏接电话信息

    public MissedcallManager(String userID) {
        MissedcallManagerRequest(userID);
    }

    private void MissedcallManagerRequest(String userID) {
        params.add("version", "1.0.1");
        setId();
        setType(MissedcallManager.TYPE);
        setAction("get");
        setUserId(userID);
    }

    private void setUserId(String userID) {
        params.add(new RequestParam("userid",
                userID));
    }

    public String getLostcalls() {
        return lostcalls;
    }

    public String getLostmsgs() {
        return lostmessages;
    }

    @Override
    public Object getResult() {
        // This is null when response() has not run or when the reply had no lost_calls tag.
        return missedCalls;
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
		    String userid = null;
		    while (event != XmlPullParser.END_DOCUMENT) {
		        // getName() is null for text and end events, but the equals checks below tolerate
		        // null.
		        String tag = parser.getName();
		        switch (event) {
		            case XmlPullParser.START_TAG:
		                if ("id".equals(tag)) {
		                    // the id is read and not kept
		                    parser.nextText();
		                } else if ("lost_calls".equals(tag)) {
		                    // The list exists only once lost_calls has started. A calltime tag
		                    // that comes earlier would hit a null list, and the generic catch
		                    // would end the parse.
		                    missedCalls = new ArrayList<MissedCallInfo>();
		                } else if ("sum".equals(tag)) {
		                    lostcalls = parser.nextText();
		                } else if ("caller".equals(tag)) {
		                    // The caller's first attribute is kept until the next caller tag.
		                    // Every calltime read in between is paired with it, so several
		                    // calltimes under one caller share the same userid.
		                    userid = parser.getAttributeValue(0);
		                } else if ("calltime".equals(tag)) {
		                    String calltime = parser.nextText();
		                    missedCalls.add(new MissedCallInfo(userid, calltime));
		                } else if ("lost_messages".equals(tag)) {
		                    lostmessages = parser.nextText();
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
		        // Closing in finally releases the stream even when parsing throws part way
		        // through.
		        in.close();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
    }

}
