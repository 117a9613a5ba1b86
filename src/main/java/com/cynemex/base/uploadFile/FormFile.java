/*
 * Describes one file to send in a multipart upload. Its bytes come from data when that is set and
 * from file otherwise. The name, parameter name and content type are read by HttpRequester when it
 * builds the part header.
 */
package com.cynemex.base.uploadFile;

import java.io.File;

/**
 * 上传的文件
 */
public class FormFile {

    /** 文件名称(可带路径, 上传时只用最后一段) */
    private String filname;
    /** 上传的文件 */
    private File file;
    /** 请求参数名称 */
    private String parameterName;
    /** 内容类型, 为null时按文件名判断 */
    private String contentType;
    /** 文件数据, 为null时读取file */
    private byte[] data;

    /**
     * Any argument may be null, but HttpRequester needs either data or file to be non-null to
     * measure and read the content.
     */
    public FormFile(String filname, File file, String parameterName, String contentType, byte[] data) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
        this.data = data;
    }

    public String getFilname() {
        return filname;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }
}
