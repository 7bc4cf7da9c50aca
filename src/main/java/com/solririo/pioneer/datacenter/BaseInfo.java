/*
 * Base model for server responses: it holds status and message and fills @JSONField fields from a
 * JSONObject by reflection. The public fromJSONObject parses the top-level object and then its
 * "data" child with the same rules, so a field can come from either level and the second pass may
 * overwrite the first. The private recursive parse handles superclasses before subclasses. It
 * sends each annotated field down one of three paths: nested BaseInfo objects, ArrayList fields
 * filled from a JSONArray, or scalars read through the opt method chosen in AbstractEntity.
 * debugMe and toString print every field that has a public getter.
 */
package com.solririo.pioneer.datacenter;

import com.solririo.pioneer.util.Validator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对象类，负责定义Model的基本属性
 * 
 */
public class BaseInfo extends AbstractEntity {
	
	/**
	 * Not annotated, so JSON parsing never sets this flag. Its accessors follow the boolean "is"
	 * naming handled in AbstractEntity.
	 */
	private boolean isLoaded = false;
    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    @JSONField(key = "status")
    public String status;

    /**
     * Only the status strings "200", "203", "204" and "208" count as success. A null status or any
     * other value, such as "500", reports an error.
     */
    public boolean isError() {
        if ("200".equals(status) || "203".equals(status) || "204".equals(status)
                || "208".equals(status)) {
            return false;
        }
        return true;
    }

    @JSONField(key = "message")
    public String message;

    public String getMessage() {
        return message;
    }

