package org.me.androidclientv8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Test
	public void userLoginOverSoap() {
		Cust1TabActivity cust = AppDriver.custTab(true);
		assertNotNull(cust);
		assertEquals("7", MainActivity.getLoggedUserId());
	}

	@Test
	public void userLoginOverSocket() {
		Cust1TabActivity cust = AppDriver.custTab(false);
		assertNotNull(cust);
		assertEquals("59", MainActivity.getLoggedSmanId());
	}
}
