package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;

/**
 * 版本检查请求：号码、应用名、"版本@系统版本"；应答 status 为 "0" 时给出最新版本
 */
public class UpdateRequest extends BaseRequest {
    public static final String TYPE = "m1_version_check";
    public String status;
    public VersionUtils info;

    public UpdateRequest(String mobile, String appName, String version) {
        setId();
        setType(TYPE);
        setAction("request");
        params.add("mobile", mobile);
        params.add("appname", appName);
        params.add("version", version);
    }

    @Override
    public Object getResult() {
        // Info is returned only for status "0". Any other or missing status gives null.
        return "0".equals(status) ? info : null;
    }

    @Override
    public void response(InputStream in) {
        // A null stream leaves status and info unset, so getResult gives null.
        if (in == null) {
            return;
        }
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            VersionUtils result = new VersionUtils();
            // Only start tags are checked and nesting is ignored, so a matching tag name anywhere
            // in the document is taken.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("status".equals(tag)) {
                    status = parser.nextText();
                } else if ("version".equals(tag)) {
                    result.version = parser.nextText();
                } else if ("url".equals(tag)) {
                    result.url = parser.nextText();
                } else if ("content".equals(tag)) {
                    result.content = parser.nextText();
                } else if ("forceflag".equals(tag)) {
                    result.forceFlag = parser.nextText();
                }
            }
            // Info is set only after the whole document parses. A parse error leaves it as it was
            // and is only printed.
            info = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
