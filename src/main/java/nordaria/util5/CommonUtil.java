/*
 * Static helpers for hashing a string to hex MD5 and for turning epoch-millisecond timestamps into
 * short display strings. timeAgo keeps the last timestamp in a static field, so successive calls
 * depend on call order.
 */
package nordaria.util5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil
{
    /**
     * Timestamp passed to the previous timeAgo call; 0 means the next call measures from the
     * current time.
     */
    public static long lastTime = 0l;

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters. It returns null if MD5 is unavailable and throws for a null input.
     */
    public static String md5(String string)
    {
        String hash = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] byteArray = md5.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i=0; i<byteArray.length; i++)
            {
                int value = byteArray[i];
                // Java bytes are signed, so -1 becomes 255 and prints as "ff". A value such as 10
                // gets a leading zero and prints as "0a".
                if (value<0){
                    value+=256;
                }
                if (value < 16){
                    //if it is less than 16，we should plus 0 in front of that
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(value));
            }
            return md5StrBuff.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return hash;
    }

    public static String formatTime(long tTime){
        // Formats in the default time zone and locale. A timestamp of 0 is treated as "no time"
        // and yields an empty string.
        SimpleDateFormat formatter=new SimpleDateFormat("MM-dd HH:mm");
        if(0==tTime){
            return "";
        }
        return formatter.format(new Date(tTime));
    }

    //时间显示转换：首次相对当前时间，之后相对上一次传入的时间
    public static String timeAgo(long ts){
        int seconds;
        if(0==lastTime){
            seconds= (int) ((System.currentTimeMillis()-ts)/(1000));
        }else{
            // A ts earlier than the previous one is measured by the size of the gap, so items
            // in either order fall into the ranges below.
            seconds= (int) (Math.abs(ts-lastTime)/(1000));
        }
        // Stored even on the first call, so passing 0 here makes the next call measure from now
        // again.
        lastTime=ts;
        if(0<=seconds&&seconds<60){
            return "刚刚";
        }else if(60<=seconds&&seconds<3600){
            return Math.max(seconds/60, 1)+"分钟前";
        }else if(3600<=seconds&&seconds<60*60*24){
            return seconds/3600+"小时前";
        }else if(60*60*24<=seconds&&seconds<60*60*24*12*30){
            return seconds/(60*60*24)+"天前";
        }else{
            return seconds/(60*60*24*12*30)+"年前";
        }
    }


}
