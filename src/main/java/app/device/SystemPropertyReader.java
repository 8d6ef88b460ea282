/*
 * Reads Android system properties by calling android.os.SystemProperties.get(String) through
 * reflection. getInstance builds the object; the private constructor resolves the class with
 * Class.forName, falling back to the system class loader, and stores the found Method in a static
 * field. getProperty invokes that Method and trims the result. A null key, missing class, missing
 * method or failed call gives an empty string instead of an exception.
 */
package app.device;

import java.lang.reflect.Method;

// Reads values of android.os.SystemProperties through reflection.
public class SystemPropertyReader {
    private static SystemPropertyReader instance = null;
    /**
     * Static, so it is shared by every instance; it stays null when the class or the get method
     * cannot be found, and getProperty then returns "".
     */
    private static Method getMethodRef = null;


    private SystemPropertyReader() {
        Class cls = loadClassByName("android.os.SystemProperties");
        getMethodRef = findGetMethod(cls);
    }

    /**
     * Returns null when neither loader can find the class, and findGetMethod passes that null
     * through.
     */
    private Class loadClassByName(String name) {
        Class cls = null;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            try {
                cls = ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException e2) {
            }
        }
        return cls;
    }

    public static SystemPropertyReader getInstance() {
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                instance = new SystemPropertyReader();
            }
        }
        return instance;
    }

    private Method findGetMethod(Class systemPropertyClass) {
        Method getMethod = null;
        if (systemPropertyClass != null) {
            try {
                getMethod = systemPropertyClass.getMethod("get", new Class[]{String.class});
            } catch (Exception e) {
            }
        }
        return getMethod;
    }


    /**
     * The call passes a null target because get is static; a stored value of "  abc " comes back
     * as "abc", and a null result becomes "".
     */
    public final String getProperty(String key) {
        String value = "";
        if (key == null) {
            return "";
        }
        try {
            if (getMethodRef != null) {
                value = (String) getMethodRef.invoke(null, new Object[]{key});
            } else {
                value = null;
            }
            if (value != null) {
                return value.trim();
            } else {
                return "";
            }
        } catch (Exception e) {

            return "";
        }
    }
}
