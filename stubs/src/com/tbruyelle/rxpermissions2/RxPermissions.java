// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): asks for runtime permissions through
// a headless fragment and emits the answers as an RxJava 2 Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One emission: true when all of them are granted. */
    public Observable<Boolean> request(String... permissions) {
        // An empty permission list gives no emission in this stub, unlike RxPermissions, which
        // throws IllegalArgumentException.
        return requestEach(permissions).buffer(Math.max(1, permissions.length)).map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        });
    }

    /** One emission per permission, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<String> ask = new ArrayList<>();
            for (String p : permissions) if (!isGranted(p)) ask.add(p);
            if (ask.isEmpty()) {
                List<Permission> all = new ArrayList<>();
                for (String p : permissions) all.add(new Permission(p, true));
                return Observable.fromIterable(all);
            }
            PublishSubject<Permission[]> answer = PublishSubject.create();
            RequestFragment f = new RequestFragment();
            f.permissions = permissions;
            f.ask = ask.toArray(new String[0]);
            f.answer = answer;
            fragmentManager.beginTransaction().add(f, TAG).commitAllowingStateLoss();
            return answer.take(1).flatMap(Observable::fromArray);
        });
    }

    /** Invisible fragment that asks the system and reports back. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        String[] permissions, ask;
        PublishSubject<Permission[]> answer;
        private boolean asked;

        @Override
        public void onResume() {
            super.onResume();
            if (asked || ask == null) return;
            asked = true;
            requestPermissions(ask, REQUEST_CODE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) return;
            Permission[] result = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                String p = permissions[i];
                boolean granted = requireActivity().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                result[i] = new Permission(p, granted, !granted && shouldShowRequestPermissionRationale(p));
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.onNext(result);
            answer.onComplete();
        }
    }
}
