/*
 * Serves HTTP endpoints for administrative districts: paged provinces, paged children of a parent
 * code, lookup by code, an admin-filtered update, and a plist download. Each endpoint except the
 * download hands the request DTO or code to DistrictService and wraps the entity or page through
 * DistrictVO in an ApiResult. The plist endpoint walks three levels (provinces, their children,
 * and those children's children), reusing one DistrictDTO whose parent is reset before each child
 * query. It builds a dom4j tree from that walk, writes it to a file, then copies the file into the
 * response.
 */
package store.shenglong.district.controller;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import store.shenglong.common.annotation.FilterRequest;
import store.shenglong.common.result.ApiResult;
import store.shenglong.common.validate.ValidGroupA;
import store.shenglong.common.validate.ValidGroupB;
import store.shenglong.district.code.RespCode;
import store.shenglong.district.dto.DistrictDTO;
import store.shenglong.district.entity.District;
import store.shenglong.district.service.DistrictService;
import store.shenglong.district.vo.DistrictVO;

@RestController
@RequestMapping("/district")
@Api(tags = "行政区域API接口")
public class DistrictController {

    /**
     * Set once through the constructor and shared by every request; all data access in this
     * controller goes through it.
     */
    private final DistrictService districtService;

    @Autowired
    public DistrictController(DistrictService districtService) {
        this.districtService = districtService;
    }

    @GetMapping("/provinces")
    @ApiOperation(value = "获取省份", notes = "分页获取省份")
    public ApiResult provinces(DistrictDTO dto) {
        // Only the paging and sorting fields of the DTO matter here, since the province query
        // takes no parent.
        Page<District> districts = this.districtService.findByProvinces(dto);
        return ApiResult.success(DistrictVO.generatePageResult(districts));
    }

    @GetMapping("/children")
    @ApiOperation(value = "查询下级行政区域", notes = "分页获取下级行政区域，parent为上级code")
    public ApiResult children(@Validated(ValidGroupB.class) DistrictDTO dto) {
        Page<District> districts = this.districtService.findByParent(dto);
        return ApiResult.success(DistrictVO.generatePageResult(districts));
    }

    @GetMapping("/code")
    @ApiOperation(value = "根据行政区域代码查询", notes = "查询区域代码详细信息")
    public ApiResult code(String code) {
        District district = this.districtService.findByCode(code);
        // The service returns null when no district has this code, which becomes a failure result
        // rather than an exception.
        if (null == district) {
            return ApiResult.failure(RespCode.DISTRICT_NOT_EXIST);
        }
        return ApiResult.success(DistrictVO.generate(district));
    }


    @GetMapping("/plist")
    @ApiOperation(value = "创建plist文件", notes = "IOS端使用")
    public synchronized void plist(HttpServletResponse response) {

        // The root array holds one dict per province, each with code, name and initial pairs plus
        // a "cities" array, whose dicts in turn carry a "districts" array.
        Element address = DocumentHelper.createElement("array");
        DistrictDTO dto = new DistrictDTO();
        // Only the first page of each query is read, so this size sets how many entries each level
        // can contribute; desc false is passed on through the DTO's page request.
        dto.setSize(1000);
        dto.setDesc(false);
        List<District> provinces = this.districtService.findByProvinces(dto).getContent();
        for (District province : provinces) {
            Element provinceElement = address.addElement("dict");
            this.createElement(provinceElement, province);

            Element citiesElement = this.createArrayElement(provinceElement, "cities");

            // The same DTO is shared by every query, so parent must be set right before each
            // findByParent; the province query at the top ignores it.
            dto.setParent(province.getCode());
            List<District> cities = this.districtService.findByParent(dto).getContent();
            for (District city : cities) {
                Element dictCity = citiesElement.addElement("dict");
                this.createElement(dictCity, city);

                Element districtsElement = this.createArrayElement(dictCity, "districts");

                // This overwrites the province code set above, which is safe because the next
                // province iteration sets parent again before querying cities.
                dto.setParent(city.getCode());
                List<District> districts = this.districtService.findByParent(dto).getContent();
                for (District district : districts) {
                    Element dictDistrict = districtsElement.addElement("dict");
                    this.createElement(dictDistrict, district);
                }
            }
        }

        try {
            Document document = DocumentHelper.createDocument(address);
            // The tree is written to a fixed file in the working directory and read back; every
            // request shares that path, so the method is synchronized.
            FileOutputStream fileOutputStream = new FileOutputStream("./district.plist");
            // Pretty printing indents the plist; it changes only whitespace, not the structure.
            OutputFormat format = OutputFormat.createPrettyPrint();
            XMLWriter xmlWriter = new XMLWriter(fileOutputStream, format);
            xmlWriter.write(document);
            // Closing the writer flushes the file, so the read-back below sees the whole document
            // and file.length is its full size.
            xmlWriter.close();
            File file = new File("./district.plist");
            InputStream inputStream = new FileInputStream(file);
            ServletOutputStream outputStream = response.getOutputStream();
            response.setContentType("multipart/form-data");
            // The length is cast to int, so it is exact only for files under 2 GB.
            response.setContentLength((int) file.length());
            response.setHeader("Content-disposition", "attachment;filename=district.plist");
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                // Copies the file in 1024-byte chunks until read returns -1 at end of file.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
            } finally {
                // The finally block closes the input stream even if writing to the client fails
                // partway.
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and mapped to status 500; if bytes were already sent and the
            // response committed, the servlet container ignores this status.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

    }

    @PostMapping("/update")
    @ApiOperation(value = "更新信息", notes = "更新行政区域信息")
    @FilterRequest(
            name = "ADMIN",
            permission = "更新行政区域信息",
            path = "POST/district/district/update"
    )
    public ApiResult update(@RequestBody @Validated(ValidGroupA.class) DistrictDTO dto) {
        // The service builds the ApiResult itself, including its failure for a rejected code; only
        // ValidGroupA constraints are checked on the body first.
        return this.districtService.save(dto);
    }

    /**
     * Plist dicts alternate a key element and a value element, so this appends the key text and
     * then an empty array sibling, which it returns for the caller to fill.
     */
    private Element createArrayElement(Element root, String name) {
        Element keyElement = root.addElement("key");
        keyElement.addText(name);
        return root.addElement("array");
    }

    /**
     * Writes three key/string pairs in order; each key must come right before its value for the
     * dict to pair them correctly.
     */
    private void createElement(Element root, District district) {
        Element codeKey = root.addElement("key");
        codeKey.addText("code");

        Element codeValue = root.addElement("string");
        codeValue.addText(district.getCode());


        Element nameKey = root.addElement("key");
        nameKey.addText("name");

        Element nameValue = root.addElement("string");
        nameValue.addText(district.getName());


        Element initialKey = root.addElement("key");
        initialKey.addText("initial");

        Element initialValue = root.addElement("string");
        initialValue.addText(district.getInitial());
    }

}
