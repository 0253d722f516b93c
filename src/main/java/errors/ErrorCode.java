/*
 * Turns integer error codes into ErrorCode values. fromCode hands back one shared instance for
 * each of the seven codes held in the constants, and for any other code prints a warning to
 * standard error and builds a fresh instance. getMessage asks Apache POI's FormulaError for the
 * text of the code, and toString wraps that text after the class name.
 */
package errors;

import org.apache.poi.ss.usermodel.FormulaError;

/**
 * Simple wrapper class to wrap error codes
 *
 */
public class ErrorCode {

    private static final ErrorCode NULL = new ErrorCode(0);
    private static final ErrorCode DIV_0 = new ErrorCode(7);
    private static final ErrorCode VALUE = new ErrorCode(15);
    private static final ErrorCode REF = new ErrorCode(23);
    private static final ErrorCode NAME = new ErrorCode(29);
    private static final ErrorCode NUM = new ErrorCode(36);
    private static final ErrorCode NA = new ErrorCode(42);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    /**
     * A recognised code returns the same object on every call, so reference comparison works for
     * it. An unrecognised code such as 99 yields a new object each time, and these compare unequal
     * because no equals is defined.
     */
    public static ErrorCode fromCode(int code) {
        switch (code) {
            case 0:
                return NULL;
            case 7:
                return DIV_0;
            case 15:
                return VALUE;
            case 23:
                return REF;
            case 29:
                return NAME;
            case 36:
                return NUM;
            case 42:
                return NA;
            default:
                System.err.println("Warning - unexpected error code (" + code + ")");
                return new ErrorCode(code);
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        // Falls back to text holding the raw code when FormulaError has no entry for it.
        return FormulaError.isValidCode(code) ? FormulaError.forInt(code).getString() : "unknown error code ("+ code +")";
    }

    @Override
    public String toString() {
        return new StringBuffer(64)
                .append(ErrorCode.class.getName())
                .append(" [")
                .append(getMessage())
                .append("]")
                .toString();
    }
}
