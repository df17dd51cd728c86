/*
 * Checked exception for breakpoint-file problems, with static factories that give fixed messages
 * for an expired file, a missing file and an unknown failure.
 */
package breakpoint;

public class BreakpointException extends Exception {
    public BreakpointException(String str) {
        super(str);
    }

    public static BreakpointException expiredError() {
        return new BreakpointException("breakpoint file has expired!");
    }

    public static BreakpointException missingFileError() {
        return new BreakpointException("breakpoint file does not exist!");
    }

    public static BreakpointException unknownError() {
        return new BreakpointException("unknown exception!");
    }
}
