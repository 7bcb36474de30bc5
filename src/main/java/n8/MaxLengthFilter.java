package n8;

import android.text.InputFilter;

/**
 * Input filter that keeps a text at most the given number of characters long.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
    public MaxLengthFilter(int max) {
        super(max);
    }
}
