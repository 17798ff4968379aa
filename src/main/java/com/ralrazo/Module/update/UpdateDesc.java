package com.ralrazo.Module.update;

import android.support.annotation.Keep;

/**
 * 升级相关内容
 *
 */
@Keep
public class UpdateDesc {

    private String title;
    private String content;
    private String contentAlign;

    public String getContent() {
        return content;
    }

    public String getContentAlign() {
        return contentAlign;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentAlign(String contentAlign) {
        this.contentAlign = contentAlign;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
