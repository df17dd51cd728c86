/*
 * Holds a load outcome: success and cached flags plus an untyped payload.
 */
package ads.core;

public class LoadResult {
    public boolean success;
    public boolean cached;
    public Object payload;

    public LoadResult(boolean success, boolean cached, Object payload) {
        this.success = success;
        this.cached = cached;
        this.payload = payload;
    }
}
