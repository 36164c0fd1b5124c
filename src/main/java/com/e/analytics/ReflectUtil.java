/*
 * Looks up android.os.SystemProperties.get(String) through reflection and keeps the Method for
 * later calls.
 */
package com.e.analytics;

import java.lang.reflect.Method;

final class ReflectUtil {
    private static Class systemPropertiesClass = null;

    public static Method systemPropertiesGet = null;

    public static boolean initReflection() {
        try {
            systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");

            Class[] paramTypes = new Class[] { String.class };

            Method getMethod = systemPropertiesClass.getDeclaredMethod("get",
                    paramTypes);
            systemPropertiesGet = getMethod;
        } catch (ClassNotFoundException e) {
            // On failure the method stays null and false is returned, so callers must check the
            // result before invoking.
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        }
        return true;
    }
}
