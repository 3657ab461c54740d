package unnamed;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A content type such as "text/plain; charset=utf-8".
 */
public final class MediaType {

    /**
     * Takes the charset value with or without quotes, in any case: "text/html; Charset=\"UTF-8\""
     * gives utf-8.
     */
    public static final Pattern CHARSET = Pattern.compile(";\\s*charset=\"?([^\";\\s]+)\"?", Pattern.CASE_INSENSITIVE);

    public final String text;
    public final String charset;

    public MediaType(String text, String charset) {
        this.text = text;
        this.charset = charset;
    }

    /**
     * null when the text is no type/subtype.
     */
    public static MediaType parse(String text) {
        if (text == null || !text.contains("/")) {
            return null;
        }
        Matcher m = CHARSET.matcher(text);
        return new MediaType(text, m.find() ? m.group(1).toLowerCase(Locale.US) : null);
    }

    /**
     * null when no charset is named or it is unknown here.
     */
    public Charset charset() {
        try {
            // Bad or unsupported names throw IllegalArgumentException subclasses, which are caught
            // below.
            return charset == null ? null : Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
