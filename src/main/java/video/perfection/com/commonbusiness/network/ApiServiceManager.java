/*
 * Caches one Retrofit proxy per service interface and base URL. Each getter asks ApiClientFactory
 * for the current api, log or cloud base, then service() returns the proxy cached for that pair or
 * builds one; once the base changes, the next call builds a new proxy while the old one stays
 * cached.
 */
package video.perfection.com.commonbusiness.network;

import java.util.HashMap;
import java.util.Map;

import video.perfection.com.commonbusiness.api.ApiService;
import video.perfection.com.commonbusiness.api.CloudService;
import video.perfection.com.commonbusiness.api.CollectEventApi;
import video.perfection.com.commonbusiness.api.SignService;
import video.perfection.com.commonbusiness.api.UserApi;

/**
 * Hands out the service interfaces, each built on the base URL in force when it is asked for; a
 * changed base URL gives a new client.
 */
public class ApiServiceManager {

    private static final ApiServiceManager instance = new ApiServiceManager();

    /**
     * Keyed by interface name and base URL; this class only adds entries.
     */
    private final Map<String, Object> services = new HashMap<>();

    private ApiServiceManager() {
    }

    public static ApiServiceManager getInstance() {
        return instance;
    }

    public ApiService getApiService() {
        return service(ApiService.class, ApiClientFactory.apiBase());
    }

    public UserApi getEventService() {
        return service(UserApi.class, ApiClientFactory.apiBase());
    }

    public CollectEventApi getLogService() {
        return service(CollectEventApi.class, ApiClientFactory.logBase());
    }

    public CloudService getCloudService() {
        return service(CloudService.class, ApiClientFactory.cloudBase());
    }

    public SignService getSignService() {
        return service(SignService.class, ApiClientFactory.apiBase());
    }

    /**
     * Synchronized so lookup and put happen together and two threads never build two proxies for
     * one key.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> T service(Class<T> type, String baseUrl) {
        // ApiService and UserApi share a base yet get separate keys, since the interface name
        // leads the key.
        String key = type.getName() + "@" + baseUrl;
        Object service = services.get(key);
        if (service == null) {
            service = ApiClientFactory.create(baseUrl).create(type);
            services.put(key, service);
        }
        return (T) service;
    }
}
