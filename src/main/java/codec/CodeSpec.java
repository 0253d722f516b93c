package codec;

/**
 * Every size comes from value by integer division. For example, 512 gives quarter value 128, block
 * count 4 and last index 127.
 */
public final class CodeSpec {
    private int value;
    private short code;

    protected CodeSpec(int value, short code) {
        this.value = value;
        this.code = code;
    }

    public int getQuarterValue() {
        return value / 4;
    }

    public int getValue() {
        return value;
    }

    public short getCode() {
        return code;
    }

    public int getBlockCount() {
        return value / 128;
    }

    public int getLastIndex() {
        return getQuarterValue() - 1;
    }
}
