/*
 * Writes and reads a single Java-serialized object per file; streams close on every path, and any
 * failure becomes false or null instead of an exception.
 */
package com.norrolio.arad.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class StreamUtil {

    public static boolean saveObject(String path, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            // The object graph must be Serializable, otherwise writing fails and saveObject
            // returns false.
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 文件不存在或读不出时返回 null */
    public static Object restoreObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
