/*
 * Tests the bit arithmetic of the annunciator panel: five alarm bits in an int mask, the
 * comparator output per channel, channel cycling and names, and how long a newly raised alarm
 * counts as fresh. Channel 0 means any alarm, and channels 1 to 5 each watch one alarm bit.
 */
package za.co.weldedor.nerotech.machine.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnnunciatorMathTest {

    @Test
    void aggregateAndRisenKeepOnlyTheFiveAlarmBits() {
        // aggregate ORs the masks and drops everything above bit 4, so 0b1100000 adds nothing and
        // the result is 0b00101. risen keeps bits set now but not before: 0b110 against 0b011
        // leaves 0b100, and bit 5 never counts.
        assertEquals(0b00101, AnnunciatorMath.aggregate(0b1, 0b100, 0b1100000));
        assertEquals(0, AnnunciatorMath.aggregate());
        assertEquals(0b00100, AnnunciatorMath.risen(0b011, 0b110));
        assertEquals(0, AnnunciatorMath.risen(0, 1 << 5));
    }

    @Test
    void comparatorCountsOnAnyAndGatesOnAChannel() {
        // On the any channel, and on any value outside 1 to 5 such as 6 or -1, the output grows
        // with the number of set alarms: three give 9 and five give 15. Channel n gives 15 when
        // bit n-1 is set and 0 otherwise, so channel 2 reads bit 1, which 0b11101 lacks.
        assertEquals(9, AnnunciatorMath.comparator(0b111, AnnunciatorMath.CHANNEL_ANY));
        assertEquals(15, AnnunciatorMath.comparator(0b11111, 0));
        assertEquals(9, AnnunciatorMath.comparator(0b111, 6));
        assertEquals(9, AnnunciatorMath.comparator(0b111, -1));
        assertEquals(0, AnnunciatorMath.comparator(1 << 5, 0));
        assertEquals(15, AnnunciatorMath.comparator(0b00001, 1));
        assertEquals(0, AnnunciatorMath.comparator(0b11101, 2));
        assertEquals(15, AnnunciatorMath.comparator(0b10000, 5));
    }

    @Test
    void channelsCycleAndNameTheirAlarm() {
        // nextChannel wraps 5 back to 0, and sanitizeChannel maps anything outside 0 to 5 onto 0.
        // channelId gives "any" for 0 and for out-of-range values.
        assertEquals(1, AnnunciatorMath.nextChannel(0));
        assertEquals(0, AnnunciatorMath.nextChannel(5));
        assertEquals(0, AnnunciatorMath.sanitizeChannel(6));
        assertEquals(0, AnnunciatorMath.sanitizeChannel(-1));
        assertEquals(3, AnnunciatorMath.sanitizeChannel(3));
        assertEquals("any", AnnunciatorMath.channelId(0));
        assertEquals("overheat", AnnunciatorMath.channelId(1));
        assertEquals("failing", AnnunciatorMath.channelId(5));
        assertEquals("any", AnnunciatorMath.channelId(9));
    }

    @Test
    void freshLastsFreshTicksFromTheRise() {
        // risenAt records the tick each bit rose. A bit risen at 1,000 is still fresh at 1,099 and
        // no longer at 1,100, while bit 1 rising at 1,100 is fresh then. Rising again at 2,000
        // restarts the count. With only one slot, bit 1 has no record and is not reported fresh.
        long[] risenAt = new long[5];
        assertEquals(0b1, AnnunciatorMath.fresh(0, 0b1, risenAt, 1_000));
        assertEquals(1_000, risenAt[0]);
        assertEquals(0b1, AnnunciatorMath.fresh(0b1, 0b1, risenAt, 1_099));
        assertEquals(0, AnnunciatorMath.fresh(0b1, 0b1, risenAt, 1_100));
        assertEquals(0b10, AnnunciatorMath.fresh(0b1, 0b11, risenAt, 1_100));
        assertEquals(0b1, AnnunciatorMath.fresh(0, 0b1, risenAt, 2_000));
        assertEquals(0b1, AnnunciatorMath.fresh(0, 0b11, new long[1], 50));
    }
}
