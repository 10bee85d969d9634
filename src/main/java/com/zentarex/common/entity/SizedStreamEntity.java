/*
 * A multipart stream body whose reported length is fixed when it is built from the stream's
 * available() count. That count equals the full size only for streams able to report all remaining
 * bytes without blocking.
 */
package com.zentarex.common.entity;

import org.apache.http.entity.mime.content.InputStreamBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * 指定输入流长度的文件上传
 */
public class SizedStreamEntity extends InputStreamBody {

    private int length;//流长度
    
    public SizedStreamEntity(InputStream instream, String name) throws IOException {
        super(instream, name);
        this.length = instream.available();
    }

    @Override
    public long getContentLength() {
        return this.length;
    }
}
