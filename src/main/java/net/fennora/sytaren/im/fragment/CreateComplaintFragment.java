package net.fennora.sytaren.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.ComplaintHttp;
import net.fennora.sytaren.common.httpapi.request.ComplaintRequest;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.im.adapter.ComplaintPhotoAdapter;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;

/**
 * Complaint about the current room (title "title"): the rider writes what happened and a contact,
 * may add up to three photos, and it is posted to the talkie API's complaint/add with the room and
 * its owner (as a form with the photos when there are any). An empty text is refused; the page
 * closes once the server took it.
 */
public class CreateComplaintFragment extends BaseFragment {
    /**
     * Limit on the trimmed content. The error toast builds its text from it, so the check and the
     * message stay in step.
     */
    public static final int MAX_LENGTH = 200;
    /**
     * Also the grid's column count.
     */
    public static final int MAX_PHOTOS = 3;
    /**
     * Only onActivityResult matches this code. It just has to differ from other request codes this
     * fragment uses.
     */
    private static final int REQUEST_PICK_PHOTO = 3101;
    /**
     * Absolute paths of the cached copies. The adapter is given this same list, so every change
     * here needs notifyDataSetChanged.
     */
    private final List<String> photos = new ArrayList<>();
    private ComplaintPhotoAdapter photoAdapter;
    private EditText contentEdit;
    private EditText contactEdit;
    private TextView submitButton;

    @Override
    public String getSelfTag() {
        return "CreateComplaintFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(args == null ? "" : args.getString("title", ""));
        title.setOnClickListener(v -> requireActivity().onBackPressed());
        root.addView(title);
        contentEdit = new EditText(inflater.getContext());
        contentEdit.setHint("请描述投诉内容");
        contentEdit.setMinLines(4);
        root.addView(contentEdit);
        contactEdit = new EditText(inflater.getContext());
        contactEdit.setHint("联系方式（选填）");
        root.addView(contactEdit);
        RecyclerView photoList = new RecyclerView(inflater.getContext());
        // One column per allowed photo, so MAX_PHOTOS photos fit in a single row.
        photoList.setLayoutManager(new GridLayoutManager(inflater.getContext(), MAX_PHOTOS));
        photoAdapter = new ComplaintPhotoAdapter(photos, inflater.getContext(), this);
        photoList.setAdapter(photoAdapter);
        root.addView(photoList);
        submitButton = new TextView(inflater.getContext());
        submitButton.setText("提交");
        submitButton.setOnClickListener(v -> submit());
        root.addView(submitButton);
        return root;
    }

    /** The request for the given text, or null when the text is empty or too long. */
    static ComplaintRequest buildRequest(IRoom room, String content, String contact) {
        // Null counts as empty. Trimming first means whitespace-only text is refused and the limit
        // counts trimmed chars: 201 after trim returns null, 200 passes.
        String text = content == null ? "" : content.trim();
        if (text.isEmpty() || text.length() > MAX_LENGTH) {
            return null;
        }
        ComplaintRequest request = new ComplaintRequest();
        request.setComplaintType("room");
        request.setContent(text);
        // The contact is optional; null or blank becomes "".
        request.setContract(contact == null ? "" : contact.trim());
        // Without a current room, the request goes out with no group or owner ids.
        if (room != null) {
            request.setGroupId(room.getId());
            // The first owner found wins. If no member is owner, the owner id is never set.
            for (IUser user : room.getAllMember()) {
                if (user.isOwner()) {
                    request.setGroupLordId(user.getId());
                    break;
                }
            }
        }
        return request;
    }

    /** The photo cell's add button: pick an image. */
    public void onAddClick() {
        // Refuses a pick once the list is full. onActivityResult checks again before adding.
        if (photos.size() >= MAX_PHOTOS) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(pick, REQUEST_PICK_PHOTO);
    }

    /** The photo cell's delete button. */
    public void onRemoveClick(String photo) {
        photos.remove(photo);
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    public List<String> getPhotos() {
        return photos;
    }

    /** The picked image is copied into the cache, so it can be sent as a file. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The time-stamped name keeps successive picks from sharing one file.
        File target = new File(requireContext().getCacheDir(), "complaint_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null; then no photo is added.
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            CToast.show("图片读取失败");
            return;
        }
        // Checked again because a pick can come back after the list filled.
        if (photos.size() < MAX_PHOTOS) {
            photos.add(target.getAbsolutePath());
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void submit() {
        // Takes whatever room is current when the rider submits.
        ComplaintRequest request = buildRequest(ImDispatcher.get().getCurrentRoom(),
                contentEdit.getText().toString(), contactEdit.getText().toString());
        if (request == null) {
            CToast.show("请输入1-" + MAX_LENGTH + "字的投诉内容");
            return;
        }
        // Disabled against double submits. Only the failure path enables it again, since success
        // leaves the page.
        submitButton.setEnabled(false);
        ComplaintHttp http = new ComplaintHttp();
        http.setBody(request);
        http.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object result, String rawResult) {
                // Posted to the view so the toast and navigation run on the UI thread, whatever
                // thread calls back.
                submitButton.post(() -> {
                    CToast.show("投诉已提交");
                    // The page may have closed while the request ran; then only the toast shows.
                    if (isAdded()) {
                        requireActivity().onBackPressed();
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, String rawResult) {
                submitButton.post(() -> {
                    submitButton.setEnabled(true);
                    // The server's raw reply is shown as it is when present.
                    CToast.show(TextUtils.isEmpty(rawResult) ? "提交失败" : rawResult);
                });
            }
        });
        // Without photos this is a plain post. With photos it is a form post carrying each cached
        // copy as image/jpeg.
        if (photos.isEmpty()) {
            http.post();
        } else {
            List<File> files = new ArrayList<>();
            for (String photo : photos) {
                files.add(new File(photo));
            }
            request.setFiles(files);
            http.postByForm("image/jpeg", files);
        }
    }
}
