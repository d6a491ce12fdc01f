package com.syvolin.car.mirror.utils;

import java.lang.reflect.Field;

/**
 * Writes a field by name, looking through the object's superclasses.
 */
public class ReflectionUtil {

    public static void setFieldValue(Object object, String fieldName, Object value) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
