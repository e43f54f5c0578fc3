/*
 * Untyped call interface: an integer id selects the operation, with varargs arguments and an
 * Object result.
 */
package video.perfection.com.commonbusiness.delegate;

public interface Delegate {
    Object invoke(int methodId, Object... args);
}
