/*
 * Uploads a local file in two steps: it first requests an upload configuration from the API
 * service, passing the given type, and then posts the file as a multipart form to the URL in that
 * configuration. The config request passes through RxTransformers.forFlowableResult. The upload
 * itself runs inside flatMap and blocks on OkHttp's execute. The Flowable emits the address the
 * server returns, and an optional UploadCallback hears the same success or failure as the
 * subscriber.
 */
package video.perfection.com.commonbusiness.profile;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.reactivestreams.Publisher;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.model.UploadFileConfigDataWrapper;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.profile.callback.UploadCallback;

/**
 * Uploads a file: asks the server where (v1/upload/img/config), posts the file there as multipart
 * "file", and emits the uploaded file's address.
 */
public class CloudUploader {

    private CloudUploader() {
    }

    public static Flowable<String> uploadFileToCloud(String type, final String path, final UploadCallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null type is sent as an empty string, so the request map never holds a null value.
        params.put("type", type == null ? "" : type);
        return ApiServiceManager.getInstance().getApiService().getImageUploadConfig(params)
                .compose(RxTransformers.<UploadFileConfigDataWrapper>forFlowableResult())
                .observeOn(Schedulers.io())
                .flatMap(new Function<UploadFileConfigDataWrapper, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(UploadFileConfigDataWrapper config) throws Exception {
                        try {
                            String url = upload(config.getUploadUrl(), new File(path));
                            if (callback != null) {
                                callback.onSuccess(url);
                            }
                            return Flowable.just(url);
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure(e.getMessage());
                            }
                            throw e;
                        }
                    }
                });
    }

    /**
     * Sends the file synchronously and parses the JSON reply as a BaseResponse of
     * UploadFileConfigDataWrapper, returning data's url. Success needs code "0" and non-null data;
     * network errors propagate as thrown, and any other reply becomes an ApiException.
     */
    private static String upload(String uploadUrl, File file) throws Exception {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(uploadUrl).post(body).build();
        Response response = ApiClientFactory.httpClient().newCall(request).execute();
        try {
            String text = response.body() == null ? "" : response.body().string();
            BaseResponse<UploadFileConfigDataWrapper> result = ApiClientFactory.getGson().fromJson(text,
                    new TypeToken<BaseResponse<UploadFileConfigDataWrapper>>() {
                    }.getType());
            // An empty body makes Gson return null, which gives an ApiException with code "-1" and
            // the raw text as its message; a reply with code "0" but no data also fails, with the
            // reply's own code and msg.
            if (result == null || !"0".equals(result.getCode()) || result.getData() == null) {
                throw new ApiException(result == null ? "-1" : result.getCode(), result == null ? text : result.getMsg());
            }
            return result.getData().getUrl();
        } finally {
            // Closing in finally releases the response whether parsing succeeds or throws.
            response.close();
        }
    }
}
