package com.lanvevio.core.publish;

import video.perfection.com.commonbusiness.db.DraftModel;

/**
 * Passed to PublishService.addDraftCallback to hear about draft changes.
 */
public interface DraftCallback {

    void onDraftChanged(int type, DraftModel model);

    void onRefresh();
}
