/*
 * Builds reflection-based JSON readers and writers for object types. The factory method returns
 * null for primitives, gets a constructor for the type, and walks the class and each superclass up
 * to Object. It binds every field the excluder allows in at least one direction under each of its
 * JSON names. The resulting map, subclass fields first in insertion order, drives a_2: writing
 * emits each field that allows output under its first name, and reading creates an instance and
 * then fills fields whose name matches and that allow input. A JSON name used twice in the
 * hierarchy is rejected while the map is built.
 */
package com.google.gson.b.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.v;
import com.google.gson.x;
import com.google.gson.y;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射为对象的各个字段创建TypeAdapter的工厂类
 */
public final class i implements y {

    /**
     * Asked for a constructor for each type in the factory method, and passed to d when a field
     * carries the annotation checked in the binding method.
     */
    private final com.google.gson.b.c_2 a;

    /**
     * Supplies the JSON name for a field without the name annotation.
     */
    private final com.google.gson.e_2 b;

    /**
     * Checked twice per field, once with the field's declared type and once with the field itself.
     */
    private final com.google.gson.b.d_2 c;

    private final d_2 d;


    public i(com.google.gson.b.c_2 constructorFactory, com.google.gson.e_2 fieldNamingStrategy,
                         com.google.gson.b.d_2 excluder, d_2 jsonAdapterFactory) {
        this.a = constructorFactory;
        this.b = fieldNamingStrategy;
        this.c = excluder;
        this.d = jsonAdapterFactory;
    }

    /**
     * 判断传进来的field是否需要序列化， 即根据反射获取到field， 然后根据serialize参数判断是否是需要序列化，
     * 这部分函数主要是用于当field写到Json输出流和从Json输入流中读field的值，都用到了该函数。
     */
    public boolean a(Field field, boolean serialize) {
        return a(field, serialize, c);
    }

