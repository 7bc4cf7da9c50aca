/*
 * Gives data objects Parcelable support by reflection. writeToParcel and readFromParcel start from
 * the runtime class and recurse up to ParcelableInfo. On the way back down they handle the
 * JSONField-annotated fields of each class, so values go out and come back superclass-first. Each
 * field is written through its getter and read back through its setter, with a Parcel call chosen
 * by the field's type. Subclasses supply a Creator that makes an empty instance and calls
 * readFromParcel, so the read and write branches must stay mirror images for a parcel to decode.
 */
package com.solririo.pioneer.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class ParcelableInfo extends BaseInfo implements Parcelable {
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    abstract public Parcelable.Creator<? extends ParcelableInfo> getCreator();

    protected void readFromParcel(final Parcel source) {
        Class<?> cls = this.getClass();
        readFromParcel(cls, source);
    }

    protected void readFromParcel(final Class<?> cls, final Parcel source) {
        if (null == cls || null == source) {
            return;
        }
        Class<?> superClass = cls.getSuperclass();// 得到父类
        if (null == superClass) {
            return;
        }
        try {
            // asSubclass throws ClassCastException once the parent is no longer a ParcelableInfo,
            // for example BaseInfo above ParcelableInfo, and the empty catch ends the climb;
            // otherwise the parent's fields are read before this class's own.
            Class<? extends ParcelableInfo> tmpClass = superClass.asSubclass(ParcelableInfo.class);
            if (null != tmpClass) {
                readFromParcel(superClass, source);
            }
        } catch (Exception e) {}

        // Only annotated fields take part, in the order reflection lists them; unannotated fields
        // and field types matching no branch are skipped here and in writeToParcel alike.
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(JSONField.class)) {
                    Class<?> type = field.getType();
                    Method method = getSetterMethodForField(field);
                    if (type.equals(int.class) || type.equals(Integer.class)) {
                        method.invoke(this, source.readInt());
                    } else if (type.equals(long.class) || type.equals(Long.class)) {
                        method.invoke(this, source.readLong());
                    } else if (type.equals(double.class) || type.equals(Double.class)) {
                        method.invoke(this, source.readDouble());
                    } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                        // Booleans travel as an int, so 1 reads back as true and any other value
                        // as false.
                        method.invoke(this, source.readInt() == 1);
                    } else if (type.equals(String.class)) {
                        method.invoke(this, source.readString());
                    } else if (type.equals(ArrayList.class)) {
                        // Takes the element type from the generic signature text:
                        // java.util.ArrayList<pkg.Item> yields pkg.Item, whose class loader is
                        // needed to rebuild the elements.
                        String fullName = field.getGenericType().toString();
                        String name = fullName.substring(fullName.indexOf('<') + 1, fullName.indexOf('>'));
                        // A bare type variable T names no loadable class, so such lists are not
                        // read here.
                        if (!name.equals("T")) {
                            ClassLoader loader = getClass().getClassLoader();
                            try {
                                // Falls back to this object's own class loader when the named
                                // class cannot be found.
                                loader = Class.forName(name).getClassLoader();
                            } catch (Exception e) {}
                            ArrayList<?> list = source.readArrayList(loader);
                            try {
                                method.invoke(this, list);
                            } catch (Exception e) {}
                        }
                    } else if (Parcelable.class.isAssignableFrom(type)) {
                        // The declared field type's class loader lets the parcel instantiate that
                        // Parcelable class.
                        method.invoke(this, source.readParcelable(type.getClassLoader()));
                    }
                }
            } catch (IllegalAccessException e) {
                // Reflection failures are logged per field and the loop moves on to the next
                // field.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    protected void writeToParcel(final Class<?> cls, Parcel dest, int flags) {
        if (null == cls || null == dest) {
            return;
        }
        Class<?> superClass = cls.getSuperclass();// 得到父类
        if (null == superClass) {
            return;
        }
        try {
            Class<? extends ParcelableInfo> tmpClass = superClass.asSubclass(ParcelableInfo.class);
            if (null != tmpClass) {
                writeToParcel(superClass, dest, flags);
            }
        } catch (Exception e) {}

        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.isAnnotationPresent(JSONField.class)) {
                    Class<?> type = field.getType();
                    Method method = getGetterMethodForField(field);
                    if (type.equals(int.class) || type.equals(Integer.class)) {
                        dest.writeInt((Integer) method.invoke(this));
                    } else if (type.equals(long.class) || type.equals(Long.class)) {
                        dest.writeLong((Long) method.invoke(this));
                    } else if (type.equals(double.class) || type.equals(Double.class)) {
                        dest.writeDouble((Double) method.invoke(this));
                    } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
                        // Written as 1 or 0 to match the readInt() == 1 decode on the read side.
                        dest.writeInt(((Boolean) method.invoke(this)) ? 1 : 0);
                    } else if (type.equals(String.class)) {
                        dest.writeString((String) method.invoke(this));
                    } else if (type.equals(ArrayList.class)) {
                        dest.writeList((ArrayList<?>) (method.invoke(this)));
                    } else if (Parcelable.class.isAssignableFrom(type)) {
                        dest.writeParcelable((Parcelable) (method.invoke(this)), flags);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starting from the runtime class means subclass fields are written too, not only those
        // declared here.
        Class<?> cls = this.getClass();
        writeToParcel(cls, dest, flags);
    }
}
