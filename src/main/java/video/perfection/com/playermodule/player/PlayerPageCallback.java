/*
 * Contract a pager page fragment implements so the adapter can hand it its title nav entry, the
 * player controller and the info listener.
 */
package video.perfection.com.playermodule.player;

import video.perfection.com.commonbusiness.model.v1.BaseTitleNav;

public interface PlayerPageCallback<T extends BaseTitleNav> {
    void setTitleNav(T titleNav);
    void setPlayerInfoListener(PlayerInfoListener listener);
    void setPlayerController(PlayerController playerController);

    void onPlayStateChanged(boolean mPlaying, Object scrollState);

    void loadPageData(boolean restored);

    void setPageIndex(int pageIndex);

}
