/*
 * Spring Data JPA repository for District rows keyed by Long, with a lookup by code and two paged
 * JPQL queries: level-1 rows, and rows whose parent equals a given code.
 */
package store.shenglong.district.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

import store.shenglong.district.entity.District;

@Repository
public interface DistrictRepository extends JpaRepository<District, Long> {

    /**
     * Derived from the method name; it returns null when no row matches and throws if more than
     * one row has the code.
     */
    District findByCode(String code);

    @Query(value = "from District entity where entity.level = 1")
    Page<District> findProvinces(Pageable pageable);

    /**
     * Parent is compared as the parent's code string, not a foreign key, so children are found by
     * the code their parent field stores.
     */
    @Query(value = "from District entity where entity.parent = :parent")
    Page<District> findChildren(@Param("parent") String parent, Pageable pageable);
}
