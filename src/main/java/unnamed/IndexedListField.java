/*
 * Writes a parsed value into one slot of a list. When the list is a ListWrapper backed by an
 * array, it also copies the value into that array, after converting it to the wrapper's component
 * type through ReflectUtil with the parser's config. The list, index and parser are fixed at
 * construction. readField does nothing, so all of the work happens in setFieldValue.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The field setter for element in a {@link List}.
 */
public final class IndexedListField extends FieldSetter {
    public final List list;
    public final int index;
    public final JsonParser parser;

    public IndexedListField(final JsonParser parser, List list, int index) {
        // Both super arguments are null, since the target slot is identified only by list and
        // index.
        super(null, null);
        this.parser = parser;
        this.index = index;
        this.list = list;
    }

    @Override
    public void setFieldValue(Object pojo, Object value) {
        list.set(index, value);

        if (list instanceof ListWrapper) {
            ListWrapper listWrapper = (ListWrapper) list;
            final Object array = listWrapper.getArray();
            // The array is written only when its length is greater than index, while list.set
            // above has already run either way.
            if (array != null && Array.getLength(array) > index) {
                Object converted = value;
                // perform conversion if necessary
                if (listWrapper.getComponentType() != null) {
                    converted = ReflectUtil.convert(value,
                            listWrapper.getComponentType(),
                            parser.getConfig());
                }
                Array.set(array, index, converted);
            }
        }
    }

    @Override
    public void readField(JsonParser parser, Object pojo, Type paramType,
            Map<String, Object> extraData) {

    }
}
