package unnamed;

/**
 * An item that an indexed (letter) list sorts by its index field and pinyin.
 */
public interface FieldIndexable {
    /**
     * Primary and secondary keys used for sorting and letter grouping.
     */
    String getFieldIndexBy();

    String getFieldIndexBy2();

    void setFieldIndexBy(String fieldIndex);

    void setFieldPinyinIndexBy(String pinyin);
}
