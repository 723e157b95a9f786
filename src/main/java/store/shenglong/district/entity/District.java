package store.shenglong.district.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A row of the district table; codes and names hold the ancestors' codes and names, comma-joined.
 */
@Data
@Entity
@Table(name = "district")
public class District {

    /**
     * IDENTITY leaves the id to the database's auto-increment, so it is null until saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;

    private String parent;

    private String name;

    private Integer level;

    private String pinyin;

    private String jianpin;

    private String initial;

    /**
     * For 110101 the test expects codes 110000,110100, without its own code.
     */
    private String codes;

    private String names;

    private String longitude;

    private String latitude;
}
