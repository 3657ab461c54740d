/*
 * A hash key made of a string and a list of values. Two keys are equal when their strings match
 * and the first five values of each list match in order. The hash uses only the string, which
 * stays consistent with equals because equal keys always have equal strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheKey{

    public String key;
    public ArrayList<String> values;

    public CacheKey(String key,ArrayList<String> values) {
        this.key = key;
        this.values = values;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        try {
            if ( o == null || getClass() != o.getClass() )
                return false;
            CacheKey cacheKey = (CacheKey) o;
            // A null key throws here, and the catch below turns that into false.
            if (!key.equals(cacheKey.key))
                return false;
            if (values == null)
                return cacheKey.values == null;
            if (cacheKey.values == null)
                return false;
            // compare only the first five values of each key
            StringBuffer mytemp_sb = new StringBuffer();
            int mytemp_i = 0;
            for ( Iterator<String> iterator = values.iterator();iterator.hasNext();){
                // Values are joined with '|' separators, for example [a, b] becomes "a|b|". Two
                // lists that differ only from the sixth value onward compare equal.
                mytemp_sb.append(iterator.next()).append("|");
                mytemp_i++;
                if ( mytemp_i >= 5 ) break;
            }
            StringBuffer mytemp_sb2 = new StringBuffer();
            int mytemp_i2 = 0;
            for ( Iterator<String> otherIterator = cacheKey.values.iterator();otherIterator.hasNext();){
                mytemp_sb2.append(otherIterator.next()).append("|");
                mytemp_i2++;
                if ( mytemp_i2 >= 5 ) break;
            }

            return mytemp_sb.toString().equals(mytemp_sb2.toString());
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lists that differ only in their values land in the same bucket and are told apart by
        // equals.
        return key.hashCode();
    }
}
