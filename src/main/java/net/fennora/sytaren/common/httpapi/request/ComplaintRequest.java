/*
 * Complaint request with public string fields for type, group id, group lord id, content and
 * contact, plus a private list of attached files reached only through its getter and setter.
 */
package net.fennora.sytaren.common.httpapi.request;

import java.io.File;
import java.util.List;

public class ComplaintRequest extends BaseRequest {
    public String complaintType;
    private List<File> files;
    public String groupId;
    public String content;
    public String contact;
    public String groupLordId;

    public List<File> getFiles() {
        return files;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Despite the method's name, this sets the contact field.
     */
    public void setContract(String contact) {
        this.contact = contact;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupLordId(String groupLordId) {
        this.groupLordId = groupLordId;
    }

    @Override
    public String toString() {
        // The label printed is "context", and the attached files are not part of the string.
        return "context{" +
                "complaintType='" + complaintType + '\'' +
                ", content='" + content + '\'' +
                ", contact='" + contact + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupLordId='" + groupLordId + '\'' +
                '}';
    }
}
