/*
 * Groups time helpers: countdown timers built on RxJava intervals tied to an activity or fragment
 * lifecycle, date formatting and parsing with the pattern constants declared here, and relative
 * "time ago" labels. The countdowns tick on the main thread once per second and are bound to end
 * when the host reaches DESTROY. The code-sending ones drive a 60-second button or callback
 * countdown and return the Disposable so callers can stop early. Formatting uses GMT for the two
 * clock-only patterns, and getCommunityDistance falls back to those formatters for anything beyond
 * a day.
 */
package com.pelsano.baselib.utils

import android.widget.TextView
import com.pelsano.baselib.R
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object TimeUtil {
    /**
     * These are approximate units in milliseconds: a month is fixed at 30 days and a year at 12
     * such months, which is 360 days; getDistanceNow divides by them.
     */
    private const val minute = 60 * 1000L
    private const val hour = 60 * minute
    private const val day = 24 * hour
    private const val month = 30 * day
    private const val year = 12 * month
    //    对应常用时间格式
    val yyyy_MM_ddHHmm = "yyyy-MM-dd HH:mm"
    val yyyy_MM_ddHHmmss = "yyyy-MM-dd HH:mm:ss"
    val yyyy_MM_dd = "yyyy-MM-dd"
    val M_d = "M月d日"
    val Y_M_d = "yyyy年M月d日"
    val yyyyMMdd = "yyyy.MM.d\"yyyy年M月d日\"d"
    val HH_mm_ss = "HH:mm:ss"
    val yyyyMMdd_E = "yyyy.MM.dd E"
    val HH_mm = "HH:mm"
    val D = "dd"
    val yyMMddHHmmss = "yyMMddHHmmss"
    val yyyyMMddHHmm = "yyyy.MM.dd HH:mm"

    /**
     *倒计时
     * */
    fun timeComplete(seconds: Int, act: RxAppCompatActivity, complete: () -> Unit) {

        fun onNext(time: Long){

        }

        fun onError(error: Throwable){

        }

        // The first tick comes after one second and take stops after seconds ticks, so complete
        // runs about seconds seconds later; onNext and onError do nothing.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(seconds.toLong())
            .compose(act.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                {
                    onNext(it)
                },
                {
                    onError(it)
                },
                {
                    complete()
                }
            )
    }

    /**
     *倒计时
     * */
    fun timeComplete(seconds: Int, act: RxFragment, complete: () -> Unit) {

        fun onNext(time: Long){

        }

        fun onError(error: Throwable){

        }

        // This is the same timer as the activity version, bound instead to the fragment's DESTROY.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(seconds.toLong())
            .compose(act.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(
                {
                    onNext(it)
                },
                {
                    onError(it)
                },
                {
                    complete()
                }
            )
    }
    
    fun timeSendCode(act: RxFragment, bt: TextView): Disposable {
        val time = 60

        fun next(countdown: Long) {
            bt.isEnabled = false
            // interval(0, 1) emits 0 at once, so the label goes 60s, 59s and on down to 1s at tick
            // 59; then take(60) completes and complete re-enables the button.
            bt.text = "${60 - countdown}s后重试"
        }

        fun onError(error: Throwable) {

        }

        fun complete() {
            bt.isEnabled = true
            bt.setText(R.string.tip_get_code_again)
        }

        // Disposing the returned Disposable stops the ticks without calling complete, so the
        // button keeps its disabled state and last label.
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(time.toLong())
            .compose(act.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(
                { countdown ->
                    next(countdown)
                },
                {
                    onError(it)
                },
                {
                    complete()
                }
            )
    }

    fun timeSendCode(act: RxAppCompatActivity, bt: TextView): Disposable {
        val time = 60

        fun next(countdown: Long) {
            bt.isEnabled = false
            bt.text = "${60 - countdown}s后重试"
        }

        fun onError(error: Throwable) {

        }

        fun complete() {
            bt.isEnabled = true
            bt.setText(R.string.tip_get_code_again)
        }

        // This is the same 60-tick countdown as the fragment version, bound instead to the
        // activity's DESTROY.
        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(time.toLong())
            .compose(act.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { countdown ->
                    next(countdown)
                },
                {
                    onError(it)
                },
                {
                    complete()
                }
            )
    }

    fun timeSendCode(act: RxAppCompatActivity, callBack: (countdown: Long, complete: Boolean) -> Unit): Disposable {
        val time = 60

        fun next(countdown: Long) {
            // The raw tick from 0 to 59 is passed, not the seconds remaining, so the caller must
            // work out 60 - countdown itself; completion is reported as (0, true).
            callBack(countdown, false)

        }

        fun error(error: Throwable) {

        }

        fun complete() {
            callBack(0, true)
        }

        return Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(time.toLong())
            .compose(act.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(
                { countdown ->
                    next(countdown)
                },
                {
                    error(it)
                },
                {
                    complete()
                }
            )
    }

    fun timeFormat(time: Date, format: String): String {
        // Clock-only patterns are formatted in GMT so that a millisecond duration prints without
        // the device offset: 90000 with HH_mm_ss gives "00:01:30". Other patterns use the default
        // time zone.
        return if (format == HH_mm_ss || format == HH_mm) {
            SimpleDateFormat(format).apply {
                timeZone = TimeZone.getTimeZone("GMT+0")
            }.format(time)
        } else {
            SimpleDateFormat(format).format(time)
        }
    }

    /**
     * Follows the same rule as the Date overload, taking epoch or duration milliseconds.
     */
    fun timeFormat(time: Long, format: String): String {
        return if (format == HH_mm_ss || format == HH_mm) {
            SimpleDateFormat(format).apply {
                timeZone = TimeZone.getTimeZone("GMT+0")
            }.format(time)
        } else SimpleDateFormat(format).format(Date(time))
    }

    fun getLongTime(data: String, format: String): Long {
        // Parsing uses the default time zone; text that cannot be parsed makes parse throw
        // ParseException.
        return SimpleDateFormat(format).parse(data)!!.time
    }

    /**
     * How long ago time was: "刚刚" under a minute (or in the future), then whole minutes, hours,
     * days, months (30 days) and years (360 days), truncated.
     */
    fun getDistanceNow(time: Long): String {
        // Example: for a time 90 minutes ago, distance is 5400000; that is under a day, and
        // 5400000 / hour = 1, so the label is "1小时前".
        val distance = System.currentTimeMillis() - time
        return when {
            distance < minute -> "刚刚"
            distance < hour -> "${distance / minute}分钟前"
            distance < day -> "${distance / hour}小时前"
            distance < month -> "${distance / day}天前"
            distance < year -> "${distance / month}个月前"
            else -> "${distance / year}年前"
        }
    }

    fun getCommunityDistanceNow(time: Long): String {
        return getCommunityDistance(time, System.currentTimeMillis())
    }


    /**
     * time is the moment being described and targetTime is the reference point; both years are
     * read from one Calendar in the default time zone.
     */
    fun getCommunityDistance(time: Long, targetTime: Long): String {
        var hasNowYear = false
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        val nowCalendarYear = calendar.get(Calendar.YEAR)
        calendar.time = Date(targetTime)
        val targetCalendarYear = calendar.get(Calendar.YEAR)
        if (nowCalendarYear == targetCalendarYear) {
            hasNowYear = true
        }
        val distance = targetTime - time
        return when {
            // Up to one hour, with both bounds inclusive, counts as just now. For example, 7200000
            // falls in the next branch and gives "2小时前", and exactly 86400000 gives "24小时前".
            distance in 0..3600000 -> {
                "刚刚"
            }
            distance in 3600001..86400000 -> {
                val value = distance / 3600000
                "${value.toString()}小时前"
            }
            else -> {
                // A negative distance (time after targetTime) or anything over a day shows the
                // date, without the year when both fall in the same calendar year.
                if (hasNowYear) {
                    timeFormat(time,M_d)
                } else {
                    timeFormat(time,Y_M_d)
                }
            }
        }
    }
}
