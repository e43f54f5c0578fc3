/*
 * Common accessors for titled navigation entries; because the interface extends Serializable,
 * every implementer is serializable.
 */
package video.perfection.com.commonbusiness.model.v1;

import java.io.Serializable;

public interface BaseTitleNav extends Serializable {
    String getTitle();
    String getId();
    int getPagDef();
}
