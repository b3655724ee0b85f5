/*
 * Reads and writes small values in Android SharedPreferences. The login flag is kept as is_login
 * in the "GAME" file through putBoolean and getBoolean. put and get use a fixed "share_data" file
 * and choose the typed setter or getter from the runtime class of the value or default. putString
 * and putBoolean take the file name from the caller and write with apply; put goes through
 * EditorApplier, which can fall back to commit.
 */
package com.dordanor.oversea.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences存储
 */
public class SharedPrefs {
    private static String tokenKey = "token";

    protected static String gameGroup = "GAME";
    protected static String samGroup = "SAM";
    public static String appName = "my_app";

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws NullPointerException.
     */
    public static void setLogin(Context context, Boolean isLogin) {
        putBoolean(context, gameGroup, "is_login", isLogin);
    }

    /**
     * 保存数据到share_data，根据值的类型调用对应的方法
     */
    public static void put(Context ctx, String key, Object object) {
        SharedPreferences sp = ctx.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The editor already exists, but a null value returns before anything is written, so put
        // never removes a key.
        if (object == null) {
            return;
        }

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type is stored as its toString() text, so get can read it back only with a
            // String default.
            editor.putString(key, object.toString());
        }

        EditorApplier.apply(editor);
    }

    public static void putString(Context context, String sharePre, String key, String values) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePre, context.MODE_PRIVATE);
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //步骤3：将获取过来的值放入文件
        editor.putString(key, values);
        //步骤4：提交
        editor.apply();
    }

    /**
     * Returns false when is_login has never been written to the GAME file.
     */
    public static boolean isLogin(Context context) {
        return getBoolean(context, gameGroup, "is_login", false);
    }

    /**
     * 取出boolean值
     */
    public static boolean getBoolean(Context context, String sharePre, String key,
                                     boolean defValue) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePre, context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }


    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        // The default picks the getter: e.g. get(ctx, "n", 0) calls getInt and returns an Integer.
        // A null default or any other type returns null without reading, and a stored value of a
        // different type makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    /**
     * 存入boolean值
     *
     * @param sharePre 要保存在哪里
     * @param key      关键字
     * @param values   值
     */
    public static void putBoolean(Context context, String sharePre, String key, boolean values) {
        //步骤1：创建一个SharedPreferences对象
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePre, context.MODE_PRIVATE);
        //步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //步骤3：将获取过来的值放入文件
        editor.putBoolean(key, values);
        //步骤4：提交
        editor.apply();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class EditorApplier {
        /**
         * Looked up once, when EditorApplier is first used; stays null if Editor has no public
         * apply().
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * Invokes apply() through reflection when it was found; if it is missing or the call
         * throws one of the caught reflection exceptions, execution falls through to commit(),
         * which writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            } catch (InvocationTargetException unused) {
                // fall through
            }
            editor.commit();
        }
    }

}
