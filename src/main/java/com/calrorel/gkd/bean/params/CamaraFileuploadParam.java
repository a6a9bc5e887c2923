/*
 * Holds one File reference for upload. The field is null until assigned.
 */
package com.calrorel.gkd.bean.params;

import java.io.File;
import java.io.Serializable;

public class CamaraFileuploadParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public File fileupload1;
}
