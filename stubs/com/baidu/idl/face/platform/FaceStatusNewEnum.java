// Stand-in for the face SDK's detection states that the detection stand-in reports.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTooDark,
    DetectRemindCodeTooBright,
    FaceLivenessActionComplete,
    DetectRemindCodeTimeout
}
