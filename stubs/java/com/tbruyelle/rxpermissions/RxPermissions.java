// Stands in for RxPermissions: missing permissions are asked for through PermissionActivity, and the Observable emits once the user has answered whether every permission is granted.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST = "request";

    private static final SparseArray<PublishSubject<Boolean>> sAnswers = new SparseArray<PublishSubject<Boolean>>();
    private static int sLastRequest;

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Emits true when all are granted, at once when none is missing; otherwise the system asks the
     * user for the missing ones, and the answer emits true only if the user grants them all.
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        sAnswers.put(++sLastRequest, answer);
        // The prompt opens here, not on subscribe as in the library; a PublishSubject drops an
        // answer that comes before anyone subscribes.
        mContext.startActivity(new Intent(mContext, PermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[missing.size()]))
                .putExtra(EXTRA_REQUEST, sLastRequest)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return answer;
    }

    /** The user's answer to one request; an empty answer (the prompt was dismissed) counts as refused. */
    static void onAnswer(int request, int[] grantResults) {
        PublishSubject<Boolean> answer = sAnswers.get(request);
        if (answer == null) {
            return;
        }
        sAnswers.remove(request);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(granted);
        answer.onCompleted();
    }
}
