/*
 * Part of the Firebase stand-ins: turns the app's values into what Firestore and the Realtime
 * Database store (numbers as Long or Double, maps, lists, beans as maps of their properties) and
 * back into the app's classes (toObject). Properties are public fields, getters
 * (getX, isX) and setters (setX); a name's leading capitals are lower-cased (getPPV is "ppv").
 */
package com.google.firebase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Beans {
    private Beans() { }

    public static Object toStore(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Short and Byte become Long here, whereas Firestore's mapper takes only Integer, Long,
        // Float and Double and throws for other numbers.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Firestore's mapper throws for a Character and writes an enum by its name(), where this
        // stub writes toString().
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(e.getKey()), toStore(e.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                list.add(toStore(o));
            }
            return list;
        }
        if (value.getClass().getPackage() != null && value.getClass().getPackage().getName().startsWith("com.google.firebase")) {
            return value; // the stores' own markers, such as FieldValue
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field f : value.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    map.put(f.getName(), toStore(f.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0
                    || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                map.put(property(name.substring(prefix)), toStore(m.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static <T> T toObject(Object value, Type type) {
        Class<?> raw = raw(type);
        if (value == null) {
            return null;
        }
        if (raw == Object.class) {
            return (T) value;
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(raw)) {
            return (T) toBean((Map<?, ?>) value, raw);
        }
        if (value instanceof List && Collection.class.isAssignableFrom(raw)) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) {
                list.add(toObject(o, item));
            }
            return (T) list;
        }
        if (raw.isInstance(value)) {
            return (T) value;
        }
        // Any stored value becomes a String here, whereas Firestore's mapper throws unless the
        // value is already a String.
        if (raw == String.class) {
            return (T) String.valueOf(value);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            // intValue() cuts a long or a double silently, whereas Firestore's mapper throws for a
            // Double and for a long outside the int range.
            if (raw == int.class || raw == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (raw == long.class || raw == Long.class) return (T) Long.valueOf(n.longValue());
            if (raw == double.class || raw == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (raw == float.class || raw == Float.class) return (T) Float.valueOf(n.floatValue());
            if (raw == short.class || raw == Short.class) return (T) Short.valueOf(n.shortValue());
        }
        if (raw == boolean.class || raw == Boolean.class) {
            // Any value is read as a Boolean here, false unless its text is "true", whereas
            // Firestore's mapper throws for a non-Boolean.
            return (T) Boolean.valueOf(String.valueOf(value));
        }
        throw new IllegalArgumentException("Can't convert " + value.getClass().getName() + " to " + raw.getName());
    }

    private static Object toBean(Map<?, ?> data, Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            Object bean = c.newInstance();
            for (Map.Entry<?, ?> e : data.entrySet()) {
                String key = String.valueOf(e.getKey());
                Method setter = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getName().length() > 3
                            && property(m.getName().substring(3)).equals(property(key))) {
                        setter = m;
                        break;
                    }
                }
                if (setter != null) {
                    Object v = toObject(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, v);
                    }
                    continue;
                }
                for (Field f : type.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && f.getName().equals(key)) {
                        f.set(bean, toObject(e.getValue(), f.getGenericType()));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't map to " + type.getName() + ": " + e, e);
        }
    }

    private static Class<?> raw(Type type) {
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
    }

    private static String property(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
