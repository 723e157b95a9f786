package store.shenglong.common.result;

import lombok.AllArgsConstructor;
import lombok.Getter;

import store.shenglong.district.code.RespCode;

/**
 * The JSON body of every API answer: a code, a message and the data; code 0 means success.
 */
@Getter
@AllArgsConstructor
public class ApiResult {

    private final int code;

    private final String message;

    private final Object data;

    public static ApiResult success(Object data) {
        // Success always has code 0, which no RespCode uses.
        return new ApiResult(0, "成功", data);
    }

    /**
     * A failure always carries null data.
     */
    public static ApiResult failure(RespCode respCode) {
        return new ApiResult(respCode.getCode(), respCode.getMessage(), null);
    }
}
