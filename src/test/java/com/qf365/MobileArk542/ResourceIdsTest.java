/*
 * Walks every nested class of R by reflection and, for each public field whose value resolves in
 * the packaged resources, checks that the resource's entry name and type name match the field and
 * its class. Values that do not resolve throw NotFoundException and are skipped, and the final
 * count keeps a run where almost nothing resolved from passing.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id in the committed R.java that the packaged resources hold names that same resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void packagedResourcesKeepTheIdsOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int resolved = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					name = res.getResourceEntryName(field.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// Prefixing both sides with the class name makes a failure message show which
				// class held the mismatched field.
				assertEquals(type.getSimpleName() + "." + field.getName(),
						type.getSimpleName() + "." + name);
				assertEquals(type.getSimpleName(), res.getResourceTypeName(field.getInt(null)));
				resolved++;
			}
		}
		// More than 100 fields must resolve, so a resource table matching almost none of R still
		// fails.
		assertTrue(resolved > 100);
	}
}
