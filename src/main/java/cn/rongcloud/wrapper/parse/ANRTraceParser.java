/*
 * Extracts the main thread's stack from ANR trace text. findMainTrance splits the text into
 * per-thread blocks and picks the first block whose first line starts with "main" in quotes. It
 * then rejoins that block's lines, each followed by a newline. A blank line ends a block, and a
 * "DALVIK THREADS" header drops what came before it. If no main block is found or any exception
 * occurs, the result is "".
 */
package cn.rongcloud.wrapper.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 ANR 日志
 */
public final class ANRTraceParser {

    private static final String KEY_SPLIT_LINE = "\n";
    private static final String KEY_ANR_MAIN_PRE = "\"main\"";
    private static final String KEY_DALVIK_THREADS = "DALVIK THREADS";

    private static List<List<String>> parseAllThreadTrace(String stackTrace) {
        final List<List<String>> stackList = new ArrayList<>();
        if (TextUtils.isEmpty(stackTrace)) {
            return stackList;
        }

        List<String> oneStackList = new ArrayList<>();
        String[] outArray = stackTrace.split(KEY_SPLIT_LINE);
        for (String line : outArray) {
            // A copy is stored because oneStackList is reused and cleared. Lines after the last
            // blank line are never added as a block.
            if (line.isEmpty()) {
                List<String> resultList = new ArrayList<>();
                resultList.addAll(oneStackList);
                if (!resultList.isEmpty()) {
                    stackList.add(resultList);
                }
                oneStackList.clear();
                continue;
            }
            // Everything collected before the header is discarded and the header line itself is
            // not kept.
            if (line.startsWith(KEY_DALVIK_THREADS)) {
                oneStackList.clear();
                continue;
            }
            oneStackList.add(line);
        }
        return stackList;
    }


    public static List<String> findMainTrace(List<List<String>> allTraceList) {
        for (List<String> item : allTraceList) {
            // The first matching block wins; null or empty blocks are skipped. Returning null is
            // turned into "" by parseMainTrace.
            if (item != null && item.size() > 0 && item.get(0).startsWith(KEY_ANR_MAIN_PRE)) {
                return item;
            }
        }
        return null;
    }

    public static String findMainTrance(String traceMsg) {
        try {
            List<List<String>> allTraceList = parseAllThreadTrace(traceMsg);
            List<String> mainThreadTraceList = findMainTrace(allTraceList);
            return parseMainTrace(mainThreadTraceList);
        } catch (Exception e) {
            return "";
        }
    }


    private static String parseMainTrace(List<String> mainThreadTraceList) {
        if (mainThreadTraceList == null || mainThreadTraceList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String line : mainThreadTraceList) {
            // Every line gets a trailing newline, so ["\"main\" prio=5", "  at a.b"] becomes
            // "\"main\" prio=5\n  at a.b\n".
            sb.append(line).append(KEY_SPLIT_LINE);
        }
        return sb.toString();
    }
}
