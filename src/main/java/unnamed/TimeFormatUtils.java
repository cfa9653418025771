/*
 * Formats timestamps as short, readable strings for chat messages and posts. getTimeString does
 * the pattern formatting in the device time zone. The two AutoShort methods choose a wording: one
 * by calendar day and weekday, the other by elapsed-time buckets measured against TimeProvider.
 * Resource strings come from the context passed in.
 */
package unnamed;

import android.content.Context;

import com.solvirix.live.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 格式化类
 */
public class TimeFormatUtils {

    /**
     * 获取IM聊天消息的时间
     *
     * @param ctx  context
     * @param date date
     * @return date
     */
    public static String getTime4IM(Context ctx, long date) {
        // Chat times use the elapsed-time buckets of getTimeStringAutoShortNew.
        return getTimeStringAutoShortNew(ctx, date, true);
    }

    /**
     * 获取 moment的时间
     *
     * @param dateTimestamp 时间
     * @return date
     */
    public static String getTime4Moment(Context context, long dateTimestamp) {
        return getTimeString(new Date(dateTimestamp), "MM/dd/yyyy");
    }


    public static String getTimeString(Date date, String fmt) {
        try {
            // A new formatter is made on each call, so none is shared across threads; a bad
            // pattern or a null date is caught and gives an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat(fmt);
            TimeZone tz = TimeZone.getDefault();
            formatter.setTimeZone(tz);
            return formatter.format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 以友好的方式显示时间
     */
    public static String getTimeStringAutoShort(Context context, Date sdate, boolean hasTime) {
        String time = "";
        try {
            // Both calendars use the default time zone, so day boundaries follow the device's
            // local midnight.
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(new Date());
            int nowYear = gc.get(Calendar.YEAR);
            int nowMonth = gc.get(Calendar.MONTH) + 1;
            int nowDay = gc.get(Calendar.DAY_OF_MONTH);


            GregorianCalendar gc_otherDay = new GregorianCalendar();
            gc_otherDay.setTime(sdate);
            int otherYear = gc_otherDay.get(Calendar.YEAR);
            int otherMonth = gc_otherDay.get(Calendar.MONTH) + 1;
            int otherDay = gc_otherDay.get(Calendar.DAY_OF_MONTH);
            // With hasTime, a clock time such as " 14:05" is added to the yesterday, weekday and
            // date forms, but not to the same-day forms.
            String timeSuffix = hasTime ? " " + getTimeString(sdate, "HH:mm") : "";
            if (nowYear == otherYear) {
                // diffTime is negative for a future time, so a future same-day time shows as just now.
                long diffTime = gc.getTimeInMillis() - gc_otherDay.getTimeInMillis();


                // On the same calendar day, a time under a minute old reads just now, and anything
                // older shows only the clock time, for example 09:30.
                if (nowMonth == otherMonth && nowDay == otherDay) {
                    if (diffTime < 60000) {
                        time = context.getString(R.string.just_now);
                    } else {
                        time = getTimeString(sdate, "HH:mm");
                    }
                } else {
                    GregorianCalendar gc_yestoday = new GregorianCalendar();
                    // 昨天
                    gc_yestoday.add(Calendar.DATE, -1);
                    // 前天
                    GregorianCalendar gc_befoday = new GregorianCalendar();
                    gc_befoday.add(Calendar.DATE, -2);
                    // Yesterday is matched by month and day against a calendar set one day back
                    // from now.
                    if (otherMonth == gc_yestoday.get(Calendar.MONTH) + 1 &&
                            otherDay == gc_yestoday.get(Calendar.DAY_OF_MONTH)) {
                        time = context.getString(R.string.yesterday) + timeSuffix;
                    } else if (diffTime / 3600000 < 24 * 7) {// 显示星期几
                        int day = gc_otherDay.get(Calendar.DAY_OF_WEEK);
                        String[] weekdays = new String[]{context.getString(R.string.sunday), context.getString(R.string.monday), context.getString(R.string.tuesday),
                                context.getString(R.string.wednesday), context.getString(R.string.thursday), context.getString(R.string.friday),
                                context.getString(R.string.saturday)};

                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes
                        // this Sunday-first array.
                        time = weekdays[day - 1] + timeSuffix;
                    } else {
                        time = getTimeString(sdate, "M/d/yy") + timeSuffix;

                    }
                }
            } else {
                // A different calendar year skips the relative forms and uses the M/d/yy date.
                time = getTimeString(sdate, "M/d/yy") + timeSuffix;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + ex.getMessage() + " 【NO】");
        }
        return time;
    }

    /**
     * 以友好的方式显示时间
     * 0-30s：“刚刚 ”，30s-1分钟：“1分钟前 ”
     * 1-3分钟：3分钟前，3-5分钟：5分钟前，5-10分钟：10分钟前，10-30分钟：30分钟前
     * 0.5-1小时：1小时前，1-3小时：3小时前，3-5小时：5小时前
     * 5-24小时：1天前，1-3天：3天前，超过3天格式都是“MM/dd/yyyy”
     */
    public static String getTimeStringAutoShortNew(Context context, long time, boolean hasTime) {
        String ret = "";
        try {

            //取出间隔时间差。（毫秒）
            long diffTime = TimeProvider.get().getRealTime() - time;

            // Buckets are checked from the smallest upward, so each label rounds the age up: 4
            // minutes (240000 ms) falls below the 5-minute bound and reads 5 minutes ago. A future
            // time gives a negative difference and reads just now.
            if (diffTime < 30 * 1000) {
                ret = context.getString(R.string.just_now);
            } else if (diffTime < 60 * 1000) {
                // Locale.ENGLISH keeps the number in ASCII digits whatever the device locale.
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_minutes_ago), 1);
            } else if (diffTime < 3 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_minutes_ago), 3);
            } else if (diffTime < 5 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_minutes_ago), 5);
            } else if (diffTime < 10 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_minutes_ago), 10);
            } else if (diffTime < 30 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_minutes_ago), 30);
            } else if (diffTime < 1 * 60 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_hours_ago), 1);
            } else if (diffTime < 3 * 60 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_hours_ago), 3);
            } else if (diffTime < 5 * 60 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_hours_ago), 5);
            } else if (diffTime < 1 * 24 * 60 * 60 * 1000) {
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_days_ago), 1);
            } else if (diffTime < 3 * 24 * 60 * 60 * 1000) {
                // The largest bound, 3 days or 259200000 ms, still fits in an int, so these
                // constant products do not overflow.
                ret = String.format(Locale.ENGLISH, context.getString(R.string.time_days_ago), 3);
            } else {
                // Anything three days old or older falls back to the MM/dd/yyyy date of the
                // timestamp.
                ret = getTimeString(new Date(time), "MM/dd/yyyy");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断时间差在30s内
     */
    public static boolean isNearEnough(long time1, long time2) {
        // Either order counts: the difference is taken without its sign.
        long diffTime = Math.abs(time1 - time2);
        // The bound is exclusive: times exactly 30000 ms apart are not near enough.
        if (diffTime < 30 * 1000) {
            return true;
        } else {
            return false;
        }
    }
}
