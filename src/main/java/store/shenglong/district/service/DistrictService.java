/*
 * Service contract for district saves and lookups; save reports its own outcome as an ApiResult,
 * while the finders return entities or pages.
 */
package store.shenglong.district.service;

import org.springframework.data.domain.Page;

import store.shenglong.common.result.ApiResult;
import store.shenglong.district.dto.DistrictDTO;
import store.shenglong.district.entity.District;

public interface DistrictService {

    ApiResult save(DistrictDTO dto);

    Page<District> findByProvinces(DistrictDTO dto);

    Page<District> findByParent(DistrictDTO dto);

    District findByCode(String code);

}
