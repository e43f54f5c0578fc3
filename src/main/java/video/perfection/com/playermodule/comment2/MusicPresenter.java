/*
 * Drives a music panel in the player. It loads a paged list of videos for a music id through
 * HeelVideoLoader, loads the music's detail through ApiClient to show as the header, and queues
 * the selected music's audio for download through DownloadManager2. View updates from the list and
 * detail loads happen only while isContainerActive() is true. pageIndex carries list paging
 * between loadPanelPage calls. Download messages dispatched to this presenter hide the loading
 * view once the selected music's task has finished.
 */
package video.perfection.com.playermodule.comment2;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.util.StoragePaths;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.playermodule.contract.PlayerPanelContract.PlayerPanelPresenter;
import video.perfection.com.playermodule.contract.PlayerPanelContract.PlayerPanelView;
import video.perfection.com.playermodule.detail.HeelVideoLoader;
import video.perfection.com.playermodule.musicinfo.ApiClient;
import video.perfection.com.playermodule.musicinfo.ResultCallback;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class MusicPresenter extends PlayerPanelPresenter {
    private static final String TAG = "MusicPrensenter";

    private Handler handler;
    /**
     * Exposed only through getPageSize; this class does not send it with requests.
     */
    private int pageSize = 20;
    ResultCallback detailCallback = null;
    private HeelVideoLoader listLoader = new HeelVideoLoader();
    /**
     * Next page index passed to the loader, starting at 1.
     */
    private int pageIndex = 1;

    public MusicPresenter(PlayerPanelView host, BaseView container) {
        super(host, container);
        ApiClient.create(container.getContext(), "dev");
    }

    @Override
    public void loadPanelPage(String musicId, final boolean append) {
        if (!append) {
            host.setLoading(true);
        }

        listLoader.loadVideos(musicId, pageIndex, new HeelVideoLoader.IndexedConsumer<List<CardDataItemForPlayer>>() {
            @Override
            public void onLoaded(List<CardDataItemForPlayer> items, int nextIndex) throws Exception {
                if (isContainerActive()) {
                    // With no items the list is left unchanged and only the page index is shown,
                    // clamped so that -1 becomes 0.
                    if (items == null) {
                        host.showPageIndex(Math.max(0, nextIndex));
                        return;
                    }
                    if (append) {
                        pageIndex = 1;
                    }
                    else {
                        host.setLoading(false);
                    }
                    host.showItems(items, append);
                    // The index advances only after a non-empty page, so an empty page is
                    // requested again next time.
                    if (items != null && items.size() > 0) {
                        pageIndex++;
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                onLoadError(t);
            }

            public void onLoadError(Throwable t) throws Exception {
                if (isContainerActive()) {
                    container.dismissProgress();
                    host.showError();
                }
            }
        });
    }

    private VideoDetail musicInfo;
    private ApiClient dataManager  = ApiClient.getInstance();

    @Override
    public void selectPanelItem(VideoDetail cardItemForPlayer) {
        // Kept so that later download messages can be matched to this music by id.
        musicInfo = cardItemForPlayer;
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.title = musicInfo.title;
        downloadRequest.id = musicInfo.musicId;
        downloadRequest.url = musicInfo.audio;
        // The local file path is derived from the audio URL, so the same URL maps to the same
        // file.
        downloadRequest.filePath = StoragePaths.getXiaokaxiuDir(container.getContext(), downloadRequest.url);
        List<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
        downloadRequests.add(downloadRequest);
        // Queues a single-task list for this music's audio.
        DownloadManager2.getInstance().getFileDao().addTasksAsync(container.getContext(), downloadRequests, false, null);
    }

    private void startDownloadListening() {
        DownloadManager2.enabled = true;
        if (handler.equals(DownloadManager2.getInstance().getShortTaskDao().getUiHandler())) {

        } else {
            DownloadManager2.getInstance().getShortTaskDao().setUiHandler(handler);
            handler.sendEmptyMessage(6);
        }
    }

    private void stopDownloadListening() {
        DownloadManager2.enabled = false;
        if (handler.equals(DownloadManager2.getInstance().getShortTaskDao().getUiHandler())) {
            DownloadManager2.getInstance().getShortTaskDao().setUiHandler(null);
        }
    }

    @Override
    public void loadPanelData(String pageCode) {
        // The callback is created once and reused by later detail requests.
        if (detailCallback == null) {
            detailCallback = new ResultCallback() {

                @Override
                public void onSuccess(String response) {
                    if (isContainerActive()) {
                        container.dismissProgress();
                        Type type = new TypeToken<BaseResponse<VideoDetail>>() {
                        }.getType();
                        // The header is shown only when data is present, and the raw response is
                        // passed along with it.
                        BaseResponse<VideoDetail> result = ApiClientFactory.getGson().fromJson(response, type);
                        if (result.getData() != null) {
                            host.showHeader(result.getData(), response);
                        }
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (isContainerActive()) {
                        container.dismissProgress();
                        host.showEmpty();
                    }
                }
            };
        }

        dataManager.requestMusicInfo(ClipboardUtils.convert(pageCode), detailCallback);

    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Holds the presenter through a WeakReference so queued messages do not keep it alive;
     * messages are dropped once it is collected.
     */
    private static class WeakMessageHandler extends Handler {
        WeakReference<MusicPresenter> presenterRef;

        public WeakMessageHandler(MusicPresenter presenter) {
            super();
            this.presenterRef = new WeakReference<MusicPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenterRef != null) {
                MusicPresenter pager = presenterRef.get();
                if (pager != null) {
                    pager.dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * Message codes 5 and 6 both go to the download handler; all other codes are ignored.
     */
    private void dispatchMessage(Message msg) {
        Logger.e(TAG, " handleMessage : " + msg.what + " ： " + msg.obj);
        switch (msg.what) {
            case 5: {
                handleDownloadMessage(msg);
                break;
            }
            case 6: {
                handleDownloadMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 处理download收到的msg
     */
    private void handleDownloadMessage(Message msg) {
        // Messages without an object are ignored; any other object must be a DownloadObject, or
        // the cast throws.
        if (msg.obj == null) {
            return;
        }

        DownloadObject downloadObject = (DownloadObject) msg.obj;
        // Only the task of the music chosen in selectPanelItem counts; before a selection every
        // message is ignored.
        if (musicInfo == null || !downloadObject.getId().equals(musicInfo.musicId)) {
            return;
        }
        switch (downloadObject.status) {
            // Only FINISHED changes the view, by hiding the loading indicator; every other status
            // is ignored.
            case FINISHED:
                if (isContainerActive()) {
                    host.hideLoading();
                }
                break;
            default:
                break;
        }
    }
}
