// Stand-in for the face SDK's captured image: a JPEG in Base64, and the same image in the form
// chosen by a non-zero secType (this stand-in has no encryption, so both hold one text).
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }

    public String getSecBase64() {
        return base64;
    }
}
