/*
 * Pins the output of TokenUtil.getToken for a fixed name and password to one known token.
 */
package com.ai.bmg.bcof.cmpt.boot.hotload.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TokenUtilTest {

	@Test
	void getTokenJoinsTheNameAndTheHmacOfThePassword() throws Exception {
		assertEquals("YWRtaW4.IQ09J2BdDuc3lSKUJlQAp8uhCXRq-s2EucsBOb9rfjo", TokenUtil.getToken("admin", "secret"));
	}
}
