/*
 * Finds fields by name through a class, its superclasses and then its interfaces, writes field
 * values with optional forced access, and lists every interface a class implements. findField
 * walks the superclass chain first and falls back to interface constants only when no class in the
 * chain declares the name; getAllInterfaces feeds that fallback.
 */
package video.yixia.tv.lab.util2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class ReflectUtils {


    public static void setFieldValue(Field field, Object object, Object newValue,
                                     boolean force) throws IllegalAccessException {

        // Only a forced call on an inaccessible field sets access directly; every other case,
        // including force false, is handed to AccessibleUtils.ensureAccessible before the write.
        if (force && !field.isAccessible()) {
            field.setAccessible(true);
        } else {
            AccessibleUtils.ensureAccessible((AccessibleObject) field);
        }
        field.set(object, newValue);

    }

    /**
     * Always searches with checkInterface true, so non-public fields are returned too, after being
     * made accessible.
     */
    public static Field getField(Class<?> clazz, String name) {

        return findField(clazz, name, true);
    }

    private static Field findField(Class<?> type, String name, boolean checkInterface) {

        Field result = null;
        if (type == null || name == null) {
            return null;
        }

        Class<?> current = type;

        // The first class in the chain that declares the name wins, so a subclass field hides one
        // of the same name higher up. With checkInterface false a non-public match is skipped and
        // the search moves on to the superclass.
        while (current != null) {

            try {
                //Try to find field that exactly equals the name.
                Field field = current.getDeclaredField(name);
                //If the field is public, just return it.
                if (Modifier.isPublic(field.getModifiers())) {
                    return field;
                }
                //Otherwise, the field may be not accessible, call setAccessible(true)
                // and return it.
                if (checkInterface) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (NoSuchFieldException e) {

            }
            current = current.getSuperclass();
        }

        List<Class<?>> interfaces = getAllInterfaces(type);
        for (Class<?> iface : interfaces) {

            try {
                // getField also sees fields inherited from superinterfaces, so the same field can
                // turn up from several interfaces; the equals check lets those repeats through.
                Field field = iface.getField(name);

                // A name declared on two interfaces throws IllegalArgumentException instead of
                // picking one.
                checkArgument(result == null || result.equals(field),
                        "Reference to field %s is ambiguous relative to %s"
                                + "; a matching field exists on two or more implemented"
                                + " interfaces.",
                        name, type);

                result = field;
            } catch (NoSuchFieldException e) {

            }
        }
        return result;

    }


    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        } else {
            // Sets are used because duplicates can occur when subclasses implement superclass
            // interfaces.
            LinkedHashSet interfacesFound = new LinkedHashSet();

            collectInterfaces(cls, interfacesFound);

            return new ArrayList<>(interfacesFound);
        }
    }

    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> set) {

        while (cls != null) {
            Class[] interfaces = cls.getInterfaces();
            Class[] array = interfaces;
            int length = interfaces.length;

            for (int index = 0; index < length; ++index) {
                Class anInterface = array[index];
                // add returns false for an interface already recorded, which stops repeat
                // recursion; the LinkedHashSet keeps discovery order, each interface followed by
                // its superinterfaces, then those of the superclass.
                if (set.add(anInterface)) {
                    collectInterfaces(anInterface, set);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    private static final void checkArgument(boolean expression, String template, Object... args) {

        if (!expression) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }
}
