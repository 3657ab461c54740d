/*
 * Formats numbers with Chinese-locale grouping and takes a mobile number's last four characters.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

public class TextFormat {

    public static String formatNumber(double number){
        return NumberFormat.getInstance(Locale.CHINA).format(number);
    }

    public static String lastFour(String mobile){
        // Strings shorter than four characters throw StringIndexOutOfBoundsException.
        return mobile.substring(mobile.length()-4, mobile.length());
    }

}
