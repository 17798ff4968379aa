/*
 * Holds an input filter that strips characters from typed text and a helper that adds a filter to
 * an existing filter array.
 */
package nordaria.util;

import android.text.InputFilter;
import android.text.Spanned;

public class TextFilters {

    public static class ChineseTextFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Removes any character outside the class (CJK ideographs, digits, Latin letters and
            // the listed punctuation). Through the second alternative it also removes all
            // whitespace, so "a b#c" becomes "abc".
            final String regex = "[^\u4E00-\u9FA5|\\d|a-zA-Z|\\r\\n\\s,.?!，。？！…_—&]|\\s";
            final String replacement = "";
            String text = source.toString();
            return text.replaceAll(regex, replacement);
        }
    }

    /**
     * Returns a new array with filterToAdd last and leaves the given array unchanged. A null or
     * empty array yields a one-element array.
     */
    public static InputFilter[] appendFilter(InputFilter[] originalFilters, InputFilter filterToAdd) {

        if (originalFilters == null || originalFilters.length == 0) {
            originalFilters = new InputFilter[] { filterToAdd };
        } else {
            InputFilter newFilters[] = new InputFilter[originalFilters.length + 1];
            System.arraycopy(originalFilters, 0, newFilters, 0, originalFilters.length);
            newFilters[originalFilters.length] = filterToAdd;
            originalFilters = newFilters;
        }
        return originalFilters;
    }
}
