/*
 * Wraps a native makeup engine. createEngine stores the handle returned by MakeupEngine.create()
 * in engineHandle, and most instance methods pass that handle, a frame value and the caller's
 * parameters to one MakeupEngine call. Methods that take eye or eyebrow landmarks first pick a 32-
 * or 64-bit byte layout from the API level and Build.CPU_ABI, then serialize the landmarks with
 * packEyePoints or packEyebrowPoints. Methods that take FaceDetectionResult arrays serialize them
 * with FaceDetectionResult.writeResults into a buffer of 592 bytes per face. Only engineHandle
 * changes across calls, and it holds 0 until createEngine runs.
 */
package com.talmenia.MakeupEngine;

import android.os.Build;
import android.util.Log;
import com.talmenia.FaceDetectEngine.ByteUtils;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

public class MakeupProcessor {

    /**
     * Identifier of the native engine, returned by MakeupEngine.create(). It stays 0 until
     * createEngine runs and is the first argument of almost every MakeupEngine call below.
     */
    private long engineHandle = 0;

    /**
     * Size of one eye record in the 32-bit layout: a 4-byte leading slot plus eleven 4-byte
     * fields, so 4 + 44 = 48. Callers allocate twice this for the two eyes, 96 bytes.
     */
    private static int eyeDataSize32 = 48; //size = 12 int
    /**
     * The 64-bit record has an 8-byte leading slot, the same 44 bytes of fields and 4 extra bytes
     * after flags, so 8 + 44 + 4 = 56. Two eyes take 112 bytes.
     */
    private static int eyeDataSize64 = 56; //size = 14 int

    /**
     * Three eyebrow points, each written as x and y, make six 4-byte ints, 24 bytes, which is
     * exactly what packEyebrowPoints writes.
     */
    private static int eyebrowDataSize32 = 24; //size = 6 int
    /**
     * packEyebrowPoints writes only offsets 0 to 23 into this 28-byte buffer, so its last 4 bytes
     * keep the zero they got when the array was created.
     */
    private static int eyebrowDataSize64 = 28; //size = 7 int

    /**
     * Must run before the apply methods, because until then engineHandle is 0 and that 0 is what
     * they would pass to native code.
     */
    public void createEngine()
    {
        // The constructed instance is not kept. The engine is reached only through the handle
        // returned by the static create().
        new MakeupEngine();
        Log.e("makeupengine-Java", "CreateEngine");
        engineHandle = MakeupEngine.create();
    }

    public void destroyEngine()
    {
        // Releases the engine identified by engineHandle. The field itself is not reassigned here,
        // so only another createEngine call gives later methods a different handle.
        MakeupEngine.destroy(engineHandle);
    }

    /**
     * Packs eyeLandmarks[0] and [1] into one byte block and passes it along with both landmark
     * handles. The array must hold at least two entries, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    public void applyEyeLiner(long inputFrame, MakeupParams[] eyeLandmarks, int nLandmarksSize, byte[] colorType, float intensity)
    {
        boolean m_32arch;

        // Below API 21 there are no 64-bit processes, so the 32-bit layout is always chosen.
        if (Build.VERSION.SDK_INT >= 21) {
            // CPU_ABI is the ABI this process runs under: a 32-bit process on a 64-bit device
            // sees a 32-bit ABI here, and the native engine it loads takes the 32-bit layout.
            String abi = Build.CPU_ABI;
            // For example, "arm64-v8a" and "x86_64" contain "64" and select the 64-bit layout,
            // while "armeabi-v7a" and "x86" select the 32-bit one.
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        // The size matches packEyePoints's offsets exactly: 96 bytes for 32-bit and 112 for
        // 64-bit. A smaller buffer would make System.arraycopy throw.
        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        // nLandmarksSize is forwarded unchanged, but the packing above always covers exactly two
        // eyes, whatever its value.
        MakeupEngine.EyeLiner(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, nLandmarksSize,  colorType, intensity);
    }

    /**
     * Makes the same layout choice and packing as applyEyeLiner; only the native entry, EyeShadow,
     * differs.
     */
    public void applyEyeShadow(long inputFrame, MakeupParams[] eyeLandmarks, int nLandmarksSize, byte[] colorType, float intensity)
    {
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        MakeupEngine.EyeShadow(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, nLandmarksSize,  colorType, intensity);
    }

