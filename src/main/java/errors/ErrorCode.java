package errors;

import org.apache.poi.ss.usermodel.FormulaError;

/**
 * Simple wrapper class to wrap error codes
 *
 */
public class ErrorCode {

    /**
     * Shared instances for the known codes, so fromCode returns the same object for these each
     * time. Compare codes with getCode rather than ==.
     */
    private static final ErrorCode CODE_ZERO = new ErrorCode(0);
    private static final ErrorCode CODE_SEVEN = new ErrorCode(7);
    private static final ErrorCode CODE_FIFTEEN = new ErrorCode(15);
    private static final ErrorCode CODE_TWENTY_THREE = new ErrorCode(23);
    private static final ErrorCode CODE_TWENTY_NINE = new ErrorCode(29);
    private static final ErrorCode CODE_THIRTY_SIX = new ErrorCode(36);
    private static final ErrorCode CODE_FORTY_TWO = new ErrorCode(42);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode fromCode(int code) {
        switch (code) {
            case 0:
                return CODE_ZERO;
            case 7:
                return CODE_SEVEN;
            case 15:
                return CODE_FIFTEEN;
            case 23:
                return CODE_TWENTY_THREE;
            case 29:
                return CODE_TWENTY_NINE;
            case 36:
                return CODE_THIRTY_SIX;
            case 42:
                return CODE_FORTY_TWO;
            default:
                // An unknown code is still wrapped, as a new instance, and a warning is printed on
                // every call.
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
