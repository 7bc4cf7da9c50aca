/*
 * Converts an entity's fields to and from an Android Bundle by reflection, and finds the accessor
 * and JSON opt methods that subclasses use for their own JSON conversion. toBundle and fromBundle
 * visit only the fields declared directly on the runtime class that carry @JSONField. Each value
 * moves through that field's public getter or setter, never through the field itself, and the
 * Bundle key is the field name. So every annotated field needs accessors named by the rules in the
 * two lookup methods. Subclasses implement fromJSONObject and toJSONObject and can pick the
 * matching optXxx method from the two helpers at the end.
 */
package com.solririo.pioneer.datacenter;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractEntity {
    public abstract void fromJSONObject(JSONObject json);

    /**
     * Builds the getter name from the field name and looks it up among the class's public methods,
     * inherited ones included. For example, "status" gives "getStatus", a boolean "isLoaded" gives
     * "isLoaded", and a boolean "visible" gives "isVisible". Only primitive boolean uses the "is"
     * prefix, so a Boolean wrapper field still maps to "getXxx". If no such public method exists,
     * this throws NoSuchMethodException.
     */
    protected Method getGetterMethodForField(Field field)
            throws NoSuchMethodException {
        String name = field.getName();
        String prefix = "get";
        if (field.getType().equals(boolean.class)) {
            prefix = "is";
            // a boolean field named "isXxx" maps to the getter "isXxx"
            if (field.getName().startsWith("is")) {
                name = name.substring(2);
            }
        }
        // Upper-cases with Locale.ENGLISH so the method name does not depend on the device locale,
        // where some letters upper-case differently.
        String first = String.valueOf(name.charAt(0));
        String methodName = prefix + first.toUpperCase(Locale.ENGLISH) + name.substring(1);
        return getClass().getMethod(methodName);
    }

    /**
     * The setter must take exactly the field's declared type, because getMethod matches parameter
     * types exactly. For example, the boolean field "isLoaded" needs setLoaded(boolean), and an
     * int field "lineCount" needs setLineCount(int).
     */
    protected Method getSetterMethodForField(Field field)
            throws NoSuchMethodException {
        String name = field.getName();
        // a boolean field named "isXxx" maps to the setter "setXxx"
        if ((field.getType().equals(boolean.class))
                && (field.getName().startsWith("is"))) {
            name = name.substring(2);
        }
        String first = String.valueOf(name.charAt(0));
        String methodName = "set" + (first.toUpperCase(Locale.ENGLISH) + name.substring(1));
        return getClass().getMethod(methodName, field.getType());
    }

    public abstract JSONObject toJSONObject();

    /**
     * Only fields declared on the runtime class are written, so annotated fields inherited from a
     * superclass are left out. Fields whose type matches none of the branches below are skipped
     * silently.
     */
    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        Field[] fields = getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation == null) {
                    continue;
                }
                Method getter = getGetterMethodForField(field);
                Class<?> fieldClass = field.getType();
                // ArrayList is matched by exact class. The elements are assumed to be Parcelable,
                // and the generic cast is not checked at run time.
                if (ArrayList.class.equals(fieldClass)) {
                    ArrayList<? extends Parcelable> list = (ArrayList<? extends Parcelable>) getter.invoke(this);
                    bundle.putParcelableArrayList(field.getName(), list);
                    continue;
                }
                // pick the Bundle put method that matches the field type
                Method putMethod = null;
                // Wrapper fields share the primitive put methods, so invoke unboxes the getter's
                // value. A null Integer, for example, makes invoke throw IllegalArgumentException,
                // which ends the loop through the catch below.
                if (Boolean.class.isAssignableFrom(fieldClass)
                        || boolean.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putBoolean",
                            new Class[]{String.class, boolean.class});
                } else if (Integer.class.isAssignableFrom(fieldClass)
                        || int.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putInt",
                            new Class[]{String.class, int.class});
                } else if (Long.class.isAssignableFrom(fieldClass)
                        || long.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putLong",
                            new Class[]{String.class, long.class});
                } else if (Float.class.isAssignableFrom(fieldClass)
                        || float.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putFloat",
                            new Class[]{String.class, float.class});
                } else if (Double.class.isAssignableFrom(fieldClass)
                        || double.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putDouble",
                            new Class[]{String.class, double.class});
                } else if (String.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putString",
                            new Class[]{String.class, String.class});
                } else if (Parcelable.class.isAssignableFrom(fieldClass)) {
                    putMethod = Bundle.class.getMethod("putParcelable",
                            new Class[]{String.class, Parcelable.class});
                }
                if (putMethod != null) {
                    putMethod.invoke(bundle, field.getName(), getter.invoke(this));
                }
            }
            return bundle;
        } catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
            return bundle;
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            return bundle;
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            return bundle;
        } catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        return bundle;
    }

    /**
     * Mirrors toBundle: each annotated field is read back under its field name and passed to its
     * setter, and a null Bundle changes nothing. A key the Bundle lacks yields the getter's
     * default (0, false or null), which is still handed to the setter.
     */
    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Field[] fields = getClass().getDeclaredFields();
        try {
            for (Field field : fields) {
                if (field.getAnnotation(JSONField.class) == null) {
                    continue;
                }
                Class<?> fieldClass = field.getType();
                Method setter = getSetterMethodForField(field);
                // pick the Bundle get method that matches the field type
                Method getMethod = null;
                if (ArrayList.class.equals(fieldClass)) {
                    getMethod = Bundle.class.getMethod(
                            "getParcelableArrayList", new Class[]{String.class});
                } else if (Boolean.class.isAssignableFrom(fieldClass)
                        || boolean.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getBoolean",
                            new Class[]{String.class});
                } else if (Integer.class.isAssignableFrom(fieldClass)
                        || int.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getInt",
                            new Class[]{String.class});
                } else if (Long.class.isAssignableFrom(fieldClass)
                        || long.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getLong",
                            new Class[]{String.class});
                } else if (Float.class.isAssignableFrom(fieldClass)
                        || float.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getFloat",
                            new Class[]{String.class});
                } else if (Double.class.isAssignableFrom(fieldClass)
                        || double.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getDouble",
                            new Class[]{String.class});
                } else if (String.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getString",
                            new Class[]{String.class});
                } else if (ParcelableInfo.class.isAssignableFrom(fieldClass)) {
                    getMethod = Bundle.class.getMethod("getParcelable",
                            new Class[]{String.class});
                }
                if (getMethod != null) {
                    setter.invoke(this, getMethod.invoke(bundle, field.getName()));
                }
            }
        } catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
            return;
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
            return;
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
            return;
        } catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
            return;
        }
    }

    /**
     * Maps a field type to a JSONObject opt method taking a String key. For example, int or
     * Integer gives optInt and Long gives optLong. Any other type keeps the bare name "opt", which
     * selects opt(String) and returns the raw value.
     */
    protected Method getCorespondingGetterOfJSONObject(
            Class<?> type) throws NoSuchMethodException {
        String str = "opt";
        if ((type.equals(Integer.TYPE))
                || (type.equals(Integer.class))) {
            str = str + "Int";
        } else if ((type.equals(Double.TYPE))
                || (type.equals(Double.class))) {
            str = str + "Double";
        } else if ((type.equals(Boolean.TYPE))
                || (type.equals(Boolean.class)))
            str = str + "Boolean";
        else if (type.equals(String.class)) {
            str = str + "String";
        } else if ((type.equals(Long.TYPE))
                || (type.equals(Long.class))) {
            str = str + "Long";
        }
        return JSONObject.class.getDeclaredMethod(str,
                new Class[]{String.class});
    }

    /**
     * Same mapping as the JSONObject version, but it returns the JSONArray method that takes an
     * int index, for example optString(int) for String elements.
     */
    protected Method getCorespondingGetterOfJSONArray(
            Class<?> type) throws NoSuchMethodException {
        String str = "opt";
        if (type == null) {
            new NoSuchMethodException();
        }
        if ((type.equals(Integer.TYPE))
                || (type.equals(Integer.class))) {
            str = str + "Int";
        } else if ((type.equals(Double.TYPE))
                || (type.equals(Double.class))) {
            str = str + "Double";
        } else if ((type.equals(Boolean.TYPE))
                || (type.equals(Boolean.class)))
            str = str + "Boolean";
        else if (type.equals(String.class)) {
            str = str + "String";
        } else if ((type.equals(Long.TYPE))
                || (type.equals(Long.class))) {
            str = str + "Long";
        }
        return JSONArray.class.getDeclaredMethod(str,
                new Class[]{Integer.TYPE});
    }
}
