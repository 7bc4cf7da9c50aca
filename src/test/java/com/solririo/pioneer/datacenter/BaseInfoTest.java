package com.solririo.pioneer.datacenter;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solririo.pioneer.ground.GroundSheet;

/** How every answer is read: the top level, then its "data" object into the same instance. */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoTest {
	@Test
	public void dataWithoutANumberKeepsTheTopLevelOne() throws Exception {
		GroundSheet sheet = new GroundSheet();
		sheet.fromJSONObject(new JSONObject("{\"status\":\"200\",\"page\":2,\"data\":{\"list\":[]}}"));
		assertEquals(2, sheet.getCurRemotePage());
		sheet.fromJSONObject(new JSONObject("{\"status\":\"200\",\"page\":2,\"data\":{\"page\":3}}"));
		assertEquals(3, sheet.getCurRemotePage());
	}
}
