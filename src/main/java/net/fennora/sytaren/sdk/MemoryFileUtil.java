/*
 * Builds a read-only MemoryFile over an existing file descriptor through reflection on private
 * MemoryFile members. A tiny placeholder MemoryFile is created and closed. Then its descriptor and
 * length fields are overwritten, and the private static native_mmap method is invoked to map the
 * descriptor read-only. If no method of that name exists, or invoking it fails, an IOException is
 * thrown.
 */
package net.fennora.sytaren.sdk;

import android.os.MemoryFile;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemoryFileUtil {
    private static final String TAG = "MemoryFileUtil";

    /**
     * 通过fd来创建内存映射文件
     * @param fileFileDescriptor 数据文件的文件描述
     * @param lenght 数据文件长度
     */
    public static MemoryFile createMemoryFile(FileDescriptor fileFileDescriptor, int lenght) throws IOException {
        //创建一个临时文件
        MemoryFile toReturn = new MemoryFile("r", 1);
        // 关闭这个文件的引用
        toReturn.close();
        // Fields that cannot be set are only printed by setField, so a missing field does not stop
        // the mapping.
        try {
            // 通过反射获得framework中MemoryFile的native_mmap方法
            Method[] methods = MemoryFile.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("native_mmap")) {
                    Log.i(TAG, "native_mmap finded.");

                    // 设置相关属性
                    setField(toReturn, "mFD", fileFileDescriptor);
                    setField(toReturn, "mLength", lenght);

                    methods[i].setAccessible(true);   // 保证private方法可以调用

                    // 调用native_mmap以只读方式映射fd，并记录映射地址
                    long address = (Long) methods[i].invoke(null, new Object[]{fileFileDescriptor, lenght, OsConstants.PROT_READ});
                    setField(toReturn, "mAddress", address);
                    return toReturn;
                }
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException:" + e.getMessage());
            e.printStackTrace();
            throw new IOException("native_mmap failed", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException:" + e.getMessage());
            e.printStackTrace();
            throw new IOException("native_mmap failed", e);
        }
        // Reached only when no declared method is named native_mmap.
        throw new IOException("native_mmap not found");
    }

    /**
     * 反射设置属性字段值
     *
     * @param obj        属性所属
     * @param fieldName  字段名称
     * @param fieldValue 字段值
     */
    private static void setField(Object obj, String fieldName, Object fieldValue) {
        if (TextUtils.isEmpty(fieldName)) {
            throw new IllegalArgumentException("fieldName is null");
        }
        try {
            // Looks the field up on MemoryFile itself, whatever obj's class is, and only prints
            // any failure.
            Field field = MemoryFile.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, fieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
