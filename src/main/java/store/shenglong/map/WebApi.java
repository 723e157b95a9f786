package store.shenglong.map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Baidu Map's web API; the URL and key come from baidu.map.url and baidu.map.ak.
 */
@Component
public class WebApi {

    private static String url;

    private static String ak;

    public WebApi(@Value("${baidu.map.url}") String url, @Value("${baidu.map.ak}") String ak) {
        // The fields are static but filled here, so geocoder works only after Spring has built
        // this bean. Before that url and ak are null.
        WebApi.url = url;
        WebApi.ak = ak;
    }

    /**
     * Geocodes an address: the location with lng and lat, or an empty object when there is no
     * result.
     */
    public static JSONObject geocoder(String address) {
        String query = url + "/geocoding/v3/?address=" + URLEncoder.encode(address, StandardCharsets.UTF_8)
                + "&output=json&ak=" + ak;
        try (InputStream in = new URL(query).openStream()) {
            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Any nonzero status gives an empty object, so a caller's getString of lng or lat gets
            // null rather than an exception.
            if (0 != answer.getIntValue("status")) {
                return new JSONObject();
            }
            return answer.getJSONObject("result").getJSONObject("location");
        } catch (IOException e) {
            // Network and HTTP failures reach the caller unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
