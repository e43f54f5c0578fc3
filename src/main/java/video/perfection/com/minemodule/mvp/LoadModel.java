/*
 * Model with no fields or methods, created by LoadPresenterImpl.
 */
package video.perfection.com.minemodule.mvp;

public class LoadModel {
}
