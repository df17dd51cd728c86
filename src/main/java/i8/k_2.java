/*
 * Each of the ten static methods of k_2 passes its arguments unchanged to the static method of the
 * same name in m_2 and returns that result; k_2 extends m_2, holds no state and needs no call
 * order.
 */
package i8;

public final class k_2 extends m_2 {
    public static int b(int i, int i1) {
        return m_2.b(i, i1);
    }

    public static long c(long l, long l1) {
        return m_2.c(l, l1);
    }

    public static int d(int i, int i1) {
        return m_2.d(i, i1);
    }

    public static long e(long l, long l1) {
        return m_2.e(l, l1);
    }

    public static int f(int i, int i1, int i2) {
        return m_2.f(i, i1, i2);
    }

    public static long g(long l, long l1, long l2) {
        return m_2.g(l, l1, l2);
    }

    public static e_2 h(int i, int i1) {
        return m_2.h(i, i1);
    }

    public static int i(g_2 g_, g8.c_2 c_) {
        return m_2.i(g_, c_);
    }

    public static e_2 j(e_2 e_, int i) {
        return m_2.j(e_, i);
    }

    public static g_2 k(int i, int i1) {
        return m_2.k(i, i1);
    }
}
