/*
 * Drives the district HTTP API through MockMvc against a live MariaDB database, checking the
 * ApiResult JSON, paging, the plist export, updates and the OpenAPI document. update posts one
 * district as JSON, and addDongcheng uses it to seed a two-level chain under 110000, so tests that
 * read children, chained names or the plist call it first. The tests assume the database already
 * holds 34 province rows, 110000 among them.
 */
package store.shenglong.district.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.annotation.Transactional;

/**
 * The district API on MariaDB, in a database of its own; each test's rows are rolled back. Needs
 * the geocoder stand-in in stubs/ running.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://localhost:3306/district_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
@Transactional
class DistrictControllerTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * The body is built with String.format and no escaping, so code, parent and name must not
     * contain quotes or backslashes; the response is returned for the caller to assert on.
     */
    private ResultActions update(String code, String parent, String name) throws Exception {
        String body = String.format("{\"code\":\"%s\",\"parent\":\"%s\",\"name\":\"%s\"}", code, parent, name);
        return this.mockMvc.perform(post("/district/update").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    private void addDongcheng() throws Exception {
        // The city goes in before its district, because the district's codes and names are
        // expected to chain through 110100.
        update("110100", "110000", "市辖区");
        update("110101", "110100", "东城区");
    }

    @Test
    void provincesArePaged() throws Exception {
        // Page 1 of size 5 holds rows six to ten in ascending code order, so list[0] is the sixth
        // province while total still counts all 34.
        this.mockMvc.perform(get("/district/provinces").param("size", "5").param("page", "1"))
                .andExpect(jsonPath("$.data.total").value(34))
                .andExpect(jsonPath("$.data.list.length()").value(5))
                .andExpect(jsonPath("$.data.list[0].name").value("辽宁省"));
    }

    @Test
    void childrenOfParent() throws Exception {
        addDongcheng();
        // After addDongcheng, 市辖区 is the only child of 110000, so total is 1.
        this.mockMvc.perform(get("/district/children").param("parent", "110000"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.list[0].name").value("市辖区"));
        // Without parent the request fails the ValidGroupB check and answers 400.
        this.mockMvc.perform(get("/district/children")).andExpect(status().isBadRequest());
    }

    @Test
    void codeLooksUpOneDistrict() throws Exception {
        addDongcheng();
        // names holds only the ancestors, not the district's own name.
        this.mockMvc.perform(get("/district/code").param("code", "110101"))
                .andExpect(jsonPath("$.data.name").value("东城区"))
                .andExpect(jsonPath("$.data.names").value("北京市,市辖区"))
                .andExpect(jsonPath("$.data.longitude").value("116.405285"));
        // An unknown code gives RespCode.DISTRICT_NOT_EXIST's 40401 in the body's code field.
        this.mockMvc.perform(get("/district/code").param("code", "999999"))
                .andExpect(jsonPath("$.code").value(40401));
    }

    @Test
    void plistHoldsThreeLevels() throws Exception {
        addDongcheng();
        byte[] plist = this.mockMvc.perform(get("/district/plist")).andReturn().getResponse().getContentAsByteArray();
        // The root's dict children are the provinces, and each dict's child elements alternate key
        // and value.
        List<Element> provinces = new SAXReader().read(new ByteArrayInputStream(plist)).getRootElement().elements("dict");
        assertEquals(34, provinces.size());
        Element beijing = provinces.get(0);
        // getTextTrim reads only an element's own text, so the nested array under cities reads as
        // an empty string.
        assertEquals(List.of("code", "110000", "name", "北京市", "initial", "B", "cities", ""), texts(beijing));
        Element city = beijing.element("array").element("dict");
        // initial is the upper-case first pinyin letter, so 市辖区 gives S.
        assertEquals(List.of("code", "110100", "name", "市辖区", "initial", "S", "districts", ""), texts(city));
        Element district = city.element("array").element("dict");
        assertEquals(List.of("code", "110101", "name", "东城区", "initial", "D"), texts(district));
    }

    /**
     * Trimmed text of each child element, in document order.
     */
    private static List<String> texts(Element dict) {
        return dict.elements().stream().map(Element::getTextTrim).collect(Collectors.toList());
    }

    @Test
    void updateChainsLevelCodesAndNames() throws Exception {
        // A province parent gives level 2, and codes and names hold only that parent.
        update("110100", "110000", "市辖区")
                .andExpect(jsonPath("$.data.level").value(2))
                .andExpect(jsonPath("$.data.codes").value("110000"))
                .andExpect(jsonPath("$.data.names").value("北京市"));
        update("110101", "110100", "东城区")
                .andExpect(jsonPath("$.data.level").value(3))
                .andExpect(jsonPath("$.data.codes").value("110000,110100"))
                .andExpect(jsonPath("$.data.names").value("北京市,市辖区"))
                .andExpect(jsonPath("$.data.pinyin").value("dongcheng"))
                .andExpect(jsonPath("$.data.jianpin").value("dc"))
                .andExpect(jsonPath("$.data.latitude").value("39.904989"));
        // Re-sending code 110101 is expected to rename it, with level still 3 even though the
        // parent sent is now 110000.
        update("110101", "110000", "东城")
                .andExpect(jsonPath("$.data.name").value("东城"))
                .andExpect(jsonPath("$.data.level").value(3));
    }

    @Test
    void updateRefusesProvinceCodesAndBlankFields() throws Exception {
        // 40001 is RespCode.DISTRICT_CODE_ERROR.
        update("120000", "110000", "天津").andExpect(jsonPath("$.code").value(40001));
        // A name of one space fails @NotBlank in ValidGroupA, giving 400.
        update("110102", "110100", " ").andExpect(status().isBadRequest());
    }

    @Test
    void apiDocsDescribeTheController() throws Exception {
        // Reads the generated OpenAPI JSON, so renaming the controller's tag or the provinces
        // operation summary breaks this test.
        this.mockMvc.perform(get("/v3/api-docs"))
                .andExpect(jsonPath("$.tags[?(@.name == '行政区域API接口')]").exists())
                .andExpect(jsonPath("$.paths['/district/provinces'].get.summary").value("获取省份"));
    }
}
