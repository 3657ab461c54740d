package unnamed;

import java.util.Date;

import org.json.JSONObject;

/**
 * The serializing state handed to each serializer and filter: the output writer and a few
 * writes of plain values.
 */
public class FilterContext {
    public final OutputWriter out;

    public FilterContext(OutputWriter out) {
        this.out = out;
    }

    public OutputWriter getWriter() {
        return out;
    }

    public OutputWriter getOutputWriter() {
        return out;
    }

    public OutputWriter j() {
        return out;
    }

    /** Writes null. */
    public void m() {
        out.writeNull();
    }

    /** Writes a quoted string. */
    public void a(String text) {
        if (text == null) {
            out.writeNull();
        } else {
            out.write(JSONObject.quote(text));
        }
    }

    /** Dates as epoch milliseconds, numbers and booleans as they are, anything else as a string. */
    public void write(Object value) {
        if (value == null) {
            out.writeNull();
        } else if (value instanceof Date) {
            out.write(String.valueOf(((Date) value).getTime()));
        } else if (value instanceof Number || value instanceof Boolean) {
            out.write(value.toString());
        } else if (value instanceof JsonSerializable) {
            ((JsonSerializable) value).serialize(out);
        } else {
            a(value.toString());
        }
    }
}
