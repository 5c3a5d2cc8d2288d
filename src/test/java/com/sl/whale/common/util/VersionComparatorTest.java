/*
 * Pins the behaviour of VersionComparator.compareVersions. Dot-separated parts compare as numbers,
 * missing trailing parts equal zero, and suffixes, null and empty input give results instead of
 * errors.
 */
package com.sl.whale.common.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The version rule the upgrade prompt (S3 check_upgrade) rests on: parts compare as numbers. */
public class VersionComparatorTest {

    @Test
    public void partsCompareAsNumbersNotText() {
        // As text "1.10.0" would sort before "1.9.3"; as numbers, 10 > 9 decides it at the second
        // part.
        assertTrue(VersionComparator.compareVersions("1.10.0", "1.9.3") > 0);
        assertTrue(VersionComparator.compareVersions("2.0", "10.0") < 0);
    }

    @Test
    public void missingPartsCountAsZero() {
        assertEquals(0, VersionComparator.compareVersions("1.2", "1.2.0"));
        assertTrue(VersionComparator.compareVersions("1.2", "1.2.1") < 0);
    }

    @Test
    public void suffixesAndEmptyValuesAreLenient() {
        assertEquals(0, VersionComparator.compareVersions("3.1-beta", "3.1"));
        assertEquals(0, VersionComparator.compareVersions(null, "0"));
        // An empty version ranks below 0.0.1, the same way 0 would.
        assertTrue(VersionComparator.compareVersions("", "0.0.1") < 0);
    }
}
