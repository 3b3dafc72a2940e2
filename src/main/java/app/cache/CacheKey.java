/*
 * Pairs a value with its owner as a hash key: two keys are equal only when they hold the same
 * value instance and equal owners, and active starts true.
 */
package app.cache;

final class CacheKey {
    final Object value;
    final CacheOwner owner;
    volatile boolean active;

    CacheKey(Object value, CacheOwner owner) {
        this.value = value;
        this.owner = owner;
        this.active = true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CacheKey
                && value == ((CacheKey) o).value
                && owner.equals(((CacheKey) o).owner);
    }

    @Override
    public int hashCode() {
        return value.hashCode() + owner.key.hashCode();
    }
}