    static boolean a(Field field, boolean serialize, com.google.gson.b.d_2 excluder) {
        // A direction is allowed only when the excluder rejects neither the type nor the field; a
        // field excluded for input but not output gets serialize true and deserialize false.
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    /**
     * 获取要序列化field的json字段名 默认情况下获取field名
     */
    private List<String> a(Field field) {
        // With the annotation, its first value is the main name and any alternates follow it, so
        // main "id" with alternate "uid" gives [id, uid].
        com.google.gson.a.c_2 annotation = field.getAnnotation(com.google.gson.a.c_2.class);
        if (annotation == null) {
            return Collections.singletonList(b.a(field));
        }

        String name = annotation.a();
        String[] alternate = annotation.b();
        if (alternate.length == 0) {
            return Collections.singletonList(name);
        }

        List<String> result = new ArrayList<String>(alternate.length + 1);
        result.add(name);
        for (String s : alternate) {
            result.add(s);
        }
        return result;
    }

    @Override
    public <T> x<T> a(com.google.gson.f gson, com.google.gson.c.a_2<T> type) {
        Class<? super T> raw = type.a();

        // Primitive classes are not subclasses of Object, so this factory returns null for them.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }

        // The constructor is resolved once per type and shared by every instance the adapter
        // reads.
        com.google.gson.b.i<T> constructor = a.a(type);
        return new a_2<T>(constructor, a(gson, type, raw));
    }

    /**
     * 实例化一个TypeAdapter, 相当于这个TypeAdapter的工厂类，然后拿拟序列化的对象， 即field，创建一个TypeAdapter
     */
    private b_2 a(final com.google.gson.f context, final Field field, final String name, final com.google.gson.c.a_2<?> fieldType, boolean serialize, boolean deserialize) {
        // Kept so that reading a JSON null never calls set on a primitive field, since Field.set
        // rejects null there.
        final boolean isPrimitive = com.google.gson.b.j.a((Type) fieldType.a());
        com.google.gson.a.b_2 annotation = field.getAnnotation(com.google.gson.a.b_2.class);
        x<?> mapped = null;
        if (annotation != null) {
            // A result from the annotation is used as is; otherwise the context is asked for one
            // matching the field type.
            mapped = this.d.a(this.a, context, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        final x<?> typeAdapter = mapped == null ? context.a(fieldType) : mapped;

        return new b_2(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            // the type adapter and field type always agree
            @Override void a(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // The annotation's result writes directly; otherwise a new m is built from the
                // context, the adapter and the declared field type on each write.
                x t = jsonAdapterPresent ? typeAdapter : new m(context, typeAdapter, fieldType.b());
                t.a(writer, fieldValue);
            }

            @Override void a(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // Null goes only into non-primitive fields; a primitive keeps the value the
                // constructor left.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean a(Object value)
                    throws IOException, IllegalAccessException {
                // Output-disabled fields are skipped, and so is a field whose value is the object
                // itself, which stops writing from recursing into the same object.
                if (!i) return false;
                Object fieldValue = field.get(value);
                return fieldValue != value;
            }
        };
    }


    /**
     * 获取所有序列化字段
     */
    private Map<String, b_2> a(final com.google.gson.f context, com.google.gson.c.a_2<?> type, Class<?> raw) {
        Map<String, b_2> result = new LinkedHashMap<String, b_2>();
        // Interfaces have no instance fields to bind, so an empty map is returned.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.b();
        while (raw != Object.class) {
            Field[] fields = raw.getDeclaredFields();
            for (Field field : fields) {
                // Both directions are checked separately; a field excluded in both is dropped
                // before setAccessible is called.
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                Type fieldType = com.google.gson.b.b_2.a(type.b(), raw, field.getGenericType());
                List<String> fieldNames = a(field);
                b_2 previous = null;
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // Every name, alternates included, reads into the field, but only the first
                    // also writes, so output never repeats a field.
                    if (i != 0) serialize = false; // only serialize the default name
                    b_2 boundField = a(context, field, name,
                            com.google.gson.c.a_2.b(fieldType), serialize, deserialize);
                    // put returns any binding already under this name; the first such clash for
                    // this field is kept and reported, so a superclass field named "id" after a
                    // subclass field "id" throws.
                    b_2 previousIgnored = result.put(name, boundField);
                    if (previous == null) previous = previousIgnored;
                }
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.h);
                }
            }
            // Moves up to the superclass, building its type from the current type and the generic
            // superclass; the loop stops at Object, whose fields are never bound.
            type = com.google.gson.c.a_2.b(com.google.gson.b.b_2.a(type.b(), raw, raw.getGenericSuperclass()));
            raw = type.a();
        }
        return result;
    }

    /**
     * 基于反射的适配器，继承自TypeAdapter<T>:
     *  1. 负责实际的将对象写入Json输出流
     *  2.　负责从Json输入流中读取对象
     */
    public static final class a_2<T> extends x<T> {
        private final com.google.gson.b.i<T> a;
        private final Map<String, b_2> b;

        a_2(com.google.gson.b.i<T> constructor, Map<String, b_2> boundFields) {
            this.a = constructor;
            this.b = boundFields;
        }

        @Override
        public T b(JsonReader reader) throws IOException {
            // A JSON null returns null without creating an instance.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // Created before any field is read, so fields absent from the JSON keep whatever the
            // constructor set.
            T instance = a.a();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    b_2 field = b.get(name);
                    // Unknown names and input-disabled fields are skipped whole, nested values
                    // included.
                    if (field == null || !field.j) {
                        reader.skipValue();
                    } else {
                        field.a(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the reader on an unexpected token is rethrown
                // wrapped in v; access errors become AssertionError because every bound field was
                // made accessible.
                throw new v(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override
        public void a(JsonWriter writer, T value) throws IOException {
            // A null value is written as JSON null with no braces.
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.beginObject();
            try {
                for (b_2 boundField : b.values()) {
                    // Fields are written in map order, each under its first name.
                    if (boundField.a(value)) {
                        writer.name(boundField.h);
                        boundField.a(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }

    }

    /**
     * 反射字段信息类
     */
    abstract static class b_2 {
        /**
         * h holds the JSON name, i allows writing and j allows reading; all three are fixed at
         * construction.
         */
        final String h;
        final boolean i;
        final boolean j;

        protected b_2(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }

        /**
         * 将对象的字段写入Json输出流中
         */
        abstract void a(JsonWriter writer, Object value)
                throws IOException, IllegalAccessException;

        /**
         * 将对象的字段从输入流中读取
         */
        abstract void a(JsonReader reader, Object value)
                throws IOException, IllegalAccessException;

        /**
         * 判断该字段是否需要写出
         */
        abstract boolean a(Object value)
                throws IOException, IllegalAccessException;
    }
}
