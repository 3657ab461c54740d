package unnamed;

/**
 * 列表里显示的一段文字
 */
public class StringHolder {
    public final String text;

    public StringHolder(String text) {
        this.text = text;
    }

    /**
     * Lists that render items by toString show this text unchanged.
     */
    @Override
    public String toString() {
        return text;
    }
}
