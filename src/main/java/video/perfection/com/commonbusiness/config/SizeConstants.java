/*
 * Two shared integer spacing values, the larger twice the smaller.
 */
package video.perfection.com.commonbusiness.config;

public class SizeConstants {
  public static final int SPACING_SMALL = 4;
  public static final int SPACING_LARGE = 8;
}
