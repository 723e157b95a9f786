/*
 * Implements DistrictService on top of DistrictRepository. save rejects codes ending in "0000",
 * creates a District when the code is new and gives it a level from its code suffix, and refills
 * parent, name, pinyin fields, ancestor lists and coordinates on every call. The ancestor lists
 * come from the parent's stored lists plus the parent itself, and the coordinates come from
 * geocoding the joined names. Each public method runs in a transaction.
 */
package store.shenglong.district.service.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import store.shenglong.common.result.ApiResult;
import store.shenglong.common.util.PinYinUtil;
import store.shenglong.common.util.StringUtil;
import store.shenglong.district.code.RespCode;
import store.shenglong.district.dto.DistrictDTO;
import store.shenglong.district.entity.District;
import store.shenglong.district.repository.DistrictRepository;
import store.shenglong.district.service.DistrictService;
import store.shenglong.district.vo.DistrictVO;
import store.shenglong.map.WebApi;

@Service
@Transactional(rollbackFor = Exception.class)
public class DistrictServiceImpl implements DistrictService {

    private final DistrictRepository districtRepository;

    public DistrictServiceImpl(DistrictRepository districtRepository) {
        this.districtRepository = districtRepository;
    }

    @Override
    public ApiResult save(DistrictDTO dto) {
        // Any code ending in "0000" is refused, so save never creates or edits such records; for
        // example "110000" fails here.
        if (dto.getCode().endsWith("0000")) {
            return ApiResult.failure(RespCode.DISTRICT_CODE_ERROR);
        }
        District district = this.districtRepository.findByCode(dto.getCode());
        // Level is chosen only for new records: "110100" ends in "00" and becomes 2, while
        // "110101" stays 3; an existing record keeps its level.
        if (null == district) {
            district = new District();
            district.setCode(dto.getCode());
            district.setLevel(3);
            if (dto.getCode().endsWith("00")) {
                district.setLevel(2);
            }
        }
        // Parent and name are overwritten on every save, including updates to existing records.
        district.setParent(dto.getParent());
        district.setName(dto.getName());
        // Pinyin, short pinyin and initial are all derived from the name with its suffix stripped,
        // so "朝阳区" becomes "朝阳" first.
        String simpleName = this.filterName(dto.getName());
        district.setPinyin(PinYinUtil.getPinYinString(simpleName, true));
        district.setJianpin(PinYinUtil.getPinYinHeader(simpleName));
        district.setInitial(PinYinUtil.getInitialChar(simpleName));

        // Both helpers look up the parent by code; if no district has that code, current is null,
        // the call throws, and the transaction rolls back.
        String names = this.getNames(dto.getParent());

        String codes = this.getCodes(dto.getParent());

        district.setCodes(codes);
        district.setNames(names);
        // The geocoder query is the ancestor names with their commas removed, followed by the own
        // name; for example, names "A,B" and name "C" give "ABC".
        JSONObject baidu = WebApi.geocoder((names + dto.getName()).replace(",",""));
        // Longitude and latitude are read as strings from the "lng" and "lat" fields of the
        // returned JSON.
        district.setLongitude(baidu.getString("lng"));
        district.setLatitude(baidu.getString("lat"));

        // Flushing right away makes database errors surface inside this transactional call, before
        // the success result is built.
        this.districtRepository.saveAndFlush(district);

        return ApiResult.success(DistrictVO.generate(district));
    }

    @Override
    public Page<District> findByProvinces(DistrictDTO dto) {
        return this.districtRepository.findProvinces(dto.toPageRequest());
    }

    @Override
    public Page<District> findByParent(DistrictDTO dto) {
        return this.districtRepository.findChildren(dto.getParent(), dto.toPageRequest());
    }

    @Override
    public District findByCode(String code) {
        return this.districtRepository.findByCode(code);
    }

    /**
     * Returns the parent's stored names, a comma, and then the parent's own name; for example,
     * stored "A" and name "B" give "A,B", and blank stored names give just "B".
     */
    private String getNames(String code) {
        StringBuilder names = new StringBuilder();
        District current = this.findByCode(code);
        if (StringUtil.isNotBlank(current.getNames())) {
            names.append(current.getNames());
            names.append(",");
        }
        names.append(current.getName());
        return names.toString();
    }
    /**
     * Same scheme as getNames for codes: stored codes "11" and code "1101" give "11,1101".
     */
    private String getCodes(String code) {
        StringBuilder codes = new StringBuilder();
        District current = this.findByCode(code);
        if (StringUtil.isNotBlank(current.getCodes())) {
            codes.append(current.getCodes());
            codes.append(",");
        }
        codes.append(current.getCode());
        return codes.toString();
    }

    /**
     * Strips administrative suffixes from names longer than two characters.
     */
    private String filterName(String name) {
        // Order matters: longer suffixes such as "自治区" and "新区" come before "区", so the whole
        // suffix is removed rather than just its last character.
        List<String> filter = new ArrayList<>();
        filter.add("省");
        filter.add("市");
        filter.add("自治县");
        filter.add("自治州");
        filter.add("自治旗");
        filter.add("县");
        filter.add("回族区");
        filter.add("自治区");
        filter.add("新区");
        filter.add("矿区");
        filter.add("林区");
        filter.add("特别行政区");
        filter.add("区");
        // Names of two characters or fewer are left untouched, so a two-character name keeps its
        // suffix.
        if (name.length() > 2) {
            for (int i = 0; i < filter.size(); i++) {
                String key = filter.get(i);
                if (name.endsWith(key)) {
                    // replace removes every occurrence of the key, not only the trailing one, and
                    // later keys are then checked against the shortened name.
                    name = name.replace(key, "");
                }
            }
        }
        return name;
    }
}
