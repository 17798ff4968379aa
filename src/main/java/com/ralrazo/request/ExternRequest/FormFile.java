package com.ralrazo.request.ExternRequest;

import java.io.FileInputStream;
import java.io.IOException;

import nordaria.util2.CommonUtils;

/**
 * One part of a multipart body: the form name, the file path and its mime type.
 */
public class FormFile {

    private String name;
    private String fileName;
    private String mime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    /**
     * The bytes of the file, read when the body is written.
     */
    public byte[] getValue() throws IOException {
        return CommonUtils.readStream(new FileInputStream(fileName));
    }
}
