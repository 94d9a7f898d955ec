/*
 * Declares the Java side of a native makeup and face-reshaping library. Every method is static and
 * native, and the class keeps no Java state. create returns a long handle that most calls take
 * first, and destroy releases it. Images and masks cross as long values, and face data crosses as
 * byte arrays, some with an explicit length. SetManualSkinArea, SmoothTemplate and SharpenTemplate
 * take no handle.
 */
package com.talmenia.MakeupEngine;

/**
 * No instance is needed; every member is called on the class itself.
 */
public class MakeupEngine {
    static {
        // Both libraries load once, when the class initializes, with the OpenCV Java library
        // first. If either is missing, class loading fails with UnsatisfiedLinkError, and later
        // uses of the class get NoClassDefFoundError.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("venus_makeup");
    }

    // 初始化美妆句柄，为后续美妆分配内存
    public static native long create();

    // 销毁美妆句柄，释放资源
    public static native void destroy(final long handle);

    // 美妆初始化
    /*
    frame:           输入图像
    cpFaceInfo:      人脸信息
    faceInfoLength:  人脸信息长度
    initFlag         是否进行皮肤识别
     */
    public static native void Initialize(final long handle, final long frame, final byte[] cpFaceInfo, final int faceInfoLength, final int faceCount, final boolean initFlag);

    // 美妆参数集合，index 参数下标，param 参数
    public static native void Magic(final long handle, final long frame, final boolean[] index, final float param);

    // 人脸磨皮，level取值0-1
    public static native void FaceSmooth(final long handle, final long frame, final float level);

    // 人脸锐化，level取值0-1
    public static native void FaceSharpen(final long handle, final long frame, final float level);

    // 美牙 level取值0-1
    public static native void AutoTeethWhiten(final long handle, final long frame, final float level);

    // 自动眼睛缩放
    public static native void AutoEyeScale(final long handle, final long frame, final float level);

    /*
     大眼，大眼放大因子，大眼因子越大，眼睛越大
     大眼放大锚点选取方式: 以瞳孔中心为点[x1,y1]，以瞳孔中心到另一只眼的尾部为点[x2,y2]，
     以|x2-x1|的值为x，将其带公式y=-x/50+11求函数值y,大眼放大锚点为x+x1,x-x1,y+y1
     */
    public static native void EyeSize(final long handle, final long frame, final float level);

    /**
     * These calls, like the eyebrow, nose and lip calls below, take only handle, frame and one
     * float. They return nothing, so any result lands in native memory reached through the handle
     * or frame.
     */
    public static native void EyeHeight(final long handle, final long frame, final float level);
    public static native void EyeWidth(final long handle, final long frame, final float level);
    public static native void EyeDistance(final long handle, final long frame, final float level);
    public static native void EyeTilt(final long handle, final long frame, final float level); // 眼睛向上

    public static native void EyebrowShape(final long handle, final long frame, final float level); // 眉毛柳叶，level取值0-1.0
    public static native void EyebrowThick(final long handle, final long frame, final float level); // 眉毛加粗，level取值0-1.0
    public static native void EyebrowRaise(final long handle, final long frame, final float level); // 眉毛层高，level取值0-1.0
    public static native void EyebrowLift(final long handle, final long frame, final float level); // 眉毛上扬，level取值0-1.0
    public static native void EyebrowTilt(final long handle, final long frame, final float level); // 眉毛倾斜，level取大于0向内侧倾斜，level取小于0向外侧倾斜

    /**
     * This is the only reshaping call with two levels, and level and a_level pass through in that
     * order.
     */
    public static native void SlimFace(final long handle, final long frame, final float level, final float a_level);

    public static native void NoseWidth(final long handle, final long frame, final float level); // 鼻宽
    public static native void NoseSize(final long handle, final long frame, final float level); // 鼻头大小
    public static native void NoseTip(final long handle, final long frame, final float level); // 鼻尖，level大于0向上缩小，level小于0向下缩小
    public static native void NoseLift(final long handle, final long frame, final float level); // 鼻梁抬高，level大于0向上缩小，level小于0向下缩小
    public static native void NoseNarrow(final long handle, final long frame, final float level); // 山根，level大于0向上缩小，level小于0向下缩小

    public static native void LipWidth(final long handle, final long frame, final float level); // 嘴宽，level取值0-1.0
    public static native void LipHeight(final long handle, final long frame, final float level); // 嘴高，level取值0-1.0
    /**
     * level is not final here, which changes nothing for callers because Java passes primitives by
     * value.
     */
    public static native void LipSize(final long handle, final long frame, float level); // 嘴型大小，level取值0-1.0
    /*
    ChangeSkinTemplate 去皱纹，去皱纹等级，去皱纹等级越大，强度越大
    ChangeSkinLightness 去法令纹，去法令纹等级，去法令纹等级越大，强度越大
    */
    public static native void ChangeSkin(final long handle, final long frame, final byte[] cpFaceInfo, float template_level, float lightness_level);
    /**
     * It has the same parameter list as ChangeSkin, so a caller can switch between the two without
     * changing arguments.
     */
    public static native void ChangeSkinManual(final long handle, final long frame, final byte[] cpFaceInfo, float template_level, float lightness_level);

