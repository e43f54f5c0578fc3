/*
 * Compile-time constants for this module's package name, build type, flavor, version code and
 * name, commit hash and debug flag, fixed for a release build.
 */
package video.perfection.com.minemodule;

/**
 * Static information about this build.
 */
public final class BuildInfo {

    public static final String PACKAGE_NAME = "video.perfection.com.minemodule";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 11;

    public static final String VERSION_NAME = "1.9.3";

    public static final String GIT_HASH = "7ce77bd";

    public static final boolean DEBUG = false;
}
