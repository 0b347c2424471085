// Stand-in for the face SDK's liveness actions, each with the tip that asks for it.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye("请眨眨眼"),
    Mouth("请张张嘴"),
    HeadRight("请向右缓慢转头"),
    HeadLeft("请向左缓慢转头"),
    HeadUp("请缓慢抬头"),
    HeadDown("请缓慢低头");

    public final String tip;

    LivenessTypeEnum(String tip) {
        this.tip = tip;
    }
}
