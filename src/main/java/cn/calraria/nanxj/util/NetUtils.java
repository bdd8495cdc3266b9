/*
 * Checks Retrofit replies for a redirected origin.
 */
package cn.calraria.nanxj.util;

import retrofit2.Response;

public class NetUtils {
    /**
     * True when the reply is not the API's own: OkHttp followed a redirect to get it, as a
     * maintenance page does.
     */
    public static boolean isResponseReplace(Response<?> response) {
        // raw() is the underlying OkHttp response, which keeps the earlier response it followed.
        return response.raw().priorResponse() != null;
    }
}
