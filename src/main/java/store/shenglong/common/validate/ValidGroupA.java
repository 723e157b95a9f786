package store.shenglong.common.validate;

/**
 * Validation group for creating or updating a district: code, parent and name.
 */
public interface ValidGroupA {
}
