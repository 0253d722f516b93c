package codec;

public interface Constants {
    CodeSpec SHORT_CODE = new CodeSpec(512, (short) 9);
    /**
     * Reading this constant runs initialize() during interface initialization.
     */
    boolean initialized = initialize();

    // Creates the larger spec while the interface initializes; the instance is not kept
    static boolean initialize() {
        new CodeSpec(4096, (short) 12);
        return true;
    }
}
