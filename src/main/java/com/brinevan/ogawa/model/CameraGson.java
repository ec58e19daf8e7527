/*
 * Response body whose Data list holds uploaded photo entries, each with a PhotoAnnexUrl, picture
 * text, upload time and version.
 */
package com.brinevan.ogawa.model;

import java.util.List;

public class CameraGson extends BaseGson {

    public List<Mydate> Data;

    public class Mydate {

        public String PhotoAnnexUrl;
        public String PictureText;
        public String UploadTime;
        public String Version;

    }
}
