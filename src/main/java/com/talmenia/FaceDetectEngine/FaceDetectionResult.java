/*
 * Holds one detected face as a rectangle, 68 landmark points and two pupil records, and converts
 * arrays of these results to and from one flat byte buffer. Each result builds its DetectionInfo
 * in its constructor, so every slot already holds an object when readResults fills fields in
 * place. readResults and writeResults walk the same field order in 4-byte steps: rect left, top,
 * right and bottom, then x and y of each landmark, then x, y, radius and distance of each pupil.
 * That gives 16 + 544 + 32 = 592 bytes per result, with the results packed back to back from
 * offset 0.
 */
package com.talmenia.FaceDetectEngine;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class FaceDetectionResult {

  // 瞳孔参数
  public static class PupilParam
  {
    /**
     * x, y and radius are ints and distance is a float, and that type decides which 4-byte reader
     * and writer the codec uses for each field.
     */
    public int x = 0;
    public int y = 0;
    public int radius = 0;
    public float distance = 0;

    @Override
    public String toString()
    {
      // The trailing newline makes each record end its own line when Arrays.toString prints the
      // pupil pair.
      return "PUPIL_PARAM{x=" + x + ", y=" + y + ", r=" + radius + ", dist=" + distance +"}\n";
    }
  }

  /**
   * This is an inner, non-static class with a package-private constructor, so it is only built
   * through a FaceDetectionResult instance.
   */
  public class DetectionInfo {
    public Rect rect;
    /**
     * The fixed length of 68 is the count that every landmark loop in this class relies on.
     */
    public PointF[] lands = new PointF[68]; // 人脸关键点
    public PupilParam[] pupils = new PupilParam[2]; // 左右瞳孔

    /**
     * Every slot gets a zeroed object so later code can assign fields without null checks. The
     * in-place writes in readResults and in the pupil loop of copyFrom depend on this.
     */
    DetectionInfo() {
        rect =  new Rect(0, 0, 0, 0);
        for (int i = 0; i < 68; i++)
        {
            lands[i] = new PointF();
        }
        for (int j = 0; j < 2; j++)
        {
            pupils[j] = new PupilParam();
        }
    }

    @Override
    public String toString() {
      return "DetectionInfo{" +
          "mRect=" + rect +
          ",\n lands=" + Arrays.toString(lands) +
          ",\n pupil=" + Arrays.toString(pupils) +
          '}'+"\n";
    }
  }

  public DetectionInfo faceInfo;

  public FaceDetectionResult() {
    faceInfo = new DetectionInfo();
  }

  /**
   * Installs new zeroed objects instead of clearing the old ones, so any reference kept to the
   * previous rect, points or pupils still sees the old values.
   */
  public void reset()
  {
    faceInfo.rect = new Rect(0, 0, 0, 0);

    for (int i = 0; i < 68; i++)
    {
      faceInfo.lands[i] = new PointF(0.0f, 0.0f);
    }
    for (int j = 0; j < 2; j++)
    {
      faceInfo.pupils[j] = new PupilParam();
    }
  }

  @Override
  public String toString() {
    return "FaceDetectionResult{" +
        "m_FaceInfo=" + faceInfo +
        '}'+"\n"+"\n";
  }

  /**
   * Each part is copied a different way. The rect is written into the existing object, each
   * landmark becomes a new PointF, and each pupil is copied field by field into its existing
   * object. A Rect reference held before the call sees the new values, but a PointF held before it
   * does not. A null srcResult throws NullPointerException.
   */
  public void copyFrom(FaceDetectionResult srcResult) {
    faceInfo.rect.set(srcResult.faceInfo.rect.left, srcResult.faceInfo.rect.top, srcResult.faceInfo.rect.right, srcResult.faceInfo.rect.bottom);

    for (int i = 0; i < 68; i++)
    {
      faceInfo.lands[i] = new PointF(srcResult.faceInfo.lands[i].x, srcResult.faceInfo.lands[i].y);

    }
    for (int j = 0; j < 2; j++)
    {
      faceInfo.pupils[j].x = srcResult.faceInfo.pupils[j].x;
      faceInfo.pupils[j].y = srcResult.faceInfo.pupils[j].y;
      faceInfo.pupils[j].radius = srcResult.faceInfo.pupils[j].radius;
      faceInfo.pupils[j].distance = srcResult.faceInfo.pupils[j].distance;
    }
  }

  // 字节数组转FaceDetectionResult到结构体
  static void readResults(byte[] data, FaceDetectionResult[] result)
  {
    // The offset is never reset between results, so result n starts at n × 592; for example, the
    // second result's rect.left is at byte 592. Every array element must be non-null, and data
    // must hold 592 bytes per element.
    int dataPointer = 0;

    // An empty array reads nothing and leaves data untouched.
    for (FaceDetectionResult aResult : result) {
      // 读rect
      aResult.faceInfo.rect.left = ByteUtils.readIntLittleEndian(data, dataPointer);
      dataPointer += 4;
      aResult.faceInfo.rect.top = ByteUtils.readIntLittleEndian(data, dataPointer);
      dataPointer += 4;
      aResult.faceInfo.rect.right = ByteUtils.readIntLittleEndian(data, dataPointer);
      dataPointer += 4;
      aResult.faceInfo.rect.bottom = ByteUtils.readIntLittleEndian(data, dataPointer);
      dataPointer += 4;

      // 读landmark
      for (int j = 0; j < 68; j++) {
        // Within a record, landmark j's x is at 16 + 8j and its y at 20 + 8j, so j = 67 puts x at
        // 552 and y at 556.
        aResult.faceInfo.lands[j].x = ByteUtils.readFloatLittleEndian(data, dataPointer);
        dataPointer += 4;
        aResult.faceInfo.lands[j].y = ByteUtils.readFloatLittleEndian(data, dataPointer);
        dataPointer += 4;
      }

      // 读pupil
      for (int k = 0; k < 2; k++) {
        // Pupil k starts at 560 + 16k within a record. For k = 1 it starts at 576, its distance is
        // at 588, and the record ends at byte 591.
        aResult.faceInfo.pupils[k].x = ByteUtils.readIntLittleEndian(data, dataPointer);
        dataPointer += 4;
        aResult.faceInfo.pupils[k].y = ByteUtils.readIntLittleEndian(data, dataPointer);
        dataPointer += 4;
        aResult.faceInfo.pupils[k].radius = ByteUtils.readIntLittleEndian(data, dataPointer);
        dataPointer += 4;
        aResult.faceInfo.pupils[k].distance = ByteUtils.readFloatLittleEndian(data, dataPointer);
        dataPointer += 4;
      }
    }
  }

  // FaceDetectionResult结构体到字节数组
  public static void writeResults(FaceDetectionResult[] results, byte[] data)
  {
    // Uses the same layout and offsets as readResults. data needs room for 592 bytes per result,
    // or System.arraycopy throws IndexOutOfBoundsException, and bytes past the last record stay as
    // they were.
    int dataPointer = 0;

    for (FaceDetectionResult aResult : results) {
      // 写rect
      byte[] leftBytes = new byte[4];
      // Each int is encoded into a fresh 4-byte scratch array, then copied to the current offset.
      ByteUtils.writeIntLittleEndian(aResult.faceInfo.rect.left, leftBytes, 0);
      System.arraycopy(leftBytes, 0, data, dataPointer, 4);
      dataPointer += 4;
      byte[] topBytes = new byte[4];
      ByteUtils.writeIntLittleEndian(aResult.faceInfo.rect.top, topBytes, 0);
      System.arraycopy(topBytes, 0, data, dataPointer, 4);
      dataPointer += 4;
      byte[] rightBytes = new byte[4];
      ByteUtils.writeIntLittleEndian(aResult.faceInfo.rect.right, rightBytes, 0);
      System.arraycopy(rightBytes, 0, data, dataPointer, 4);
      dataPointer += 4;
      byte[] bottomBytes = new byte[4];
      ByteUtils.writeIntLittleEndian(aResult.faceInfo.rect.bottom, bottomBytes, 0);
      System.arraycopy(bottomBytes, 0, data, dataPointer, 4);
      dataPointer += 4;

      // landmark
      for (int j = 0; j < 68; j++) {
        // Only the first 4 bytes that floatToBytes returns are copied.
        System.arraycopy(ByteUtils.floatToBytes(aResult.faceInfo.lands[j].x), 0, data, dataPointer, 4);
        dataPointer += 4;
        System.arraycopy(ByteUtils.floatToBytes(aResult.faceInfo.lands[j].y), 0, data, dataPointer, 4);
        dataPointer += 4;
      }

      // pupil
      for (int k = 0; k < 2; k++) {
        byte[] xBytes = new byte[4];
        ByteUtils.writeIntLittleEndian(aResult.faceInfo.pupils[k].x, xBytes, 0);
        System.arraycopy(xBytes, 0, data, dataPointer, 4);
        dataPointer += 4;
        byte[] yBytes = new byte[4];
        ByteUtils.writeIntLittleEndian(aResult.faceInfo.pupils[k].y, yBytes, 0);
        System.arraycopy(yBytes, 0, data, dataPointer, 4);
        dataPointer += 4;
        byte[] radiusBytes = new byte[4];
        ByteUtils.writeIntLittleEndian(aResult.faceInfo.pupils[k].radius, radiusBytes, 0);
        System.arraycopy(radiusBytes, 0, data, dataPointer, 4);
        dataPointer += 4;
        // distance goes through the float encoder like the landmarks, while x, y and radius use
        // the int writer, matching the types readResults reads back.
        System.arraycopy(ByteUtils.floatToBytes(aResult.faceInfo.pupils[k].distance), 0, data, dataPointer, 4);
        dataPointer += 4;
      }
    }
  }
}
