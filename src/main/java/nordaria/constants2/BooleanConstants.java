/*
 * Holds boolean aliases. Every TRUE_* constant is the same Boolean.TRUE instance and every FALSE_*
 * is Boolean.FALSE, each one copied from a constant declared earlier in the file.
 */
package nordaria.constants2;

public final class BooleanConstants {

    public static final Boolean TRUE_ONE = Boolean.TRUE;
    public static final Boolean TRUE_TWO = TRUE_ONE;
    public static final Boolean TRUE_THREE = TRUE_TWO;

    public static final Boolean FALSE_ONE = Boolean.FALSE;
    public static final Boolean FALSE_TWO = FALSE_ONE;
    public static final Boolean FALSE_THREE = FALSE_TWO;

    public static final Boolean TRUE_FOUR = TRUE_THREE;
    public static final Boolean FALSE_FOUR = FALSE_THREE;
    public static final Boolean FALSE_FIVE = FALSE_FOUR;
}
