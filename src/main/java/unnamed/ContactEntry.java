package unnamed;

/**
 * 一个联系号码及其类型
 */
public class ContactEntry {
    /**
     * Plain holder; both fields stay null until assigned.
     */
    public String number;
    public String type;
}
