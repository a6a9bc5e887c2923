// Stand-in for grantor (com.github.dfqin.grantor): the answer to one permission request.
package com.github.dfqin.grantor;

public interface PermissionListener {
    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
