/*
 * Saves the value of each non-final public field of Parms, AdManager and Loulan before a test and
 * writes those values back after it, so what one test changes does not carry into the next; JUnit
 * runs before() and after() around each test that uses this as a rule.
 */
package com.mirilia;

import com.loulan.game.api.Loulan;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.Parms;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Gives each test the settings' defaults back (Parms, AdManager's, Loulan's), as a new process has them. */
public class Settings extends ExternalResource {
    private final Map<Field, Object> saved = new HashMap<>();

    @Override
    protected void before() throws Exception {
        for (Class<?> cls : new Class<?>[]{Parms.class, AdManager.class, Loulan.class}) {
            for (Field field : cls.getFields()) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    saved.put(field, field.get(null));
                }
            }
        }
    }

    @Override
    protected void after() {
        saved.forEach((field, value) -> {
            try {
                // Fields are restored in HashMap order, not in declaration order.
                field.set(null, value);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
