/*
 * Builds a multipart/form-data body from files queued with addFile. Each queued file becomes one
 * part headed by the shared boundary, its form key, its path as filename and a MIME type guessed
 * from its extension, and a closing boundary ends the body. getBodyContentType advertises the same
 * boundary, so the two must stay in step. getParams returns null.
 */
package com.ralrazo.request.ExternRequest;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.AuthFailureError;
import com.ralrazo.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileRequestBody implements RequestBody {

    private String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String BOUNDARY = "---------------------------acebdf13572468";
    private List<FormFile> mListItem = new ArrayList<FormFile>();

    /**
     * Returns the lowercased text after the last dot, e.g. Photo.JPG gives jpg and a.tar.gz gives
     * gz; a missing file, a directory, an empty name or a name ending in a dot gives an empty
     * string.
     */
    private static String getSuffix(File file) {
        String suffix = "";
        if (file == null || !file.exists() || file.isDirectory()) {
            return suffix;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return suffix;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            suffix = fileName.substring(index + 1).toLowerCase(Locale.US);
        }
        return suffix;
    }


    /**
     * 获取文件MimeType
     */
    public static String getMimeType(File file) {
        // Falls back to text/plain both when there is no suffix and when MimeTypeMap knows no type
        // for it.
        String  mimeType = "text/plain";
        String suffix = getSuffix(file);
        if (TextUtils.isEmpty(suffix))
            return mimeType;

        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        mimeType = singleton.getMimeTypeFromExtension(suffix);
        if (mimeType == null || mimeType.isEmpty()) {
            return "text/plain";
        }

        return mimeType;
    }


    /**
     * The part's filename is the absolute path, and the MIME type is fixed now, at add time; parts
     * go out in the order they were added.
     */
    public void addFile(String fileParamKey, File file) {
        FormFile formfile = new FormFile();
        formfile.setName(fileParamKey);
        formfile.setFileName(file.getAbsolutePath());
        String mimeType = getMimeType(file);
        formfile.setMime(mimeType);

        mListItem.add(formfile);
    }

    @Override
    public byte[] getBody(RequestParams requestParams, StringRequest request, String charset) throws AuthFailureError {
        // Returns null rather than a bare closing boundary when no file was added.
        if (mListItem == null || mListItem.size() == 0)
            return null;

        //正文
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int fileSize = mListItem.size();
        for (int i = 0; i < fileSize; i++) {
            FormFile file = mListItem.get(i);

            StringBuffer sb = new StringBuffer();
            sb.append("--").append(BOUNDARY).append("\r\n");
            sb.append("Content-Disposition: form-data;").append(" name=\"").append(file.getName()).append("\"")
                .append("; filename=\"").append(file.getFileName()).append("\"").append("\r\n");
            sb.append("Content-Type: ").append(file.getMime()).append("\r\n").append("\r\n");

            // An IOException is only printed; the loop goes on with the next file.
            try {
                bos.write(sb.toString().getBytes(charset));
                bos.write(file.getValue());

                bos.write("\r\n".getBytes(charset));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            bos.write(("--" + BOUNDARY + "--" + "\r\n").getBytes(charset));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return MULTIPART_FORM_DATA + "; " + "boundary=" + BOUNDARY;
    }

    @Override
    public Map<String, String> getParams(RequestParams requestParams) {
        return null;
    }
}
