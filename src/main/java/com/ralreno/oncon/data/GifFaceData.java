package com.ralreno.oncon.data;

public class GifFaceData {
    /**
     * isSpec is a boolean, while isdefault is a string.
     */
    public boolean isSpec;
    public String class_name;
    public String image_name;
    public String isdefault;
    public String extension_name;
    public String suburl;
    public String image_des;
}
