package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A parameterized type with resolved type arguments.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    public final Type[] actualTypeArguments;
    public final Type ownerType;
    public final Type rawType;

    public ParameterizedTypeImpl(Type[] actualTypeArguments, Type ownerType, Type rawType) {
        // The array is stored as given and the getter returns the same array, so changes to it
        // show through.
        this.actualTypeArguments = actualTypeArguments;
        this.ownerType = ownerType;
        this.rawType = rawType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return actualTypeArguments;
    }

    @Override
    public Type getOwnerType() {
        return ownerType;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }
}
