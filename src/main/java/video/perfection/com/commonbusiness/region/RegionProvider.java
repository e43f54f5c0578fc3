package video.perfection.com.commonbusiness.region;

/**
 * The edition the app is built as: its region name and the URL schemes its links use.
 */
public interface RegionProvider {

    String[] getTypes();

    String getRegion();
}
