/*
 * Sends client error reports to the server and keeps the failed ones for a later retry.
 * report2Server only queues a message. A background handler thread then builds a one-error request
 * stamped with the current time and posts it asynchronously, storing it through the DAO if the
 * post fails. sync reads every stored record, sends them all in one request, and on success
 * deletes exactly those records by id. One lazily created instance owns the thread, the handler
 * and the DAO.
 */
package net.fennora.sytaren.im.dao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.ErrorReport;
import net.fennora.sytaren.common.httpapi.request.ErrorReportRequest;
import net.fennora.sytaren.common.httpapi.response.ErrorReportResponse;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

public class ReqSpeakErrorReport {

    private static ReqSpeakErrorReport instance;
    /**
     * format receives epoch milliseconds as a long, which DateFormat accepts as a Number and
     * renders as that instant in the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    ReqSpeakErrorDao dao = new ReqSpeakErrorDao();
    private Handler handler;

    public static ReqSpeakErrorReport get() {
        if (instance == null) {
            synchronized (ReqSpeakErrorReport.class) {
                if (instance == null) {
                    instance = new ReqSpeakErrorReport();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the handler to its own looper thread, so each queued report is built and posted off
     * the caller's thread, one at a time in arrival order; nothing in this class stops the thread.
     */
    private ReqSpeakErrorReport() {
        HandlerThread reportThread = new HandlerThread("ReqSpeakReport");
        reportThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
        reportThread.start();
        handler = new ReqSpeakErrorReportHandler(this, reportThread.getLooper());
    }

    /**
     * Returns at once. The detail and room id travel in the bundle and the context in obj, and the
     * handler thread reads them back under the same keys.
     */
    public void report2Server(Context context, String detail, String roomId) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("DETAIL", detail);
            bundle.putString("ROOM_ID", roomId);
            msg.setData(bundle);
            msg.obj = context;
            handler.sendMessage(msg);
        }
    }

    public void reportRequest(Context context, long request, long close, String roomId) {
        String detail = "抢麦中强制丢麦 " + DATE_FORMAT.format(request) + " - " + DATE_FORMAT.format(close);
        report2Server(context, detail, roomId);
    }

    /**
     * Runs entirely on the calling thread, including the database read. It sends nothing when the
     * context is null or no record is stored. On success only the records from this query are
     * deleted, so records stored afterwards survive; a failed send leaves every record for the
     * next sync.
     */
    public void sync(Context context) {
        if (dao == null) return;
        final List<ReqSpeakErrorBean> list = dao.query(context);
        if (list == null || list.isEmpty()) return;
        try {

            List<ErrorReportRequest.Error> errors = new ArrayList<>();
            for (ReqSpeakErrorBean bean : list) {
                ErrorReportRequest.Data data = new ErrorReportRequest.Data();
                data.setName(bean.getName());
                data.setDetail(bean.getDetail());
                data.setError_level(bean.getLevel());

                ErrorReportRequest.Error error = new ErrorReportRequest.Error();
                error.setData(data);
                // The stored time, not the sync time, becomes the report time, so a resent error
                // keeps the moment it was first reported.
                error.setTime(DATE_FORMAT.format(bean.getTime()));
                errors.add(error);
            }

            ErrorReportRequest errorReportRequest = new ErrorReportRequest();
            errorReportRequest.setErrors(errors);

            final ErrorReport report = new ErrorReport();
            report.setBody(errorReportRequest);
            report.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ErrorReportResponse>() {
                @Override
                public void onFailure(Throwable e, String msg) {
                    L.d("ReqSpeakErrorReport", report.getApiName() + " onFailure()->" + msg);
                }

                @Override
                public void onSuccess(ErrorReportResponse response, String msg) {
                    L.d("ReqSpeakErrorReport", report.getApiName() + " onSuccess()->" + msg);
                    if (dao != null)
                        dao.delete(context, list);
                }
            });
            report.post();
        } catch (Exception e) {
            L.e("ReqSpeakErrorReport", e);
        }
    }

    /**
     * Runs on the report thread. The incoming name parameter becomes the report's detail, while
     * the report's name is built from the room id and user id. For room "r1" and user "u9" the
     * name is "TalkieClientException/r1/u9". The level is fixed at 5.
     */
    static void sendErrorReport(ReqSpeakErrorReport report, Context context, String name, String roomId) {
        try {
            // Read once so the time sent and the time stored on failure are the same value.
            final long time = System.currentTimeMillis();
            final String nameStr = String.format("TalkieClientException/%s/%s", roomId, Accounts.getUserId(context));

            ErrorReportRequest.Data data = new ErrorReportRequest.Data();
            data.setName(nameStr);
            data.setDetail(name);
            data.setError_level(5);

            ErrorReportRequest.Error error = new ErrorReportRequest.Error();
            error.setData(data);
            error.setTime(DATE_FORMAT.format(time));
            List<ErrorReportRequest.Error> errors = new ArrayList<>();
            errors.add(error);

            ErrorReportRequest errorReportRequest = new ErrorReportRequest();
            errorReportRequest.setErrors(errors);

            final ErrorReport errorReport = new ErrorReport();
            errorReport.setBody(errorReportRequest);
            errorReport.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ErrorReportResponse>() {
                @Override
                public void onFailure(Throwable e, String msg) {
                    L.d("ReqSpeakErrorReport", errorReport.getApiName() + " onFailure()->" + msg);
                    // Stores the same name, detail, time and level that were sent, so sync later
                    // resends an identical record.
                    if (report.dao != null)
                        report.dao.insert(context, nameStr, name, time, 5);
                }

                @Override
                public void onSuccess(ErrorReportResponse response, String msg) {
                    L.d("ReqSpeakErrorReport", errorReport.getApiName() + " onSuccess()->" + msg);
                }
            });
            errorReport.asyncPost();
        } catch (Exception e) {
            L.e("ReqSpeakErrorReport", e);
        }
    }

    /**
     * Holds the instance weakly; it ignores messages other than what 1, and drops a what 1 message
     * that arrives after the instance is gone.
     */
    static class ReqSpeakErrorReportHandler extends WeakReferenceHandler<ReqSpeakErrorReport> {

        public ReqSpeakErrorReportHandler(ReqSpeakErrorReport instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            ReqSpeakErrorReport instance = mWeakReferenceInstance.get();
            if (msg.what == 1) {
                Context context = (Context) msg.obj;
                Bundle bundle = msg.getData();
                String name = bundle.getString("DETAIL");
                String roomId = bundle.getString("ROOM_ID");
                if (instance != null) {
                    sendErrorReport(instance, context, name, roomId);
                }
            }
        }
    }
}
