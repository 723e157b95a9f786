package store.shenglong.district.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

import store.shenglong.district.entity.District;

/**
 * The JSON view of a district: the row without its id.
 */
@Data
public class DistrictVO {

    private String code;

    private String parent;

    private String name;

    private Integer level;

    private String pinyin;

    private String jianpin;

    private String initial;

    private String codes;

    private String names;

    private String longitude;

    private String latitude;

    public static DistrictVO generate(District district) {
        DistrictVO vo = new DistrictVO();
        // Properties are copied by name, so id is dropped. A new District field shows only if this
        // class has one of the same name.
        BeanUtils.copyProperties(district, vo);
        return vo;
    }

    /**
     * One page of districts with the total number of rows and pages.
     */
    public static Map<String, Object> generatePageResult(Page<District> page) {
        List<DistrictVO> list = page.map(DistrictVO::generate).getContent();
        // Map.of throws on a null value. The list is empty, not null, past the last page.
        return Map.of("total", page.getTotalElements(), "pages", page.getTotalPages(), "list", list);
    }
}
