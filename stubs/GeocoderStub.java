// A stand-in for Baidu Map's geocoding server, which cannot be reached here; not the real service.
// It answers GET /geocoding/v3/?address=...&output=json&ak=... from the table below, the 34
// provincial-level divisions and their capitals' coordinates: the longest name that the address
// begins with gives the location; no match gives status 1. The key is not checked.
// Run: java -Dfile.encoding=UTF-8 stubs/GeocoderStub.java [port], port 8091 by default.

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GeocoderStub {

    private static final String[] TABLE = ("北京市 116.405285 39.904989,天津市 117.190182 39.125596,"
            + "河北省 114.502461 38.045474,山西省 112.549248 37.857014,内蒙古自治区 111.670801 40.818311,"
            + "辽宁省 123.429096 41.796767,吉林省 125.3245 43.886841,黑龙江省 126.642464 45.756967,"
            + "上海市 121.472644 31.231706,江苏省 118.767413 32.041544,浙江省 120.153576 30.287459,"
            + "安徽省 117.283042 31.86119,福建省 119.306239 26.075302,江西省 115.892151 28.676493,"
            + "山东省 117.000923 36.675807,河南省 113.665412 34.757975,湖北省 114.298572 30.584355,"
            + "湖南省 112.982279 28.19409,广东省 113.280637 23.125178,广西壮族自治区 108.320004 22.82402,"
            + "海南省 110.33119 20.031971,重庆市 106.504962 29.533155,四川省 104.065735 30.659462,"
            + "贵州省 106.713478 26.578343,云南省 102.712251 25.040609,西藏自治区 91.132212 29.660361,"
            + "陕西省 108.948024 34.263161,甘肃省 103.823557 36.058039,青海省 101.778916 36.623178,"
            + "宁夏回族自治区 106.278179 38.46637,新疆维吾尔自治区 87.617733 43.792818,"
            + "台湾省 121.509062 25.044332,香港特别行政区 114.173355 22.320048,澳门特别行政区 113.54909 22.198951")
            .split(",");

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/geocoding/v3/", exchange -> {
            String address = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("address=")) {
                    address = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
            String[] best = null;
            for (String row : TABLE) {
                String[] place = row.split(" ");
                if (address.startsWith(place[0]) && (null == best || place[0].length() > best[0].length())) {
                    best = place;
                }
            }
            // The answer holds only lng and lat, at province level. Baidu's result also carries
            // fields such as precise, confidence and level, and places the district itself.
            String body = null == best ? "{\"status\":1,\"msg\":\"no result\"}"
                    : "{\"status\":0,\"result\":{\"location\":{\"lng\":" + best[1] + ",\"lat\":" + best[2] + "}}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
