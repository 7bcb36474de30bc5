package cert.verify;

/**
 * Looks up a code from a small fixed table.
 */
public final class CodeTable {

    /**
     * Returns the code whose value minus one equals refId, or 1 if none matches.
     */
    public static int lookupCode(int refId) {
        for (int code : new int[]{1, 2, 3, 4, 5, 6}) {
            // For example, refId 2 gives 3, while refId 5 gives 6; out-of-range values give 1.
            if ((code != 0 ? code - 1 : throwNpe()) == refId) {
                return code;
            }
        }
        return 1;
    }

    private static int throwNpe() {
        throw null;
    }
}
