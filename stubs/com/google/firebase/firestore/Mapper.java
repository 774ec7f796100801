// Part of the Firestore stand-in of this folder (Firestore is not served here): turns written
// values into stored ones (objects into maps, Date and FieldValue.serverTimestamp() into
// Timestamps, whole numbers into Long), stored maps back into objects, and compares stored values.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class Mapper {
    private Mapper() {
    }

    static Map<String, Object> toMap(Object data) {
        return (Map<String, Object>) encode(data);
    }

    /**
     * Objects become maps of their public getters (get..., is...) and public fields, each under
     * its PropertyName or else its name without the prefix and with leading capitals lowered
     * (getCId gives "cid").
     */
    static Object encode(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Date) return new Timestamp((Date) value);
        // The local clock at encoding gives the value here, while Firestore fills a server
        // timestamp in on the server, and by default the local snapshot shows null until the write
        // is confirmed.
        if (value instanceof FieldValue) return Timestamp.now();
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof Timestamp || value instanceof GeoPoint) return value;
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(encode(item));
            return list;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            // Keys of any type are turned to strings here, so key 1 gives "1", while Firestore's
            // mapper throws for a map whose keys are not strings.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            return map;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) map.put(name(field), encode(field.get(value)));
            }
            for (Method method : value.getClass().getMethods()) {
                int prefix = prefix(method, "get", 0);
                if (prefix == 0 && method.getReturnType() == boolean.class) prefix = prefix(method, "is", 0);
                if (prefix > 0 && !method.getName().equals("getClass")) map.put(name(method, prefix), encode(method.invoke(value)));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * Builds a T with its no-argument constructor and sets each stored field through the setter
     * or public field of that name, converting nested maps, lists and numbers to their types.
     */
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            Map<String, Method> setters = new TreeMap<>();
            for (Method method : type.getMethods()) {
                int prefix = prefix(method, "set", 1);
                if (prefix > 0) setters.put(name(method, prefix), method);
            }
            Map<String, Field> fields = new TreeMap<>();
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) fields.put(name(field), field);
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Method setter = setters.get(entry.getKey());
                Field field = fields.get(entry.getKey());
                Type target = setter != null ? setter.getGenericParameterTypes()[0] : field != null ? field.getGenericType() : null;
                if (target == null) {
                    if (!type.isAnnotationPresent(IgnoreExtraProperties.class)) {
                        Log.w("Firestore", "No setter/field for " + entry.getKey() + " found on " + type.getName());
                    }
                    continue;
                }
                Object value = decode(entry.getValue(), target);
                if (value == null && target instanceof Class && ((Class<?>) target).isPrimitive()) continue;
                if (setter != null) setter.invoke(object, value);
                else field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map a document to " + type.getName(), e);
        }
    }

    static Object decode(Object value, Type type) {
        if (type instanceof WildcardType) return decode(value, ((WildcardType) type).getUpperBounds()[0]);
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            type = ((ParameterizedType) type).getRawType();
            if (Map.class.isAssignableFrom((Class<?>) type) && value instanceof Map) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, ?> entry : ((Map<String, ?>) value).entrySet()) map.put(entry.getKey(), decode(entry.getValue(), args[1]));
                return map;
            }
            if (Collection.class.isAssignableFrom((Class<?>) type) && value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) value) list.add(decode(item, args[0]));
                return list;
            }
        }
        if (!(type instanceof Class)) return copy(value);
        Class<?> c = (Class<?>) type;
        if (value instanceof Number) {
            Number number = (Number) value;
            // A Long beyond int range wraps here, so 2147483648 gives -2147483648, while
            // Firestore's mapper throws for a value outside int range.
            if (c == int.class || c == Integer.class) return number.intValue();
            if (c == long.class || c == Long.class) return number.longValue();
            if (c == double.class || c == Double.class) return number.doubleValue();
            if (c == float.class || c == Float.class) return number.floatValue();
        }
        if (c == Date.class && value instanceof Timestamp) return ((Timestamp) value).toDate();
        if (c.isInstance(value) || (c == boolean.class && value instanceof Boolean)) return copy(value);
        if (value instanceof Map) return toObject((Map<String, Object>) value, c);
        throw new IllegalArgumentException("Could not convert a " + value.getClass().getName() + " to " + c.getName());
    }

    /** A deep copy of a stored value, whose maps and lists the reader may change. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, ?> entry : ((Map<String, ?>) value).entrySet()) map.put(entry.getKey(), copy(entry.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list;
        }
        return value;
    }

    /** Merges data into the stored map: nested maps field by field, any other value replaced. */
    static Map<String, Object> merge(Map<String, Object> stored, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object old = stored.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            else stored.put(entry.getKey(), entry.getValue());
        }
        return stored;
    }

    /** Compares two values of one kind (numbers, strings, times...); null when of different kinds. */
    static Integer compare(Object a, Object b) {
        a = encode(a);
        b = encode(b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // Double.compare ranks NaN above every number, while Firestore orders NaN below all other
        // numbers.
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        return a != null && a.equals(b) ? 0 : null;
    }

    private static int prefix(Method method, String prefix, int parameters) {
        boolean accessor = !Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == parameters
                && method.getName().startsWith(prefix) && method.getName().length() > prefix.length();
        return accessor ? prefix.length() : 0;
    }

    private static String name(Method method, int prefix) {
        PropertyName annotation = method.getAnnotation(PropertyName.class);
        if (annotation != null) return annotation.value();
        char[] chars = method.getName().substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static String name(Field field) {
        PropertyName annotation = field.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : field.getName();
    }
}
