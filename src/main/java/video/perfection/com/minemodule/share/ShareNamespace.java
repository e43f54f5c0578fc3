/*
 * Empty class: it declares no members.
 */
package video.perfection.com.minemodule.share;

public class ShareNamespace {
}
