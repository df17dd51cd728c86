package pool;

import java.util.Queue;

import util.CollectionUtils;

/**
 * A pool of objects to be reused.
 *
 * @param <T> The type of the object.
 */
public abstract class ObjectPool<T extends Reusable> {
    /**
     * Holds up to MAX_POOL_SIZE idle objects.
     */
    public final Queue<T> pool = CollectionUtils.newQueue(MAX_POOL_SIZE);

    /**
     * The maximum number of objects kept in the pool.
     */
    protected static final int MAX_POOL_SIZE = 20;

    /**
     * Get an object from this pool, or a new one if the pool is empty.
     *
     * @return The object.
     */
    public T acquire() {
        T instance = pool.poll();

        // An empty pool never blocks; it creates a new object instead.
        if (instance == null)
            instance = create();

        return instance;
    }

    /**
     * @return A new object.
     */
    public abstract T create();

    /**
     * Return an object to this pool if it is not full.
     *
     * @param poolable The object to return.
     */
    public void release(T poolable) {
        // Objects released to a full pool are simply dropped.
        if (pool.size() < MAX_POOL_SIZE)
            pool.offer(poolable);
    }
}
