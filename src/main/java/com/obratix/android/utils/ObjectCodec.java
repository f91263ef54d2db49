/*
 * Turns any Serializable object into URL-encoded text and back, so it can be stored where only
 * strings fit. serialize writes the Java serialization bytes, maps each byte to one character
 * through ISO-8859-1 and URL-encodes the result as UTF-8; deserialize undoes those steps in
 * reverse order. Both return null for null or empty input, and also after printing any failure.
 */
package com.obratix.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ObjectCodec {
  public static Object deserialize(String str) {
    Object obj = null;
    if ((str != null) && (str.length() >= 1)) {
      ObjectInputStream ois = null;
      ByteArrayInputStream bais = null;
      String decoded;
      try {
        decoded = URLDecoder.decode(str, "UTF-8");
        // ISO-8859-1 maps each character back to exactly one byte, so the charset must match the
        // one used in serialize for the stream to read back unchanged.
        bais = new ByteArrayInputStream(decoded.getBytes("ISO-8859-1"));
        ois = new ObjectInputStream(bais);
        obj = ois.readObject();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (StreamCorruptedException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      } finally {
        close(bais);
        close(ois);
      }
    }
    return obj;
  }
  
  public static String serialize(Object obj) {
    String str = null;
    if (obj != null) {
      ObjectOutputStream oos = null;
      ByteArrayOutputStream baos = null;
      try {
        baos = new ByteArrayOutputStream();
        oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // ISO-8859-1 gives one character per byte, so no byte is lost; URL encoding then turns
        // control and high characters into plain ASCII.
        str = baos.toString("ISO-8859-1");
        str = URLEncoder.encode(str, "UTF-8");
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        close(baos);
        close(oos);
      }
    }
    return str;
  }
  
  /**
   * Accepts any object and closes it only if it is one of the four stream types; other objects are
   * ignored, and close errors are printed, never thrown.
   */
  public static void close(Object obj) {
    if (obj != null) {
      try {
        if ((obj instanceof InputStream)) {
          ((InputStream)obj).close();
        } else if ((obj instanceof OutputStream)) {
          ((OutputStream)obj).close();
        } else if ((obj instanceof Writer)) {
          ((Writer)obj).close();
        } else if ((obj instanceof Reader)) {
          ((Reader)obj).close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
