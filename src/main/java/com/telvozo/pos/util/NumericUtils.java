/*
 * Static helpers for formatting amounts, percentages and zero-padded integers, for rounding
 * doubles, and for converting app version numbers between an integer and a dotted string.
 */
package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumericUtils {
	
    public static final String FORMAT_DECIMAL  = "%.2f";
    public static final String FORMAT_DECIMAL_PERCENT  = "%.1f";
    public static final String FORMAT_INTEGER = "%d";
    public static final String FORMAT_INTEGER7DIGITS = "%07d";
    public static final String FORMAT_INTEGER6DIGITS = "%06d";
    public static final String FORMAT_INTEGER3DIGITS = "%03d";
    public static final String PATTERN_FORMAT_DECIMAL = "###.##";
    private final static Locale LOCALE = new Locale("fr", "FR");

    
    public static String formatToString(BigDecimal number) {
        // Truncates toward zero rather than rounding, then formats with French separators and no
        // trailing zeros: 12.349 gives "12,34", 5.10 gives "5,1" and 5.00 gives "5".
        number = number.setScale(2, BigDecimal.ROUND_DOWN);
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(LOCALE);
        decimalFormat.applyPattern(PATTERN_FORMAT_DECIMAL);
        return decimalFormat.format(number);
    }
    
    public static String formatToString(Double number) {
        // Uses the default locale's decimal separator and rounds to two places, unlike the
        // BigDecimal overload, which truncates.
        return String.format(FORMAT_DECIMAL, number);
    }
    
    public static Double getPercent(final Integer total, final Integer value) {
        // The division is done in integers before the conversion, so the result is truncated: 1
        // out of 3 gives 33.0. A total of zero or less yields 0.
        return (total > 0 ? (new Double((value*100) / total)) : 0);
    }
    
    public static Double getPercent(final Double total, final Double value) {
        return (total > 0 ? ((100*value) / total) : 0.0);
    }
    
    
    
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
   
        // Scales up, rounds half up with Math.round, then scales back: 12.3456 with 2 places gives
        // 1234.56, then 1235, then 12.35.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    
    public static double round(double value) {
        return round(value, 2);
    }
    
    public static String formatToStringPercent(Double number) {
    	// Whole values print without decimals ("12 %"), while any fraction prints with one
    	// decimal, so 12.04 gives "12.0 %".
    	if ((number - number.intValue()) != 0) {
    		return String.format(FORMAT_DECIMAL_PERCENT, number) + " %";
        }
    	
        return String.format(FORMAT_INTEGER, number.intValue())+ " %";
    }
    
    public static String formatToStringPercent(Integer number) {
    	return String.format(FORMAT_INTEGER, number)+ " %";
    }
    
    public static String formatToStringInteger7Digits(Integer number) {
        return String.format(FORMAT_INTEGER7DIGITS,number);
    }
    public static String formatToStringInteger6Digits(Integer number) {
        return String.format(FORMAT_INTEGER6DIGITS,number);
    }
    
    public static String formatToStringInteger3Digits(Integer number) {
        return String.format(FORMAT_INTEGER3DIGITS,number);
    }

	public static String encodeAppVersionNumber(Integer number) {
		if(number == null){
			return null;
		}
		String s = number.toString();
		String out = "";
		int index=0;
		// Walks the digits from the right and adds a dot after every second one unless it is the
		// leftmost: 50063 builds "36.00.5", which is reversed to "5.00.63".
		for (int x=s.length()-1; x>=0; x--) {
		    if (++index == 2 && x>0) {
			index=0;
			out += s.charAt(x);
			out += ".";
		    } else out += s.charAt(x);
		}
		return new StringBuilder(out).reverse().toString();
	}


	public static Integer decodeAppVersionNumber(String value) {
		if(value != null){
			// Removes the dots to recover the integer, so "5.00.63" gives 50063; input that is not
			// only digits and dots throws NumberFormatException.
			return new Integer(value.replaceAll("[.]", "")) ;
		}
		
		return null;
	}

}
