/*
 * Checks by reflection that each int constant in R's nested classes equals the id that the app's
 * resource table gives the same type and name. Fields the table does not know are passed over
 * rather than failed, and a lower bound on the count keeps an empty run from passing.
 */
package com.norvelix.sberometr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The hand-written R keeps its numbers: each resource the project has sits at R's id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyResourceSitsAtTheIdOfTheHandWrittenR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // Styleable fields are attribute arrays and index constants, which getIdentifier
            // cannot look up by name.
            if (typeName.equals("styleable")) continue;
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) continue;
                // Style names use dots where the field uses underscores, so a field Theme_App is
                // looked up as Theme.App.
                String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                int linked = res.getIdentifier(name, typeName, "com.norvelix.sberometr");
                // A result of 0 means the table has no resource by that name, so the field is
                // skipped instead of compared.
                if (linked == 0) continue;
                assertEquals(typeName + "/" + name, field.getInt(null), linked);
                checked++;
            }
        }
        // Guards against every lookup returning 0, which would otherwise let the loop pass having
        // compared nothing.
        assertTrue("resources checked: " + checked, checked > 400);
    }
}
