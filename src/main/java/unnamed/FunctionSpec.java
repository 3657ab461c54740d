/*
 * Turns a JSON object's "name" field, a ';'-separated list of call-like strings, into specs that
 * each hold an ArgType and their quote-stripped arguments. Entries whose ArgType parses to None
 * are dropped. A null object or a missing or empty name gives an empty list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class FunctionSpec {

    public ArgType type;
    public String[] arguments;

    public FunctionSpec(String name, ArgType type) {
        this.type = type;
    }

    public static List<FunctionSpec> parseAll(JSONObject funcobj) {
        List<FunctionSpec> retspecs = new ArrayList<>();
        if (funcobj == null)
            return retspecs;
        String raw = funcobj.optString("name", "");
        String[] ns = null;
        if (!TextUtils.isEmpty(raw)) {
            // For example, "a('x', 1);b()" splits into two candidate entries.
            ns = raw.split(";");
        }
        if (ns == null)
            return retspecs;
        for (int i = 0; i < ns.length; i++) {
            ArgType argtype = ArgType.parse(ns[i]);
            if (argtype != ArgType.None) {
                FunctionSpec ret = new FunctionSpec(ns[i], argtype);
                ret.arguments = parseArguments(ns[i]);
                retspecs.add(ret);
            }
        }
        return retspecs;
    }

    public static String[] parseArguments(String raw) {
        List<String> arguments = new ArrayList<>();
        // Uses the first '(' and the last ')', so nested parentheses stay inside the argument
        // text. It returns null when either is missing or ')' comes before '('.
        int f1 = raw.indexOf('(');
        int f2 = raw.lastIndexOf(')');
        if(f1 == -1 ||f2 == -1 || f2 <= f1)
            return null;
        String alist = raw.substring(f1 + 1, f2);
        // For example, f('x', "y") yields ["x", "y"]. f() yields one empty piece, which is
        // skipped, leaving an empty array.
        String[] as = alist.split(",");
        if(as != null){
            for(int i = 0; i < as.length; i++){
                if(TextUtils.isEmpty(as[i]))
                    continue;
                // Emptiness is checked before trimming, so a whitespace-only piece is kept as "".
                arguments.add(as[i].trim().replaceAll("'","").replaceAll("\"",""));
            }
        }
        return arguments.toArray(new String[0]);
    }
}
