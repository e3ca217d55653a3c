/*
 * Measures round-trip time to a host by running the system ping command and reading its summary
 * line. ping() runs cmdPing, which sends one echo request and returns the full output only when
 * ping exits with status zero, or an empty string otherwise. getRTT then cuts the min/avg/max/mdev
 * figures out of that text and returns the average, or -1 when anything fails.
 */
package cn.rongcloud.rtc.detector;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdPing implements PingStrategy {

    /**
     * Every ping sends one echo request and passes 1 as ping's -W value.
     */
    private static final int count = 1;
    private static final int timeOut = 1;

    private float getRTTAvg(String result) {
        return getRTT(result, 1);
    }

    private String cmdPing(String ip, int count, int timeOut) {
        String result = "";
        int code;
        Process p;
        StringBuilder totalStr = new StringBuilder();
        BufferedReader bufferedReader = null;
        // Targets starting with '-' are refused so that ping can never read the target as an
        // option.
        if (TextUtils.isEmpty(ip) || ip.startsWith("-")) {
            Log.e("PingUtils", "============   invalid ping target:" + ip);
            return result;
        }
        try {
            // Passing an argument array to exec runs ping with no shell, so the target stays a
            // single argument.
            String[] cmd = {"ping", "-c", String.valueOf(count), "-W", String.valueOf(timeOut), ip};
            Log.e("PingUtils", "============   cmd:" + TextUtils.join(" ", cmd));

            p = Runtime.getRuntime().exec(cmd);
            code = p.waitFor();

            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                totalStr.append(str).append("\n");
            }
            // only a successful ping yields output to parse
            if (code == 0) {
                result = totalStr.toString();
            }
            Log.e("PingUtils", "============end   cmd:" + (TextUtils.isEmpty(result) ? "code:" + code : result));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PingUtils", "============   cmd:" + e.getMessage());
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
            }

        }
        return result;
    }

    private float getRTT(String pingString, int type) {
        if (pingString != null) {
            try {
                // Skips the 16-character label plus ' = ' (19 chars): for 'rtt min/avg/max/mdev =
                // 12.3/15.6/18.9/2.1 ms' the split gives 12.3, 15.6, 18.9 and '2.1 ms', so type 1
                // yields 15.6.
                String[] s = pingString.substring(pingString.indexOf("min/avg/max/mdev") + 19).split("/");
                switch (type) {
                    case 0:
                        return Float.parseFloat(s[0]);

                    case 1:
                        return Float.parseFloat(s[1]);

                    case 2:
                        return Float.parseFloat(s[2]);

                    case 3:
                        return Float.parseFloat(s[3]);
                }
            } catch (Exception e) {
            }
        }
        // -1 covers null input, an unknown type and any exception, including the empty string from
        // a failed ping, where substring(18) throws.
        return -1.0f;
    }

    @Override
    public float ping(String ip) {

        return getRTTAvg(cmdPing(ip, count, timeOut));
    }

}
