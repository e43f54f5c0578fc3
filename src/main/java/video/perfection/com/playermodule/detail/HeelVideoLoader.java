/*
 * Loads one page of videos for a heel id and turns them into player cards. The raw response body
 * is parsed with the shared Gson into BaseResponse<VideoDataWrapper>, play URLs are adjusted, then
 * each KdVideoItem gets its impression id, source code and a relative add time and is wrapped in a
 * card. Results go to an IndexedConsumer in two calls: first onLoaded(null, total count) from
 * inside the mapping step, then the card list through accept, which arrives as onLoaded(list, -1).
 */
package video.perfection.com.playermodule.detail;

import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class HeelVideoLoader {

    private final static String TAG = "b";

    /**
     * Fixed page size sent as "size" with every request; the page number comes from the caller.
     */
    private int pageSize = 20;

    public void loadVideos(String heelId, final int page, final IndexedConsumer<List<CardDataItemForPlayer>> consumer, Consumer<Throwable> onError) {
        ApiServiceManager.getInstance().getApiService().getHeelVideoList(buildParams(heelId, page))
                .map(new Function<ResponseBody, VideoDataWrapper>() {
                    @Override
                    public VideoDataWrapper apply(ResponseBody responseBody) throws Exception {
                        // string() reads the whole body into memory at once.
                        String json = responseBody.string();
                        // An anonymous TypeToken subclass keeps the generic type, so Gson can
                        // build the nested BaseResponse<VideoDataWrapper>.
                        Type type = new TypeToken<BaseResponse<VideoDataWrapper>>(){}.getType();
                        BaseResponse<VideoDataWrapper> model = ApiClientFactory.getGson().fromJson(json, type);
                        // Play-URL timeouts are adjusted only when the page has at least one
                        // video.
                        if(model.getData()!=null && model.getData().getVideos() !=null && !model.getData().getVideos().isEmpty()){
                            DataMother.modifyPlayUrlTimeout(model.getData().getVideos());
                        }
                        // A response with no data becomes an empty wrapper, so the next step never
                        // gets null; its video list may still be null and is checked there.
                        VideoDataWrapper data = model.getData() == null ? new VideoDataWrapper() : model.getData();
                        return data;
                    }
                })
                .map(new Function<VideoDataWrapper, List<CardDataItemForPlayer>>() {
                    @Override
                    public List<CardDataItemForPlayer> apply(VideoDataWrapper wrapper) throws Exception {
                        // The count reaches the consumer before the list, with a null list to tell
                        // the two calls apart.
                        consumer.onLoaded(null, wrapper.getCount());
                        List<CardDataItemForPlayer> cardList = new ArrayList<>();
                        // One timestamp for the whole page, so every item's relative time is
                        // measured from the same instant.
                        long ts2 = System.currentTimeMillis();
                        if (wrapper.getVideos() != null) {
                            int idx = 0;
                            for (KdVideoItem item : wrapper.getVideos()) {
                                CardDataItemForPlayer cardItem = new CardDataItemForPlayer(13);
                                item.setImpressionId(wrapper.getImpressionId());
                                item.setStatisticFromSource(35);
                                try {
                                    // addTime holds seconds as text; for example "1500" becomes
                                    // 1500000 ms. A non-numeric value or missing basic info is
                                    // caught and the original addTime is kept.
                                    long time = Long.parseLong(item.getBasic().getAddTime()) * 1000;
                                    item.getBasic().setAddTime(CommonTextUtils.formatRelativeTimeBetween(AppContext.getContext(), ts2, time));
                                } catch (Exception e) {
                                }
                                cardItem.setVideo(item);
                                // The index is zero-based within this page and restarts at 0 on
                                // every call.
                                cardItem.setSelectedIndex(idx++);
                                cardList.add(cardItem);
                            }
                        }

                        return cardList;
                    }

                })
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(consumer, onError);
    }

    public Map<String, Object> buildParams(String heelId, int page) {
        final Map<String, Object> params = new HashMap<>();
        params.put("heelId", heelId);
        params.put("page", page);
        params.put("size", pageSize);
        return params;
    }


    /**
     * Splits RxJava delivery into onLoaded: the list arrives with index -1, while the count call
     * passes a null item and the total.
     */
    public static abstract class IndexedConsumer<T> implements Consumer<T> {
        @Override
        public void accept(T cardDataItemForPlayers) throws Exception {
            onLoaded(cardDataItemForPlayers, -1);
        }

        public abstract void onLoaded(T t, int index) throws Exception;
    }
}
