package app.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import s8.k_2;

/**
 * Utility for starting coroutines in a cancellable manner.
 *
 * <p>This helper starts a coroutine with optional cancellation support. If an
 * exception occurs while starting, the error is delivered to the provided
 * continuation and rethrown.</p>
 */
public final class CoroutineStarter {

    /**
     * Propagates an exception to the continuation and rethrows the exception.
     *
     * @param cont continuation to resume with failure
     * @param t    exception to deliver
     */
    public static void resumeWithException(Continuation<?> cont, Throwable t) {
        try {
            cont.resumeWith(ResultKt.createFailure(t));
            throw t;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Starts a suspending lambda as a coroutine that can be cancelled.
     *
     * @param block      coroutine body as a suspending function
     * @param receiver   receiver passed into the lambda
     * @param completion continuation to complete when the block finishes
     * @param onCancel   optional cancellation callback
     * @param <R>        receiver type
     * @param <T>        completion type
     */
    public static <R, T> void startCoroutineCancellable(
            Function2<? super R, ? super Continuation<? super T>, ? extends Object> block,
            R receiver,
            Continuation<? super T> completion,
            Function1<? super Throwable, Unit> onCancel) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            k_2.b(intercepted, Unit.INSTANCE, onCancel);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    /**
     * Default-argument variant of {@link #startCoroutineCancellable}: the cancellation
     * callback is dropped when bit 4 of the mask is set.
     *
     * @param block      coroutine body as a suspending function
     * @param receiver   receiver passed into the lambda
     * @param completion continuation to complete when the block finishes
     * @param onCancel   optional cancellation callback
     * @param mask       bit mask of arguments left at their default
     * @param marker     unused
     */
    public static void startCoroutineCancellable$default(
            Function2 block,
            Object receiver,
            Continuation completion,
            Function1 onCancel,
            int mask,
            Object marker) {
        startCoroutineCancellable(block, receiver, completion, (mask & 4) != 0 ? null : onCancel);
    }

    /**
     * Resumes the given continuation with Unit through cancellable dispatch.
     * If that fails, the error is delivered to the completion.
     *
     * @param continuation continuation to resume
     * @param completion   continuation that receives a failure
     */
    public static void startCoroutineUninterceptedOrReturn(
            Continuation<? super Unit> continuation,
            Continuation<?> completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            k_2.c(intercepted, Unit.INSTANCE, null, 2, null);
        } catch (Throwable t) {
            resumeWithException(completion, t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
