/*
 * Turns time spans into text with localized hour, minute and second units or into zero-padded
 * HH:MM:SS parts, reads the current local date-time, and runs a five-second countdown on a
 * TextView. Unit strings come from app resources through MainApplication.app, which must be set
 * before these functions run. All functions except formatTimeBySecond take milliseconds and divide
 * by 1000 first.
 */
package cn.telvavia.app.utils

import android.os.CountDownTimer
import android.widget.TextView
import cn.telvavia.app.MainApplication
import cn.telvavia.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeUtils {

    companion object{


        /**
         * 时间格式化
         */
        fun formatTime(time: Long): String {
            var time = time
            val sb = StringBuilder()
            // Integer division drops the sub-second part. For example, 3725999 ms becomes 3725 s
            // and is shown as 1 hour, 2 minutes, 5 seconds.
            time /= 1000
            if (time >= 3600) {//时分秒
                val hour = time / 3600
                sb.append(hour).append(MainApplication.app!!.resources.getString(R.string.hour))
                time -= hour * 3600
                val minute = time / 60
                sb.append(minute).append(MainApplication.app!!.resources.getString(R.string.minute))
                time -= minute * 60
                val second = time
                sb.append(second).append(MainApplication.app!!.resources.getString(R.string.second))
            } else if (time in 60..3599) {//分秒
                val minute = time / 60
                sb.append(minute).append(MainApplication.app!!.resources.getString(R.string.minute))
                time -= minute * 60
                val second = time
                sb.append(second).append(MainApplication.app!!.resources.getString(R.string.second))
            } else {//秒
                sb.append(time).append(MainApplication.app!!.resources.getString(R.string.second))
            }
            return sb.toString()
        }

        /**
         * 时间格式化
         */
        fun formatTimeBySecond(time: Int): String {
            var time = time
            val sb = StringBuilder()
            // The layout is the same as in formatTime, but the argument is already in seconds: 59
            // gives only a seconds part, and 60 gives 1 minute 0 seconds.
            if (time >= 3600) {//时分秒
                val hour = time / 3600
                sb.append(hour).append(MainApplication.app!!.resources.getString(R.string.hour))
                time -= hour * 3600
                val minute = time / 60
                sb.append(minute).append(MainApplication.app!!.resources.getString(R.string.minute))
                time -= minute * 60
                val second = time
                sb.append(second).append(MainApplication.app!!.resources.getString(R.string.second))
            } else if (time in 60..3599) {//分秒
                val minute = time / 60
                sb.append(minute).append(MainApplication.app!!.resources.getString(R.string.minute))
                time -= minute * 60
                val second = time
                sb.append(second).append(MainApplication.app!!.resources.getString(R.string.second))
            } else {//秒
                sb.append(time).append(MainApplication.app!!.resources.getString(R.string.second))
            }
            return sb.toString()
        }

        /**
         * 获取当前时间
         */
        fun getCurrentDate(): String {
            // Uses the default locale and time zone, and builds a new formatter on each call.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return simpleDateFormat.format(Date(System.currentTimeMillis()))
        }

        /**
         * 倒计时
         */
        fun countDownTimer(tv: TextView){
            var time: Int = 5 //自定义计时秒数
            // The timer runs for (5 + 1) * 1000 = 6000 ms and ticks each second, and every tick
            // reads and changes the captured counter time.
            val mDownTimer = object : CountDownTimer((time + 1) * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // While time is above zero, each tick disables the view and shows the label
                    // with the count before the decrement, so 5, then 4, and so on. Once time
                    // reaches 0, the tick restores the label and sets time to 60.
                    if (time == 0) {
                        tv.text = MainApplication.app!!.resources.getString(R.string.to_unregister)
                        tv.isEnabled = true
                        tv.isClickable = true
                        time=60
                    } else {
                        tv.isEnabled = false
                        tv.isClickable = false
                        time--
                        tv.text = MainApplication.app!!.resources.getString(R.string.to_unregister) + (time + 1)
                    }
                }

                override fun onFinish() {
                    tv.text = MainApplication.app!!.resources.getString(R.string.to_unregister)
                    tv.isEnabled = true
                    tv.isClickable = true
                }
            }
            mDownTimer.start()
        }

        /**
         * 倒计时格式化
         */
        @JvmStatic
        fun timestamp2Countdown(timestamp: Long): String {
            // For example, 3725000 ms gives 3725 s, so seconds are 5, minutes are 62 % 60 = 2 and
            // hours are 1, giving 01:02:05. Hours do not wrap at 24.
            val x: Int = ((timestamp / 1000).toInt()) % 60
            val y: Int = ((timestamp / 1000).toInt()) / 60 % 60
            val h: Int = ((timestamp / 1000).toInt()) / 60 / 60
            return String.format("%02d", h) + ":" + String.format("%02d", y) + ":" + String.format(
                "%02d",
                x
            )
        }

        /**
         * 获取时
         */
        @JvmStatic
        fun getHour(timestamp: Long): String {
            // Counts whole hours in the span, not the hour of the day, so 90000000 ms gives 25.
            val h: Int = ((timestamp / 1000).toInt()) / 60 / 60
            return String.format("%02d", h)
        }

        /**
         * 获取分
         */
        @JvmStatic
        fun getMinute(timestamp: Long): String {
            // Gives the minutes within the hour, so 3725000 ms gives 02.
            val m: Int = ((timestamp / 1000).toInt()) / 60 % 60
            return String.format("%02d", m)
        }

        /**
         * 获取秒
         */
        @JvmStatic
        fun getSecond(timestamp: Long): String {
            val s: Int = ((timestamp / 1000).toInt()) % 60
            return String.format("%02d", s)
        }


        /**
         * 获取当日距离第二天零点的毫秒数
         */
        @JvmStatic
        fun getMillisInFutureOfToday(timestamp: Long): Long {
            // Moves the current local date to midnight at the start of the next day and subtracts
            // the given timestamp. The default lenient Calendar rolls a day past the month's end
            // into the next month. The result depends on the real clock as well as the argument.
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)+1,
                0,
                0,
                0
            )
            return calendar.timeInMillis - timestamp
        }
    }
}
