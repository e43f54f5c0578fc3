/*
 * Retrofit declarations for two GET calls that return Flowables.
 */
package video.perfection.com.commonbusiness.api;

import io.reactivex.Flowable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import video.perfection.com.commonbusiness.model.SinaFriendListWrap;

/**
 * Third-party account calls: a plain file download and the Sina friend list page.
 */
public interface SignService {

    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String url);

    /**
     * The friend list comes in pages chosen by cursor and count.
     */
    @GET("2/friendships/friends.json")
    Flowable<SinaFriendListWrap> fetchSinaFriends(@Query("access_token") String token,
                                                  @Query("cursor") long cursor,
                                                  @Query("count") int count);
}
