/*
 * Serializable holder for the values of one scheme jump: flag records whether the jump was
 * handled, isAutoPlay starts true and isJumpToCommentArea starts false.
 */
package com.smart.video.scheme;

import java.io.Serializable;

public class SchemeParams implements Serializable {
    public String fromSchemeTitleName;
    public int fromSource;
    public String fromSchemeWebviewPath;


    /**
     * scheme是否已被处理
     */
    public boolean flag;

    public String fromSchemeVideoId;
    public String fromSchemeMusicId;
    public String fromSchemeUserId;

    public boolean isAutoPlay = true;
    public boolean isJumpToCommentArea = false;

    public String schemeFromPageName;
}
