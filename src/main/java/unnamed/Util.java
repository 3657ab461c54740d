package unnamed;

/**
 * 异常工具
 */
public final class Util {

    /** 把 suppressed 记到 e 上（不丢掉后来的异常） */
    public static void a(Throwable e, Throwable suppressed) {
        // Skips nulls and self-suppression, which addSuppressed rejects with an exception.
        if (e != null && suppressed != null && e != suppressed) {
            e.addSuppressed(suppressed);
        }
    }
}
