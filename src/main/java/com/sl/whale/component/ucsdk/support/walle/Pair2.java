/*
 * Immutable pair used to hold a result, with value equality over both members; only the first
 * member can be read back.
 */
package com.sl.whale.component.ucsdk.support.walle;

final class Pair2<A, B> {

    private final A first;
    private final B second;

    private Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A a, B b) {
        return new Pair2<>(a, b);
    }

    public A getFirst() {
        return this.first;
    }

    /**
     * Equal only to another Pair2 of the exact same runtime class whose members are pairwise
     * equal, where a null member matches only null.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Pair2<?, ?> pair = (Pair2) o;
            if (this.first != null) {
                if (!this.first.equals(pair.first)) {
                    return false;
                }
            } else if (pair.first != null) {
                return false;
            }

            if (this.second != null) {
                return this.second.equals(pair.second);
            } else {
                return pair.second == null;
            }
        } else {
            return false;
        }
    }

    /**
     * Combines member hashes as 31 * h(first) + h(second), with null counting as 0, so hashes 1
     * and 2 give 33.
     */
    public int hashCode() {
        int result = this.first != null ? this.first.hashCode() : 0;
        result = 31 * result + (this.second != null ? this.second.hashCode() : 0);
        return result;
    }
}
