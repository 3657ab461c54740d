package unnamed;

/**
 * 一段函数描述的类型: 形如 name(args) 的为函数, 其他不认
 */
public enum ArgType {
    None, Function;

    public static ArgType parse(String raw) {
        // The whole string must match: "foo(a, b)" is Function, while "foo", "a.b()" and null are
        // None.
        return raw != null && raw.matches("\\s*\\w+\\s*\\(.*\\)\\s*") ? Function : None;
    }
}
