package store.shenglong.common.validate;

/**
 * Validation group for listing children: parent.
 */
public interface ValidGroupB {
}
