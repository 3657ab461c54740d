package unnamed;

/**
 * Double 写成数字；NaN、无穷和 null 写 null
 */
public class DoubleSerializer extends FloatSerializer {
    /**
     * Shared instance; the writing itself is inherited from FloatSerializer.
     */
    public static final DoubleSerializer INSTANCE = new DoubleSerializer();
}
