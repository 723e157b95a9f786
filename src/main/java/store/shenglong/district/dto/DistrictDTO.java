package store.shenglong.district.dto;

import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;

/**
 * Request fields of the district API; page (from 0), size and desc page and sort the lists.
 */
@Data
public class DistrictDTO {

    /**
     * These checks run only when a caller validates with the named group. The Default group skips
     * them.
     */
    @NotBlank(groups = ValidGroupA.class)
    private String code;

    /**
     * Both groups need a parent, so listing children and updating both reject a blank one.
     */
    @NotBlank(groups = {ValidGroupA.class, ValidGroupB.class})
    private String parent;

    @NotBlank(groups = ValidGroupA.class)
    private String name;

    private int page;

    private int size = 10;

    private boolean desc;

    /**
     * The page request of the find methods, sorted on code, descending when desc is true.
     */
    public PageRequest toPageRequest() {
        Sort.Direction direction = this.desc ? Sort.Direction.DESC : Sort.Direction.ASC;
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1.
        return PageRequest.of(this.page, this.size, direction, "code");
    }
}
