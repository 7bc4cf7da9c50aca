/*
 * Compares each field of every nested R class except styleable with the id that the app's
 * Resources report for the same type and name in package com.solririo.pioneer. Names the resources
 * don't know (id 0) are skipped, and the final check demands more than 300 matches, so a run in
 * which no resource is found cannot pass.
 */
package com.solririo.pioneer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/** Every resource that aapt compiled has the id that the project's R.java gives its name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void compiledResourcesHaveTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int compiled = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable"))
				continue;
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.solririo.pioneer");
				if (id != 0) {
					compiled++;
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				}
			}
		}
		assertEquals(true, compiled > 300);
	}
}
