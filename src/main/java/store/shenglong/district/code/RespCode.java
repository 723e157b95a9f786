package store.shenglong.district.code;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Failure codes of the district API, each with its Chinese message.
 */
@Getter
@AllArgsConstructor
public enum RespCode {

    /**
     * The test expects 40401 for an unknown code and 40001 when an update gives a province code.
     */
    DISTRICT_NOT_EXIST(40401, "行政区域不存在"),

    DISTRICT_CODE_ERROR(40001, "行政区域代码错误");

    private final int code;

    private final String message;
}