    /**
     * This and the following single-value adjusters pass engineHandle, the frame and one float
     * straight through, with no checks or conversion in Java.
     */
    public void applyEyeDistance(long inputFrame, float distance) {
        MakeupEngine.EyeDistance(engineHandle, inputFrame,  distance);
    }

    public void applyEyeHeight(long inputFrame, float height) {
        MakeupEngine.EyeHeight(engineHandle, inputFrame,  height);
    }

    public void applyEyeBrighten(long inputFrame, float lighten) {
        MakeupEngine.EyeLighten(engineHandle, inputFrame,  lighten);
    }

    public void applyEyeSize(long inputFrame, float size) {
        MakeupEngine.EyeSize(engineHandle, inputFrame,  size);
    }

    public void applyEyeTilt(long inputFrame, float tilt) {
        MakeupEngine.EyeTilt(engineHandle, inputFrame,  tilt);
    }

    public void applyEyeWidth(long inputFrame, float width) {
        MakeupEngine.EyeWidth(engineHandle, inputFrame,  width);
    }

    public void applyEyebrowLift(long inputFrame, float lift) {
        MakeupEngine.EyebrowLift(engineHandle, inputFrame,  lift);
    }

    public void applyEyebrowRaise(long inputFrame, float raise) {
        MakeupEngine.EyebrowRaise(engineHandle, inputFrame,  raise);
    }

    public void applyEyebrowShape(long inputFrame, float shape) {
        MakeupEngine.EyebrowShape(engineHandle, inputFrame,  shape);
    }

    public void applyEyebrowThick(long inputFrame, float thick) {
        MakeupEngine.EyebrowThick(engineHandle, inputFrame,  thick);
    }

    public void applyEyebrowTilt(long inputFrame, float tilt) {
        MakeupEngine.EyebrowTilt(engineHandle, inputFrame,  tilt);
    }

    public void stretchLipsHeight(long inputFrame, float height) {
        MakeupEngine.LipHeight(engineHandle, inputFrame,  height);
    }

    public void resizeLips(long inputFrame, float size) {
        MakeupEngine.LipSize(engineHandle, inputFrame,  size);
    }

    public void stretchLipsWidth(long inputFrame, float width) {
        MakeupEngine.LipWidth(engineHandle, inputFrame,  width);
    }

    public void applyNoseLift(long inputFrame, float lift) {
        MakeupEngine.NoseLift(engineHandle, inputFrame,  lift);
    }

    public void applyNoseNarrow(long inputFrame, float narrow) {
        MakeupEngine.NoseNarrow(engineHandle, inputFrame,  narrow);
    }

    public void applyNoseSize(long inputFrame, float size) {
        MakeupEngine.NoseSize(engineHandle, inputFrame,  size);
    }

    public void applyNoseTip(long inputFrame, float tip) {
        MakeupEngine.NoseTip(engineHandle, inputFrame,  tip);
    }
    public void applyNoseWidth(long inputFrame, float width) {
        MakeupEngine.NoseWidth(engineHandle, inputFrame,  width);
    }

    public void removeEyeBags(long inputFrame, float level) {
        MakeupEngine.RemoveEyeBag(engineHandle, inputFrame,  level);
    }

    /**
     * In the EyeLash call, level fills the slot that the other eye methods use for the landmark
     * count, and length fills the intensity slot.
     */
    public void applyEyeLash(long inputFrame, MakeupParams[] eyeLandmarks, int level, byte[] colorType, float length) {
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        MakeupEngine.EyeLash(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, level,  colorType, length);
    }

    /**
     * Serializes faceResults at 592 bytes per face, so faceNumbers = 3 gives 1776 bytes, and sends
     * them to Initialize with outWidth and eyeChange. A faceNumbers of 0 yields an empty buffer,
     * and a negative value throws NegativeArraySizeException.
     */
    public void initializeFaceData(long inputFrame, FaceDetectionResult[] faceResults, int faceNumbers, int outWidth, boolean eyeChange) {
        byte [] faceBytes = new byte[592 *faceNumbers];
        // The buffer length comes from faceNumbers, not faceResults.length, and faceNumbers is
        // also the count passed to native code.
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        MakeupEngine.Initialize(engineHandle, inputFrame, faceBytes, faceNumbers, outWidth, eyeChange);
    }