    /**
     * A value that Validator.isEffective rejects leaves the current message unchanged, so parsing
     * cannot clear an existing message this way.
     */
    public void setMessage(String message) {
        if (Validator.isEffective(message)) {
            this.message = message;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        if (Validator.isEffective(status)) {
            this.status = status;
        }
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    /**
     * Recurses up to Object, whose superclass is null, so fields are applied from the top of the
     * hierarchy down and a subclass sets its fields after its parents.
     */
    @SuppressWarnings("unchecked")
    private void fromJSONObject(Class<?> cls, JSONObject json) {
        if (cls == null || json == null)
            return;
        Class<?> superCls = cls.getSuperclass();
        if (superCls == null)
            return;
        fromJSONObject(superCls, json);
        Field[] fields = cls.getDeclaredFields();

        for (Field field : fields) {
            try {
                JSONField jsonannotation = field.getAnnotation(JSONField.class);
                if (jsonannotation == null)
                    continue;
                String key = jsonannotation.key();
                String aliakey = jsonannotation.aliakey();
                // Both accessors are looked up before the type dispatch. A field missing either
                // public accessor throws here, and the per-field catch skips it.
                Method getmetod = getGetterMethodForField(field);
                Method setmetod = getSetterMethodForField(field);

                if (!ArrayList.class.equals(field.getType())) {
                    // A nested BaseInfo field gets a new instance from the no-arg constructor.
                    // That instance runs the full public parse, including its own "data" child,
                    // and replaces the field. A missing or non-object key leaves the field as it
                    // was.
                    if (BaseInfo.class
                            .isAssignableFrom(field.getType())) {
                        JSONObject jsonInfoObject = json.optJSONObject(key);
                        if (jsonInfoObject != null) {
                            BaseInfo simpleEntity = field.getType()
                                    .asSubclass(BaseInfo.class)
                                    .newInstance();
                            simpleEntity.fromJSONObject(jsonInfoObject);
                            setmetod.invoke(this, new Object[] { simpleEntity });
                        }
                        continue;
                    }

                    Method targetMethod = getCorespondingGetterOfJSONObject((Class<?>) field
                            .getType());
                    // String path: a non-empty ignorekey first sets "" through the setter. Then
                    // the primary key is tried, then aliakey. For example, with key "name" and
                    // aliakey "nick", the input {"nick":"x"} sets "x". If neither value is
                    // effective, nothing more is set.
                    if (targetMethod.getName().equals("optString")) {
                        String ignorekey = jsonannotation.ignorekey();
                        if (!"".equals(ignorekey)) {
                            setmetod.invoke(this, new Object[] { "" });
                        }
                        String str = (String) targetMethod.invoke(json,
                                new Object[] { key });
                        if (Validator.isEffective(str)) {
                            setmetod.invoke(this, new Object[] { str });
                            continue;
                        }
                        if (!"".equals(aliakey)) {
                            String s2 = (String) targetMethod.invoke(json,
                                    new Object[] { aliakey });
                            if (Validator.isEffective(s2)) {
                                setmetod.invoke(this, new Object[] { s2 });
                                continue;
                            }
                        }
                        continue;
                    }
                    // Non-string values are overwritten only when the key is present, so a
                    // missing key keeps the value, as for strings.
                    if (!json.has(key))
                        continue;
                    setmetod.invoke(this,
                            new Object[] { targetMethod.invoke(json,
                                    new Object[] { key }) });
                    continue;
                }
                JSONArray arr = json.optJSONArray(key);
                if (arr == null) {
                    continue;
                }
                // A new empty list is set before filling, so a present array replaces the old
                // contents. A missing or non-array key keeps the old list.
                Object listobj = field.getType().newInstance();
                setmetod.invoke(this, new Object[] { listobj });
                String typename = field.getGenericType().toString();
                // Takes the element class from the generic signature text, e.g.
                // "java.util.ArrayList<com.solririo.pioneer.datacenter.BehaviorInfo>" gives
                // "com.solririo.pioneer.datacenter.BehaviorInfo".
                String classname = typename.substring(typename.indexOf('<') + 1, typename.indexOf('>'));
                Class<?> clazz = null;
                // For the field declared as ArrayList<T> on ListPageAble, the signature text gives
                // "T", so the element class comes from the @TemplateClass annotation on the
                // runtime class instead.
                if (classname.equals("T") && cls == ListPageAble.class) {
                    TemplateClass tc = (TemplateClass) getClass().getAnnotation(
                            TemplateClass.class);
                    clazz = tc.Class();
                } else {
                    try {
                        clazz = Class.forName(classname);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        continue;
                    }
                }
                // Each element is parsed from arr.optJSONObject(i). A non-object entry yields
                // null, which the public parse ignores, so the list still gets an empty default
                // instance at that position.
                if (BaseInfo.class.isAssignableFrom(clazz)) {
                    ArrayList<BaseInfo> list = (ArrayList<BaseInfo>) getmetod
                            .invoke(this, new Object[] {});
                    for (int i = 0; i < arr.length(); i++) {
                        BaseInfo cv = (BaseInfo) clazz.newInstance();
                        cv.fromJSONObject(arr.optJSONObject(i));
                        list.add(cv);
                    }
                } else {
                    ArrayList<Object> list = (ArrayList<Object>) getmetod.invoke(
                            this, new Object[] {});
                    // Scalar elements are read through the matching JSONArray opt method. For
                    // example, ArrayList<String> reads each item with optString(i).
                    Method ms = getCorespondingGetterOfJSONArray(clazz);
                    for (int i = 0; i < arr.length(); i++) {
                        list.add(ms.invoke(arr, new Object[] { i }));
                    }
                }
            } catch (Exception ex) {
                // A failure on one field is logged and the loop moves on to the next field.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies the parse to the object itself and then to its "data" child. A null argument is a
     * no-op.
     */
    @Override
    public void fromJSONObject(JSONObject json) {
        if (json == null) {
            return;
        }
        fromJSONObject(getClass(), json);
        // optJSONObject returns null when "data" is absent or not an object, and the private parse
        // then returns at once.
        JSONObject data =  json.optJSONObject("data");
        fromJSONObject(getClass(), data);
    }

    @Override
    public String toString() {
        return super.toString() + "--" + debugMe();
    }

    public String debugMe() {
        Class<?> cls = getClass();
        return debugMe(cls);
    }

    /**
     * Climbs to the superclass only while asSubclass(BaseInfo.class) succeeds, so the output
     * starts with the fields of the topmost BaseInfo level, for example "status:200;message:ok;".
     * Fields without a public getter are left out silently.
     */
    public String debugMe(Class<?> cls) {
        if (cls == null)
            return "";
        Class<?> superCls = cls.getSuperclass();
        if (superCls == null)
            return "";
        StringBuilder sBuilder = new StringBuilder();
        try {
            superCls.asSubclass(BaseInfo.class);
            sBuilder.append(debugMe(superCls));
        } catch (Exception ignored) {
        }
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            try {
                Method getmetod = getGetterMethodForField(field);
                sBuilder.append(field.getName()).append(":")
                        .append(getmetod.invoke(this, new Object[] {}))
                        .append(";");
            } catch (Exception ignored) {
            }
        }
        return sBuilder.toString();
    }
}
