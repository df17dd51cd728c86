/*
 * Holds one process-wide int counter that static accessors read and write without synchronization.
 */
package app.ads2;

public class SharedCounter {

    public static int count = 0;

    public static int getCount() {
        return count;
    }
    public static void setCount(int count1) {
        count = count1;
    }

}
