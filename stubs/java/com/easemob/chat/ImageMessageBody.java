// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    ImageMessageBody() {
    }

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }
}