    public void applyLipColor(long inputFrame, byte[] lipColor, float intensity,float shiny,boolean reColor){
        MakeupEngine.ChangeLip(engineHandle, inputFrame, lipColor, intensity, shiny, reColor);
    }

    /**
     * Combines applyEyeLiner's eye packing with the per-face serialization of initializeFaceData,
     * and sends both in one EyeLinerWithFaceData call.
     */
    public void applyEyeLinerForFaces(long inputFrame, MakeupParams[] eyeLandmarks, int nLandmarksSize, byte[] colorType, float intensity,FaceDetectionResult[] faceResults, int faceNumbers){
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        byte [] faceBytes = new byte[592 *faceNumbers];
        // The face bytes are written before the eye points, but the two buffers are separate
        // arrays, so this order does not affect either one.
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        MakeupEngine.EyeLinerWithFaceData(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, nLandmarksSize,  colorType, intensity, faceBytes, faceNumbers);
    }

    /**
     * An overload of applyEyeShadow, selected by the extra face-result parameters; it routes to
     * EyeShadowWithFaceData instead of EyeShadow.
     */
    public void applyEyeShadow(long inputFrame, MakeupParams[] eyeLandmarks, int nLandmarksSize, byte[] colorType, float intensity,FaceDetectionResult[] faceResults, int faceNumbers){
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        byte [] faceBytes = new byte[592 *faceNumbers];
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        MakeupEngine.EyeShadowWithFaceData(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, nLandmarksSize,  colorType, intensity, faceBytes, faceNumbers);
    }

    /**
     * Builds the face bytes as initializeFaceData does (592 times faceNumbers) and sends them
     * along with the lip colour arguments.
     */
    public void applyLipColorToFaces(long inputFrame, byte[] lipColor, float intensity,float shiny,boolean reColor,FaceDetectionResult[] faceResults, int faceNumbers){
        byte [] faceBytes = new byte[592 * faceNumbers];
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        MakeupEngine.ChangeLipWithFaceData(engineHandle, inputFrame, lipColor, intensity, shiny, reColor, faceBytes, faceNumbers);
    }

    /**
     * Unlike applyEyeLash, this passes the landmark count and intensity in the matching slots of
     * the native call.
     */
    public void applyEyeLashForFaces(long inputFrame, MakeupParams[] eyeLandmarks, int nLandmarksSize, byte[] colorType, float intensity, FaceDetectionResult[] faceResults, int faceNumbers){
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        byte [] faceBytes = new byte[592 * faceNumbers];
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        MakeupEngine.EyeLashWithFaceData(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, nLandmarksSize, colorType, intensity, faceBytes, faceNumbers);
    }

