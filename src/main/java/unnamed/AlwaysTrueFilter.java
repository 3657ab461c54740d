/*
 * A filter that accepts everything: filter ignores all of its arguments and always returns true.
 */
package unnamed;

import java.lang.reflect.Type;

public class AlwaysTrueFilter extends BaseFilter {

    public AlwaysTrueFilter(Class<?> clazz) {
        super(clazz);
    }

    @Override
    public boolean filter(FilterContext filterContext, Object o, Type type, Object o1) {
        return true;
    }
}
