// Stand-in for SimpleCropView 1.1.x's callback.Callback (com.isseiaoki:simplecropview, not served by
// a registry): the error half shared by CropCallback and SaveCallback, on the main looper.
package crop;

public interface Callback {
    void onError(Throwable e);
}