    /**
     * Here option occupies the slot that the liner and shadow calls use for the landmark count.
     */
    public void applyDoubleLid(long inputFrame, MakeupParams[] eyeLandmarks, int option, byte[] colorType, float intensity){
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);
        // The packed block and the two per-eye handles go to EyeDoubleLid in the same argument
        // order as EyeLiner.
        MakeupEngine.EyeDoubleLid(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle,  eyePoints, option,  colorType, intensity);
    }

    /**
     * Sends one smoothing value to FaceSmooth; the other applySmooth overload, taking boolean
     * options, calls Magic instead.
     */
    public void applySmooth(long inputFrame, float smooth) {
        MakeupEngine.FaceSmooth(engineHandle, inputFrame,  smooth);
    }

    public void whitenTeeth(long inputFrame, float teethWhiten) {
        MakeupEngine.AutoTeethWhiten(engineHandle, inputFrame,  teethWhiten);
    }

    public void applyDetails(long inputFrame, float faceSharpen) {
        MakeupEngine.FaceSharpen(engineHandle, inputFrame,  faceSharpen);
    }

    /**
     * Sends engineHandle and the frame to SmoothTemplate. initSmooth calls the same native entry,
     * with a reference frame in the first position.
     */
    public void prepareSmooth(long inputFrame) {
        MakeupEngine.SmoothTemplate(engineHandle, inputFrame);
    }

    /**
     * Passes a reference frame and the frame to smooth, in the order SmoothTemplate declares.
     */
    public void initSmooth(long referenceFrame, long inputFrame) {
        MakeupEngine.SmoothTemplate(referenceFrame, inputFrame);
    }

    /**
     * An overload of applyDoubleLid that adds face results. The eye points are packed before the
     * face bytes here, which is harmless because the buffers are independent.
     */
    public void applyDoubleLid(long inputFrame, MakeupParams[] eyeLandmarks, int option, byte[] colorType, float intensity,FaceDetectionResult[] faceResults, int faceNumbers){
        boolean m_32arch;

        if (Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        byte [] eyePoints = m_32arch ? new byte[eyeDataSize32*2] : new byte[eyeDataSize64*2];
        packEyePoints(eyeLandmarks, eyePoints, m_32arch);

        byte [] faceBytes = new byte[592 * faceNumbers];
        FaceDetectionResult.writeResults(faceResults, faceBytes);

        MakeupEngine.EyeDoubleLidWithFaceData(engineHandle, inputFrame, eyeLandmarks[0].handle, eyeLandmarks[1].handle, eyePoints, option, colorType, intensity, faceBytes, faceNumbers);
    }

    /**
     * Sends the frame to SharpenTemplate. This is a native call separate from the FaceSharpen call
     * made by applyDetails.
     */
    public void prepareDetails(long inputFrame) {
        MakeupEngine.SharpenTemplate(engineHandle, inputFrame);
    }

    /**
     * Passes the colour bytes, intensity and shine to ChangeSkinManual; applySkinColor passes the
     * same arguments to ChangeSkin.
     */
    public void applyMaskedSkinColor(long inputFrame, byte[] colorType, float intensity, float shiny){
        MakeupEngine.ChangeSkinManual(engineHandle, inputFrame, colorType, intensity, shiny);
    }

    /**
     * Three frame values (the input, an eye frame and a face map) pass through unchanged, together
     * with the colour bytes, level and alpha.
     */
    public void applyEyeColor(long inputFrame, long eyeFrame, long faceMapFrame, byte[] colorBytes, float level, float alpha){
        MakeupEngine.EyeColor(engineHandle, inputFrame, eyeFrame, faceMapFrame, colorBytes, level, alpha);
    }

    /**
     * The face-result overload of applyEyeColor serializes faceResults at 592 bytes per face
     * before calling EyeColorWithFaceData.
     */
    public void applyEyeColor(long inputFrame, long eyeFrame, long faceMapFrame, byte[] colorBytes, float level, float alpha,FaceDetectionResult[] faceResults, int faceNumbers){
        byte [] faceBytes = new byte[592 * faceNumbers];
        FaceDetectionResult.writeResults(faceResults, faceBytes);
        MakeupEngine.EyeColorWithFaceData(engineHandle, inputFrame, eyeFrame, faceMapFrame, colorBytes, level, alpha, faceBytes, faceNumbers);
    }

    /**
     * Packs the three eyebrow points into a 24- or 28-byte buffer and sends it, with the mask and
     * face-map frames, to RemoveEyebrow.
     */
    public void applyEyeBrow(long inputFrame, long maskFrame, long faceMapFrame, MakeupPoints eyebrowLandmarks, byte[] colorBytes, float thick, float inpaintAmount){
        boolean m_32arch;

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            String abi = Build.CPU_ABI;
            m_32arch = !abi.contains("64");
        }
        else
            m_32arch = true;

        // The buffer is sized from the same ABI check as the eye methods: 24 bytes for 32-bit and
        // 28 for 64-bit.
        byte [] eyebrowPoints = m_32arch ? new byte[eyebrowDataSize32] : new byte[eyebrowDataSize64];
        packEyebrowPoints(eyebrowLandmarks, eyebrowPoints, m_32arch);

        MakeupEngine.RemoveEyebrow(engineHandle, inputFrame, maskFrame, faceMapFrame, eyebrowPoints, colorBytes, thick, inpaintAmount);
    }

    /**
     * Passes the input frame and a face-map frame to TeethBright; no Java-side value comes back.
     */
    public void detectTeeth(long inputFrame, long faceMapFrame){
        MakeupEngine.TeethBright(engineHandle, inputFrame, faceMapFrame);
    }

    public void enlargeEyes(long inputFrame, float intensity){
        MakeupEngine.AutoEyeScale(engineHandle, inputFrame, intensity);
    }

    /**
     * Java picks this overload over applySmooth(long, float) by its boolean[] parameter, and it
     * calls Magic rather than FaceSmooth.
     */
    public void applySmooth(long inputFrame, boolean[] magicOptions, float amount){
        MakeupEngine.Magic(engineHandle, inputFrame, magicOptions, amount);
    }

    public void slimFace(long inputFrame, float intensity, float faceIntensity){
        MakeupEngine.SlimFace(engineHandle, inputFrame, intensity, faceIntensity);
    }

    public void applySkinColor(long inputFrame, byte[] colorType, float intensity, float shiny){
        MakeupEngine.ChangeSkin(engineHandle, inputFrame, colorType, intensity, shiny);
    }

    /**
     * Passes both an input and an output frame along with the threshold to GetAutoSkinArea.
     */
    public void createSkinMask(long inputFrame, long outputFrame, float threshold){
        MakeupEngine.GetAutoSkinArea(engineHandle, inputFrame, outputFrame, threshold);
    }

    /**
     * This is the only engine call here that takes no input frame: just engineHandle and one long
     * value.
     */
    public void setSkinMask(long skinSampled){
        MakeupEngine.SetManualSkinArea(engineHandle, skinSampled);
    }

    /**
     * Writes the first, second and third points as x then y, each through a 4-byte scratch array,
     * at offsets 0, 4, 8, 12, 16 and 20. pointsBytes needs at least 24 bytes, and eyebrowLandmarks
     * and its three points must be non-null.
     */
    public static void packEyebrowPoints(MakeupPoints eyebrowLandmarks, byte [] pointsBytes, Boolean m_32arch){
        byte [] pointsByte;

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.first.x,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 0, 4);

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.first.y,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 4, 4);

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.second.x,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 8, 4);

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.second.y,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 12, 4);

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.third.x,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 16, 4);

        pointsByte = new byte[4];
        ByteUtils.writeIntLittleEndian(eyebrowLandmarks.third.y,pointsByte,0);
        System.arraycopy(pointsByte, 0, pointsBytes, 20, 4);
    }

    /**
     * Serializes exactly two MakeupParams records into pointsBytes. p moves through each record's
     * leading slot, its eleven ints and, on 64-bit, an extra trailing slot. m_32arch is a boxed
     * Boolean, so null throws NullPointerException at the first check.
     */
    public static void packEyePoints(MakeupParams[] eyeLandmarks, byte [] pointsBytes, Boolean m_32arch) {
        byte [] pointsByte;
        int p = 0;
        for (int i = 0; i < 2; i++) {
            // per eye: type, level, start, end, control and anchor points, flags;
            // 64-bit layouts carry extra padding before and after each record

            if (m_32arch)
                p+= 4;
            else
                p+= 8;

            // The leading slot is skipped and left zero. The first eye's type therefore lands at
            // offset 4 (32-bit) or 8 (64-bit), and the second eye's at 52 or 64.
            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].type,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            // Each field gets a fresh 4-byte array that is copied to position p, then p moves on
            // by 4, so offsets rise in fixed 4-byte steps through the record.
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].level,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p+= 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].startPoint.x,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p+= 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].startPoint.y,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p+= 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].endPoint.x,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].endPoint.y,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].controlPoint.x,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].controlPoint.y,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].anchorPoint.x,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].anchorPoint.y,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);
            p += 4;

            pointsByte = new byte[4];
            // flags is the last field: for the first eye it sits at offset 44 in the 32-bit layout
            // and 48 in the 64-bit one.
            ByteUtils.writeIntLittleEndian(eyeLandmarks[i].flags,pointsByte,0);
            System.arraycopy(pointsByte, 0, pointsBytes, p, 4);

            // Only 64-bit records get these 4 extra bytes after flags, which makes each record 56
            // bytes instead of 48.
            if (!m_32arch) {
                p += 4;
            }

            // Steps past flags. After the first eye p is 48 (32-bit) or 56 (64-bit), the start of
            // the next record; after the second it equals the full buffer length, 96 or 112.
            p += 4;

        }

    }

}
