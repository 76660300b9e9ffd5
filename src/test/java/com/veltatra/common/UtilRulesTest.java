package com.veltatra.common;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The number rules of Util: trailing zeroes and rounding a price up to 50 cents.
 */
public class UtilRulesTest {

	@Test
	public void trailingZeroesAndFiftyCentRounding() {
		assertEquals("100", Util.trimTrailingZeroes("100"));
		assertEquals("2.5", Util.trimTrailingZeroes("2.500"));
		// 12.45 rounds up to 12.50, while 12.00 already sits on a 50-cent step and stays as it is.
		assertEquals(new BigDecimal("12.50"), Util.applyRoundingRulesOnPrice(new BigDecimal("12.45"), "R50"));
		assertEquals(new BigDecimal("12.00"), Util.applyRoundingRulesOnPrice(new BigDecimal("12.00"), "R50"));
	}
}
