/*
 * DBFlow model for a page's viewing progress, viewed flag and id.
 */
package video.perfection.com.commonbusiness.model.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PageViewInfo extends BaseModel {

    public int lookProgress;
    public boolean viewed;
    public String pageId;

}
