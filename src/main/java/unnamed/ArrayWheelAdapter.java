/*
 * Exposes a generic array through WheelAdapter, returning each element's toString and a maximum
 * length fixed when the adapter is built.
 */
package unnamed;

public class ArrayWheelAdapter<T> implements WheelAdapter {
    
    public T[] items;
    
    public int length;

    public ArrayWheelAdapter(T[] items) {
        // Without an explicit length, getMaximumLength reports -1.
        this(items, -1);
    }

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0..items.length-1 return null rather than throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
