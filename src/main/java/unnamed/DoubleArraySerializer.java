package unnamed;

/**
 * double[] 写成 "[1.0,2.5]"，NaN 和无穷写 null；null 在 WriteNullListAsEmpty 打开时写 "[]"，否则写 null
 */
public class DoubleArraySerializer extends IntArraySerializer {
    /**
     * Shared instance; the writing itself is inherited from IntArraySerializer.
     */
    public static final DoubleArraySerializer INSTANCE = new DoubleArraySerializer();
}
