package serialization;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Used to serialize objects to a {@code stream}.
 */
public interface ObjectWriter<T> {
    /**
     * Serialize {@code object} to {@code stream}
     */
    void write(@NonNull Object object, @NonNull Object stream) throws IOException;
}
