package video.perfection.com.commonbusiness.base;

/**
 * Base of the list and detail fragments that load their data themselves once their views exist.
 */
public abstract class BaseLazyLoadFragment extends BaseRxFragment {
}
