package video.perfection.com.commonbusiness.optional;

import android.support.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * Holds a value that may be null, with null meaning empty. The value is fixed at construction.
 */
public class NullableValue<M> {

    private final M value;


    public NullableValue(@Nullable M value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }


    /**
     * Returns the contained instance, which must be present. If the instance might be absent, <b>use</b>
     * {@link #orNull} <b>instead.</b>
     *
     * @throws NoSuchElementException if the instance is absent ({@link #isEmpty} returns {@code
     *     true})
     */
    public M get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;

    }

    /**
     * Returns null when empty and never throws, unlike get().
     */
    public M orNull() {
        return value;
    }

}