    /*
    RemoveEyeBag 去眼袋
    眼袋去除强度参数，大于0有效果，大于eye_bag_level_max无提升，eye_bag_level_max为程序内定参数
    参数调节规则：一般为3.0，大部分模板情况下为3.0~10.0
    */
    public static native void RemoveEyeBag(final long handle, final long frame, final float level);

    /*
    EyeLighten
    level取值1-0.05, 取值越小，使用起来越明显
    */
    public static native void EyeLighten(final long handle, final long frame, final float level);
    /**
     * Unlike the level-only calls, it takes a separate mask value for each eye plus face bytes,
     * and two floats, level and alpha.
     */
    public static native void EyeColor(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final float level, final float alpha);

    /*
    ChangeLip:改变口红颜色，参数为RGB
    */
    public static native void ChangeLip(final long handle, final long frame, final byte[] cpFaceInfo, final float level, final float alpha, final boolean enableMouthEdge);

    /**
     * It takes a long point where the other adjustment calls take a float level.
     */
    public static native void TeethBright(final long handle, final long frame, final long point);

    /**
     * 自动填充手动识别皮肤
     * @param srcMat 待识别图像
     * @param skinMask 识别出来的皮肤
     */
    public static native void SetManualSkinArea(long srcMat, long skinMask);

    /**
     * 自动皮肤识别
     * @param handle 美妆句柄
     * @param srcMat 待识别图像
     * @param skinMask 识别出来的皮肤
     * @param maxThreshold 最大阈值,在使用过程中如果效果值为0,增大该值,如果出现误皮肤区域,减小该值
     */
    public static native void GetAutoSkinArea(long handle, long srcMat, long skinMask, float maxThreshold);


    /**
     * The eye-decoration calls share one shape: handle, frame, two per-eye mask values, face
     * bytes, an int eyeIndex, a byte array of decoration data and an alpha. Each WithFaceData twin
     * appends a second face byte array and its length.
     */
    public static native void EyeLiner(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLinerData, final float alpha);
    /**
     * FacenInfoLength sits in the same position as faceInfoLength in the other WithFaceData twins.
     */
    public static native void EyeLinerWithFaceData(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLinerData, final float alpha, final byte[] cpFace, int FacenInfoLength);
    public static native void EyeShadow(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeShadowData, final float alpha);
    public static native void EyeShadowWithFaceData(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeShadowData, final float alpha,  final byte[] cpFace, final int faceInfoLength);
    public static native void EyeLash(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLashData, final float alpha);
    public static native void EyeLashWithFaceData(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLashData, final float alpha,  final byte[] cpFace, final int faceInfoLength);
    /**
     * It has the same parameter shape as EyeLash, with masks named for double lids; the data array
     * is still named eyeLashData.
     */
    public static native void EyeDoubleLid(final long handle, final long frame, final long leftDoubleIrisMask, final long rightDoubleIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLashData, final float alpha);
    public static native void EyeDoubleLidWithFaceData(final long handle, final long frame, final long leftDoubleIrisMask, final long rightDoubleIrisMask, final byte[] cpFaceInfo, final int eyeIndex, byte[] eyeLashData, final float alpha,  final byte[] cpFace, final int faceInfoLength);
    /**
     * This is the WithFaceData twin of EyeColor: the same leading parameters, then face bytes and
     * their length.
     */
    public static native void EyeColorWithFaceData(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final float level, final float alpha, final byte[] cpFace, final int faceInfoLength);
    /**
     * This is the WithFaceData twin of ChangeLip, with face bytes and length added after
     * enableMouthEdge.
     */
    public static native void ChangeLipWithFaceData(final long handle, final long frame, final byte[] cpFaceInfo, final float level, final float alpha, final boolean enableMouthEdge, final byte[] cpFace, final int faceInfoLength);
    /**
     * It takes two byte arrays, face data and eyebrow data, plus both level and alpha, but no
     * eyeIndex.
     */
    public static native void RemoveEyebrow(final long handle, final long frame, final long leftIrisMask, final long rightIrisMask, final byte[] cpFaceInfo, final byte[] cpEyebrow, final float level, final float alpha);
    /**
     * Takes only an input and an output value and needs no handle from create.
     */
    public static native void SmoothTemplate(final long input, final long output);
    /**
     * It has the same shape as SmoothTemplate: an input and an output value, and no handle.
     */
    public static native void SharpenTemplate(final long input, final long output);
}
